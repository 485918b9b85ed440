/*
 * Runs paged keyword searches for users (type 1), groups (2) or circles (3), sending the session
 * uid. Results go through the view interface that matches the type. All three share one page
 * counter and one callback factory: search moves the page before the request, and the callback
 * moves it back if a load-more fails. stop cancels searches still running.
 */
package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.common.check.ErrorChecker;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.GroupContract;
import com.lanvoro.android.ui.mvp.model.SearchService;
import com.lanvoro.android.ui.data.repository.ServiceProvider;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SearchPresenter implements GroupContract.GroupView {

    private GroupContract.ListPresenter view;
    private SearchService searchApi;
    private CompositeSubscription subscriptions;
    /**
     * Shared across types and keywords. A new keyword or type should be searched with a non-zero
     * loadType so it starts at page 1 and not at page + 1 of the previous search.
     */
    private int page = 1;
    private int pageSize = 20;

    public SearchPresenter(GroupContract.ListPresenter view) {
        this.view = view;
        this.searchApi = ServiceProvider.getSearchModel();

        subscriptions = new CompositeSubscription();
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        // do nothing
    }

    @Override
    public void search(String keyword,final int type, final int loadType) {
        // loadType 0 asks for the next page; every other value restarts at 1.
        page = loadType == 0 ? page + 1 : 1;
        Subscription subscription = null;
        // type decides the service method and is also passed to it as an argument. Any type other
        // than 1, 2 or 3 sends no request.
        if (type == 1) {
            subscription = searchApi.searchUsers(keyword,type, UserSession.getUid(),page, pageSize).subscribe(createCallback(loadType, type));
        } else if (type == 2) {
            subscription = this.searchApi.searchGroups(keyword,type, UserSession.getUid(), page, pageSize).subscribe(createCallback(loadType, type));
        } else if (type == 3) {
            subscription = this.searchApi.searchCircles(keyword,type, UserSession.getUid(), page, pageSize).subscribe(createCallback(loadType, type));
        }
        subscriptions.add(subscription);
    }

    /**
     * The view must also implement the interface for its type: UserPresenter for 1, GroupPresenter for 2,
     * CirclePresenter for 3. Otherwise the cast in onSuccess throws ClassCastException. The raw List
     * cast passes the unchecked items through.
     */
    private CallbackSubscriber createCallback(final int loadType, final int type) {
        // Typing the callback on List<?> lets one callback accept the result list of any of the
        // three searches.
        return new CallbackSubscriber<>(new RequestCallback<List<?>>() {

            @Override
            public void onStart() {
                // Only loadType 2 shows the loading dialog.
                if (loadType == 2) {
                    view.showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(List<?> dataList) {
                // type has a single value, so at most one of these three branches runs. Each
                // passes the load-more flag and whether the page was full, for example 20 of 20.
                if (type == 1) {
                    ((GroupContract.UserPresenter) view).showUsers((List) dataList,loadType == 0,dataList.size() == pageSize);
                }
                if (type == 2) {
                    ((GroupContract.GroupPresenter) view).showGroups((List) dataList,loadType == 0,dataList.size() == pageSize);
                }
                if (type == 3) {
                    ((GroupContract.CirclePresenter) view).showCircles((List) dataList,loadType == 0,dataList.size() == pageSize);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (e != null && loadType == 0) page--;
                view.dismissLoadingDialog();
                view.stopRefresh();

                // Dialog and refresh always stop; the error view appears only when handleError
                // returns true.
                if (ErrorChecker.handleError(e)) {
                    view.showErrorView();
                }
            }
        });
    }

    @Override
    public void stop() {
        this.subscriptions.clear();
    }
}
