/*
 * Shows a menu of actions for one item (share, favorite, delete, author, copy, cancel) and reports
 * the chosen action through ItemOperateListener. onCreate reads the "favorite" and "uid"
 * arguments, and onCreateView uses them to choose which buttons and divider lines are visible.
 * onStart stores the dialog and sizes, animates and positions its window. onClick dismisses
 * through that stored dialog, so clicks rely on onStart having run; onDestroy clears the reference
 * again.
 */
package com.lanvoro.android.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanvoro.android.R;
import com.lanvoro.android.common.account.UserSession;

public class ItemOperateDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Receives the menu actions; it may stay null, and then each action button only closes the
     * dialog.
     */
    private ItemOperateListener listener;

    /**
     * Set in onStart from getDialog() and cleared in onDestroy; every branch of onClick dismisses
     * through it.
     */
    private Dialog dialog;

    private Button shareButton;
    private Button favoriteButton;
    private Button deleteButton;
    private Button authorButton;
    private Button copyButton;
    private Button cancelButton;
    private TextView deleteLine;
    private TextView authorLine;
    private TextView favoriteLine;

    /**
     * Argument string: "1" switches the favorite button to the 取消收藏 label, and "-1" hides the
     * favorite button and its divider. Any other value, null included, shows the 收藏 label.
     */
    private String favorite;
    /**
     * Argument compared with the logged-in user's id to decide whether delete or author is
     * offered.
     */
    private String uid;

    public interface ItemOperateListener {
        public void share();

        public void favorite();

        public void delete();

        public void author();

        public void copy();

    }

    public void setListener(ItemOperateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Each action button calls its listener method first and then dismisses, so the listener
        // runs while the dialog is still showing. Cancel only dismisses.
        switch (v.getId()) {
            case R.id.btn_share:
                if (listener != null) {
                    listener.share();
                }
                dialog.dismiss();
                break;
            case R.id.btn_favorite:
                if (listener != null) {
                    listener.favorite();
                }
                dialog.dismiss();
                break;
            case R.id.btn_delete:
                if (listener != null) {
                    listener.delete();
                }
                dialog.dismiss();
                break;
            case R.id.btn_author:
                if (listener != null) {
                    listener.author();
                }
                dialog.dismiss();
                break;
            case R.id.btn_copy:
                if (listener != null) {
                    listener.copy();
                }
                dialog.dismiss();
                break;
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them both fields stay null. That gives the 收藏 label, a
        // visible favorite button, and the author button instead of delete.
        if (getArguments() != null) {
            favorite = getArguments().getString("favorite");
            uid = getArguments().getString("uid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Title removal has to be requested before the content view is attached, so it comes
        // before inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_item_operate, container);
        copyButton = (Button) view.findViewById(R.id.btn_copy);
        shareButton = (Button) view.findViewById(R.id.btn_share);
        favoriteButton = (Button) view.findViewById(R.id.btn_favorite);
        authorButton = (Button) view.findViewById(R.id.btn_author);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        deleteButton = (Button) view.findViewById(R.id.btn_delete);
        deleteLine = (TextView) view.findViewById(R.id.tv_line);
        authorLine = (TextView) view.findViewById(R.id.tv_line3);
        favoriteLine = (TextView) view.findViewById(R.id.view_line_favorite);

        favoriteButton.setText("1".equals(favorite) ? "取消收藏" : "收藏");
        // Owner check: when a user is logged in and their id equals uid, delete and its line show
        // while author and its line hide; otherwise the reverse. Example: session id "42" and uid
        // "42" make delete visible and author gone; uid "7" does the opposite.
        deleteButton.setVisibility(UserSession.isLoggedIn() && UserSession.getUserId().equals(uid) ? View.VISIBLE : View.GONE);
        deleteLine.setVisibility(UserSession.isLoggedIn() && UserSession.getUserId().equals(uid) ? View.VISIBLE : View.GONE);
        authorButton.setVisibility(UserSession.isLoggedIn() && UserSession.getUserId().equals(uid) ? View.GONE : View.VISIBLE);
        authorLine.setVisibility(UserSession.isLoggedIn() && UserSession.getUserId().equals(uid) ? View.GONE : View.VISIBLE);
        favoriteButton.setVisibility("-1".equals(favorite) ? View.GONE : View.VISIBLE);
        favoriteLine.setVisibility("-1".equals(favorite) ? View.GONE : View.VISIBLE);

        copyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        authorButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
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
            // The window is full width with wrap-content height, and its background is transparent
            // so only the inflated layout is drawn.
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
            // bottom edge of the screen.
            wlp.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Hands the edited attributes back to the dialog so the new offset and size take
            // effect.
            dialog.onWindowAttributesChanged(wlp);
        }
    }
}
