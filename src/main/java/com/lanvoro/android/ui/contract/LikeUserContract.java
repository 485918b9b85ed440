package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.LikeUserEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

import java.util.List;

public interface LikeUserContract {

    interface LikeUserView extends Lifecycle {

        /**
         * Position is passed as a String named pos, with an int duration last.
         */
        void onLikeAction(String type, String pos, int duration);

    }

    interface LikeUserPresenter extends BaseView<LikeUserView> {

        void refresh();

        void showLikeUsers(List<LikeUserEntity> entity, boolean more, boolean refresh);

    }

}
