/*
 * Drives a circle timeline screen. Each public method starts one request through CircleService or
 * CommentRepository and routes the answer to the view object passed to the constructor. List loads
 * go through buildListSubscriber, whose type picks the callbacks: 0 is the paged load that also
 * moves pageIndex, 1 reports an update count before showing the list, and 2 may open a loading
 * dialog. Single-item actions go through createRequest, whose type picks which view callback
 * receives the toggled state. Every subscription goes into one CompositeSubscription, so stop()
 * cancels all in-flight requests at once.
 */
package com.lanvoro.android.ui.presenter;

import com.lanvoro.android.App;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.CircleTimelineContract;
import com.lanvoro.android.ui.data.repository.CircleService;
import com.lanvoro.android.ui.data.repository.CommentRepository;
import com.lanvoro.android.ui.mvp.BasePresenter;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.common.check.ErrorChecker;
import com.lanvoro.android.util.AppUtils;
import com.lanvoro.android.util.Md5Utils;

import java.util.List;

/**
 * The constructor registers this object with the view, so the view must be ready to accept
 * setPresenter when this is built.
 */
public class CircleListPresenter4 extends BasePresenter implements CircleTimelineContract.CircleTimelineView{
	/**
	 * Next page for loadCirclePage. It starts at 1, each request advances it and a failed request
	 * steps it back; nothing here resets it.
	 */
	private int pageIndex = 1;
    /**
     * Number of items per page, sent with every paged circle request.
     */
    private int pageSize = 6;
    
    /**
     * Holds every request's subscription until stop() clears them.
     */
    private rx.subscriptions.CompositeSubscription subscriptions2;
    
    private CommentRepository commentApi;
    private CircleService circleApi;
    
    private CircleTimelineContract.CircleTimelinePresenter view;
    
    public CircleListPresenter4(CircleTimelineContract.CircleTimelinePresenter view,CircleService circleApi,CommentRepository followApi){
    	this.view = view;
    	this.commentApi = followApi;
    	this.circleApi = circleApi;
    	subscriptions2 = new rx.subscriptions.CompositeSubscription();
    	
    	// Runs last, so the view only ever sees a presenter whose fields are all set.
    	this.view.setPresenter(this);
    }

	/**
	 * The circle token is the MD5 of the device id. It depends only on the device, not on who is
	 * logged in; toggleCommentLike uses UserSession.getToken() instead.
	 */
	private String getUserToken(){
		return Md5Utils.md5(AppUtils.getDeviceId(App.getInstance()));
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
		// The view gets its empty-state check first. clear() then unsubscribes every pending
		// request but keeps the composite usable for later adds.
		view.showErrorIfEmpty();
    	subscriptions2.clear();
	}
	
	@Override
	public CallbackSubscriber createRequest(final int type, final int position, final String state, final String commentId){
		return new CallbackSubscriber(new RequestCallback<String>() {
			@Override
			public void onStart() {}

			@Override
			public void onSuccess(String result) {
				// toggled state: "0" becomes "1", anything else becomes "0"
				String status = "0".equals(state) ? "1" : "0";
				if (type == 0) {
					view.onFavoriteResult(status, position);
				} else if (type == 1) {
					view.onLikeResult(status, position);
				} else if (type == 2) {
					view.onTreadResult(status, position);
				} else if(type == 3) {
					view.removeItem(position);
                } else if (type == 4) {
                	view.onCommentLikeResult(position, commentId, status);
                } else if (type == 8) {
                	view.showToastMsg("\u5c4f\u853d\u6210\u529f\uff01\u5c06\u4e3a\u60a8\u51cf\u5c11\u6b64\u7c7b\u5185\u5bb9\u7684\u9996\u9875\u63a8\u8350\uff0c\u5c4f\u853d\u7684\u6807\u7b7e\u53ef\u5728\u201c\u6211\u7684\u9875\u9762-\u6211\u7684\u5c4f\u853d\u201d\u4e2d\u67e5\u770b\uff5e");
                	view.removeItem(position);
				}
			}

			@Override
			public void onError(Throwable throwable) {
				// Errors only reach ErrorChecker; no view callback runs, so the item shows its old
				// state.
				ErrorChecker.handleError(throwable);
			}
		});
	}
	
