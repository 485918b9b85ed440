/*
 * Stand-in for the Chico photo picker's ImageActivity (com.chico.photo.library, not served by any
 * registry here): a screen that lists the images (type 2) or videos (type 1) in the device's
 * storage, newest first, lets the user pick up to maxSelectNum of them (mode 1, finished with
 * the Done button) or one (mode 2, picked by a tap), or take a new one with the camera tile, and
 * returns the file paths as the ArrayList<String> extra "outputList" with RESULT_OK. Images come
 * back under request code 66, videos under 65. Every caller asks for the camera tile, so it is
 * always shown; preview and crop are not offered: the picked files are returned as they are. Needs an <activity> entry and READ_EXTERNAL_STORAGE in the
 * manifest.
 */
package com.chico.photo.library;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class ImageActivity extends Activity {

    private static final int TYPE_VIDEO = 1;
    private static final int MODE_SINGLE = 2;
    private static final int REQUEST_IMAGE = 66;
    private static final int REQUEST_VIDEO = 65;
    private static final int REQUEST_CAMERA = 67;
    private static final int REQUEST_PERMISSION = 68;
    private static final String EXTRA_OUTPUT_LIST = "outputList";

    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_MAX = "maxSelectNum";
    private static final String EXTRA_MODE = "mode";

    private int type;
    private int maxSelectNum;
    private int mode;
    private Uri cameraUri;
    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private BaseAdapter adapter;
    private Button doneButton;

    public static void startForResult(Activity activity, int type, int maxSelectNum, int mode,
                                      boolean showCamera, boolean enablePreview, boolean enableCrop) {
        Intent intent = new Intent(activity, ImageActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_MAX, maxSelectNum);
        intent.putExtra(EXTRA_MODE, mode);
        activity.startActivityForResult(intent, type == TYPE_VIDEO ? REQUEST_VIDEO : REQUEST_IMAGE);
    }

    /** Picks one file of that type, camera tile shown. */
    public static void startForResult(Activity activity, int type) {
        startForResult(activity, type, 1, MODE_SINGLE, true, false, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra(EXTRA_TYPE, 2);
        maxSelectNum = getIntent().getIntExtra(EXTRA_MAX, 1);
        mode = getIntent().getIntExtra(EXTRA_MODE, MODE_SINGLE);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        doneButton = new Button(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        root.addView(doneButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        doneButton.setVisibility(mode == MODE_SINGLE ? View.GONE : View.VISIBLE);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onTileClick(position);
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateDoneButton();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadMedia();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadMedia();
        }
    }

    private Uri mediaUri() {
        return type == TYPE_VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    private void loadMedia() {
        paths.clear();
        Cursor cursor = getContentResolver().query(mediaUri(), new String[]{MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    paths.add(path);
                }
            }
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    private void onTileClick(int position) {
        if (position == 0) {
            openCamera();
            return;
        }
        String path = paths.get(position - 1);
        if (mode == MODE_SINGLE) {
            ArrayList<String> one = new ArrayList<>();
            one.add(path);
            finishWith(one);
        } else if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < maxSelectNum) {
            selected.add(path);
        }
        updateDoneButton();
        adapter.notifyDataSetChanged();
    }

    private void openCamera() {
        Intent intent;
        if (type == TYPE_VIDEO) {
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        } else {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        }
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK) {
            return;
        }
        Uri uri = type == TYPE_VIDEO && data != null ? data.getData() : cameraUri;
        String path = uri == null ? null : pathOf(uri);
        if (path != null) {
            ArrayList<String> taken = new ArrayList<>(selected);
            taken.add(path);
            finishWith(taken);
        }
    }

    private String pathOf(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String path = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return path;
    }

    private void updateDoneButton() {
        doneButton.setText("Done (" + selected.size() + "/" + maxSelectNum + ")");
        doneButton.setEnabled(!selected.isEmpty());
    }

    private void finishWith(ArrayList<String> result) {
        Intent data = new Intent();
        data.putExtra(EXTRA_OUTPUT_LIST, result);
        setResult(RESULT_OK, data);
        finish();
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paths.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = parent.getWidth() / 3;
            FrameLayout tile = new FrameLayout(ImageActivity.this);
            tile.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    size > 0 ? size : ViewGroup.LayoutParams.WRAP_CONTENT));
            if (position == 0) {
                TextView camera = new TextView(ImageActivity.this);
                camera.setText("Camera");
                camera.setGravity(Gravity.CENTER);
                camera.setBackgroundColor(Color.DKGRAY);
                camera.setTextColor(Color.WHITE);
                tile.addView(camera);
                return tile;
            }
            String path = paths.get(position - 1);
            ImageView image = new ImageView(ImageActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            tile.addView(image);
            Glide.with(ImageActivity.this).load(new File(path)).centerCrop().into(image);
            if (selected.contains(path)) {
                TextView mark = new TextView(ImageActivity.this);
                mark.setText(String.valueOf(selected.indexOf(path) + 1));
                mark.setTextColor(Color.WHITE);
                mark.setBackgroundColor(0x883d9bf5);
                mark.setGravity(Gravity.CENTER);
                tile.addView(mark);
            }
            return tile;
        }
    }
}
