/*
 * Shows a grid menu of share targets and item actions, and reports the tapped entry through
 * OtherOperateListener. newInstance packs favorite, uid and a video flag into the arguments, and
 * onCreate turns them into a list of OperateItemEntity entries. onCreateView binds that list to a
 * five-column RecyclerView, and onStart stores the dialog and places its window at the bottom.
 * Grid taps are dispatched by the entry's id, not its position. Each grid tap and the cancel
 * button dismiss through the dialog stored in onStart, and onDestroy clears it.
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
import android.widget.Button;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanvoro.android.R;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.entity.OperateItemEntity;
import com.lanvoro.android.ui.adapter.OperateAdapter;

import java.util.ArrayList;
import java.util.List;

public class ItemOperateOtherDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * May be null; then grid taps only close the dialog.
     */
    private OtherOperateListener listener;
    private RecyclerView recyclerView;
    /**
     * Filled in onCreate and handed to the adapter in setupRecycler, so onCreate must run before
     * the view is built.
     */
    private List<OperateItemEntity> items;
    private OperateAdapter adapter;

    private Dialog dialog;

    private Button cancelButton;

    private String favorite;
    private String uid;
    /**
     * Read from the "isVideo" argument; when true, a download entry is appended to the grid.
     */
    private boolean video;

    /**
     * Ids stored on each OperateItemEntity and matched in the click handler to pick the action, so
     * each must stay distinct.
     */
    private int qqId = 1, qzoneId = 2, wechatId = 3, momentsId = 4, weiboId = 5, copyId = 6, reservedId = 7, messageId = 8, favoriteId = 9, deleteId = 10, downloadId = 11;

    /**
     * The keys written here are the ones onCreate reads back; uid is compared with the session
     * user to pick delete or message.
     */
    public static ItemOperateOtherDialogFragment newInstance(String favorite, String uid, boolean isVideo) {
        ItemOperateOtherDialogFragment fragment = new ItemOperateOtherDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("favorite", favorite);
        bundle.putBoolean("isVideo", isVideo);
        bundle.putString("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupRecycler() {
        // Five columns: the five share targets fill the first row and the remaining actions wrap
        // onto the second.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        adapter = new OperateAdapter(R.layout.item_operate, items);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (listener != null) {
                    // Looks up the entry at the tapped position in the adapter's data and
                    // dispatches on its id, so the varying tail of the list doesn't shift which
                    // action runs.
                    OperateItemEntity entity = adapter.getData().get(position);
                    if (qqId == entity.getId()) {
                        // Share targets pass the ShareSDK platform name of the chosen network to
                        // the listener.
                        listener.share(QQ.NAME);
                    } else if (qzoneId == entity.getId()) {
                        listener.share(QZone.NAME);
                    } else if (wechatId == entity.getId()) {
                        listener.share(Wechat.NAME);
                    } else if (momentsId == entity.getId()) {
                        listener.share(WechatMoments.NAME);
                    } else if (weiboId == entity.getId()) {
                        listener.share(SinaWeibo.NAME);
                    } else if (copyId == entity.getId()) {
                        listener.copy();
                    } else if (reservedId == entity.getId()) {
                        // no action for this id
                    } else if (messageId == entity.getId()) {
                        listener.message();
                    } else if (favoriteId == entity.getId()) {
                        listener.favorite();
                    } else if (deleteId == entity.getId()) {
                        listener.delete();
                    } else if (downloadId == entity.getId()) {
                        listener.download();
                    }
                }
                // Dismisses whether or not a listener was set.
                dialog.dismiss();
            }
        });
    }

    public interface OtherOperateListener {
        public void share(String type);

        public void favorite();

        public void message();

        public void delete();

        public void download();

        public void copy();
    }

    public void setListener(OtherOperateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the cancel button is registered with this listener; grid taps go through the
            // adapter instead.
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            favorite = getArguments().getString("favorite");
            uid = getArguments().getString("uid");
            // Defaults to false when the key is missing.
            video = getArguments().getBoolean("isVideo", false);
        }

        // Rebuilt on each onCreate. The first six entries are always the five share targets and
        // copy; the rest depend on the arguments.
        items = new ArrayList<>();
        items.add(new OperateItemEntity(qqId, "QQ", R.drawable.ssdk_oks_classic_qq));
        items.add(new OperateItemEntity(qzoneId, "QQ空间", R.drawable.ssdk_oks_classic_qzone));
        items.add(new OperateItemEntity(wechatId, "微信", R.drawable.ssdk_oks_classic_wechat));
        items.add(new OperateItemEntity(momentsId, "朋友圈", R.drawable.ssdk_oks_classic_wechatmoments));
        items.add(new OperateItemEntity(weiboId, "微博", R.drawable.ssdk_oks_classic_sinaweibo));
        items.add(new OperateItemEntity(copyId, "复制", R.drawable.ic_item_copy));

        // The owner gets delete and anyone else gets message, so exactly one of the two is in the
        // list. A null uid never matches, so it gives message.
        if (UserSession.isLoggedIn() && UserSession.getUserId().equals(uid)) {
            items.add(new OperateItemEntity(deleteId, "删除", R.drawable.ic_item_delete));
        } else {
            items.add(new OperateItemEntity(messageId, "私信", R.drawable.ic_item_message));
        }

        // "-1" leaves out the favorite entry; "1" labels it 取消收藏, and any other value labels it
        // 收藏.
        if (!"-1".equals(favorite)) {
            items.add(new OperateItemEntity(favoriteId, "1".equals(favorite) ? "取消收藏" : "收藏", R.drawable.ic_item_favorite));
        }

        // Example: owner, favorite "0", video true gives 6 fixed entries plus delete, favorite and
        // download, 9 in all: one full row of five and a second row of four.
        if (video) {
            items.add(new OperateItemEntity(downloadId, "下载", R.drawable.ic_item_report));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_item_operate_other, container);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);

        cancelButton.setOnClickListener(this);

        // Runs after recyclerView is looked up, since setupRecycler configures it.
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
        // The dialog stored here is what the cancel button and grid taps dismiss.
        dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));

            // 设置Dialog位置
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.PhotoDialogTheme);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.x = 0;
            // The vertical offset is the full display height, which pushes the window toward the
            // bottom of the screen.
            wlp.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.onWindowAttributesChanged(wlp);
        }
    }
}
