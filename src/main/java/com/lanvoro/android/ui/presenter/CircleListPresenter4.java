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

public class CircleListPresenter4 extends BasePresenter implements CircleTimelineContract.CircleTimelineView{
	private int pageIndex = 1;
    private int pageSize = 6;
    
    private rx.subscriptions.CompositeSubscription subscriptions2;
    
    private CommentRepository followApi;
    private CircleService circleApi;
    
    private CircleTimelineContract.CircleTimelinePresenter view;
    
    public CircleListPresenter4(CircleTimelineContract.CircleTimelinePresenter view,CircleService circleApi,CommentRepository followApi){
    	this.view = view;
    	this.followApi = followApi;
    	this.circleApi = circleApi;
    	subscriptions2 = new rx.subscriptions.CompositeSubscription();
    	
    	this.view.setPresenter(this);
    }

	private String getUserToken(){
		return Md5Utils.md5(AppUtils.getDeviceId(App.getInstance()));
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
		view.hideEmpty();
    	subscriptions2.clear();
	}
	
	@Override
	public CallbackSubscriber createRequest(final int type, final int position, final String value, final String extra){
		return new CallbackSubscriber(new RequestCallback<String>() {
			@Override
			public void onFinish() {}

			@Override
			public void onSuccess(String obj) {
				// toggled state: "0" becomes "1", anything else becomes "0"
				String status = "0".equals(value) ? "1" : "0";
				if (type == 0) {
					view.removeCircleItem(status, position);
				} else if (type == 1) {
					view.showCircleItem(status, position);
				} else if (type == 2) {
					view.updateCircleItem(status, position);
				} else if(type == 3) {
					view.showFilter(position);
                } else if (type == 4) {
                	view.showCircleResult(position, extra, status);
                } else if (type == 8) {
                	view.showToastMsg("\u5c4f\u853d\u6210\u529f\uff01\u5c06\u4e3a\u60a8\u51cf\u5c11\u6b64\u7c7b\u5185\u5bb9\u7684\u9996\u9875\u63a8\u8350\uff0c\u5c4f\u853d\u7684\u6807\u7b7e\u53ef\u5728\u201c\u6211\u7684\u9875\u9762-\u6211\u7684\u5c4f\u853d\u201d\u4e2d\u67e5\u770b\uff5e");
                	view.showFilter(position);
				}
			}

			@Override
			public void onError(Throwable throwable) {
				ErrorChecker.handleError(throwable);
			}
		});
	}
	
	public CallbackSubscriber buildListSubscriber(final int type,final boolean showLoading){
		return new CallbackSubscriber(new RequestCallback<List<CircleListEntity>>() {
			@Override
			public void onFinish() {
				if (type == 2 && showLoading) {
               	  view.showLoadingDialog();
                 }
			}

			@Override
			public void onError(Throwable throwable) {
				// A failed load-more gives its page back, so the next one asks for it again.
				if (throwable != null && type == 0) pageIndex--;
				if (ErrorChecker.handleError(throwable)) {
                	view.showErrorView();
                 }
				view.hideEmpty();
				view.dismissLoadingDialog();
				view.loadDataIfReady();
			}

			@Override
			public void onSuccess(List<CircleListEntity> result) {
				if (type == 1) {
                     view.showPage(result.size());
                }
                view.showCircleTimeline(result, type);
			}
		});
	}

	@Override
	public void onCircleAction(int type, String categoryId) {
		rx.Subscription subs = circleApi.loadCirclePage(getUserToken(), UserSession.getUserId(),type,categoryId, pageIndex ++, pageSize).subscribe(buildListSubscriber(0, false));
		
    	subscriptions2.add(subs);
	}

	@Override
	public void onCircleSubmit(int position, String topicId, String value) {
		rx.Subscription subs = followApi.postComment(UserSession.getToken(), UserSession.getUserId(), topicId, "1", "0".equals(value) ? "1" : "0").subscribe(createRequest(4,position,value,topicId));
		
    	subscriptions2.add(subs);
	}

	@Override
	public void onFilterChanged(boolean showLoading) {
		rx.Subscription subs = circleApi.loadCircles(getUserToken(), UserSession.getUserId()).subscribe(buildListSubscriber(2, showLoading));
		
    	subscriptions2.add(subs);
	}

	@Override
	public void onSortChanged(boolean showLoading) {
		rx.Subscription subs = circleApi.loadJoinedCircles(getUserToken(), UserSession.getUserId()).subscribe(buildListSubscriber(2, showLoading));
		
    	subscriptions2.add(subs);
	}

	@Override
	public void onRefresh() {
		rx.Subscription subs = circleApi.loadFavoriteCircles(getUserToken(), UserSession.getUserId()).subscribe(buildListSubscriber(1, false));
		
    	subscriptions2.add(subs);
	}

	@Override
	public void onSelectAll(boolean showLoading) {
		rx.Subscription subs = circleApi.loadHotCircles(getUserToken(), UserSession.getUserId()).subscribe(buildListSubscriber(2, showLoading));
		
    	subscriptions2.add(subs);
	}

	@Override
	public void onLoadMore() {
		rx.Subscription subs = circleApi.loadManagedCircles(getUserToken(), UserSession.getUserId()).subscribe(buildListSubscriber(1, false));
		
    	subscriptions2.add(subs);
	}

	@Override
	public void onBack() {
		rx.Subscription subs = circleApi.loadNewCircles(getUserToken(), UserSession.getUserId()).subscribe(buildListSubscriber(1, false));
		
    	subscriptions2.add(subs);
	}
}
