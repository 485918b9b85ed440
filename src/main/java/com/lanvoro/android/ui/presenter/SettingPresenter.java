/*
 * Backs a settings screen: logging out, showing and clearing the app cache, and checking for a
 * newer version. Cache size and the installed version code are read directly through
 * App.getInstance(). The version check is the only request; it is held in a composite that stop
 * clears. A server version is offered when its numeric code is larger than the installed one.
 */
package com.lanvoro.android.ui.presenter;

import android.text.TextUtils;

import com.lanvoro.android.App;
import com.lanvoro.android.R;
import com.lanvoro.android.common.account.CoinHelper;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.util.AppUtils;
import com.lanvoro.android.util.CacheUtils;
import com.lanvoro.android.entity.VersionEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.VersionContract;
import com.lanvoro.android.ui.data.repository.ServiceProvider;
import com.lanvoro.android.ui.data.repository.VersionRepository;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SettingPresenter implements VersionContract.VersionView {

    private VersionContract.VersionPresenter view;
    private VersionRepository versionApi;
    private CompositeSubscription subscriptions;

    public SettingPresenter(VersionContract.VersionPresenter view) {
        this.view = view;
        this.versionApi = ServiceProvider.getVersionRepository();
        subscriptions = new CompositeSubscription();

        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        //do nothing
    }

    @Override
    public void stop() {
        subscriptions.clear();
    }

    /**
     * Session and coin data are cleared before onLoggedOut, so the view already sees an empty session
     * when it reacts.
     */
    @Override
    public void logout() {
        UserSession.clear();
        CoinHelper.clear();
        view.onLoggedOut();
    }

    @Override
    public void loadCacheSize() {
        // Computes the size afresh on each call.
        view.showCacheSize(getCacheSize());
    }

    @Override
    public void clearCache() {
        // The cache is cleared first and then measured again, so the size shown afterwards is the
        // size after clearing.
        CacheUtils.clearAllCache(App.getInstance());
        view.showToastMsg(App.getInstance().getString(R.string.cache_clean_success));
        view.showCacheSize(getCacheSize());
    }

    @Override
    public void checkVersion() {
        Subscription subscription = versionApi.getVersion()
                .subscribe(new CallbackSubscriber<>(new RequestCallback<VersionEntity>() {
                    @Override
                    public void onStart() {
                        view.showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(VersionEntity data) {
                        // A null result produces no message.
                        if (data != null) {
                            String code = data.getVersion_code();
                            // The server code string is parsed as an int and compared with the
                            // installed code. With 41 installed, "42" shows the update, while
                            // "41", "40" or an empty code shows the latest-version toast.
                            if (!TextUtils.isEmpty(code) && Integer.parseInt(code) > getCurrentVersionCode()) {
                                view.showVersion(data);
                            }else {
                                view.showToastMsg(App.getInstance().getString(R.string.current_version_is_latest));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error only the dialog is dismissed; no message is shown.
                        view.dismissLoadingDialog();
                    }
                }));

        subscriptions.add(subscription);
    }

    /**
     * Public so the size can be read outside the two cache methods; it asks CacheUtils on every
     * call.
     */
    public String getCacheSize() {
        return CacheUtils.getTotalCacheSize(App.getInstance());
    }

    /**
     * The installed version code that checkVersion compares against.
     */
    public int getCurrentVersionCode() {
        return AppUtils.getVersionCode(App.getInstance());
    }
}
