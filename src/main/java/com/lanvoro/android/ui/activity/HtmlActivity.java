/*
 * Shows a web page whose title, address and options arrive in the intent extras, with a progress
 * bar fed by page load progress. When is_login is set, the user's uid and token are appended to
 * the address as query parameters. When is_share is set, the header gets a share button using the
 * share title and image. The WebView is built in code and placed in a container so that onDestroy
 * can destroy and detach it, and it is paused and resumed with the activity alongside Umeng page
 * tracking.
 */
package com.lanvoro.android.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanvoro.android.R;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.base.BaseActivity;
import com.lanvoro.android.share.ShareHelper;
import com.lanvoro.android.util.LogUtils;
import com.lanvoro.android.widget.HeaderView;
import com.umeng.analytics.MobclickAgent;

public class HtmlActivity extends BaseActivity{

    private HeaderView titleView;
    private WebView    mWebView;
    private ProgressBar mProgress;
    private LinearLayout  webLayout;

    private String url, name,share_title,share_image;
    /**
     * Both default to false and are only turned on by the matching booleans in the extras.
     */
    private boolean is_login=false, is_share = false;

    @Override
    protected int getLayout() {
        return R.layout.activity_h5;
    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        titleView = findViewById(R.id.view_title);
        webLayout = findViewById(R.id.ll_webview);
        mProgress = findViewById(R.id.pb_progress);
        // Creating the WebView here rather than from the layout lets onDestroy remove it from
        // webLayout after destroying it.
        mWebView  = new WebView(this);
        mWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webLayout.addView(mWebView);
    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();

        // Reads is_share, share_title and share_image set by getIntentData, and the header bound
        // in initTitleWidget, so both of those must have run before this.
        if (is_share) {
            titleView.setRightVisible(true);
            titleView.setRightImage(R.drawable.selector_operate_share);
            titleView.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share title fills both text arguments, with the image alongside; the
                    // first two arguments are left null.
                    new ShareHelper().share(null,null,share_title,share_title,share_image);
                }
            });
        }
        titleView.setTitle(name);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Both clients are attached before loadUrl, so progress and link handling already apply to
        // the first page.
        mWebView.setWebViewClient(new HtmlWebViewClient());
        mWebView.setWebChromeClient(new  ProgressChromeClient());
        // A logged-in url carries the user's token, so it is not logged
        if (!is_login) {
            LogUtils.logDebug(url);
        }
        mWebView.loadUrl(url);

    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // Without extras, name and url stay null and nothing is appended.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            name = bundle.getString("name");
            url = bundle.getString("url");
            is_login = bundle.getBoolean("is_login", false);
            is_share = bundle.getBoolean("is_share",false);
            if (is_share) {
                share_title = bundle.getString("share_title");
                share_image = bundle.getString("share_image");
            }
            // Appends the login pair with ? or &, depending on whether the address already has a
            // query: page.html becomes page.html?uid=U&token=T, and page.html?a=1 becomes
            // page.html?a=1&uid=U&token=T. This branch calls contains on url, so an is_login page
            // needs a url extra.
            if (is_login) {
                if (!url.contains("?")) {
                    url += "?uid="+ UserSession.getUid() + "&token=" +UserSession.getToken();
                } else {
                    url += "&uid="+ UserSession.getUid() + "&token=" +UserSession.getToken();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The analytics page name is the title from the extras, so the same value pairs onPageEnd
        // with onPageStart.
        MobclickAgent.onPageEnd(name);
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(name);
        mWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView!=null) {
            mWebView.destroy();
            webLayout.removeAllViews();
        }

    }

    // 进度
    class ProgressChromeClient extends WebChromeClient {
       @Override
        public void onProgressChanged(WebView view, int newProgress) {
           // At 100 the bar is hidden with GONE. The reshow check below only matches INVISIBLE, so
           // a bar once hidden stays hidden for later loads in this WebView.
           if (newProgress == 100) {
               mProgress.setVisibility(View.GONE);
           } else {
               if (View.INVISIBLE == mProgress.getVisibility()) {
                   mProgress.setVisibility(View.VISIBLE);
               }
               mProgress.setProgress(newProgress);
           }
            super.onProgressChanged(view, newProgress);
        }
    }


    // 页面内容
    class HtmlWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the followed link in this same WebView and returns true, so links from the
            // page open in place rather than leaving the app.
            view.loadUrl(url);
            return true;
        }
    }
}
