package com.lanvoro.android.ui.contract;

import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;
import com.lanvoro.android.ui.dialog.ProgressDialogFragment;

import java.util.List;

public interface PaymentContract {

    interface PaymentView extends Lifecycle {

        void attachProgress(ProgressDialogFragment dialog);

        void onPayError(String orderId, String tabTitle);

        /**
         * Seven arguments, six of them Strings. payType and payType2 sit apart, and a swap among
         * any of the Strings still compiles.
         */
        void onPayRequest(String payType, String url, String params, String payType2, String uri, String serverUrl, boolean isSuccess);

        /**
         * Code, errString, codeName and message are all Strings, so keep their order when calling.
         */
        void onPayResult(String code, String errString, String codeName, String message);

        void onPayInfo(String orderId, String payType);

    }

    interface PaymentPresenter extends BaseView<PaymentView> {

        void startPay();

        List<String> getPayChannels();

        String getPayType();

        String getOrderId();

        String getAmount();

        void cancelPay();

        boolean isPaying();

        void confirmPay();
    }

}
