/*
 * Lets the user choose how many entries to buy, from zero up to the remaining count passed in, and
 * shows the total price as they change. Preset buttons, plus and minus, and "all" all feed
 * refreshCount, which updates the count text and the price line. Commit passes the shown count, as
 * text, to an OnSnatchListener. onStart stores the Dialog and places the window at the bottom of
 * the screen.
 */
package com.lanvoro.android.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvoro.android.R;
import com.lanvoro.android.util.ToastUtils;

public class SnatchDialogFragment extends DialogFragment implements View.OnClickListener {
    public static SnatchDialogFragment newInstance(int leftTime, int perPrice) {
        SnatchDialogFragment fragment = new SnatchDialogFragment();
        Bundle args = new Bundle();
        args.putInt("LEFTTIME", leftTime);
        args.putInt("PERPRICE", perPrice);
        fragment.setArguments(args);
        return fragment;
    }

    private Button commitButton, onceButton, tenButton, twentyButton, allButton;
    private TextView payText, addButton, reduceButton, countText;
    /**
     * totalCount is set by presets and initialised to leftTime. leftTime is the upper bound and
     * perPrice the unit price, both read from the arguments.
     */
    private int totalCount, perPrice, leftTime;
    private Dialog dialog;
    private OnSnatchListener listener;

    /**
     * Sets the count and the price line. Total = perPrice × count, so a price of 2 and count 10
     * shows 20 in blue, rendered from the HTML font tag. Each call turns commit on.
     */
    private void refreshCount(int count) {
        commitButton.setEnabled(true);
        countText.setText(String.valueOf(count));
        int totalPrice = perPrice * count;
        String prompt = String.format(getString(R.string.payforsnatch), "<font color=\"#0dc3ff\">" + String.valueOf(totalPrice) + "</font>");
        payText.setText(Html.fromHtml(prompt));
    }

    private void bindViews(View root) {
        // 根据传来的参赛次数初始化所有控件状态
        commitButton = (Button) root.findViewById(R.id.bt_commit);
        onceButton = (Button) root.findViewById(R.id.bt_once);
        tenButton = (Button) root.findViewById(R.id.bt_ten);
        twentyButton = (Button) root.findViewById(R.id.bt_twenty);
        allButton = (Button) root.findViewById(R.id.bt_all);

        // 为所有控件绑定事件
        commitButton.setOnClickListener(this);
        onceButton.setOnClickListener(this);
        tenButton.setOnClickListener(this);
        twentyButton.setOnClickListener(this);
        allButton.setOnClickListener(this);

        payText = (TextView) root.findViewById(R.id.tv_pay);
        addButton = (TextView) root.findViewById(R.id.tv_count_add);
        reduceButton = (TextView) root.findViewById(R.id.tv_count_reduce);
        addButton.setOnClickListener(this);
        reduceButton.setOnClickListener(this);
        countText = (TextView) root.findViewById(R.id.tv_count);
        // The starting count is parsed from the layout's own text. commit is then turned off
        // again, so it stays off until the user changes the count.
        refreshCount(Integer.valueOf(countText.getText().toString()));
        totalCount = leftTime;
        commitButton.setEnabled(false);
    }

    /**
     * 更新参赛次数
     *
     * @param count
     */
    private void requestCount(int count) {
        // A preset applies only if the remaining count covers it. With 15 left, 10 is accepted,
        // while 20 shows "剩余次数少于20" and leaves the count unchanged.
        if (leftTime >= count) {
            totalCount = count;
            refreshCount(totalCount);
        } else {
            ToastUtils.showLongToast(getActivity(), String.format("剩余次数少于%s", count));
        }
    }

    public void setListener(OnSnatchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
            case R.id.bt_all:
                // "All" sets the count to every remaining entry without the bound check;
                // totalCount is not changed here.
                refreshCount(leftTime);
                break;
            case R.id.bt_once:
                requestCount(1);
                break;
            case R.id.bt_ten:
                requestCount(10);
                break;
            case R.id.bt_twenty:
                requestCount(20);
                break;
            case R.id.tv_count_reduce:
                int count = Integer.valueOf(countText.getText().toString());
                // The count never drops below zero. At zero, commit is turned off after
                // refreshCount, because refreshCount had just turned it on.
                if (count > 0) {
                    count = count - 1;
                    countText.setText(String.valueOf(count));
                    refreshCount(count);
                    if (count == 0) {
                        commitButton.setEnabled(false);
                    }
                } else {
                    ToastUtils.showLongToast(getActivity(), "已达最小夺宝次数");
                }
                break;
            case R.id.tv_count_add:
                int shownCount = Integer.valueOf(countText.getText().toString());
                // Plus stops at leftTime: with 5 left and 5 shown, it only shows a toast.
                if (shownCount < leftTime) {
                    shownCount = shownCount + 1;
                    countText.setText(String.valueOf(shownCount));
                    refreshCount(shownCount);
                } else {
                    ToastUtils.showLongToast(getActivity(), "已达最大夺宝次数");
                }
                break;
            case R.id.bt_commit:
                // Sends the text of the count view, not totalCount, so the listener gets whatever
                // count is shown.
                listener.onSnatch(countText.getText().toString());
                break;
            default:
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.dialog_snatch, container);
        // The arguments must be read before bindViews, because its first refreshCount uses
        // perPrice.
        leftTime = getArguments().getInt("LEFTTIME");
        perPrice = getArguments().getInt("PERPRICE");
        bindViews(root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dialog = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.PhotoDialogTheme);
            //在onWindowAttributesChanged()方法里，当dialog的属性被修改时，都会调用该方法。
            WindowManager.LayoutParams params = window.getAttributes();
            //将dialog显示在屏幕的左下角，x轴y轴，从左上角开始计算
            params.x = 0;
            //以当前屏幕高度为参照，使对话框在屏幕下方悬空
            params.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
            //设置宽度
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            //设置高度,若设置为WRAP_CONTENT当子条目变少时则dialog可以自适应
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            //触发更新dialog的状态
            dialog.onWindowAttributesChanged(params);
        }
    }

    //　该接口用于调用Fragment的对象，使得在满足条件下可以调用外部函数
    public interface OnSnatchListener {
        /**
         * Receives the chosen count as decimal text.
         */
        public void onSnatch(String count);
    }
}
