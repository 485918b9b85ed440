/*
 * Lets the user type a web link and return it to the caller. Each text change toggles the add row:
 * non-empty text shows it with the add_weblink prefix and stores the text in linkUrl, while empty
 * text hides it. Tapping the row finishes with RESULT_OK and the link in the "link" extra; cancel
 * finishes without setting a result. Analytics page tracking starts in onResume and ends in
 * onPause.
 */
package com.lanvoro.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class WebLinkActivity extends BaseActivity {
    private Button cancelButton;
    private LinearLayout addLinkLayout;
    private TextView linkText;
    private EditText searchEdit;
    /**
     * Holds the last non-empty text typed; it is not cleared when the field empties, but the row
     * that returns it is hidden then.
     */
    private String linkUrl;

    @Override
    protected int getLayout() {
        return R.layout.activity_weblink;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getString(R.string.weblink));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getString(R.string.weblink));
    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        searchEdit = findViewById(R.id.et_search);
        cancelButton = findViewById(R.id.btn_cancel);
        addLinkLayout = findViewById(R.id.ll_add);
        linkText = findViewById(R.id.tv_link);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "a.com" shows the row labelled with add_weblink followed by
                // "a.com", and deleting back to empty hides it.
                if (s.length() > 0) {
                    addLinkLayout.setVisibility(View.VISIBLE);
                    linkText.setText(getString(R.string.add_weblink) + s.toString());
                    linkUrl = s.toString();
                } else {
                    addLinkLayout.setVisibility(View.GONE);
                }
            }
        });
        addLinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The row is visible only while the text is non-empty, so linkUrl has been set by
                // the time it can be tapped.
                intent.putExtra("link", linkUrl);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

}
