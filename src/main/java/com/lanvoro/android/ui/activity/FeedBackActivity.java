/*
 * Collects free-text feedback and hands submission to a presenter built in newInstance, which
 * reaches back through the ProfileEditContract methods for the typed content, the loading dialog,
 * toasts and the success callback. The header's right-hand action triggers submission. Two links
 * open a FAQ page in HtmlActivity or a chat screen, and the chat link falls back to LoginActivity
 * when no user is logged in. onResume and onPause bracket the screen for Umeng page analytics.
 */
package com.lanvoro.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvoro.android.R;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.base.BaseActivity;
import com.lanvoro.android.ui.contract.ProfileEditContract;
import com.lanvoro.android.ui.data.repository.ServiceProvider;
import com.lanvoro.android.ui.presenter.ImageUploadPresenter;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.util.ToastUtils;
import com.lanvoro.android.widget.HeaderView;
import com.umeng.analytics.MobclickAgent;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener, ProfileEditContract.ProfileEditPresenter {

    private HeaderView         headerView;
    private TextView           hignyaText, questionText;
    private EditText           contentEdit;
    /**
     * Set only through setPresenter, and onClick calls it for the submit action, so it must be
     * bound before the header action can be used.
     */
    private ProfileEditContract.ProfileEditView presenter;

    @Override
    public String getFeedbackContent() {
        return contentEdit.getText().toString();
    }

    public void bindPresenter(ProfileEditContract.ProfileEditView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFeedbackSent() {
        ToastUtils.showToast(this, getString(R.string.feed_back_success));
        finish();
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissDialog();
    }

    @Override
    public void setPresenter(ProfileEditContract.ProfileEditView presenter) {
        this.bindPresenter(presenter);
    }

    @Override
    public void showErrorView() {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    public void showLoadingDialog() {
        super.showDialog();
    }

    @Override
    public void showToastMsg(String msg) {
        super.showMsg(msg);
    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        headerView = findViewById(R.id.view_title);
        questionText = findViewById(R.id.tv_common_question);
        contentEdit= findViewById(R.id.et_feedback_content);
        hignyaText = findViewById(R.id.tv_hignya);
        headerView.setRightClickListener(this);
        hignyaText.setOnClickListener(this);
        questionText.setOnClickListener(this);
    }

    @Override
    protected void newInstance() {
        super.newInstance();
        // The new presenter is not kept here; it takes this activity as its view and the submit
        // repository as its data source, and presenter gets a value only when setPresenter is
        // called with it.
        new ImageUploadPresenter(this, ServiceProvider.getSubmitRepository());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_question:
                Bundle bundle = new Bundle();
                // The keys name and url are the ones HtmlActivity reads; with is_login and
                // is_share absent, it loads the page as given and shows no share button.
                bundle.putString("name", getString(R.string.common_question));
                bundle.putString("url", "http://m.portal.example/faq/common_problem.html");
                Navigator.openActivityWithBundle(this,HtmlActivity.class,bundle);
                break;
            case R.id.tv_hignya:
                // A chat needs a logged-in session, so anonymous users are sent to LoginActivity
                // instead.
                if (UserSession.isLogin()) {
                    Bundle chatBundle = new Bundle();
                    chatBundle.putString("uid", "16177");
                    chatBundle.putString("nick_name","小助手");
                    Navigator.openActivityWithBundle(this,ChatMessageActivity.class,chatBundle);
                } else {
                    Navigator.openActivity(this,LoginActivity.class);
                }
                break;
            case R.id.ll_right:
                // The header's right action only asks the presenter to submit; this activity does
                // no checking of the text itself.
                presenter.submitFeedback();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page with the same string resource that onResume starts it with, so
        // the two calls pair up.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getString(R.string.mine_feedback));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getString(R.string.mine_feedback));
    }
}
