/*
 * Composes a comment or reply with text and one kind of attachment: either up to three images or a
 * single voice recording. imagePaths holds the chosen image paths followed by a "none"
 * placeholder, which the adapter shows as the add-image slot; getImages returns the list without
 * that placeholder. A non-null voicePath marks a finished recording. showReplaceConfirm is the
 * only path that swaps one attachment kind for the other. Recording goes through the VoiceRecorder
 * singleton while an RxJava interval drives the on-screen clock and recordSeconds. Callers set the
 * target with setCommentTarget or setReplyTarget, and the send button passes those ids to the
 * presenter set through setPresenter.
 */
package com.lanvoro.android.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chico.photo.library.ImageActivity;
import com.lanvoro.android.R;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.util.FileUtils;
import com.lanvoro.android.util.KeyboardUtils;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.util.ToastUtils;
import com.lanvoro.android.base.BaseFragment;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.tool.event.AppEventBus;
import com.lanvoro.android.tool.event.ClearInputEvent;
import com.lanvoro.android.tool.media.VoicePlayer;
import com.lanvoro.android.tool.audio.VoiceRecorder;
import com.lanvoro.android.ui.activity.LoginActivity;
import com.lanvoro.android.ui.adapter.UploadImageAdapter;
import com.lanvoro.android.ui.callback.ActionCallback;
import com.lanvoro.android.ui.contract.RegisterContract;
import com.lanvoro.android.ui.data.repository.ServiceProvider;
import com.lanvoro.android.ui.presenter.ThreadReplyPresenter;
import com.lanvoro.android.widget.RippleLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @Title: CommentDialogFragment
 * @Description: 留言对话框
 */
