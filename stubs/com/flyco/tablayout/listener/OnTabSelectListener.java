/*
 * Stand-in for FlycoTabLayout's OnTabSelectListener (com.flyco.tablayout, not served by any
 * registry here): told when a tab is tapped.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
