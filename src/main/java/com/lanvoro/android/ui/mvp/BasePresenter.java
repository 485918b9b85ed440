/*
 * Carries out the post actions of PostView by sending each one as a request through a service from
 * ServiceProvider. Every action subscribes the request with the callback the subclass builds in
 * createRequest, passing a type code, the list position and the caller's flag. It then adds the
 * subscription to one CompositeSubscription. Subclasses decide what each result does by type code,
 * and they supply start and stop.
 */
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

public abstract class BasePresenter implements PostView {

    protected CircleFeedRepository circleFeedRepository;
    protected ActivityService activityService;
    protected SettingService settingService;
    protected ContentService contentService;
    protected CircleRepository circleRepository;
    protected ShieldService shieldService;
    /**
     * Holds every request subscription these actions make; unsubscribing the composite would end
     * all of them at once.
     */
    protected CompositeSubscription subscriptions;

    /**
     * All services are looked up once here, and each action uses the instance held in its field.
     */
    public BasePresenter() {

        subscriptions = new CompositeSubscription();
        circleFeedRepository = ServiceProvider.getCircleFeedRepository();
        activityService = ServiceProvider.getActivityService();
        settingService = ServiceProvider.getSettingService();
        contentService = ServiceProvider.getContentService();
        circleRepository = ServiceProvider.getCircleRepository();
        shieldService = ServiceProvider.getShieldService();
    }

    /**
     * Type codes used here: 0 favoriteItem, 1 likeItem, 2 treadItem, 3 deleteItem, 5 countPlay,
     * 8 shieldItem. A position of -1 means there is no list item. flag carries the caller's
     * original flag value.
     */
    public abstract CallbackSubscriber createRequest(int type, int position, String flag, String extra);

    @Override
    public void shieldItem(String target, int type, int position) {
        // Shield results reach the callback as type 8 with the given position and no flag.
        Subscription sub = shieldService.updateShieldStatus(UserSession.getUserId(), target, type)
            .subscribe(createRequest(8, position, null, null));

        subscriptions.add(sub);
    }

    @Override
    public void countPlay(String modId, String topicId) {
        // Play counts are not tied to a row, so the callback gets type 5 and position -1.
        Subscription sub = settingService.countPlay(modId, topicId)
            .subscribe(createRequest(5, -1, null, null));

        subscriptions.add(sub);
    }

    @Override
    public void deleteItem(String modId, String topicId, int position) {
        // Deletion sends the session token and user id with the post ids; the callback gets type 3
        // and the position.
        Subscription sub = circleRepository.deletePost(UserSession.getToken(), UserSession.getUserId(), modId, topicId)
            .subscribe(createRequest(3, position, null, null));

        subscriptions.add(sub);
    }

    @Override
    public void favoriteItem(String modId, String topicId, String isCollection, int position) {
        // The flag sent is the inverse of isCollection: "0" sends "1", and anything else, including
        // null, sends "0". The callback still receives the unflipped isCollection.
        Subscription sub = circleFeedRepository.sendFavorite(modId, topicId, "0".equals(isCollection) ? "1" : "0", 1)
            .subscribe(createRequest(0, position, isCollection, null));

        subscriptions.add(sub);
    }

    @Override
    public void likeItem(String modId, String topicId, String isLike, String toUid, String imgUrl, int position) {

        // Like flips the flag the same way as favorite: "0" sends "1" and any other value sends
        // "0". It sends a fixed "Android" and null as the sixth argument, and reports as type 1
        // with the unflipped isLike.
        Subscription sub = activityService.sendLike(
            UserSession.getUserId(),
            modId, topicId,
            UserSession.getToken(),
            "0".equals(isLike) ? "1" : "0",
            null,
            "Android",
            toUid,
            imgUrl)
            .subscribe(createRequest(1, position, isLike, null));

        subscriptions.add(sub);
    }

    @Override
    public void treadItem(String modId, String topicId, String isTread, String toUid, String imgUrl, int position) {

        // Tread mirrors like with its own flag and reports as type 2 with the unflipped isTread.
        Subscription sub = contentService.sendTread(
            UserSession.getUserId(),
            modId,
            topicId, UserSession.getToken(),
            "0".equals(isTread) ? "1" : "0",
            null,
            "Android",
            toUid,
            imgUrl)
            .subscribe(createRequest(2, position, isTread, null));

        subscriptions.add(sub);
    }
}