public class CommentDialogFragment extends BaseFragment implements View.OnClickListener,
        RegisterContract.RegisterPresenter {

    private ImageView voiceButton;
    private ImageView pictureButton;
    private Button sendButton;
    private EditText commentInput;
    /**
     * Chosen image paths in display order, with a trailing "none" placeholder while fewer than
     * three are chosen. The list is empty when no image is attached. The adapter is given this
     * same list object.
     */
    private List<String> imagePaths;
    private RecyclerView imageList;
    private LinearLayout inputLayout;             // layout for user input
    private RelativeLayout voiceRecordLayout;     // layout for voice record
    private RelativeLayout voicePlayLayout;       // layout to play voice after record
    private ImageView voiceRecordIcon;
    private RippleLayout rippleLayout;
    private TextView voiceTimeText;
    private TextView voiceDurationText;
    private TextView recordHintText;
    private ImageView voicePlayIcon;
    private ImageView voiceRemoveIcon;
    /**
     * Set only through setPresenter or attachPresenter. The send button calls submitComment on it,
     * so it must be set before the user can send.
     */
    private RegisterContract.RegisterView presenter;
    private ProgressBar recordProgress;

    /**
     * Holds the latest timer tick rather than measured time. The interval emits 0 at once and then
     * 1, 2, 3 at one-second steps, so the stop check "recordSeconds > 2" first passes at tick 3,
     * about three seconds in. getVoiceSeconds reports this value, and it is reset to 0 when the
     * voice is cleared.
     */
    private long recordSeconds = 0;         // discard voice shorter than 3 seconds
    /**
     * Non-null only after a recording is stopped and accepted. While it is set, picking pictures
     * or recording again goes through a replace confirmation.
     */
    private String voicePath = null;
    private UploadImageAdapter imageAdapter;
    /**
     * Target and reply ids, passed to submitComment in the order target id, target type, parent,
     * reply-to comment, root, reply-to user.
     */
    private String commentTargetId;
    private String commentTargetType;
    private String parentCommentId;
    private String replyToCommentId;
    private String replyToUserId;
    private String replyRootId;

    private int recordMinutes;       // used for record time display
    private int recordSecondsPart;   // used for record time display
    private Subscription timerSubscription;     // timer to display record time

    private boolean isPlayingVoice; // check if voice comment is playing
    private AnimationDrawable voicePlayAnimation;

    /**
     * Selects both the dialog text and the confirm action in showReplaceConfirm.
     */
    private final int TYPE_RERECORD_VOICE = 0;  // record voice again
    private final int TYPE_PICTURE = 1;         // replace voice with pictures
    private final int TYPE_VOICE = 2;           // replace pictures with voice

    /* **********************************************************************************************
     * on click listener
     * ********************************************************************************************
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_picture:
                if (UserSession.isLoggedIn()) {
                    // Pictures can be added directly only when no voice is attached; otherwise the
                    // user must confirm deleting the voice first.
                    if (TextUtils.isEmpty(voicePath)) {
                        // The placeholder is added on the first pick so that the picker's slot
                        // count 3 - (size - 1) gives 3, and so that the adapter has an add slot.
                        if(imagePaths.size() == 0) {
                            imagePaths.add("none");
                        }
                        openImagePicker();
                    } else {
                        showReplaceConfirm(TYPE_PICTURE);
                    }
                } else {
                    Navigator.openActivity(getActivity(), LoginActivity.class);
                }
                break;

            case R.id.iv_voice:
                if (UserSession.isLoggedIn()) {
                    // Only real images count; the "none" placeholder stays in imagePaths.
                    if(getImages().size() > 0) {
                        showReplaceConfirm(TYPE_VOICE);
                    } else if (TextUtils.isEmpty(voicePath)) {
                        // With no images and no voice, the button toggles the recorder panel.
                        // Opening the panel hides the keyboard and the text input row.
                        if (voiceRecordLayout.getVisibility() == View.VISIBLE) {
                            voiceRecordLayout.setVisibility(View.GONE);
                        } else {
                            KeyboardUtils.hideKeyboard(getActivity());
                            voiceRecordLayout.setVisibility(View.VISIBLE);
                            inputLayout.setVisibility(View.GONE);
                        }
                    } else {
                        showReplaceConfirm(TYPE_RERECORD_VOICE);
                    }
                } else {
                    Navigator.openActivity(getActivity(), LoginActivity.class);
                }

                break;

            // Tapping the text field turns the next send into a plain comment: the parent,
            // reply-to comment and reply-to user ids are cleared, while the target and root ids
            // are kept.
            case R.id.et_comment:
                if (voiceRecordLayout.getVisibility() == View.VISIBLE) {
                    voiceRecordLayout.setVisibility(View.GONE);
                }
                parentCommentId = null;
                replyToCommentId = null;
                replyToUserId = null;
                break;

            case R.id.btn_send:
                if (UserSession.isLoggedIn()) {
                    // Sends with whatever target fields are current. The text, images and voice
                    // are not passed here; this class exposes them through getContent, getImages,
                    // getVoicePath and getVoiceSeconds.
                    presenter.submitComment(commentTargetId, commentTargetType, parentCommentId,
                            replyToCommentId, replyRootId, replyToUserId);
                    KeyboardUtils.hideKeyboard(getActivity());
                } else {
                    Navigator.openActivity(getActivity(), LoginActivity.class);
                }
                break;

            case R.id.iv_voice_record:
                // The record icon toggles: the first tap starts recording and the timer, and the
                // second tap tries to stop.
                if (VoiceRecorder.getInstance().isRecording()) {
                    if (recordSeconds > 2) {
                        // end record and save voice if above 3 seconds
                        rippleLayout.stopRipple();
                        VoiceRecorder.getInstance().stopRecording();
                        // timerSubscription was set by startVoiceTimer when this recording
                        // started, so it is non-null on this branch.
                        timerSubscription.unsubscribe();
                        voicePath = VoiceRecorder.getInstance().getRecordPath();
                        voiceRecordLayout.setVisibility(View.GONE);
                        voicePlayLayout.setVisibility(View.VISIBLE);
                        // The duration is shown as whole seconds followed by a quote mark, so 5
                        // ticks displays as 5".
                        voiceDurationText.setText(recordSeconds + "\"");
                        inputLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Too short: the recording and timer keep running, and the user can tap
                        // again later.
                        ToastUtils.showToast(getActivity(), "录音时间太短");
                    }
                } else {
                    // show ripple and start recording
                    rippleLayout.startRipple();
                    recordHintText.setText(getString(R.string.click_stop));
                    voiceRecordIcon.setImageResource(R.drawable.icon_voice);
                    // The recorder is started before the timer, so tick 0 coincides with the start
                    // of recording.
                    VoiceRecorder.getInstance().startRecording();
                    startVoiceTimer();
                }
                break;

            case R.id.iv_voice_remove:
                clearVoiceRecord();
                break;

            // Tapping the recorded voice either starts playback with an animated icon or stops a
            // playback already running.
            case R.id.ll_voice_show:
                if (!isPlayingVoice) {
                    isPlayingVoice = true;
                    voicePlayIcon.setImageResource(R.drawable.voice_from_icon);
                    // The cast relies on voice_from_icon being an AnimationDrawable; the animation
                    // is kept so that both the completion path and the manual stop can end it.
                    voicePlayAnimation = (AnimationDrawable) voicePlayIcon.getDrawable();
                    voicePlayAnimation.start();

                    // The player is started only from onPrepared. On completion the player, the
                    // flag and the icon are reset exactly as a second tap would reset them.
                    VoicePlayer.getInstance().play(voicePath, new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    VoicePlayer.getInstance().stop();
                                    isPlayingVoice = false;
                                    voicePlayAnimation.stop();
                                    voicePlayIcon.setImageResource(R.drawable.chatfrom_voice_playing_f3);
                                }
                            }, new MediaPlayer.OnErrorListener() {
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
                            });
                } else {
                    // Manual stop; this mirrors the completion callback above.
                    VoicePlayer.getInstance().stop();
                    isPlayingVoice = false;
                    voicePlayAnimation.stop();
                    voicePlayIcon.setImageResource(R.drawable.chatfrom_voice_playing_f3);
                }
                break;
        }
    }

    /* **********************************************************************************************
     * life cycle
     * ********************************************************************************************
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created here, before the views, because afterViews gives this same object to
        // the adapter.
        imagePaths = new ArrayList<>();
        // The presenter is built with this fragment; the object is not kept in this method, and
        // the field is filled by setPresenter.
        new ThreadReplyPresenter(ServiceProvider.getCommentService(), this,
                ServiceProvider.getUploadService());
        // Registered here and unregistered in onDestroy, so the registration spans the whole
        // fragment lifetime.
        AppEventBus.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews(View view) {
        // Finds every view and routes all clickable ones to onClick. The other methods use these
        // fields without null checks, except resetInput for commentInput and
        // stopRecordingIfActive.
        super.initViews(view);
        voiceButton = (ImageView) view.findViewById(R.id.iv_voice);
        pictureButton = (ImageView) view.findViewById(R.id.iv_picture);
        sendButton = (Button) view.findViewById(R.id.btn_send);
        commentInput = (EditText) view.findViewById(R.id.et_comment);
        inputLayout = (LinearLayout) view.findViewById(R.id.ll_input);
        voiceRecordLayout = (RelativeLayout) view.findViewById(R.id.ll_voice_record);
        voicePlayLayout = (RelativeLayout) view.findViewById(R.id.ll_voice_show);
        imageList = (RecyclerView) view.findViewById(R.id.rv_images);
        voicePlayIcon = (ImageView) view.findViewById(R.id.iv_voice_play);
        voiceDurationText = (TextView) view.findViewById(R.id.tv_voice_show);
        voiceRemoveIcon = (ImageView) view.findViewById(R.id.iv_voice_remove);
        rippleLayout = (RippleLayout) view.findViewById(R.id.ripple_layout);
        voiceRecordIcon = (ImageView) view.findViewById(R.id.iv_voice_record);
        voiceTimeText = (TextView)  view.findViewById(R.id.tv_voice_record);
        recordHintText = (TextView) view.findViewById(R.id.tv_voice_msg);
        recordProgress = (ProgressBar) view.findViewById(R.id.pb_voice_record);

        voiceButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        commentInput.setOnClickListener(this);
        voiceRecordIcon.setOnClickListener(this);
        voicePlayLayout.setOnClickListener(this);
        voiceRemoveIcon.setOnClickListener(this);
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList.setLayoutManager(manager);
        // The images scroll horizontally, and each item's remove and photo children are handled by
        // the listener below.
        imageAdapter = new UploadImageAdapter(R.layout.item_image_comment, imagePaths);
        imageList.setAdapter(imageAdapter);

        imageAdapter.setOnChildClickListener(new BaseRecycleAdapter.OnChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecycleAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_remove:
                        // Removes the tapped image, then restores the trailing placeholder if it
                        // is missing. For example, removing b from the full list [a, b, c] gives
                        // [a, c], which becomes [a, c, none]. When only the placeholder is left,
                        // the list is emptied and hidden, so [b, none] minus b ends as [].
                        imagePaths.remove(position);
                        if(!imagePaths.get(imagePaths.size() - 1).equals("none")) {
                            imagePaths.add("none");
                        }
                        if(imagePaths.size() == 1) {
                            imagePaths.clear();
                            imageList.setVisibility(View.GONE);
                        } else {
                            imageAdapter.setData(imagePaths);
                        }
                        break;

                    case R.id.iv_photo:
                        // Only the last item, normally the placeholder slot, opens the picker.
                        if (position == (imagePaths.size() - 1)) {
                            openImagePicker();
                        }
                        break;

                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_comment;
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 66 and RESULT_OK that carry an "outputList" extra are
        // handled.
        if(requestCode == 66) {
            if(resultCode == Activity.RESULT_OK) {
                if(data != null) {
                    ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("outputList");
                    if(paths != null && paths.size() > 0) {
                        // New paths go to the front so the placeholder stays last. Past three
                        // entries the last one, the placeholder, is dropped. Example: [none] plus
                        // three picks gives [p1, p2, p3, none], which is trimmed to [p1, p2, p3];
                        // [a, none] plus one pick gives [p1, a, none] and stays as is.
                        imagePaths.addAll(0, paths);
                        if(imagePaths.size() > 3) {
                            imagePaths.remove(imagePaths.size() - 1);
                        }
                    }
                    // The list is refreshed and shown even when the picker returned nothing.
                    imageAdapter.setData(imagePaths);
                    imageList.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The voice player is released only here, when the fragment itself is destroyed.
        VoicePlayer.getInstance().release();
        AppEventBus.getInstance().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A recording that is still running is stopped, but voicePath is not set, so the recording
        // does not become an attachment.
        stopRecordingIfActive();
    }

    public void resetInput() {
        // Does nothing while recording. Otherwise it hides the keyboard, restores the default hint
        // and swaps the recorder panel back for the text input row.
        if(!VoiceRecorder.getInstance().isRecording()) {
            if(commentInput != null) {
                KeyboardUtils.hideKeyboard(commentInput, getActivity());
                commentInput.setHint("等你的神评~");
            }
            if(voiceRecordLayout.getVisibility() == View.VISIBLE) {
                voiceRecordLayout.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void stopRecordingIfActive() {
        if(VoiceRecorder.getInstance().isRecording()) {
            // The null checks let this run when the views or the timer were never created.
            if (rippleLayout != null) {
                rippleLayout.stopRipple();
            }
            VoiceRecorder.getInstance().stopRecording();
            if (timerSubscription != null) {
                timerSubscription.unsubscribe();
            }
        }
    }

    /* **********************************************************************************************
     * open image picker
     * ********************************************************************************************
     */
    private void openImagePicker() {
        KeyboardUtils.hideKeyboard(getActivity());
        // The second count is the number of free image slots, computed without the placeholder.
        // For example, [a, none] gives 3 - 1 = 2.
        ImageActivity.startForResult(getActivity(), 2, 3 - (imagePaths.size() - 1), 1, true, true, false);
    }

    /* **********************************************************************************************
     * start record timer after click record icon
     * ********************************************************************************************
     */
    private void startVoiceTimer() {
        // Only the display parts are reset here; recordSeconds is overwritten by the first tick.
        recordMinutes = 0;
        recordSecondsPart = 0;
        recordProgress.setProgress(0);
        // Ticks are delivered on the main thread because each tick writes to views. The
        // subscription is kept so that stopping a recording can end the clock.
        timerSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long n) {
                        recordSeconds = n;
                        // show minute time once reaching 60 seconds
                        if (n >= 60) {
                            recordMinutes = (int) (n / 60);
                            recordSecondsPart = (int) (n % 60);
                            voiceTimeText.setText((recordMinutes >= 10 ? String.valueOf(recordMinutes)
                                    : "0" + String.valueOf(recordMinutes)) + ":" +
                                    (recordSecondsPart >= 10 ? String.valueOf(recordSecondsPart)
                                    : "0" + String.valueOf(recordSecondsPart)));
                        } else {
                            recordSecondsPart = n.intValue();
                            voiceTimeText.setText("00:" +
                                    (recordSecondsPart >= 10 ? String.valueOf(recordSecondsPart)
                                    : "0" + String.valueOf(recordSecondsPart)));
                        }
                        // The progress value is the tick count in seconds.
                        recordProgress.setProgress(n.intValue());
                    }
                });
    }

    /**
     * Only the three TYPE constants are passed in this class; each one sets the message, the title
     * and the action taken on confirm.
     */
    private void showReplaceConfirm(final int type) {
        String msg = null;
        String title = null;
        if(type == TYPE_PICTURE) {
            msg = "只能添加一种附件,你是删除现有附件并添加照片吗?";
            title = "添加照片";
        } else if(type == TYPE_VOICE) {
            msg = "只能添加一种附件,你是删除现有附件并添加录音吗?";
            title = "添加录音";
        } else if(type == TYPE_RERECORD_VOICE) {
            msg = "只能添加一段录音,你是删除现有录音并重新录制吗?";
            title = "重新录制";
        }

        // The confirmation dialog runs onAction through its callback; if the user does not
        // confirm, nothing changes.
        final ComfirmDialogFragment reminderFragment = ComfirmDialogFragment.newInstance(msg, title);
        reminderFragment.show(getActivity().getSupportFragmentManager(), null);
        reminderFragment.setListener(new ActionCallback() {

            @Override
            public void onAction() {
                if(type == TYPE_PICTURE) {
                    // The voice is deleted first. The placeholder alone then gives the picker all
                    // three slots.
                    clearVoiceRecord();
                    imagePaths.clear();
                    imagePaths.add("none");
                    // The picker is opened with three free slots because only the placeholder
                    // remains.
                    openImagePicker();
                } else if(type == TYPE_VOICE) {
                    // Clearing drops the chosen images and the placeholder.
                    imagePaths.clear();
                    // The recorder panel replaces the text input row, as a direct voice tap would.
                    imageList.setVisibility(View.GONE);
                    voiceRecordLayout.setVisibility(View.VISIBLE);
                    inputLayout.setVisibility(View.GONE);
                } else if(type == TYPE_RERECORD_VOICE) {
                    // Deletes the old file and reopens the recorder; the text input row is left as
                    // it was.
                    clearVoiceRecord();
                    voiceRecordLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void clearVoiceRecord() {
        // Deletes the recorded file before dropping its path. The recorder panel visibility is not
        // touched, so callers set it themselves.
        FileUtils.deleteFile(voicePath);
        voicePath = null;
        recordSeconds = 0;
        voicePlayLayout.setVisibility(View.GONE);
        voiceTimeText.setText("00:00");
    }

    /* **********************************************************************************************
     * public function
     * ********************************************************************************************
     */
    @Override
    public void dismissLoadingDialog() {
        super.dismissLoading();
    }

    @Override
    public void showErrorView() {

    }

    @Override
    public void setPresenter(RegisterContract.RegisterView presenter) {
        // Delegates to attachPresenter, which stores the presenter used by the send button.
        this.attachPresenter(presenter);
    }

    public void attachPresenter(RegisterContract.RegisterView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoadingDialog() {
        super.showLoading();
    }

    @Override
    public void showToastMsg(String msg) {

    }

    @Override
    public String getContent() {
        return commentInput.getText().toString();
    }

    @Override
    public List<String> getImages() {
        // The real images: a copy of imagePaths without the trailing placeholder, which stays in
        // imagePaths.
        List<String> images = new ArrayList<>(imagePaths);
        // Only a trailing placeholder is removed; an empty list is returned as is.
        if(images.size() > 0 && images.get(images.size() - 1).equals("none")) {
            images.remove(images.size() - 1);
        }
        return images;
    }

    @Override
    public String getVoiceSeconds() {
        // Sent as text; the value is 0 when no voice is attached.
        return String.valueOf(recordSeconds);
    }

    @Override
    public String getVoicePath() {
        return voicePath;
    }

    @Override
    public boolean isRecording() {
        return VoiceRecorder.getInstance().isRecording();
    }

    @Override
    public void clearInput() {
        // Resets text, images and voice to empty, and leaves the reply target fields unchanged.
        // Unlike clearVoiceRecord, this drops the voice path without deleting the file.
        imageList.setVisibility(View.GONE);
        voicePlayLayout.setVisibility(View.GONE);
        commentInput.setText("");
        imagePaths.clear();
        recordSeconds = 0;
        voicePath = null;
        voiceTimeText.setText("00:00");

        // notify that the input was cleared
        AppEventBus.getInstance().post(new ClearInputEvent(true));
    }

    /**
     * Targets a new comment. parentCommentId and replyToUserId are cleared.
     */
    public void setCommentTarget(String commentTargetId, String commentTargetType, String replyRootId,
                                 String replyToCommentId) {
        // The keyboard and the hint are left as they are.
        this.commentTargetId = commentTargetId;
        this.commentTargetType = commentTargetType;
        this.replyRootId = replyRootId;
        this.parentCommentId = null;
        this.replyToUserId = null;
        this.replyToCommentId = replyToCommentId;
    }

    public void setReplyTarget(String commentTargetId, String commentTargetType, String parentCommentId,
                               String replyToCommentId, String replyRootId, String replyToUserId,
                               String replyToUserNickname, boolean openKeyboard) {
        // Sets all six target fields, so any earlier reply state is replaced.
        this.commentTargetId = commentTargetId;
        this.commentTargetType = commentTargetType;
        this.parentCommentId = parentCommentId;
        this.replyToCommentId = replyToCommentId;
        this.replyRootId = replyRootId;
        this.replyToUserId = replyToUserId;

        // When openKeyboard is set, the keyboard opens with an "@nickname" hint so the reply
        // target is visible.
        if(openKeyboard) {
            KeyboardUtils.showKeyboard(commentInput, getActivity());
            commentInput.setHint("@" + replyToUserNickname);
            commentInput.requestFocus();
        }
    }

    public void focusCommentInput() {
        // Opens the keyboard with the default hint; the reply fields are not touched, so a pending
        // reply target stays in force.
        KeyboardUtils.showKeyboard(commentInput, getActivity());
        commentInput.setHint("等你的神评~");
        commentInput.requestFocus();
    }
}
