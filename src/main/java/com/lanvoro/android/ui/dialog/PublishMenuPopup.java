/*
 * Shows a full-screen bottom popup for picking a post type, staggering its children in on show and
 * out on close, and opens the create screen with the chosen type. show() must run first: it builds
 * the view, stores contentLayout and starts the entry animation. A tap on a child reaches onClick,
 * which starts an activity or animates the children out. Each animation delay comes from an RxJava
 * timer whose callback runs on the main thread, so views are only touched there. The popup is
 * dismissed only from animateOut, once the child with id video_window has started leaving.
 */
package com.lanvoro.android.ui.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lanvoro.android.R;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.util.ScreenUtils;
import com.lanvoro.android.tool.anim.OffsetEvaluator;
import com.lanvoro.android.ui.activity.CreateCircleActivity;
import com.lanvoro.android.ui.activity.HtmlActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Desc:发布类型选择菜单弹窗
 */
public class PublishMenuPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Inflated root of the popup, replaced on every show() call.
     */
    private View menuView;
    /**
     * Container whose children are animated; null until show() has run, so launchCreateCircle and
     * the close tap depend on show() first.
     */
    private RelativeLayout contentLayout;
    private Activity activity;
    /**
     * Stays null with the one-argument constructor, and is then put into the create-screen extras
     * as null.
     */
    private String groupId = null;
    private String groupName = null;

    public PublishMenuPopup(Activity activity) {
        this.activity = activity;
    }

    public PublishMenuPopup(Activity activity, String groupId, String groupName) {
        this.activity = activity;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    /**
     * Passes the chosen type and the optional group id and name to CreateCircleActivity, then
     * closes the popup 500 ms later through the same exit animation a close tap uses.
     */
    private void launchCreateCircle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("circle_type", type);
        bundle.putString("group_id", groupId);
        bundle.putString("group_name", groupName);
        Intent intent = new Intent(activity, CreateCircleActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);

        // The timer fires on a new thread and observeOn moves the callback to the main thread,
        // because animateOut changes views.
        Observable.timer(500L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        animateOut(contentLayout);
                    }
                });
    }

    /**
     * 弹出时的动画
     *
     * @param container
     */
    private void animateIn(ViewGroup container) {
        // The index i counts every child, including the close row, so delays keep the layout order
        // even though the close row is skipped.
        for (int i = 0; i < container.getChildCount(); i++) {
            final View view = container.getChildAt(i);
            if (view.getId() != R.id.ll_close) {
                // Listeners are attached here rather than in show(), so a menu item becomes
                // clickable only after animateIn has run over it.
                view.setOnClickListener(this);
                // 初始状态设置为不可见
                view.setVisibility(View.INVISIBLE);
                // Each child starts 50 ms after the one before it: the child at index 3 waits 150
                // ms. Every child is hidden first so none shows before its slide begins.
                Observable.timer(i * 50, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                view.setVisibility(View.VISIBLE);
                                // Slides the child up from 600 px below its place to its place
                                // over 300 ms; the OffsetEvaluator with offset 150 shapes the
                                // path.
                                ValueAnimator offsetAnimator = ObjectAnimator.ofFloat(view,
                                        "translationY", 600, 0)
                                        .setDuration(300);
                                OffsetEvaluator evaluator = new OffsetEvaluator();
                                evaluator.setOffset(150);
                                offsetAnimator.setEvaluator(evaluator);
                                offsetAnimator.start();
                            }
                        });

            }
        }

    }

    /**
     * 消失时的动画
     *
     * @param container
     */
    private void animateOut(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            final View view = container.getChildAt(i);
            if (view.getId() != R.id.ll_close) {
                view.setOnClickListener(this);
                // The order is reversed so the last child leaves first. With 6 children, index 5
                // waits 0 ms and index 0 waits 150 ms.
                Observable.timer((container.getChildCount() - i - 1) * 30, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                view.setVisibility(View.VISIBLE);
                                // Slides down 600 px over 200 ms. The end listener hides the
                                // child, so it stays invisible at its offset position until
                                // animateIn resets it.
                                ValueAnimator outAnimator = ObjectAnimator.ofFloat(view,
                                        "translationY", 0, 600)
                                        .setDuration(200);
                                OffsetEvaluator evaluator = new OffsetEvaluator();
                                evaluator.setOffset(100);
                                outAnimator.setEvaluator(evaluator);
                                outAnimator.start();
                                outAnimator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        view.setVisibility(View.INVISIBLE);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                            }
                        });

                // Dismissal is tied to the video_window child. Its timer is (count − i) × 30 + 80
                // ms, which is 110 ms after that child's own exit begins. If no child has that id,
                // animateOut never dismisses the popup.
                if (view.getId() == R.id.video_window) {
                    // 最后一个执行关闭popup操作
                    Observable.timer((container.getChildCount() - i) * 30 + 80, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    dismiss();
                                }
                            });

                }
            }
        }

    }

    /**
     * Builds the popup at screen width and at screen height minus the status bar, so it fills the
     * area below the status bar. It then starts the entry animation and shows the window at the
     * bottom of the anchor view's window.
     */
    public void show(View showView) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        menuView = inflater.inflate(R.layout.dialog_publish, null);
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹窗的View
        this.setContentView(menuView);
        // 设置弹出窗体的宽
        this.setWidth(width);
        // 设置弹出窗体的高
        this.setHeight(height - ScreenUtils.getStatusBarHeight(activity));

        contentLayout = (RelativeLayout) menuView.findViewById(R.id.contentView);

        // 关闭popup
        LinearLayout close = (LinearLayout) menuView.findViewById(R.id.ll_close);
        // The close row gets a white background and its listener here; animateIn skips it, so it
        // is visible and clickable at once.
        close.setBackgroundColor(Color.WHITE);
        close.setOnClickListener(this);

        animateIn(contentLayout);

        // 设置弹出窗体可点击
        this.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.translucence_with_white));
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        // 在底部显示
        this.showAtLocation(showView, Gravity.BOTTOM, 0, 0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close animates out only while the popup is showing, so a second tap after dismissal
            // does nothing.
            case R.id.ll_close:
                if (isShowing()) {
                    animateOut(contentLayout);
                }
                break;
            // Each item maps to a fixed circle_type value for the create screen: photo 0, voice 2,
            // video 3, weblink 4, text 5.
            case R.id.photo_window:
                launchCreateCircle(0);
                break;
            case R.id.voice_window:
                launchCreateCircle(2);
                break;
            case R.id.video_window:
                launchCreateCircle(3);
                break;
            case R.id.text_window:
                launchCreateCircle(5);
                break;
            case R.id.weblink_window:
                launchCreateCircle(4);
                break;
            // Opens an in-app web page titled and located by the two extras. It leaves the popup
            // open.
            case R.id.ll_link_des:
                // 解析说明
                Bundle bundle = new Bundle();
                bundle.putString("name", "视频解析说明");
                bundle.putString("url", "http://m.portal.example/help/videoanalysis.html");
                Navigator.openActivityWithBundle(activity, HtmlActivity.class, bundle);
                break;
            default:
                break;
        }
    }


}
