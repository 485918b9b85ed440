/*
 * Defines a paged list of users who liked a topic. LikeUserView requests a page by module id,
 * topic id and load type, and LikeUserPresenter receives the rows.
 */
package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.LikeUserEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface LikeUserContract {

    interface LikeUserView extends Lifecycle {

        /**
         * The two ids are Strings, with the int load type last.
         */
        void loadLikeUsers(String modId, String topicId, int loadType);

    }

    interface LikeUserPresenter extends BaseView<LikeUserView> {

        void stopRefresh();

        /**
         * isLoadMore comes before hasMore, and both are booleans, so keep their order.
         */
        void showLikeUsers(List<LikeUserEntity> entity, boolean isLoadMore, boolean hasMore);

    }

}
