package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.UserDetailEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

public interface UserDetailContract {

    interface UserDetailView extends Lifecycle {

        void onFollowClick(String followee);

        /**
         * Name comes before id here, while onBlockClick takes the id alone.
         */
        void onMessageClick(String name, String id);

        void onBlockClick(String id);

    }

    interface UserDetailPresenter extends BaseView<UserDetailView> {

        void showUserDetail(UserDetailEntity entity);

        /**
         * Errors are passed as a message String rather than an entity.
         */
        void showDetailError(String error);

    }

}
