/*
 * Base for list rows that share one adapter across several layouts; itemType is 0 until set.
 */
package com.lanvoro.android.entity;

import java.io.Serializable;

/**
 * 多布局列表项的基类，itemType 决定使用的布局
 */
public class MultiItemEntity implements Serializable {
    private int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
