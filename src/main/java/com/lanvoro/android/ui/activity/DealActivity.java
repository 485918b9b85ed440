/*
 * Shows six legal and policy pages as clickable rows. onClick opens HtmlActivity for each row with
 * a title from string resources and a fixed page address, packed by buildBundle. onResume and
 * onPause bracket the visible period with analytics page tracking.
 */
package com.lanvoro.android.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseActivity;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.widget.SettingItemLayout;
import com.umeng.analytics.MobclickAgent;

public class DealActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each of the six rows maps to one page in onClick.
     */
    private SettingItemLayout pactItem;
    private SettingItemLayout manageInfoItem;
    private SettingItemLayout agreementItem;
    private SettingItemLayout privacyItem;
    private SettingItemLayout iprItem;
    private SettingItemLayout disclaimerItem;


    @Override
    protected int getLayout() {
        return R.layout.activity_deal;
    }


    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();

        pactItem = findViewById(R.id.tv_pact);
        manageInfoItem = findViewById(R.id.tv_manage_info);
        agreementItem = findViewById(R.id.tv_agreement);
        privacyItem = findViewById(R.id.tv_privacy);
        iprItem = findViewById(R.id.tv_ipr);
        disclaimerItem = findViewById(R.id.tv_disclaimer);

        pactItem.setOnClickListener(this);
        manageInfoItem.setOnClickListener(this);
        agreementItem.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
        iprItem.setOnClickListener(this);
        disclaimerItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row id opens its own page; any other id does nothing.
        switch (v.getId()) {
            case R.id.tv_pact:
                Navigator.openActivityWithBundle(this, HtmlActivity.class,
                        buildBundle(getString(R.string.hign_pact), "http://m.app.example/pages/convention.html"));
                break;
            case R.id.tv_manage_info:
                Navigator.openActivityWithBundle(this, HtmlActivity.class,
                        buildBundle(getString(R.string.hign_manage_info), "http://m.app.example/pages/guifan.html"));
                break;
            case R.id.tv_agreement:
                Navigator.openActivityWithBundle(this, HtmlActivity.class,
                        buildBundle(getString(R.string.user_agreement), "http://m.app.example/pages/xieyi.html"));
                break;
            case R.id.tv_privacy:
                Navigator.openActivityWithBundle(this, HtmlActivity.class,
                        buildBundle(getString(R.string.private_statement), "http://m.app.example/pages/ysiquan.html"));
                break;
            case R.id.tv_ipr:
                Navigator.openActivityWithBundle(this, HtmlActivity.class,
                        buildBundle(getString(R.string.ipr_statement), "http://m.app.example/pages/property.html"));
                break;
            case R.id.tv_disclaimer:
                Navigator.openActivityWithBundle(this, HtmlActivity.class,
                        buildBundle(getString(R.string.disclaimer_statement), "http://m.app.example/pages/sming.html"));
                break;
            default:
                break;
        }
    }

    /**
     * Packs the "name" and "url" extras, the same two keys CreateCircleActivity sets for its link
     * help page.
     */
    private Bundle buildBundle(String name, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("url", url);

        return bundle;
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Uses the same title string as onPause, so each page start has a matching page end.
        MobclickAgent.onPageStart(getString(R.string.agreement_statement));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getString(R.string.agreement_statement));
    }
}
