/*
 * Stand-in for JPush's TagAliasCallback (cn.jpush.android.api; the push service can't run here):
 * told the result of setAliasAndTags, 0 meaning success.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
