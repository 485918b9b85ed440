package com.lanvoro.android.ui.contract;

import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

public interface SettingsContract {

    interface SettingsView extends Lifecycle {

        void onSettingSelect(String key);

        /**
         * The third argument is status here but text in the reset and save callbacks, though all
         * three are Strings.
         */
        void onSettingChange(String key, String value, String status);

        void onSettingReset(String key, String value, String text);

        void onSettingSave(String key, String value, String text);
    }

    interface SettingsPresenter extends BaseView<SettingsView> {

        void loadSettings();

        void logout();

        void saveSettings();

        void clearCache();

    }

}
