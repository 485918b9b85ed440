/*
 * Lets the user edit their profile (nickname, introduction, gender, birth date, area and avatar)
 * and hands loading and saving to a presenter typed UserProfileContract.UserProfileView. That
 * presenter reads the edited values back through this activity's getters. initDataRequest asks the
 * presenter to load the profile, and showProfile fills the views and keeps the loaded nickname and
 * gender. After that, the dialogs and the image picker update the views, gender and photoPath. The
 * header's save click calls saveProfile, and onProfileSaved posts a UserInfoUpdatedEvent on the
 * EventBus and closes the screen.
 */
package com.lanvoro.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chico.photo.library.ImageActivity;
import com.lanvoro.android.R;
import com.lanvoro.android.base.BaseActivity;
import com.lanvoro.android.util.DateUtils;
import com.lanvoro.android.util.ImageLoader;
import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.tool.event.EventBus;
import com.lanvoro.android.tool.event.UserInfoUpdatedEvent;
import com.lanvoro.android.ui.callback.StringCallback;
import com.lanvoro.android.ui.dialog.AreaDialogFragment;
import com.lanvoro.android.ui.dialog.BirthDialogFragment;
import com.lanvoro.android.ui.dialog.GenderDialogFragment;
import com.lanvoro.android.ui.contract.UserProfileContract;
import com.lanvoro.android.ui.presenter.UserProfilePresenter;
import com.lanvoro.android.widget.HeaderView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class UserInfoUpdateActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, UserProfileContract.UserProfilePresenter {

    private HeaderView headerView;
    private ImageView avatarView;
    private ImageView photoView;

    private EditText nickNameView;
    private EditText introductionView;
    private TextView genderView;
    private TextView birthView;
    private TextView areaView;
    private TextView numberView;

    /**
     * Set only through setPresenter and attachPresenter. newInstance builds a UserProfilePresenter
     * without keeping the reference, so this stays null until setPresenter is called with a
     * presenter.
     */
    private UserProfileContract.UserProfileView presenter;

    /**
     * Nickname as loaded by showProfile, which getNickname compares the edit field against to tell
     * whether the name changed. It stays null if no profile was shown.
     */
    private String nickName;
    /**
     * Gender code passed to the presenter: "2" is shown as female and any other value, null
     * included, as male. It starts as "1" and is replaced by the loaded profile and by the gender
     * dialog.
     */
    private String gender = "1";
    /**
     * Local path of the picked avatar. It is null until onActivityResult accepts a pick, and the
     * presenter reads it through getPhotoPath.
     */
    private String photoPath = null;


    @Override
    public String getPhotoPath() {
        return photoPath;
    }

    @Override
    public void showProfile(UserEntity entity) {
        // A null entity leaves every view and field as it was.
        if (entity != null) {
            // Can become null if the entity has none, and getGender then returns null.
            this.gender = entity.getGender();
            nickName = entity.getNick_name();
            nickNameView.setText(entity.getNick_name());
            // The loaded date is shown as yyyy-MM-dd, and getBirthday returns this displayed text,
            // so an untouched date goes back in that form.
            birthView.setText(DateUtils.formatDate(entity.getBirth_date(), "yyyy-MM-dd"));
            genderView.setText("2".equals(entity.getGender())?R.string.female: R.string.male);
            areaView.setText(entity.getBirth_place());
            introductionView.setText(entity.getIntroduction());
            // An empty avatar string falls back to the default avatar drawable's resource id, and
            // the same drawable is passed for both trailing fallback images.
            ImageLoader.displayAvatar(this, TextUtils.isEmpty(entity.getAvatar())?
                    Integer.valueOf(R.drawable.ic_mine_avater): entity.getAvatar(),
                    avatarView, R.drawable.ic_mine_avater, R.drawable.ic_mine_avater);
        }
    }

    public void attachPresenter(UserProfileContract.UserProfileView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Counter for the introduction field, the only view this watcher is attached to: 12
        // characters show "12/30". The 30 appears only in this text and limits nothing here.
        numberView.setText(editable.length() + "/30");
    }

    /**
     * If no profile was loaded, nickName is null, equals is false, and the current text is
     * returned even though nothing changed. Example: loaded "Amy" with field "Amy" gives null, and
     * field "Amy 2" gives "Amy 2".
     */
    @Override
    public String getNickname() {
        // null when the nickname was not changed
        return nickNameView.getText().toString().equals(nickName)
                ? null : nickNameView.getText().toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public String getGender() {
        return gender;
    }

    /**
     * Returns whatever birthView shows: either the formatted loaded date or the string the birth
     * dialog passed.
     */
    @Override
    public String getBirthday() {
        return birthView.getText().toString();
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissDialog();
    }

    /**
     * Returns the area text as shown, which comes from the loaded profile or the area dialog.
     */
    @Override
    public String getLocation() {
        return areaView.getText().toString();
    }

    @Override
    public String getSignature() {
        return introductionView.getText().toString();
    }

    /**
     * The event is posted before finish, while this activity is still registered on the EventBus,
     * since it only unregisters in onDestroy.
     */
    @Override
    public void onProfileSaved() {
        EventBus.getInstance().post(new UserInfoUpdatedEvent());
        finish();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_update_user;
    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        presenter.loadProfile();
    }

    @Override
    protected void initTitleWidget() {
        // Binds the views and routes all clicks to this activity. showProfile, the getters and the
        // listeners all use these fields, so this must run before any of them.
        super.initTitleWidget();
        headerView = findViewById(R.id.view_title);
        avatarView = findViewById(R.id.iv_avater);
        photoView = findViewById(R.id.iv_photo);

        nickNameView = findViewById(R.id.et_nickname);
        introductionView = findViewById(R.id.et_profile);
        genderView = findViewById(R.id.tv_genger);
        birthView = findViewById(R.id.tv_birth);
        areaView = findViewById(R.id.tv_area);
        numberView = findViewById(R.id.tv_number);

        headerView.setOnRightClickListener(this);
        photoView.setOnClickListener(this);
        genderView.setOnClickListener(this);
        birthView.setOnClickListener(this);
        areaView.setOnClickListener(this);
        introductionView.addTextChangedListener(this);
    }

    @Override
    protected void newInstance() {
        super.newInstance();
        // The reference is not kept, so presenter is assigned only when setPresenter is called.
        new UserProfilePresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 66 is handled. A cancelled pick or any other
        // code leaves photoPath and the avatar unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 66) {
            if (data != null) {
                // Take the first picked image as the new avatar
                @SuppressWarnings("unchecked")
                ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("outputList");
                // An empty or missing "outputList" keeps the previous photoPath.
                if (list != null && list.size() > 0) {
                    photoPath = list.get(0);
                    // Only previews the local file; the path itself reaches the presenter later
                    // through getPhotoPath.
                    ImageLoader.displayImage(this, new File(photoPath), avatarView);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ll_right:
                // Edits made in the views and dialogs are stored nowhere but the fields and views
                // until this click hands them to the presenter.
                presenter.saveProfile();
                break;
            case R.id.iv_photo:
                ImageActivity.startForResult(this, 2,
                        1, 2, true, false, true);
                break;
            case R.id.tv_genger: {
                // Each dialog is shown first and gets its listener afterwards. The listener writes
                // the choice straight into the field or view that the matching getter reads.
                GenderDialogFragment fragment = new GenderDialogFragment();
                fragment.show(getSupportFragmentManager(), null);
                fragment.setListener(new StringCallback() {
                    @Override
                    public void onText(String text) {
                        // Keeps the raw code the dialog passed; getGender returns it as is.
                        gender = text;
                        genderView.setText("2".equals(text)?R.string.female: R.string.male);
                    }
                });
                break;
            }
            case R.id.tv_birth: {
                BirthDialogFragment fragment = new BirthDialogFragment();
                fragment.show(getSupportFragmentManager(), null);
                fragment.setListener(new BirthDialogFragment.BirthSelectListener() {
                    @Override
                    public void onSelect(String date) {
                        birthView.setText(date);
                    }
                });
                break;
            }
            case R.id.tv_area:
                AreaDialogFragment fragment = new AreaDialogFragment();
                fragment.show(getSupportFragmentManager(), null);
                fragment.setListener( new AreaDialogFragment.AreaSelectListener() {
                    @Override
                    public void onSelect(String area) {
                        areaView.setText(area);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the activity's whole life and unregistered in onDestroy.
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPageEnd here pairs with onPageStart in onResume, and the presenter is stopped while
        // the screen is not in front.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getString(R.string.update_user_info));
        presenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getString(R.string.update_user_info));
        // The presenter restarts on every resume, matching the stop in onPause.
        presenter.start();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void setPresenter(UserProfileContract.UserProfileView presenter) {
        // The parameter type admits only a UserProfileView presenter.
        attachPresenter(presenter);
    }

    @Override
    public void showErrorView() {

    }

    @Override
    public void showLoadingDialog() {
        super.showDialog();
    }

    @Override
    public void showToastMsg(String msg) {
        super.showMsg(msg);
    }
}
