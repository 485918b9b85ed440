/*
 * Mutable pair of a web page's title and image URL; unlike most entities here it has setters, so
 * both values can be set after construction.
 */
package com.lanvoro.android.entity;

import java.io.Serializable;

/**
 * 网页链接的标题和图片
 */
public class WeblinkEntity implements Serializable {
    private String title;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
