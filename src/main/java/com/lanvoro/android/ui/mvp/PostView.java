package com.lanvoro.android.ui.mvp;

/**
 * These are the requests a presenter makes. Extending Lifecycle also requires start and stop.
 */
public interface PostView extends Lifecycle {

    void loadPage(String userId, int pageType, int position);
    void updateProfile(String key, String value);
    void  loadDetail(String id,String rate,int position);
    void toggleLike(String id, String cat, String isLike, int position);
    void publishTopic(String group_id, String group_name, String topicLabelName, String topic_content, String image_url, int position);
    void publishReply(String topic_id, String reply_uid, String reply_content_id, String reply_content, String image_url, int position);
}
