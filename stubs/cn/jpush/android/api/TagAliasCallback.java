/*
 * Stand-in for JPush's TagAliasCallback (cn.jpush.android.api; the push service can't run here):
 * the type of setAliasAndTags's callback, which the callers pass as null.
 */
package cn.jpush.android.api;

/**
 * Declares no methods, unlike JPush's TagAliasCallback, which has gotResult for the outcome of
 * setting tags and alias.
 */
public interface TagAliasCallback {
}
