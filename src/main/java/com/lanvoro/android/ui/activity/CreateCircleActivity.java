/*
 * Composes and publishes a circle post of one kind, chosen by the "circle_type" extra: images (0),
 * voice (2), video (3) or link (4). getIntentData reads the type and the group. initTitleWidget
 * finds the header views and inflates the four content panels. initDataRequest then attaches one
 * panel and opens the first picker, so it needs both of those to have run first. Picker, group and
 * link results come back through onActivityResult, which fills the fields that submitCircle and
 * the getters hand to the bound presenter. The presenter is started and stopped with onResume and
 * onPause, and upload progress arrives as ProgressEvent through the event bus registered in
 * newInstance.
 */
package com.lanvoro.android.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chico.photo.library.ImageActivity;
import com.lanvoro.android.App;
import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseActivity;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.share.LinkParser;
import com.lanvoro.android.util.FileUtils;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.util.KeyboardUtils;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.util.ToastUtils;
import com.lanvoro.android.entity.WeblinkEntity;
import com.lanvoro.android.tool.media.VoicePlayer;
import com.lanvoro.android.tool.audio.VoiceRecorder;
import com.lanvoro.android.tool.event.CircleChangedEvent;
import com.lanvoro.android.tool.event.EventBus;
import com.lanvoro.android.tool.event.ProgressEvent;
import com.lanvoro.android.ui.adapter.UploadImageAdapter;
import com.lanvoro.android.ui.dialog.ProgressDialogFragment;
import com.lanvoro.android.ui.contract.PaymentContract;
import com.lanvoro.android.ui.presenter.PostPublishPresenter;
import com.lanvoro.android.widget.RippleLayout;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CreateCircleActivity extends BaseActivity implements View.OnClickListener, PaymentContract.PaymentPresenter {

    private static final String MEDIA_COLUMNS[] = new String[]{
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DURATION, MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.ALBUM,
            "year", MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATA
    };

    /**
     * Created anew by each showProgress call and null until the first one; hideProgress checks for
     * null and updateProgress does not.
     */
    private ProgressDialogFragment progressDialog;
    private PaymentContract.PaymentView presenter;
    /**
     * Post kind: 0 images, 2 voice, 3 video, 4 link. A 5 from the intent is stored as 0 in
     * initDataRequest. The value is also sent to the presenter as a string.
     */
    private int circleType;
    /**
     * Target group of the post. While it is empty, the send button first opens the group picker
     * under request 103.
     */
    private String groupId;
    private String groupName;

    private ImageView backView;
    private EditText contentEdit;
    private Button getGroupButton;
    private Button sendButton;
    private TextView groupNameView;
    private RecyclerView imageListView;
    private LinearLayout linkView;
    private LinearLayout videoView;
    private RelativeLayout voiceView;

    private ImageView weblinkCover;
    private TextView weblinkName;
    private ImageView weblinkDelete;
    private ImageView videoCover;
    private RelativeLayout voiceInfoLayout;
    private ImageView voiceIcon;
    private TextView voiceTimeView;

    private RippleLayout voiceRippleLayout;
    private ImageView voiceRecordImage;
    private TextView voiceRecordTime;
    private TextView voiceRecordMsg;
    private ProgressBar voiceProgressBar;
    private LinearLayout coverEditView;
    /**
     * Receives at most one of the four inflated panels, picked by circleType in initDataRequest.
     */
    private RelativeLayout container;

    /**
     * Ticks of the running take's timer. It is set in startVoiceTimer and unsubscribed when a take
     * stops or the screen is destroyed.
     */
    private Subscription timerSubscription;

    private UploadImageAdapter uploadImageAdapter;
    /**
     * Picked image paths followed by the "none" add tile while fewer than 9 images are held; with
     * 9 images the tile is gone. It is only created in image mode.
     */
    private List<String> imagePaths;
    private String videoPath;

    /**
     * Raw DURATION and SIZE column strings from MediaStore for the picked video, passed on to the
     * presenter unchanged.
     */
    private String videoDuration;
    private String videoSize;
    /**
     * Null until the first link result, which is what lets a cancelled first link entry close the
     * screen.
     */
    private String linkUrl;
    private String linkImageUrl;
    private String coverPath;
    /**
     * True until an OK result for request 66 arrives while in video mode, and again once a new
     * video is picked.
     */
    private boolean isCoverDefault = true;

    /**
     * Only used to format the timer label.
     */
    private int recordMinutes;
    private int recordSeconds;
    /**
     * Whole seconds of the current take, copied from each timer tick; a take can only be stopped
     * once it is above 2.
     */
    private long voiceDuration = 0;
    /**
     * File of the finished take. It is null while there is no take or while recording, and
     * resetVoice deletes the file before clearing it.
     */
    private String voicePath = null;
    private AnimationDrawable voiceAnimation;
    private boolean isPlaying;


    @Override
    protected void getIntentData() {
        super.getIntentData();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            circleType = bundle.getInt("circle_type", 0);
            groupId = bundle.getString("group_id");
            groupName = bundle.getString("group_name");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_create_circle;
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();

        if (circleType == 0) {
            container.addView(imageListView);
            imagePaths = new ArrayList<>();
            // "none" is the add tile kept at the end, so the first picker asks for 9 - (1 - 1) = 9
            // images.
            imagePaths.add("none");
            ImageActivity.startForResult(this, 2, (9 - (imagePaths.size() - 1)), 1, true, true, false);
        } else if (circleType == 3) {
            container.addView(videoView);

            // Video mode needs camera permission before the picker opens; the answer arrives in
            // onRequestPermissionsResult under request code 1.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                ImageActivity.startForResult(this, 1);
            }
        } else if (circleType == 2) {
            // Voice mode opens no picker; recording starts from the record button.
            container.addView(voiceView);
        } else if (circleType == 5) {
            // Type 5 is stored as 0 without attaching a panel or opening a picker.
            circleType = 0;
        } else if (circleType == 4) {
            container.addView(linkView);
            // Link mode opens the link entry screen under 102; cancelling it before any link was
            // set closes this screen.
            Navigator.openActivityForResult(this, WebLinkActivity.class, 102);
        }

        // The group name shows only when both id and name came in; otherwise the pick-group button
        // shows.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(groupName)) {
            groupNameView.setVisibility(View.GONE);
            getGroupButton.setVisibility(View.VISIBLE);
        } else {
            groupNameView.setText(groupName);
            groupNameView.setVisibility(View.VISIBLE);
            getGroupButton.setVisibility(View.GONE);
        }

        // The grid is built in every mode, though it is only attached to container in image mode.
        imageListView.setLayoutManager(new GridLayoutManager(this, 4));
        uploadImageAdapter = new UploadImageAdapter(R.layout.item_image_upload, imagePaths);
        imageListView.setAdapter(uploadImageAdapter);

        uploadImageAdapter.setOnChildClickListener(new BaseRecycleAdapter.OnChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecycleAdapter adapter, View childView, int position) {
                switch (childView.getId()) {
                    case R.id.iv_photo:
                        // Only the add tile, the last cell while it exists, opens the picker
                        // again for the remaining slots. With 4 images (size 5) that is 9 - 4 = 5.
                        if (position == (imagePaths.size() - 1) && imagePaths.get(position).equals("none")) {
                            ImageActivity.startForResult(CreateCircleActivity.this, 2,
                                    (9 - (imagePaths.size() - 1)), 1, true, true, false);
                        }
                        break;
                    case R.id.iv_remove:
                        // After a removal the add tile is appended again if the list no longer
                        // ends with it. For example, removing one of 9 images (no tile) leaves 8
                        // plus a new "none", and the picker can then be opened for 1 more.
                        imagePaths.remove(position);
                        if (!imagePaths.get(imagePaths.size() - 1).equals("none")) {
                            imagePaths.add("none");
                        }

                        uploadImageAdapter.setData(imagePaths);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();

        container = findViewById(R.id.container);
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);

        sendButton = findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);

        contentEdit = findViewById(R.id.et_content);

        getGroupButton = findViewById(R.id.btn_get_group);
        getGroupButton.setOnClickListener(this);

        groupNameView = findViewById(R.id.tv_group_name);
        groupNameView.setOnClickListener(this);

        imageListView = (RecyclerView) LayoutInflater.from(this).inflate(R.layout.item_circle_image_sudoku, container, false);

        linkView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_circle_link, container, false);
        weblinkCover = linkView.findViewById(R.id.iv_weblink_cover);
        weblinkDelete = linkView.findViewById(R.id.iv_weblink_delete);
        weblinkDelete.setOnClickListener(this);
        weblinkName = linkView.findViewById(R.id.tv_weblink_name);
        linkView.findViewById(R.id.ll_link_des).setOnClickListener(this);

        videoView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_circle_video, container, false);
        videoCover = videoView.findViewById(R.id.iv_video_cover);
        videoView.setOnClickListener(this);
        coverEditView = videoView.findViewById(R.id.cover_edit);
        coverEditView.setOnClickListener(this);

        voiceView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_circle_voice, container, false);
        voiceInfoLayout = voiceView.findViewById(R.id.ll_voice_info);
        voiceInfoLayout.setOnClickListener(this);
        voiceIcon = voiceView.findViewById(R.id.iv_voice_info_icon);
        voiceTimeView = voiceView.findViewById(R.id.tv_voice_info_time);

        voiceRippleLayout = voiceView.findViewById(R.id.ripple_voice_record);
        voiceRecordImage = voiceView.findViewById(R.id.iv_voice_record_img);
        voiceRecordImage.setOnClickListener(this);
        voiceRecordTime = voiceView.findViewById(R.id.tv_voice_record_time);
        voiceRecordMsg = voiceView.findViewById(R.id.tv_voice_record_msg);
        voiceProgressBar = voiceView.findViewById(R.id.pb_voice_record);
    }

    @Override
    protected void newInstance() {
        super.newInstance();
        new PostPublishPresenter(this);

        // Register
        EventBus.getInstance().register(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_send:
                // With a group chosen, send submits at once. Without one, the group picker opens
                // under 103, and onActivityResult submits once a group comes back.
                if (!TextUtils.isEmpty(groupId)) {
                    submitCircle();
                } else {
                    KeyboardUtils.hideKeyboard(this);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("search", true);
                    Navigator.openActivityWithBundleForResult(this, CircleGroupActivity.class, bundle, 103);
                }
                break;
            case R.id.btn_get_group:
            case R.id.tv_group_name:
                KeyboardUtils.hideKeyboard(this);
                Bundle bundle = new Bundle();
                bundle.putBoolean("search", true);
                // Request 101 only records the chosen group and does not submit.
                Navigator.openActivityWithBundleForResult(this, CircleGroupActivity.class, bundle, 101);
                break;
            case R.id.ll_link_des:
                Bundle linkBundle = new Bundle();
                linkBundle.putString("name", "视频解析说明");
                linkBundle.putString("url", "http://m.app.example/pages/videoanalysis.html");
                Navigator.openActivityWithBundle(this, HtmlActivity.class, linkBundle);
                break;
            case R.id.iv_weblink_delete:
                // The delete icon reopens link entry. A new link replaces the old one, and
                // cancelling keeps the current link because linkUrl is no longer null.
                Navigator.openActivityForResult(this, WebLinkActivity.class, 102);
                break;
            case R.id.ll_video:
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    ImageActivity.startForResult(this, 1);
                }
                break;
            case R.id.cover_edit:
                // The cover pick asks for a single image; its result is handled by the video
                // branch of the 66 result and replaces coverPath.
                ImageActivity.startForResult(this, 2, 1, 1, true, true, false);
                break;
            case R.id.iv_voice_record_img:
                // An earlier take's file is deleted before the tap is handled, so tapping while
                // stopped discards the old take and starts a new one.
                if (!TextUtils.isEmpty(voicePath)) {
                    resetVoice();
                }

                if (VoiceRecorder.getInstance().isRecording()) {
                    // The timer emits 0 immediately and then 1, 2, 3 each second, so a take can
                    // only stop once at least 3 seconds have passed. An earlier tap shows a toast
                    // and recording continues.
                    if (voiceDuration > 2) {
                        // Reset UI
                        voiceRippleLayout.stopRipple();
                        VoiceRecorder.getInstance().stopRecording();
                        timerSubscription.unsubscribe();

                        // Get Record Path
                        voicePath = VoiceRecorder.getInstance().getRecordPath();
                        voiceInfoLayout.setVisibility(View.VISIBLE);
                        // Label shows whole seconds, e.g. 5" for a 5-second take.
                        voiceTimeView.setText(voiceDuration + "\"");
                        voiceRecordMsg.setText(R.string.record_again);
                    } else {
                        ToastUtils.showToast(this, getString(R.string.voice_too_short));
                    }
                } else {
                    voiceRippleLayout.startRipple();
                    voiceRecordMsg.setText(R.string.click_stop);
                    voiceRecordImage.setImageResource(R.drawable.icon_voice);

                    // Start Record
                    VoiceRecorder.getInstance().startRecording();
                    startVoiceTimer();
                }
                break;
            case R.id.ll_voice_info:
                // Each tap toggles playback, and isPlaying records which way it went. Stopping,
                // whether by tap or on completion, resets the icon to its still frame.
                if (!isPlaying) {

                    isPlaying = true;
                    voiceIcon.setImageResource(R.drawable.voice_from_icon);
                    // The frame animation comes from the drawable just set, so voice_from_icon
                    // must be an AnimationDrawable or this cast throws.
                    voiceAnimation = (AnimationDrawable) voiceIcon.getDrawable();
                    voiceAnimation.start();

                    VoicePlayer.getInstance().play(voicePath,
                            new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    VoicePlayer.getInstance().stop();

                                    isPlaying = false;
                                    voiceAnimation.stop();
                                    voiceIcon.setImageResource(R.drawable.chatfrom_voice_playing_f3);
                                }
                            },
                            new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    return false;
                                }
                            },
                            new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    VoicePlayer.getInstance().start();
                                }
                            }
                    );
                } else {
                    VoicePlayer.getInstance().stop();

                    isPlaying = false;
                    voiceAnimation.stop();
                    voiceIcon.setImageResource(R.drawable.chatfrom_voice_playing_f3);
                }
                break;
            default:
                break;

        }
    }

    /**
     * 提交圈子
     */
    private void submitCircle() {
        if (circleType == 0) {
            presenter.publishImagePost(String.valueOf(circleType), groupId);
        } else if (circleType == 3) {
            presenter.publishVideoPost(String.valueOf(circleType), groupId, videoPath, coverPath, videoDuration, videoSize, isCoverDefault);
        } else if (circleType == 2) {
            presenter.publishVoicePost(String.valueOf(circleType), groupId, voicePath, String.valueOf(voiceDuration));
        } else if (circleType == 4) {
            presenter.publishLinkPost(String.valueOf(circleType), groupId);
        }
    }


    /**
     * start Timer
     */
    private void startVoiceTimer() {
        recordMinutes = recordSeconds = 0;
        voiceProgressBar.setProgress(0);

        timerSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long seconds) {
                        voiceDuration = seconds;

                        // For example, 75 shows as 01:15 and 9 as 00:09; past 99 minutes the
                        // minute field takes three digits.
                        if (seconds >= 60) {
                            recordMinutes = (int) (seconds / 60);
                            recordSeconds = (int) (seconds % 60);
                            voiceRecordTime.setText("" + (recordMinutes >= 10 ? recordMinutes : ("0" + recordMinutes))
                                    + ":" + (recordSeconds >= 10 ? recordSeconds : ("0" + recordSeconds)));
                        } else {
                            recordSeconds = seconds.intValue();
                            voiceRecordTime.setText("00:" + (recordSeconds >= 10 ? recordSeconds : ("0" + recordSeconds)));
                        }

                        // The bar follows raw seconds, so its own maximum decides when it shows
                        // full.
                        voiceProgressBar.setProgress(seconds.intValue());
                    }
                });
    }

    /**
     * reset voice
     */
    private void resetVoice() {
        FileUtils.deleteFile(voicePath);
        voicePath = null;
        voiceDuration = 0;
        voiceRecordTime.setText("00:00");
        voiceInfoLayout.setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result from the first pick of images (66), a video (65) or a link (102) closes
        // the screen. Backing out of a later pick keeps what was chosen.
        if (requestCode == 66) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (circleType == 0) {
                    ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                    if (images != null && images.size() > 0) {
                        // New picks go before the trailing "none" tile. If the list then holds
                        // more than 9 entries, the tile is dropped: for example, 9 picks make 10
                        // entries and leave 9 images.
                        imagePaths.addAll(0, images);

                        if (imagePaths.size() > 9) {
                            imagePaths.remove(imagePaths.size() - 1);
                        }
                    }
                    uploadImageAdapter.setData(imagePaths);
                } else if (circleType == 3) {
                    // Cleared as soon as an OK result arrives, even if the list is empty.
                    isCoverDefault = false;
                    ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                    if (images != null && images.size() > 0) {
                        coverPath = images.get(0);
                        ImageLoader.displayImage(this, new File(images.get(0)), videoCover);
                    }
                }
            } else if (circleType == 0 && imagePaths.size() == 1) {
                finish();
            }
        } else if (requestCode == 65) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                if (images != null && images.size() > 0) {
                    // Only the first returned path is used.
                    videoPath = images.get(0);

                    String selections = MediaStore.Video.Media.DATA + "=?";
                    String[] selectionArgs = new String[]{videoPath};
                    // Looks up the picked file in MediaStore by its path, and only the first
                    // matching row is read. If no row matches, duration, size and the cover keep
                    // their earlier values.
                    Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selections, selectionArgs, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            videoDuration = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                            videoSize = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                            // The new video's own frame is its cover again, as videoCover shows.
                            isCoverDefault = true;

                            cursor.close();
                            break;
                        }
                    }

                    // The cover is loaded from the video file path whether or not the MediaStore
                    // lookup found a row.
                    ImageLoader.displayImage(this, new File(videoPath), videoCover);
                }
            } else if (videoPath == null) {
                finish();
            }
        } else if (requestCode == 101 || requestCode == 103) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The group picker returns "group_id" and "group_name", and the header switches
                // from the button to the name.
                groupId = data.getExtras().getString("group_id");
                groupName = data.getExtras().getString("group_name");
                getGroupButton.setVisibility(View.GONE);
                groupNameView.setVisibility(View.VISIBLE);
                groupNameView.setText(groupName);

                if (requestCode == 103) {
                    // Request 103 came from send without a group, so the submission resumes here.
                    submitCircle();
                }
            }
        } else if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                linkUrl = data.getExtras().getString("link");

                // Title and cover arrive later through LinkParser. The title also fills the post
                // text, with the cursor placed at its end.
                LinkParser.fetchWeblink(linkUrl, new LinkParser.LinkCallback() {
                    @Override
                    public void onLinkParsed(WeblinkEntity entity) {
                        linkImageUrl = entity.getImageUrl();
                        ImageLoader.displayImage(App.getInstance().getApplicationContext(), linkImageUrl, weblinkCover);

                        weblinkName.setText(entity.getTitle());
                        contentEdit.setText(entity.getTitle());
                        contentEdit.setSelection(entity.getTitle().length());
                        contentEdit.clearFocus();
                    }
                });
            } else if (linkUrl == null) {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImageActivity.startForResult(this, 1);
            } else {
                ToastUtils.showToast(this, "权限不允许");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregister
        EventBus.getInstance().unregister(this);
        // A take still running ends with the screen, and its timer with it.
        if (VoiceRecorder.getInstance().isRecording()) {
            VoiceRecorder.getInstance().stopRecording();
            timerSubscription.unsubscribe();
        }
    }

    /**
     * The presenter must already be bound through bindPresenter when this runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getString(R.string.circle_create));

        presenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getString(R.string.circle_create));

        // Stops the presenter, mirroring start in onResume.
        presenter.stop();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The only place presenter is assigned; setPresenter forwards here.
     */
    public void bindPresenter(PaymentContract.PaymentView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showProgress() {
        // A new dialog is shown on each call. The reference is kept so hideProgress and
        // updateProgress can reach it.
        progressDialog = new ProgressDialogFragment();
        progressDialog.show(getSupportFragmentManager(), "");
        presenter.attachProgress(progressDialog);
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(PaymentContract.PaymentView presenter) {
        bindPresenter(presenter);
    }

    @Override
    public void showErrorView() {
    }

    @Override
    public void showLoadingDialog() {
        super.showDialog(false);
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissDialog();
    }

    @Override
    public void showToastMsg(String msg) {
        super.showMsg(msg);
    }


    @Override
    public void onPublished() {
        ToastUtils.showToast(this, getString(R.string.circle_create_success));
        EventBus.getInstance().post(new CircleChangedEvent(true));
        finish();
    }

    @Override
    public boolean isRecording() {
        return VoiceRecorder.getInstance().isRecording();
    }

    @Override
    public List<String> getImages() {
        if (imagePaths != null && imagePaths.size() > 0 && (imagePaths.get(imagePaths.size() - 1)).equals("none")) {
            imagePaths.remove(imagePaths.size() - 1);
        }

        return imagePaths;
    }

    @Override
    public String getLinkUrl() {
        return linkUrl;
    }

    @Override
    public String getLinkImageUrl() {
        return linkImageUrl;
    }

    @Override
    public String getContent() {
        return contentEdit.getText().toString();
    }

    @Subscribe
    public void updateProgress(ProgressEvent event) {
        // Relies on showProgress having created progressDialog before any ProgressEvent arrives.
        progressDialog.setProgress(event.getProgress());
    }

}
