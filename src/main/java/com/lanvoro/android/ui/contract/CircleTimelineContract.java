package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.ui.mvp.BaseView;
import com.lanvoro.android.ui.mvp.PostView;

import java.util.List;

public interface CircleTimelineContract {

    interface CircleTimelineView extends PostView {

        void onRefresh();

        void onLoadMore();

        /**
         * The sort, select-all and filter flags are all named b, so each call site must carry the
         * meaning.
         */
        void onSortChanged(boolean b);

        void onSelectAll(boolean b);

        /**
         * Position first, then the content and type Strings.
         */
        void onCircleSubmit(int position, String content, String type);

        void onCircleAction(int position, String type);

        void onFilterChanged(boolean b);

        void onBack();

    }

    interface CircleTimelinePresenter extends BaseView<CircleTimelineView> {

        void loadDataIfReady();

        void updateCircleItem(String content, int position);

        void removeCircleItem(String content, int position);

        void showFilter(int filter);

        void showPage(int page);

        /**
         * Takes more as an int, not the boolean used by the other list methods in these contracts.
         */
        void showCircleTimeline(List<CircleListEntity> entity, int more);

        void showCircleItem(String content, int position);

        void showCircleResult(int status, String message, String content);

        void hideEmpty();
    }

}
