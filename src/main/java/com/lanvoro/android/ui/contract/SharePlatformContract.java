package com.lanvoro.android.ui.contract;

import android.os.Bundle;
import android.text.Editable;

import cn.sharesdk.framework.Platform;

import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

public interface SharePlatformContract {

    interface SharePlatformView extends Lifecycle {

        /**
         * Takes the imported Platform type directly, so this contract depends on that sharing
         * library.
         */
        void onPlatformSelect(Platform platform);

        void setShareText(Editable editable);

        void onShareSubmit();

        void onShareCancel();

    }

    /**
     * Content, title, image and URL are read through separate String getters.
     */
    interface SharePlatformPresenter extends BaseView<SharePlatformView> {

        void restoreState(Bundle savedState);

        void showPlatforms();

        void setShareEnabled(boolean enabled);

        String getShareContent();

        String getShareTitle();

        String getShareImage();

        String getShareUrl();

    }

}
