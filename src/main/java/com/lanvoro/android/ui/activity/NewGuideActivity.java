/*
 * Runs a four-page onboarding flow in which the ViewPager pages are blank placeholder views and
 * the visible content lives in four overlay layouts. As the user swipes, onPageScrolled pushes the
 * current page's images off-screen in proportion to the swipe offset. When a page settles,
 * onPageSelected shows only that page's overlay, plays its entrance animation and moves the
 * selected dot. initTitleWidget binds every view, prepares the dots, calls initViewPager and
 * animates the first page in. The see button opens MainActivity and closes the guide.
 */
package com.lanvoro.android.ui.activity;

import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flyco.banner.widget.LoopViewPager.FixedSpeedScroller;
import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseActivity;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.ui.adapter.GuideViewPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class NewGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    ViewPager viewPager;

    LinearLayout dotsLayout;

    RelativeLayout firstLayout;

    RelativeLayout secondLayout;

    RelativeLayout thirdLayout;

    RelativeLayout fourthLayout;

    /**
     * Each of the first three pages has three images and a text image, and the fourth has one
     * image and one text image, matching the parameters of translatePages, animatePage and
     * animateFourthPage.
     */
    ImageView firstImage;
    ImageView firstImage2;
    ImageView firstImage3;
    ImageView firstText;


    ImageView secondImage;
    ImageView secondImage2;
    ImageView secondImage3;
    ImageView secondText;

    ImageView thirdImage;
    ImageView thirdImage2;
    ImageView thirdImage3;
    ImageView thirdText;

    ImageView fourthImage;
    ImageView fourthText;

    Button seeButton;

    /**
     * Four blank Views that only give the pager its page count and swipe range.
     */
    private List<View> pages;        //ViewPager内容
    private ImageView[] dotViews;      //底部小点图片
    private int currentPosition;        //当前图片index
    /**
     * Index of the dot currently drawn as selected, so onPageSelected can reset it; it starts at 0
     * to match the dot selected in initTitleWidget.
     */
    private int lastPosition = 0;

    @Override
    protected void setStatusBar() {
        // Lets the layout draw under the status bar and disables the swipe-back gesture for this
        // screen.
        com.jaeger.library.StatusBarUtil.setTranslucentForImageView(this, null);
        mSwipeBackLayout.setEnableGesture(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reports every touch that reaches the activity itself as consumed.
        return true;
    }

    private void translatePages(float positionOffset, ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView textImage) {
        FloatEvaluator evaluator = new FloatEvaluator();
        // FloatEvaluator returns start + fraction * (end - start), so each offset grows linearly
        // from 0 to ±1500 px as positionOffset goes from 0 to 1; at 0.5 the first image sits at
        // (750, -750).
        float translationX = evaluator.evaluate(positionOffset, 0, 1500);
        float translationY = evaluator.evaluate(positionOffset, 0, -1500);
        // The first image leaves up and right, the second up and left, the third down and right,
        // and the text image slides left only.
        imageView.setTranslationX(translationX);
        imageView.setTranslationY(translationY);

        float translationX2 = evaluator.evaluate(positionOffset, 0, -1500);
        float translationY2 = evaluator.evaluate(positionOffset, 0, -1500);
        imageView2.setTranslationX(translationX2);
        imageView2.setTranslationY(translationY2);

        float translationX3 = evaluator.evaluate(positionOffset, 0, 1500);
        float translationY3 = evaluator.evaluate(positionOffset, 0, 1500);
        imageView3.setTranslationX(translationX3);
        imageView3.setTranslationY(translationY3);

        float translationX4 = evaluator.evaluate(positionOffset, 0, -1500);
        textImage.setTranslationX(translationX4);
    }

    private void animateFourthPage(ImageView imageView, ImageView textImage) {
        // Fourth page only: the image drops in from 1500 px above and the text slides in from 1500
        // px to the left, both over 1000 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -1500, 0);
        translateAnimation.setDuration(1000);
        imageView.startAnimation(translateAnimation);
        TranslateAnimation translateTextAnimation = new TranslateAnimation(-1500, 0, 0, 0);
        translateTextAnimation.setDuration(1000);
        textImage.startAnimation(translateTextAnimation);
    }

    private void animatePage(ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView textImage) {
        // Each view enters from the same corner it leaves toward in translatePages and ends at its
        // laid-out spot after 1000 ms; TranslateAnimation only moves the drawing and does not
        // change translationX or translationY.
        TranslateAnimation translateAnimation = new TranslateAnimation(1500, 0, -1500, 0);
        translateAnimation.setDuration(1000);
        imageView.startAnimation(translateAnimation);

        TranslateAnimation translateAnimation2 = new TranslateAnimation(-1500, 0, -1500, 0);
        translateAnimation2.setDuration(1000);
        imageView2.startAnimation(translateAnimation2);

        TranslateAnimation translateAnimation3 = new TranslateAnimation(1500, 0, 1500, 0);
        translateAnimation3.setDuration(1000);
        imageView3.startAnimation(translateAnimation3);

        TranslateAnimation translateTextAnimation = new TranslateAnimation(-1500, 0, 0, 0);
        translateTextAnimation.setDuration(1000);
        textImage.startAnimation(translateTextAnimation);
    }

    public void initViewPager() {
        pages = new ArrayList<>();
        // Blank pages; the guide content is drawn by the overlay layouts, not by these views.
        pages.add(new View(this));
        pages.add(new View(this));
        pages.add(new View(this));
        pages.add(new View(this));
        viewPager.setAdapter(new GuideViewPagerAdapter(pages));
        // Routes scroll and selection events to this activity's onPageScrolled and onPageSelected.
        viewPager.addOnPageChangeListener(this);
        try {
            // Reflection swaps the pager's private mScroller for a FixedSpeedScroller built with
            // an accelerate interpolator and 450; if the field lookup or the set fails, the
            // exception is printed and the pager keeps its own scroller.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            FixedSpeedScroller scroller =
                    new FixedSpeedScroller(viewPager.getContext(), new AccelerateInterpolator(), 450);
            scrollerField.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void propertyValuesHolder(View view) {
        // Unlike the TranslateAnimation helpers, this changes the view's real translationX and
        // translationY, moving it from (1500, -1500) to (0, 0) over 3000 ms.
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", 1500, 0);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", -1500, 0);
        ObjectAnimator.ofPropertyValuesHolder(view, translationX, translationY).setDuration(3000).start();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        viewPager = findViewById(R.id.viewpager);
        dotsLayout = findViewById(R.id.ll);
        firstLayout = findViewById(R.id.first_layout);
        secondLayout = findViewById(R.id.second_layout);
        thirdLayout = findViewById(R.id.third_layout);
        fourthLayout = findViewById(R.id.fourth_layout);
        firstImage = findViewById(R.id.image);
        firstImage2 = findViewById(R.id.image2);
        firstImage3 = findViewById(R.id.image3);
        firstText = findViewById(R.id.text);
        secondImage = findViewById(R.id.second_image);
        secondImage2 = findViewById(R.id.second_image2);
        secondImage3 = findViewById(R.id.second_image3);
        secondText = findViewById(R.id.second_text);
        thirdImage = findViewById(R.id.third_image);
        thirdImage2 = findViewById(R.id.third_image2);
        thirdImage3 = findViewById(R.id.third_image3);
        thirdText = findViewById(R.id.third_text);
        fourthImage = findViewById(R.id.fourth_image);
        fourthText = findViewById(R.id.fourth_text);
        seeButton = findViewById(R.id.see);
        seeButton.setOnClickListener(this);
        //实例化底部小点图片
        dotViews = new ImageView[4];
        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i] = (ImageView) dotsLayout.getChildAt(i);
            dotViews[i].setImageResource(R.drawable.ic_dot_normal);   //都设为未选中
        }
        // Dot 0 starts selected, matching lastPosition = 0.
        dotViews[0].setImageResource(R.drawable.ic_dot_select);
        initViewPager();
        // The first page gets its entrance animation here because the pager does not call
        // onPageSelected for its initial page.
        animatePage(firstImage, firstImage2, firstImage3, firstText);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page left of the swipe and positionOffset is the fraction moved, so
        // swiping from page 0 to 1 moves page 0's images out. Swiping back reports position 0 with
        // a falling offset, so they slide back in. Position 3 has no page after it and is skipped.
        if (position == 0) {
            translatePages(positionOffset, firstImage, firstImage2, firstImage3, firstText);
        } else if (position == 1) {
            translatePages(positionOffset, secondImage, secondImage2, secondImage3, secondText);
        } else if (position == 2) {
            translatePages(positionOffset, thirdImage, thirdImage2, thirdImage3, thirdText);
        }
    }

    @Override
    public void onPageSelected(int position) {
        System.out.println("onPageSelected" + position);
        currentPosition = position;
        // After these four checks, exactly one overlay is visible: the one whose index equals
        // position.
        if (position != 0) {
            firstLayout.setVisibility(View.GONE);
        } else {
            firstLayout.setVisibility(View.VISIBLE);
        }
        if (position != 1) {
            secondLayout.setVisibility(View.GONE);
        } else {
            secondLayout.setVisibility(View.VISIBLE);
        }
        if (position != 2) {
            thirdLayout.setVisibility(View.GONE);
        } else {
            thirdLayout.setVisibility(View.VISIBLE);
        }
        if (position != 3) {
            fourthLayout.setVisibility(View.GONE);
        } else {
            fourthLayout.setVisibility(View.VISIBLE);
        }
        // Replays the entrance animation every time a page is selected, including when returning
        // to it.
        if (position == 0) {
            animatePage(firstImage, firstImage2, firstImage3, firstText);
        } else if (position == 1) {
            animatePage(secondImage, secondImage2, secondImage3, secondText);
        } else if (position == 2) {
            animatePage(thirdImage, thirdImage2, thirdImage3, thirdText);
        } else if (position == 3) {
            animateFourthPage(fourthImage, fourthText);
        }
        // Example: moving from page 1 to page 2 resets dot 1, selects dot 2 and records 2 for the
        // next change.
        dotViews[lastPosition].setImageResource(R.drawable.ic_dot_normal);
        dotViews[position].setImageResource(R.drawable.ic_dot_select);
        lastPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.see:
                // Finishes after launching MainActivity so that pressing back does not return to
                // the guide.
                Navigator.openActivity(NewGuideActivity.this, MainActivity.class);
                finish();
                break;
        }
    }
}
