/*
 * Backs profile editing. UserProfileView loads and saves the profile. UserProfilePresenter shows a
 * UserEntity, supplies each edited field and is told when saving succeeds.
 */
package com.lanvoro.android.ui.contract;

import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;

public interface UserProfileContract {

    interface UserProfileView extends Lifecycle {

        void saveProfile();

        void loadProfile();

    }

    interface UserProfilePresenter extends BaseView<UserProfileView> {

        void onProfileSaved();

        String getNickname();

        String getBirthday();

        String getSignature();

        String getGender();

        String getLocation();

        /**
         * All six field getters return Strings, the photo path included.
         */
        String getPhotoPath();

        void showProfile(UserEntity userInfo);
    }

}
