/*
 * Shows a non-cancelable progress panel with a bar and a cancel control, centred in a transparent,
 * undimmed full-screen window. onCreateView inflates and sizes the panel, and callers then push
 * values through setProgress. A tap on the cancel view is forwarded to OnProgressCancelListener,
 * which decides what happens next.
 */
package com.lanvoro.android.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lanvoro.android.R;
import com.lanvoro.android.util.DensityUtils;
import com.lanvoro.android.util.ScreenUtils;

public class ProgressDialogFragment extends DialogFragment implements View.OnClickListener {

    private ProgressBar progressBar;
    private OnProgressCancelListener listener;

    private void setupViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        // A maximum of 100 means setProgress takes a percentage from 0 to 100.
        progressBar.setMax(100);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relative);
        // The panel is four fifths of the screen width and 100 dp tall; on a 1080 px wide screen
        // the width is 864 px.
        int width = ScreenUtils.getScreenWidth(getActivity()) * 4 / 5;
        int height = DensityUtils.dip2px(getActivity(), 100.0F);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        view.findViewById(R.id.cancel).setOnClickListener(this);
    }

    /**
     * Needs onCreateView to have run, since progressBar is assigned there.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public interface OnProgressCancelListener {
        public void onCancel(View view);
    }

    public void setListener(OnProgressCancelListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Forwards without a null check, so a listener must be set before the cancel view can be
        // tapped.
        listener.onCancel(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_progress, container, false);
        setupViews(view);
        // Back presses and outside taps cannot close it.
        setCancelable(false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A dim amount of zero leaves the screen behind the panel undarkened.
        window.setDimAmount(0);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }
}
