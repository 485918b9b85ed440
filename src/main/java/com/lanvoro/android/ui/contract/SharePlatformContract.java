/*
 * Backs a login and register screen that can also use a third-party platform. SharePlatformView
 * reacts to platform choice, mobile edits, login and register. SharePlatformPresenter opens
 * verification with a Bundle, toggles submit and supplies the field values.
 */
package com.lanvoro.android.ui.contract;

import android.os.Bundle;
import android.text.Editable;

import cn.sharesdk.framework.Platform;

import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

public interface SharePlatformContract {

    interface SharePlatformView extends Lifecycle {

        /**
         * Takes a Platform from the imported cn.sharesdk.framework package.
         */
        void onPlatformSelect(Platform platform);

        /**
         * Receives the mobile field's Editable, as FeedbackView and TextInputContract.View2 do.
         */
        void onMobileChanged(Editable editable);

        void login();

        void register();

    }

    /**
     * The login and register mobile and password are read through separate String getters.
     */
    interface SharePlatformPresenter extends BaseView<SharePlatformView> {

        void openVerifyCode(Bundle bundle);

        void onLoginSuccess();

        void setSubmitEnabled(boolean enabled);

        String getPassword();

        String getMobile();

        String getRegisterMobile();

        String getRegisterPassword();

    }

}
