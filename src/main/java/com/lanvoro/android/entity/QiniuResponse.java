/*
 * Holds a hash, a key and an image URL as three independent Strings. imageUrl has its own setter,
 * so nothing here builds it from key.
 */
package com.lanvoro.android.entity;

import java.io.Serializable;

public class QiniuResponse implements Serializable {
    private String hash;
    private String key;
    private String imageUrl;

    public String getHash() {
        return hash;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getKey() {
        return key;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
