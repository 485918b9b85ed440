/*
 * Shows a share sheet with five share targets in one grid row and an animated cancel icon, and
 * reports the chosen target's ShareSDK platform name through ShareListener. onCreate builds the
 * fixed list of entries. onCreateView binds it to a five-column RecyclerView and starts the cancel
 * icon's entrance animation. onStart stores the dialog, makes it non-cancelable and sets its
 * window animation. A grid tap and the cancel icon both dismiss through the dialog stored in
 * onStart, and onDestroy clears it.
 */
package com.lanvoro.android.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.entity.OperateItemEntity;
import com.lanvoro.android.ui.adapter.OperateAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * May be null; then grid taps only close the sheet.
     */
    private ShareListener listener;
    private RecyclerView recyclerView;
    private ImageView cancelView;
    private List<OperateItemEntity> items;
    private OperateAdapter adapter;

    private Dialog dialog;

    /**
     * Ids stored on each entry and matched in the click handler, so each must stay distinct.
     */
    private int qqId = 1, qzoneId = 2, wechatId = 3, momentsId = 4, weiboId = 5;

    private void setupRecycler() {
        // Five columns and five entries give a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        adapter = new OperateAdapter(R.layout.item_operate, items);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (listener != null) {
                    // The entry is found by position and then matched by id; an id matching none
                    // of the five only dismisses.
                    OperateItemEntity entity = adapter.getData().get(position);
                    if (qqId == entity.getId()) {
                        listener.share(QQ.NAME);
                    } else if (qzoneId == entity.getId()) {
                        listener.share(QZone.NAME);
                    } else if (wechatId == entity.getId()) {
                        listener.share(Wechat.NAME);
                    } else if (momentsId == entity.getId()) {
                        listener.share(WechatMoments.NAME);
                    } else if (weiboId == entity.getId()) {
                        listener.share(SinaWeibo.NAME);
                    }
                }
                // Dismisses whether or not a listener was set.
                dialog.dismiss();
            }
        });
    }

    public interface ShareListener {
        public void share(String type);
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                // Hides the icon and then dismisses; only the entrance animation's end callback in
                // onCreateView makes it visible again.
                cancelView.setVisibility(View.GONE);
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = new ArrayList<>();
        items.add(new OperateItemEntity(qqId, "QQ", R.drawable.ssdk_oks_classic_qq));
        items.add(new OperateItemEntity(qzoneId, "QQ空间", R.drawable.ssdk_oks_classic_qzone));
        items.add(new OperateItemEntity(wechatId, "微信", R.drawable.ssdk_oks_classic_wechat));
        items.add(new OperateItemEntity(momentsId, "朋友圈", R.drawable.ssdk_oks_classic_wechatmoments));
        items.add(new OperateItemEntity(weiboId, "微博", R.drawable.ssdk_oks_classic_sinaweibo));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_share, container);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        cancelView = (ImageView) view.findViewById(R.id.iv_cancel);
        cancelView.setOnClickListener(this);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_share_show);
        cancelView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Shows the icon once the entrance animation finishes; this is the state that
                // onClick resets to GONE.
                cancelView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        setupRecycler();

        return view;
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
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));

            // Back presses and outside taps can't close the sheet; only the cancel icon or a grid
            // tap dismisses it.
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            // Sets the style that supplies the sheet's enter and exit animations.
            window.setWindowAnimations(R.style.ShareDialogAnim);
            // Reassigns the window's current attribute object to it, so the window applies its
            // present attributes.
            window.setAttributes(window.getAttributes());
        }
    }
}
