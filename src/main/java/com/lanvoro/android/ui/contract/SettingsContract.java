/*
 * Groups the mobile-number account actions. SettingsView sends a code, resets a password, binds a
 * mobile or registers. SettingsPresenter has one no-argument callback for each of those four
 * outcomes.
 */
package com.lanvoro.android.ui.contract;

import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

public interface SettingsContract {

    interface SettingsView extends Lifecycle {

        void sendCode(String mobile);

        /**
         * Mobile, password and verification code, in that order, all three Strings.
         */
        void resetPassword(String mobile, String password, String code);

        /**
         * bindMobile and register take the same three Strings in the same order as resetPassword.
         */
        void bindMobile(String mobile, String password, String code);

        void register(String mobile, String password, String code);
    }

    interface SettingsPresenter extends BaseView<SettingsView> {

        void onRegistered();

        void onMobileBound();

        void onCodeSent();

        void onPasswordReset();

    }

}
