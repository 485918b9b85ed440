/*
 * Shows centred short or long toasts, all gated by the static enabled flag. Standard toasts come
 * from Toast.makeText. showCustomToast instead inflates view_toast and writes the text into its
 * messageTextView.
 */
package com.lanvoro.android.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvoro.android.R;

/**
 * Toast工具类
 */


public class ToastUtils {

  /**
   * This is a global switch: while it is false, every method returns without showing anything.
   * Being a static field, it affects all callers at once.
   */
  public static boolean enabled = true;

  public static void showToast(Context context, int resId) {
    if (enabled) {
      Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
  }

  public static void showToast(Context context, CharSequence text) {
    if (enabled) {
      Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
  }

  public static void showToast(Context context, CharSequence text, int duration) {
    if (enabled) {
      Toast toast = Toast.makeText(context, text, duration);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
  }

  public static void showCustomToast(Context context, String text) {
    if (enabled) {
      LayoutInflater inflater = (LayoutInflater) context
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // The layout is inflated without a parent because the toast itself hosts the view.
      View layout = inflater.inflate(R.layout.view_toast, null);
      Toast toast = new Toast(context);
      toast.setView(layout);
      TextView textView = (TextView) layout.findViewById(R.id.messageTextView);
      textView.setText(text);
      toast.setGravity(Gravity.CENTER, 0, 0);
      // The duration must be set by hand, since this Toast is built directly rather than through
      // makeText.
      toast.setDuration(Toast.LENGTH_SHORT);
      toast.show();
    }
  }

  public static void showLongToast(Context context, CharSequence text) {
    if (enabled) {
      Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
  }
}
