package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.UserDetailEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

public interface UserDetailContract {

    interface UserDetailView extends Lifecycle {

        void loadUserDetail(String userId);

        /**
         * The user id comes before the shown follow label, while loadFollowState takes the id
         * alone.
         */
        void toggleFollow(String userId, String followText);

        void loadFollowState(String userId);

    }

    interface UserDetailPresenter extends BaseView<UserDetailView> {

        void showUserDetail(UserDetailEntity entity);

        /**
         * The follow state is passed as a String ("1" when followed) rather than an entity.
         */
        void showFollowState(String state);

    }

}
