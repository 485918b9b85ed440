/*
 * Holds process-wide unread counters as plain static ints starting at 0, plus the public pictures
 * directory path, read once when the class loads.
 */
package com.lanvoro.android.common.config;

import android.os.Environment;

/**
 * 未读消息数：messageCount 为用户消息（点赞、私信），noticeCount 为通知消息；写入和读取的界面共用这两个值
 */
public class MessageCounter {

    /** Where ImageShowBigActivity saves pictures. */
    public static final String IMAGE_SAVE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();

    public static int messageCount;
    public static int noticeCount;
}
