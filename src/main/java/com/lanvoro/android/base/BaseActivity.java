/*
 * Base screen for swipe-back activities. onCreate runs a fixed sequence of subclass hooks: early
 * setup and intent reading before the layout is set, view lookup in initTitleWidget, then requests
 * in initDataRequest. It also offers a lazily created loading dialog and a toast helper.
 */
package com.lanvoro.android.base;

import android.os.Bundle;

import com.lanvoro.android.R;
import com.lanvoro.android.util.ToastUtils;
import com.lanvoro.android.widget.LoadingDialog;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public abstract class BaseActivity extends SwipeBackActivity {
    protected SwipeBackLayout mSwipeBackLayout;
    private LoadingDialog dialog;

    protected void newInstance() {
    }

    protected abstract int getLayout();

    protected void getIntentData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance and getIntentData run before setContentView, so they must not look up views.
        // initTitleWidget runs before initDataRequest, so views found there are ready when
        // requests start.
        newInstance();
        getIntentData();
        setContentView(getLayout());
        mSwipeBackLayout = getSwipeBackLayout();
        setStatusBar();
        initTitleWidget();
        initDataRequest();
    }

    protected void setStatusBar() {
        com.jaeger.library.StatusBarUtil.setColor(this, this.getResources().getColor(R.color.colorPrimary), 32);
    }

    protected void initTitleWidget() {

    }

    protected void initDataRequest() {
    }


    protected void showDialog() {
        showDialog(true);
    }


    protected void showDialog(boolean cancelable) {
        // The cancelable flag is applied only when a new dialog is built. dismissDialog drops the
        // instance, so the flag takes effect again on the first showDialog after a dismiss.
        if (dialog == null) {
            dialog = new LoadingDialog(this);
            dialog.setCancelable(cancelable);
        }
        dialog.show();
    }

    protected void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    protected void showMsg(String msg) {
        ToastUtils.showToast(this, msg);
    }
}
