package com.lanvoro.android.ui.contract;

import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface RegisterContract {

    interface RegisterView extends Lifecycle {

        /**
         * Six Strings in a row, content and content2 included, so argument order is the only guard
         * against swaps.
         */
        void onRegisterSubmit(String type, String content, String countryCode, String code, String password, String content2);

    }

    interface RegisterPresenter extends BaseView<RegisterView> {

        void sendCode();

        List<String> getCountryCodes();

        String getPhone();

        String getCode();

        String getPassword();

        boolean isAgreed();

    }

}
