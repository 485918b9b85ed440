/*
 * Shows a swipeable guide banner and, when the banner reports the guide is over, opens
 * MainActivity and closes itself. The banner is configured and started in initDataRequest using
 * the view bound in initTitleWidget, so that binding must already have happened. Each time the
 * screen stops, the preference PRE_IS_FIRST is stored as true.
 */
package com.lanvoro.android.ui.activity;

import android.os.Bundle;

import com.flyco.banner.transform.FadeSlideTransformer;
import com.lanvoro.android.R;
import com.lanvoro.android.common.storage.PreferenceUtils;
import com.lanvoro.android.base.BaseActivity;
import com.lanvoro.android.tool.banner.SimpleGuideBanner;
import com.lanvoro.android.util.Navigator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GuiderActivity extends BaseActivity implements SimpleGuideBanner.GuideBannerListener {


    private SimpleGuideBanner bannerView;
    @Override
    protected int getLayout() {
        return R.layout.activity_guider;
    }


    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        bannerView = findViewById(R.id.sgb_guider);
        bannerView.setBannerGuiderListener(this);
    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        // Configures the indicator dots (6 by 6, gap 12, corner radius 3.5), a zoom-in animation
        // for the selected dot and a fade-slide page transform. It then supplies the image list
        // from getGuideImages and starts scrolling last, after everything else is set.
        bannerView.setIndicatorWidth(6).setIndicatorHeight(6).setIndicatorGap(12).setIndicatorCornerRadius(3.5f)
                .setSelectAnimClass(com.flyco.banner.anim.select.ZoomInEnter.class)
                .setTransformerClass(FadeSlideTransformer.class)
                .barPadding(0,10,0,10)
                .setSource(getGuideImages()).startScroll();
    }

    public static ArrayList<Integer> getGuideImages() {
        return new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onGuideFinished() {
        // Calling finish after starting MainActivity keeps the guide out of the back stack, so
        // Back from the main screen does not return here.
        Navigator.openActivity(this,MainActivity.class);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getString(R.string.guider));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getString(R.string.guider));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, not only after onGuideFinished, so leaving the guide early with Home
        // also stores the flag.
        PreferenceUtils.putBoolean(this,"PRE_IS_FIRST",true);
    }
}
