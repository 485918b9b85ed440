/*
 * Declares only the kinds USER = 1, GROUP = 2 and TOPIC = 3, and holds no data of its own.
 */
package com.lanvoro.android.entity;

import java.io.Serializable;

public class SearchEntity extends MultiItemEntity implements Serializable {
    public static final int USER=1;
    public static final int GROUP=2;
    public static final int TOPIC=3;
}
