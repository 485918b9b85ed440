/*
 * An activity shown as a transparent full-screen dialog where the user types danmaku text and
 * returns it to the caller. A confirm tap with non-blank text sets RESULT_OK with the text under
 * the "content" extra and finishes. A tap above the pop_layout panel finishes without setting a
 * result. onResume and onPause report the page to MobclickAgent analytics in matching pairs.
 */
package com.lanvoro.android.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lanvoro.android.R;
import com.lanvoro.android.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class SendDanmakuActivity extends Activity implements View.OnClickListener {

    private EditText input;
    private Button confirmButton;

    private void close() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                String content = input.getText().toString();
                // The blank check trims, but the untrimmed text is what gets returned: "  " shows
                // the toast, while " hi " is returned as " hi ".
                if (TextUtils.isEmpty(content.trim())) {
                    ToastUtils.showToast(this, "输入内容不能为空");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("content", content);
                    setResult(RESULT_OK, intent);
                    close();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_senddanmu);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // MATCH_PARENT both ways, so the window covers the full screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // A transparent window background means only the layout's own panel is drawn.
        window.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));

        input = (EditText) findViewById(R.id.et_name);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        input.requestFocus();

        confirmButton.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Ends the page under the same string resource name that onResume starts it with.
        MobclickAgent.onPageEnd(getString(R.string.danmu_dialog));

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getString(R.string.danmu_dialog));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumes reach here. Example: panel top at 600 px, a
        // release at y 300 closes, a release at y 700 does not. Returning true consumes every
        // touch that arrives.
        int top = findViewById(R.id.pop_layout).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < top) {
                // Finishing this way sets no result, so the caller receives RESULT_CANCELED.
                close();
            }
        }
        return true;
    }
}
