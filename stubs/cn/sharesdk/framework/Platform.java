/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework; social share and sign-in can't run
 * here): a platform that never contacts a real account or the network. showUser signs in a local
 * stand-in account of this platform (one per platform for the life of the process) and share
 * accepts what is shared; both report to the PlatformActionListener on the main thread, as
 * onComplete.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db;
    private final String standInUserId;
    private final String standInUserName;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
        String token = UUID.randomUUID().toString();
        this.standInUserId = name + "-" + token;
        this.standInUserName = name + " " + token.substring(0, 6);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * Depends only on a user id being stored, so it stays true from showUser until removeAccount,
     * with no token to expire.
     */
    public boolean isAuthValid() {
        return db.getUserId() != null;
    }

    /** Signs the account out; the next showUser signs the same stand-in account in again. */
    public void removeAccount(boolean removeCookie) {
        // removeCookie is ignored.
        db.setUser(null, null);
    }

    /** There is no platform client on this host, so there is no single sign-on to switch. */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Signs in the stand-in account and reports its profile ("id", "nickname") for
     * ACTION_USER_INFOR. account is ignored: only the signed-in user can be shown.
     */
    public void showUser(String account) {
        db.setUser(standInUserId, standInUserName);
        HashMap<String, Object> res = new HashMap<>();
        res.put("id", db.getUserId());
        res.put("nickname", db.getUserName());
        report(ACTION_USER_INFOR, res);
    }

    /**
     * Accepts the share and reports it done for ACTION_SHARE.
     */
    public void share(ShareParams params) {
        report(ACTION_SHARE, new HashMap<String, Object>());
    }

    /**
     * Every action ends in onComplete; onError and onCancel are never called, and with no listener
     * set the result is dropped.
     */
    private void report(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onComplete(Platform.this, action, res);
            }
        });
    }

    /**
     * What is shared; the stand-in platforms keep none of it.
     */
    public static class ShareParams {
    }
}
