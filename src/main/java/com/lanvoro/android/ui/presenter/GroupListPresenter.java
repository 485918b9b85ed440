/*
 * Lists the groups the user manages, page by page and optionally filtered by a keyword, and
 * follows a group. Both requests use newObserver. In that factory, requestType picks the result
 * branch, and the keyword string doubles as the group id for follows. The presenter also holds a
 * list of groups that the screen can save and read back; it is kept only in memory. Each request
 * joins the composite that stop clears.
 */
package com.lanvoro.android.ui.presenter;

import android.text.TextUtils;

import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.entity.GroupEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.GroupListContract;
import com.lanvoro.android.ui.data.repository.GroupRepository;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class GroupListPresenter implements GroupListContract.GroupListView {
    private int page = 1;
    private int pageSize = 20;

    private GroupListContract.GroupListPresenter view;
    private GroupRepository groupRepository;
    private CompositeSubscription subscriptions;

    /**
     * Filled only by saveAllGroups, and null until then. The list passed in is stored as given,
     * without a copy.
     */
    private List<GroupEntity> groups;

    /**
     * Request-type codes read by newObserver: 0 handles a page of groups and 1 handles a follow.
     */
    private int TYPE_LIST = 0;
    private int TYPE_FOLLOW = 1;

    public GroupListPresenter(GroupListContract.GroupListPresenter view, GroupRepository groupRepository) {
        this.view = view;
        this.groupRepository = groupRepository;
        this.view.setPresenter(this); // 将设置MVP的View和Presenter
        subscriptions = new CompositeSubscription();
    }

    /**
     * The dialog appears only for a type 2 load with an empty or null keyword. A keyword search
     * therefore never shows it. A follow passes the group id as keyword, so a non-empty id shows
     * no dialog either.
     */
    public CallbackSubscriber newObserver(final int requestType, final String keyword, final int loadType) {
        return new CallbackSubscriber(new RequestCallback() {
            @Override
            public void onStart() {
                if(loadType == 2 && TextUtils.isEmpty(keyword)) view.showLoadingDialog();
            }

            @Override
            public void onSuccess(Object result) {
                if(requestType == TYPE_FOLLOW) {
                    view.toggleFollowState(keyword);
                } else if (requestType == TYPE_LIST) {
                    List<GroupEntity> groupList = (List<GroupEntity>) result;
                    // Unchecked cast of the result to a list of GroupEntity, passed with append
                    // (type 0) and full-page (20 items) flags.
                    view.showGroupList(groupList, loadType == 0, groupList.size() == pageSize);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (e != null && loadType == 0) page--;
                if(loadType == 2 && TextUtils.isEmpty(keyword)) view.dismissLoadingDialog();
            }
        });
    }

    @Override
    public void loadGroups(int loadType, String keyword) {
        // Type 0 moves to the next page, and other types restart at page 1. The keyword is sent
        // unchanged, so changing the filter needs a non-zero type to start from page 1.
        if(loadType == 0) {
            page = page + 1;
        } else {
            page = 1;
        }
        Subscription subscription = groupRepository.getManagedGroups(page, pageSize, UserSession.getToken(), keyword)
                .subscribe(newObserver(TYPE_LIST, keyword, loadType));
        subscriptions.add(subscription);
    }

    @Override
    public void followGroup(String groupId) {
        // Load type 2 keeps a follow from ever touching the page counter. The group id is passed
        // through the keyword slot so toggleFollowState receives it.
        Subscription subscription = groupRepository.getGroupStatus(UserSession.getToken(), groupId, 1)
                .subscribe(newObserver(TYPE_FOLLOW, groupId, 2));
        subscriptions.add(subscription);
    }

    @Override
    public void saveAllGroups(List<GroupEntity> groups) {
        this.groups = groups;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        subscriptions.clear();
    }

    @Override
    public List<GroupEntity> getAllGroups() {
        // Returns the same list saveAllGroups stored, or null if nothing has been saved.
        return this.groups;
    }
}
