/*
 * Declares the six post actions a presenter offers on top of Lifecycle start and stop;
 * BasePresenter implements all six by sending requests through services.
 */
package com.lanvoro.android.ui.mvp;

public interface PostView extends Lifecycle {

    void shieldItem(String target, int type, int position);
    void countPlay(String modId, String topicId);
    void  deleteItem(String modId,String topicId,int position);
    void favoriteItem(String modId, String topicId, String isCollection, int position);
    void likeItem(String modId, String topicId, String isLike, String toUid, String imgUrl, int position);
    void treadItem(String modId, String topicId, String isTread, String toUid, String imgUrl, int position);
}
