/*
 * Drives a circle feed for one group, offering a hot ordering and a newest ordering, and it also
 * toggles likes on comments. Both list loads call the same repository method, differ only in the
 * sort argument and in the flag handed to showCircles, and share one page counter. Like, favorite,
 * tread, remove and comment-like replies all go through createRequest, which maps an action code
 * to the matching screen callback. The subscriptions composite and circleRepository are inherited
 * from BasePresenter, and stop clears every pending request.
 */
package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.common.check.ErrorChecker;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.mvp.BasePresenter;
import com.lanvoro.android.ui.contract.CircleEventContract;
import com.lanvoro.android.ui.data.repository.CommentRepository;
import com.lanvoro.android.ui.data.repository.ServiceProvider;

import java.util.List;

import rx.Subscription;

public class CircleListPresenter3 extends BasePresenter implements CircleEventContract.CircleEventView {
    private CircleEventContract.CircleEventPresenter view;
    private CommentRepository commentRepository;
    /**
     * One counter serves both the hot and the newest loads. Switching ordering therefore needs a
     * refresh (any load type other than 0), which resets it to 1.
     */
    private int page = 1;
    private int pageSize = 20;

    public CircleListPresenter3(CircleEventContract.CircleEventPresenter view) {
        this.view = view;
        this.commentRepository = ServiceProvider.getCommentService();
        this.view.setPresenter(this);
    }

    @Override
    public CallbackSubscriber createRequest(final int action, final int position, final String state, final String commentId) {
        return new CallbackSubscriber<>(new RequestCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                if(action == 0) {
                    view.onFavoriteResult("0".equals(state) ? "1" : "0", position);
                } else if(action == 1) {
                    view.onLikeResult("0".equals(state) ? "1" : "0", position);
                } else if(action == 2) {
                    view.onTreadResult("0".equals(state) ? "1" : "0", position);
                } else if(action == 3) {
                    view.removeItem(position);
                } else if(action == 4) {
                    view.onCommentLikeResult(position, commentId, "0".equals(state) ? "1" : "0");
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        subscriptions.clear();
    }

    @Override
    public void loadHotCircles(String groupId, final int loadType) {
        // Load type 0 fetches the next page, and every other type starts over at page 1. Only type
        // 2 shows the loading dialog.
        if(loadType == 0) {
            page = page + 1;
        } else {
            page = 1;
        }

        // The final "1" selects the hot ordering. The newest load sends "0" in the same place.
        Subscription subscription = circleRepository.getCirclesFiltered(UserSession.getToken(), groupId, "2", page, pageSize, "1")
                .subscribe(new CallbackSubscriber(new RequestCallback<List<CircleListEntity>>() {
                    @Override
                    public void onStart() {
                        if(loadType == 2)
                            view.showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(List<CircleListEntity> list) {
                        // The last argument, true, tells the screen this page belongs to the hot
                        // list.
                        view.showCircles(list, loadType == 0, list.size() == pageSize, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if (e != null && loadType == 0) page--;
                        // Unlike the newest load, a failure here never switches to the error view.
                        view.dismissLoadingDialog();
                        view.stopRefresh();
                    }
                }));
        subscriptions.add(subscription);
    }

    @Override
    public void loadNewestCircles(String groupId, final int loadType) {
        if(loadType == 0) {
            page = page + 1;
        } else {
            page = 1;
        }

        Subscription subscription = circleRepository.getCirclesFiltered(UserSession.getToken(), groupId, "2", page, pageSize, "0")
                .subscribe(new CallbackSubscriber(new RequestCallback<List<CircleListEntity>>() {
                    @Override
                    public void onStart() {
                        if(loadType == 2)
                        view.showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(List<CircleListEntity> list) {
                        // false marks the page as belonging to the newest list. The other two
                        // flags mean append-on-load-more and page-was-full, as in the hot load.
                        view.showCircles(list, loadType == 0, list.size() == pageSize, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if (e != null && loadType == 0) page--;
                        view.dismissLoadingDialog();
                        view.stopRefresh();
                        // A network error replaces the feed with the error view. Other errors only
                        // close the dialog and the refresh.
                        if(ErrorChecker.isNetworkError(e))
                        view.showErrorView();
                    }
                }));
        subscriptions.add(subscription);
    }

    @Override
    public void toggleCommentLike(final int position, String commentId, final String isLike) {
        // Sends the opposite of the current state, then passes the current state to createRequest,
        // which flips it again on success. Example: isLike "0" sends "1", and the screen later
        // receives "1" for that comment.
        Subscription subscription =
                commentRepository.postComment(UserSession.getToken(),
                        UserSession.getUserId(),
                        commentId,
                        "1",
                        "0".equals(isLike) ? "1" : "0")
                        .subscribe(createRequest(4, position, isLike, commentId));
        subscriptions.add(subscription);
    }
}
