/*
 * Runs a blocking download on the calling thread and routes every screen change through
 * runOnUiThread. run posts the dialog and streams the body to a file under the external cache,
 * posting an update each time the whole percentage changes. It then posts the dismissal and either
 * the installer or an error toast. The cancel icon sets a volatile flag that the loop checks
 * before each write, so cancelling stops within one buffer and leaves no partial file.
 */
package com.lanvoro.android.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.lanvoro.android.R;
import com.lanvoro.android.ui.dialog.ProgressDialogFragment;
import com.lanvoro.android.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update package from url (run it on its own thread) while the activity shows a
 * ProgressDialogFragment with the percentage; its cancel icon stops the download. When the file is
 * complete the system installer is opened on it. A failure closes the dialog and shows a toast.
 * From Android 7 the file is handed over through the FileProvider "<package>.fileprovider".
 */
public class UpdateDownloadTask implements Runnable {

    private final String url;
    private final FragmentActivity activity;
    /**
     * Written on the UI thread by the cancel icon and read on the download thread; volatile makes
     * the change visible across the two.
     */
    private volatile boolean cancelled;
    /**
     * Only touched on the UI thread; it is null before the dialog is shown and after it is
     * dismissed.
     */
    private ProgressDialogFragment progressDialog;

    public UpdateDownloadTask(String url, FragmentActivity activity) {
        this.url = url;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Posted, not run directly, so the download may start before the dialog exists; progress
        // updates skip a missing dialog.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog();
            }
        });
        try {
            final File apk = download();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    // A null file means the user cancelled, so the dialog just closes and nothing
                    // is installed.
                    if (apk != null) {
                        install(apk);
                    }
                }
            });
        } catch (final IOException e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    ToastUtils.showToast(activity, R.string.network_unavailable);
                }
            });
        }
    }

    /**
     * The downloaded file, or null when the user cancelled (the partial file is deleted).
     */
    private File download() throws IOException {
        File dir = new File(activity.getExternalCacheDir(), "update");
        dir.mkdirs();
        // The name is the URL's last path segment, so a URL ending /x/app.apk saves as
        // update/app.apk; a later download with the same name overwrites it.
        File file = new File(dir, Uri.parse(url).getLastPathSegment());

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        OutputStream out = null;
        try {
            // getContentLength gives -1 when the server sends no length, and then no percentage is
            // shown.
            long total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Checked before writing each chunk. out is closed and nulled first so the file
                // can be deleted and finally does not close it twice.
                if (cancelled) {
                    out.close();
                    out = null;
                    file.delete();
                    return null;
                }
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    // Example: 500,000 of 2,000,000 bytes gives 25; posting only on a change keeps
                    // it to about one UI update per percent.
                    final int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog may already be dismissed, or not yet have a view,
                                // when this runs.
                                if (progressDialog != null && progressDialog.getView() != null) {
                                    progressDialog.setProgress(percent);
                                }
                            }
                        });
                    }
                }
            }
            return file;
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            connection.disconnect();
        }
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialogFragment();
        progressDialog.setListener(new ProgressDialogFragment.OnProgressCancelListener() {
            @Override
            public void onCancel(View view) {
                // Sets the flag before dismissing. The download thread sees it at its next chunk
                // and posts a second dismiss, which finds the field null and does nothing.
                cancelled = true;
                dismissProgressDialog();
            }
        });
        // commitAllowingStateLoss avoids an exception if the activity has already saved its state;
        // executePendingTransactions adds the fragment at once rather than on a later pass.
        activity.getSupportFragmentManager().beginTransaction().add(progressDialog, "update_progress")
                .commitAllowingStateLoss();
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
