/*
 * String helpers for blank checks, display names, comma-separated values and compact counts.
 */
package com.lanvoro.android.util;

import android.text.TextUtils;

import com.lanvoro.android.App;
import com.lanvoro.android.R;

import java.text.DecimalFormat;

public class StringUtils {
  public static boolean isBlank(String str) {
    // Whitespace-only text counts as blank.
    return (str == null || str.trim().length() == 0);
  }

  public static String getNameOrDefault(String nickName) {
    // An empty name becomes the app's string resource. A hyphenated name keeps only the text
    // before its first hyphen, so "amy-2" becomes "amy".
    if (TextUtils.isEmpty(nickName)) {
      nickName = App.getInstance().getString(R.string.secrery);
    } else if(nickName.contains("-")){
      nickName = nickName.split("-")[0];
    }
    return nickName;
  }

  public static String firstCommaSegment(String string) {
    String groupValue = null;
    if (!TextUtils.isEmpty(string)) {
      // For example, "a,b" gives "a", while empty or null input gives null.
      String[] strings = string.split(",");
      if (strings != null && strings.length > 0) {
        groupValue = strings[0];
      }
    }
    return groupValue;
  }

  public static String formatCount(String count) {
    String formatted;
    if (TextUtils.isEmpty(count)) {
      formatted = "0";
    } else {
      // Non-numeric text throws NumberFormatException. Counts above 10000 show in units of 10000
      // with "w", so 12345 gives "1.23w". Counts from 1001 to 10000 use thousands, so 1500 gives
      // "1.5k" and 10000 gives "10k". Smaller values print unchanged.
      int number = Integer.parseInt(count);
      if (number > 10000) {
        formatted = new DecimalFormat("#.##").format(number / 10000d) + "w";
      } else if (number > 1000 && number <= 10000) {
        formatted = new DecimalFormat("#.##").format(number / 1000d) + "k";
      } else {
        formatted = String.valueOf(number);
      }
    }
    return formatted;
  }
}
