/*
 * Record for a group, holding its id, names, sort key, follow flag and count, icon and link text,
 * all stored as strings with plain accessors. It declares two type codes, GROUP = 1 and EMPTY = 2,
 * which this class never reads itself.
 */
package com.lanvoro.android.entity;

public class GroupEntity extends MultiItemEntity {
    /**
     * Two int codes; nothing in this class assigns either one to an instance.
     */
    public static final int GROUP = 1;
    public static final int EMPTY = 2;

    private String group_id;//组id
    private String subtitle;
    private String group_name;//组名
    /**
     * Sort key kept as text, so ordering with String.compareTo puts "10" before "2"; parse it
     * first for numeric order.
     */
    private String index_sort;//组排序
    /**
     * Follow state stored as given; toggling it means writing the new text through setIs_follow,
     * and topic_follow_count is not updated along with it.
     */
    private String is_follow;//是否关注
    private String tg_id;//推广组ID
    /**
     * Count kept as text; a null or non-numeric value fails Integer.parseInt.
     */
    private String topic_follow_count;//组关注数
    private String inside_url;
    private String uid;//关注推手ID
    private String pic_url;//图标路径
    private String name_intro;
    private String comment_count;

    public String getComment_count() {
        return comment_count;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getIndex_sort() {
        return index_sort;
    }

    public String getInside_url() {
        return inside_url;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public String getName_intro() {
        return name_intro;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTg_id() {
        return tg_id;
    }

    public String getTopic_follow_count() {
        return topic_follow_count;
    }

    public String getUid() {
        return uid;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setIndex_sort(String index_sort) {
        this.index_sort = index_sort;
    }

    public void setInside_url(String inside_url) {
        this.inside_url = inside_url;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public void setName_intro(String name_intro) {
        this.name_intro = name_intro;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTg_id(String tg_id) {
        this.tg_id = tg_id;
    }

    public void setTopic_follow_count(String topic_follow_count) {
        this.topic_follow_count = topic_follow_count;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
