/*
 * Immutable menu entry fixed at construction; id and image are ints, with image holding a drawable
 * resource id rather than a bitmap.
 */
package com.lanvoro.android.entity;

import java.io.Serializable;

/**
 * 操作菜单项：id、名称和图标资源
 */
public class OperateItemEntity implements Serializable {
    private int id;
    private String name;
    private int image;

    public OperateItemEntity(int id, String name, int image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
