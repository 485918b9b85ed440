/*
 * Stand-in for SwipeBackLayout's SwipeBackActivity (me.imid.swipebacklayout.lib, not served by any
 * registry here): a FragmentActivity whose content sits in a SwipeBackLayout, so a swipe from the
 * left edge finishes the screen. Only the members the app calls.
 */
package me.imid.swipebacklayout.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivity extends FragmentActivity {

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the library, this stub leaves the window opaque, so the screen beneath never
        // shows during a swipe.
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // setContentView has run by now, so the content can be moved into the layout.
        mSwipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
