package com.lanvoro.android.ui.mvp;

import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.ui.data.repository.ActivityService;
import com.lanvoro.android.ui.data.repository.CircleFeedRepository;
import com.lanvoro.android.ui.data.repository.CircleRepository;
import com.lanvoro.android.ui.data.repository.ContentService;
import com.lanvoro.android.ui.data.repository.ServiceProvider;
import com.lanvoro.android.ui.data.repository.SettingService;
import com.lanvoro.android.ui.data.repository.ShieldService;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Subclasses supply start, stop and createRequest. Each request's result goes to the subscriber
 * that createRequest builds from its type code.
 */
public abstract class BasePresenter implements PostView {

    protected CircleFeedRepository topicModel;
    protected ActivityService commentModel;
    protected SettingService userModel;
    protected ContentService replyModel;
    protected CircleRepository followModel;
    protected ShieldService tagModel;
    protected CompositeSubscription subscriptions;

    public BasePresenter() {

        subscriptions = new CompositeSubscription();
        topicModel = ServiceProvider.getCircleFeedRepository();
        commentModel = ServiceProvider.getActivityService();
        userModel = ServiceProvider.getSettingService();
        replyModel = ServiceProvider.getContentService();
        followModel = ServiceProvider.getCircleRepository();
        tagModel = ServiceProvider.getShieldService();
    }

    /**
     * Type codes used here: 0 like, 1 topic, 2 reply, 3 loadDetail, 5 updateProfile, 8 loadPage. A
     * position of -1 means there is no list item. desc carries the caller's original flag value.
     */
    public abstract CallbackSubscriber createRequest(int type, int position, String desc, String extra);

    @Override
    public void loadPage(String userId, int pageType, int position) {
        Subscription sub = tagModel.updateShieldStatus(UserSession.getUserId(), userId, pageType)
            .subscribe(createRequest(8, position, null, null));

        subscriptions.add(sub);
    }

    @Override
    public void updateProfile(String key, String value) {
        Subscription sub = userModel.loadSettingValue(key, value)
            .subscribe(createRequest(5, -1, null, null));

        subscriptions.add(sub);
    }

    @Override
    public void loadDetail(String id, String rate, int position) {
        Subscription sub = followModel.submitCircle(UserSession.getToken(), UserSession.getUserId(), id, rate)
            .subscribe(createRequest(3, position, null, null));

        subscriptions.add(sub);
    }

    @Override
    public void toggleLike(String id, String cat, String isLike, int position) {
        // The flag sent is the inverse of isLike: "0" sends "1", and anything else, including
        // null, sends "0". The callback still receives the unflipped isLike.
        Subscription sub = topicModel.getFeedDetail(id, cat, "0".equals(isLike) ? "1" : "0", 1)
            .subscribe(createRequest(0, position, isLike, null));

        subscriptions.add(sub);
    }

    @Override
    public void publishTopic(String group_id, String group_name, String topicLabelName, String topic_content, String image_url, int position) {

        Subscription sub = commentModel.submitContent(
            UserSession.getUserId(),
            group_id, group_name,
            UserSession.getToken(),
            "0".equals(topicLabelName) ? "1" : "0",
            null,
            "Android",
            topic_content,
            image_url)
            .subscribe(createRequest(1, position, topicLabelName, null));

        subscriptions.add(sub);
    }

    @Override
    public void publishReply(String topic_id, String reply_uid, String reply_content_id, String reply_content, String image_url, int position) {

        Subscription sub = replyModel.uploadPost(
            UserSession.getUserId(),
            topic_id,
            reply_uid, UserSession.getToken(),
            "0".equals(reply_content_id) ? "1" : "0",
            null,
            "Android",
            reply_content,
            image_url)
            .subscribe(createRequest(2, position, reply_content_id, null));

        subscriptions.add(sub);
    }
}
