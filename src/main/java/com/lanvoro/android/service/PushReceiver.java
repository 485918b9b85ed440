/*
 * Reacts only to the push library's notification-opened broadcast and ignores every other action.
 * It stores the extra string in the shared App.pushMessage before starting MainActivity, so the
 * field is already set when the main screen reads it.
 */
package com.lanvoro.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvoro.android.App;
import com.lanvoro.android.ui.activity.MainActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * The push service's broadcasts: an opened notification hands its payload (JSON: topic_url,
 * mod_id, topic_id) to App.pushMessage and brings up the main screen, which opens the item.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            App.pushMessage = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            Intent main = new Intent(context, MainActivity.class);
            // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP reuses
            // a running MainActivity and drops the screens above it.
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(main);
        }
    }
}