	/**
	 * Builds the subscriber for a list request. The same type is passed on to showCircleTimeline,
	 * so the view can tell paged, update-count and full loads apart; showLoading matters only when
	 * type is 2.
	 */
	public CallbackSubscriber buildListSubscriber(final int type,final boolean showLoading){
		return new CallbackSubscriber(new RequestCallback<List<CircleListEntity>>() {
			@Override
			public void onStart() {
				if (type == 2 && showLoading) {
               	  view.showLoadingDialog();
                 }
			}

			@Override
			public void onError(Throwable throwable) {
				// A failed load-more gives its page back, so the next one asks for it again.
				if (throwable != null && type == 0) pageIndex--;
				// Only handleError returning true brings up the full error view. The empty check,
				// the dialog dismissal and the refresh stop run on every failure.
				if (ErrorChecker.handleError(throwable)) {
                	view.showErrorView();
                 }
				view.showErrorIfEmpty();
				view.dismissLoadingDialog();
				view.stopRefresh();
			}

			@Override
			public void onSuccess(List<CircleListEntity> result) {
				if (type == 1) {
                     // For example, a favorites load that returns 4 items reports an update count
                     // of 4 and then shows those 4 items.
                     view.showUpdateCount(result.size());
                }
                view.showCircleTimeline(result, type);
			}
		});
	}

	@Override
	public void loadCirclePage(int type, String categoryId) {
		// pageIndex++ sends the current page and advances afterwards. The first call asks for page
		// 1 and leaves 2; if it fails, onError steps back to 1 so the page is asked for again.
		rx.Subscription subs = circleApi.loadCirclePage(getUserToken(), UserSession.getUserId(),type,categoryId, pageIndex ++, pageSize).subscribe(buildListSubscriber(0, false));
		
    	subscriptions2.add(subs);
	}

	@Override
	public void toggleCommentLike(int position, String commentId, String isLike) {
		// Posts the flipped like value: isLike "0" sends "1", anything else sends "0".
		// createRequest(4) flips the same isLike on success, so the view shows the value that was
		// sent.
		rx.Subscription subs = commentApi.postComment(UserSession.getToken(), UserSession.getUserId(), commentId, "1", "0".equals(isLike) ? "1" : "0").subscribe(createRequest(4,position,isLike,commentId));
		
    	subscriptions2.add(subs);
	}

	@Override
	public void loadCircles(boolean showLoading) {
		// Goes through type 2, so showLoading decides whether a dialog opens.
		rx.Subscription subs = circleApi.loadCircles(getUserToken(), UserSession.getUserId()).subscribe(buildListSubscriber(2, showLoading));
		
    	subscriptions2.add(subs);
	}

	@Override
	public void loadJoinedCircles(boolean showLoading) {
		rx.Subscription subs = circleApi.loadJoinedCircles(getUserToken(), UserSession.getUserId()).subscribe(buildListSubscriber(2, showLoading));
		
    	subscriptions2.add(subs);
	}

	@Override
	public void loadFavoriteCircles() {
		// Goes through type 1: the result size is shown as an update count, and no dialog opens.
		rx.Subscription subs = circleApi.loadFavoriteCircles(getUserToken(), UserSession.getUserId()).subscribe(buildListSubscriber(1, false));
		
    	subscriptions2.add(subs);
	}

	@Override
	public void loadHotCircles(boolean showLoading) {
		rx.Subscription subs = circleApi.loadHotCircles(getUserToken(), UserSession.getUserId()).subscribe(buildListSubscriber(2, showLoading));
		
    	subscriptions2.add(subs);
	}

	@Override
	public void loadManagedCircles() {
		rx.Subscription subs = circleApi.loadManagedCircles(getUserToken(), UserSession.getUserId()).subscribe(buildListSubscriber(1, false));
		
    	subscriptions2.add(subs);
	}

	@Override
	public void loadNewCircles() {
		rx.Subscription subs = circleApi.loadNewCircles(getUserToken(), UserSession.getUserId()).subscribe(buildListSubscriber(1, false));
		
    	subscriptions2.add(subs);
	}
}
