/*
 * Base fragment that inflates getLayoutId in onCreateView, runs initViews then afterViews on the
 * new root, and runs initData in onCreate. loadData waits until both onActivityCreated and the
 * first visible user hint have happened, in either order, so data loads lazily for pager pages. A
 * loading dialog helper is created on demand.
 */
package com.lanvoro.android.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvoro.android.util.ToastUtils;
import com.lanvoro.android.widget.LoadingDialog;

public abstract class BaseFragment extends Fragment {
    /**
     * Cleared on the first visible hint, so later visibility changes never trigger another load
     * through onVisible.
     */
    private boolean needLoad = true;
    private boolean firstTriggerSeen = false;

    private LoadingDialog loadingDialog;

    // Loads only on the second call, i.e. once the activity is created and the fragment is visible
    private synchronized void loadDataIfReady() {
        if (firstTriggerSeen) {
            loadData();
        } else {
            firstTriggerSeen = true;
        }
    }

    protected abstract void loadData();

    protected void initViews(View rootView) {
    }

    protected void showToast(String msg) {
        ToastUtils.showToast(getActivity(), msg);
    }

    public void onVisible() {
        if (needLoad) {
            needLoad = false;
            // Example: a pager sets the hint true before the activity is created, so this call
            // only marks the first trigger, and onActivityCreated then calls loadData. Without a
            // true hint, loadData never runs.
            loadDataIfReady();
        }
    }

    public void onInvisible() {
    }


    protected abstract int getLayoutId();

    protected void initData() {
    }

    protected void afterViews() {

    }

    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadDataIfReady();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from the XML are not resolved
        // against the container.
        View rootView = inflater.inflate(getLayoutId(), null);
        initViews(rootView);
        afterViews();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }
}
