/*
 * Shows an available app update, with its version and release notes, and starts the download when
 * the user confirms. The VersionEntity argument is read in onCreate and rendered in onCreateView.
 * onStart keeps the Dialog for the buttons and makes it non-cancelable, so only cancel or confirm
 * closes it.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvoro.android.R;
import com.lanvoro.android.entity.VersionEntity;
import com.lanvoro.android.service.UpdateDownloadTask;

public class VersionFragmentDialog extends DialogFragment implements View.OnClickListener {

    private TextView versionText, describeText;
    private Button cancelButton, confirmButton;
    private Dialog dialog;
    private VersionEntity version;

    public static VersionFragmentDialog newInstance(VersionEntity item) {
        VersionFragmentDialog fragment = new VersionFragmentDialog();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
            case R.id.btn_confirm:
                dialog.dismiss();
                // The download runs on its own thread with the entity's download address and the
                // host activity, so the main thread is not blocked. The dialog is dismissed before
                // the thread starts.
                new Thread(new UpdateDownloadTask(version.getVersion_down(), getActivity())).start();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        version = (VersionEntity) getArguments().getSerializable("item");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.dialog_version, null);
        versionText = (TextView) root.findViewById(R.id.tv_version);
        describeText = (TextView) root.findViewById(R.id.tv_describe);
        cancelButton = (Button) root.findViewById(R.id.btn_cancel);
        confirmButton = (Button) root.findViewById(R.id.btn_confirm);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The version number fills the placeholder in the version_update string.
        versionText.setText(String.format(getResources().getString(R.string.version_update), version.getVersion_number()));
        // "|" separates lines in the notes: "a|b" becomes "a<br>b", which Html.fromHtml shows on
        // two lines.
        String description = version.getVersion_content().replace("|", "<br>");
        describeText.setText(Html.fromHtml(description));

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
            // The update prompt cannot be dismissed with back or an outside tap.
            dialog.setCancelable(false);
        }
    }


}
