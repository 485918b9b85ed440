/*
 * Groups a comment count string with two separate CommentEntity lists, both shared by reference
 * through their accessors. The count is stored on its own, so nothing here ties it to the size of
 * either list.
 */
package com.lanvoro.android.entity;

import java.io.Serializable;
import java.util.List;

public class CommentInfoEntity implements Serializable {

    private String comment_count;
    private List<CommentEntity> list;
    private List<CommentEntity> god_comment_list;

    public String getComment_count() {
        return comment_count;
    }

    public List<CommentEntity> getGod_comment_list() {
        return god_comment_list;
    }

    public List<CommentEntity> getList() {
        return list;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public void setGod_comment_list(List<CommentEntity> god_comment_list) {
        this.god_comment_list = god_comment_list;
    }

    public void setList(List<CommentEntity> list) {
        this.list = list;
    }
}
