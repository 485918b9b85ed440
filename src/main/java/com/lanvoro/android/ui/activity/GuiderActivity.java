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
        bannerView = (SimpleGuideBanner) findViewById(R.id.sgb_guider);
        bannerView.setBannerGuiderListener(this);
    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        bannerView.a(6).b(6).c(12).d(3.5f)
                .a(com.flyco.banner.a.a.a.class)
                .b(FadeSlideTransformer.class)
                .a(0,10,0,10)
                .a(getGuideImages()).b();
    }

    public static ArrayList<Integer> getGuideImages() {
        ArrayList<Integer> integers = new ArrayList<>();
        return integers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onGuideFinished() {
        Navigator.openActivity(this,MainActivity.class);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.a(this);
        MobclickAgent.b(getString(R.string.guider));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.b(this);
        MobclickAgent.a(getString(R.string.guider));
    }

    @Override
    protected void onStop() {
        super.onStop();
        PreferenceUtils.putBoolean(this,"PRE_IS_FIRST",true);
    }
}
