/*
 * Handles sign-in on a login and registration screen, either by phone and password or through a
 * ShareSDK social platform. Phone login sends the MD5 of the password and subscribes
 * buildLoginSubscriber, which saves the user, updates points and notifies the view. Platform login
 * is a chain: onPlatformSelect asks the platform for user info, and the platform callbacks post
 * message codes 2, 3 or 4 to a Handler. handleMessage then shows a toast and, for 4, logs in with
 * the platform's stored data and the avatar URL that onComplete picked out. Registration only
 * validates input and hands a Bundle to the view's verify-code step.
 */
package com.lanvoro.android.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.lanvoro.android.App;
import com.lanvoro.android.R;
import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.SharePlatformContract;
import com.lanvoro.android.ui.data.repository.AccountService;
import com.lanvoro.android.ui.data.repository.ServiceProvider;
import com.lanvoro.android.ui.data.repository.UserLoginService;
import com.lanvoro.android.common.account.CoinHelper;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.common.check.InputValidator;
import com.lanvoro.android.util.Md5Utils;

import java.util.HashMap;

public class LoginPresenter2 implements Handler.Callback, PlatformActionListener,SharePlatformContract.SharePlatformView{
	private AccountService accountApi;
    private UserLoginService userApi;
    private Handler handler;
    /**
     * Null until onComplete reads an avatar from a QZone, SinaWeibo or Wechat user-info result. It
     * is set before message 4 is sent and read in handleMessage.
     */
    private String avatarUrl;
    private SharePlatformContract.SharePlatformPresenter view;
    /**
     * Last platform chosen. handleMessage dereferences it, so a message must arrive only after
     * onPlatformSelect has set it.
     */
    private Platform platform;
    private rx.subscriptions.CompositeSubscription subscriptions;

    public LoginPresenter2(SharePlatformContract.SharePlatformPresenter view){
    	this.view = view;
    	this.userApi = ServiceProvider.getUserLoginService();
    	this.accountApi = ServiceProvider.getAccountService();
    	// Uses this object as its callback and is bound to the looper of the thread that builds
    	// the presenter, so handleMessage runs on that thread.
    	this.handler = new Handler(this);
    	this.subscriptions = new rx.subscriptions.CompositeSubscription();
    	
    	this.view.setPresenter(this);
    }
    
    /**
     * Shared by account and platform login. It opens the loading dialog on start; on error it
     * shows the throwable's message, if there is one, and closes the dialog. Success does not
     * dismiss the dialog here.
     */
    private CallbackSubscriber buildLoginSubscriber(){
    	return new CallbackSubscriber(new RequestCallback<UserEntity>() {
            @Override
            public void onStart() {
                view.showLoadingDialog();
            }

            @Override
            public void onSuccess(UserEntity result) {
                // 登陆成功，保存用户信息
            	UserSession.saveUser(result);
               // The point balance from the login response goes to CoinHelper after the user is
               // saved.
               CoinHelper.updatePoint(result.getPoint());
                
                view.onLoginSuccess();
            }

            @Override
            public void onError(Throwable throwable) {
                if(throwable != null){
                    view.showToastMsg(throwable.getMessage());
                }

               view.dismissLoadingDialog();
            }
        });
    }
    
    @Override
	public void start() {
	}

	@Override
	public void stop() {
		subscriptions.clear();
	}

	@Override
	public void onMobileChanged(Editable editable) {
		// The number is checked with the server only at exactly 11 characters. Any other length
		// disables submit at once: deleting one digit from a valid 11-digit number disables it
		// without a request.
		if (editable.toString().length() == 11) {
            rx.Subscription subs = accountApi.checkMobile(editable.toString()).subscribe(new CallbackSubscriber(new RequestCallback<String>() {
                @Override
                public void onStart() {}

                @Override
                public void onSuccess(String result) {
                	view.setSubmitEnabled(true);
                }

                @Override
                public void onError(Throwable throwable) {
                    // A null throwable leaves the submit state unchanged.
                    if(throwable != null){
                    	view.setSubmitEnabled(false);
                    	view.showToastMsg(throwable.getMessage());
                    }
                }
            }));
            subscriptions.add(subs);
        } else {
        	view.setSubmitEnabled(false);
        }
	}

	@Override
	public void onPlatformSelect(Platform platform) {
		this.platform = platform;
        
        if(this.platform != null) {
        	// An existing authorization is removed first, so the platform goes through
        	// authorization again instead of reusing a stored account.
        	if(platform.isAuthValid()) {
                platform.removeAccount(true);
            }

            platform.SSOSetting(false);
            platform.setPlatformActionListener(this);
            // Requests the user's info. The result returns through onComplete, onError or onCancel
            // with action ACTION_USER_INFOR.
            platform.showUser(null);
        }
	}

	@Override
	public void login() {
		String telephone = view.getMobile();
        String password = view.getPassword();
        if(!InputValidator.checkLogin(telephone,password)){
            return;
        }
        
        // Only the MD5 of the password leaves the device.
        String encryptedPwd = Md5Utils.md5(password);
        rx.Subscription subs = userApi.loginByAccount(telephone, encryptedPwd).subscribe(buildLoginSubscriber());
        
        subscriptions.add(subs);
	}
	
	@Override
	public void register() {
		 String telephone = view.getRegisterMobile();
	        String password = view.getRegisterPassword();

	        if(!InputValidator.checkRegister(telephone,password)){
	            return;
	        }

	        // The raw mobile number and password go to the verify-code step, with tag 0 passed
	        // along as given.
	        Bundle args = new Bundle();
	        args.putString("mobile",telephone);
	        args.putString("password",password);
	        args.putInt("tag",0);
	        
	        view.openVerifyCode(args);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Code 2 means cancel, 3 means error and 4 means complete. Each case detaches the listener
		// first, so later platform callbacks no longer reach this object.
		switch (msg.what) {
		case 2:
            platform.setPlatformActionListener(null);
            view.showToastMsg(App.getInstance().getResources().getString(R.string.auth_cancel));
	        break;

	     case 3:
	    	 platform.setPlatformActionListener(null);
	    	 view.showToastMsg(App.getInstance().getResources().getString(R.string.auth_error));
	        break;

	     case 4:
	    	platform.setPlatformActionListener(null);
	        view.showToastMsg(App.getInstance().getResources().getString(R.string.auth_complete));
	        PlatformDb db = (PlatformDb) msg.obj;
	        // msg.obj is the PlatformDb that onComplete attached.
	        rx.Subscription subs = userApi.loginWithPlatform(db, avatarUrl).subscribe(buildLoginSubscriber());
	        
	        subscriptions.add(subs);
	        break;
		}
		
		// Returning false lets the Handler also run its own handleMessage after this one.
		return false;
	}

	@Override
	public void onCancel(Platform plat, int action) {
        if (action == Platform.ACTION_USER_INFOR ) {
            handler.sendEmptyMessage(2);
        }
	}

	@Override
	public void onComplete(Platform plat, int action,HashMap<String, Object> res) {
		 // Only user-info results with a non-empty map go on. A null or empty map posts nothing,
		 // so no toast and no login follow.
		 if (action == Platform.ACTION_USER_INFOR && res != null) {
			 if(res.size() > 0) {
	                if(QZone.NAME.equals(plat.getName())) {
	                    avatarUrl = (String) res.get("figureurl_qq_2");
	                } else if(SinaWeibo.NAME.equals(plat.getName())) {
	                    avatarUrl = (String) res.get("avatar_hd");
	                } else if(Wechat.NAME.equals(plat.getName())) {
	                    avatarUrl = (String) res.get("headimgurl");
	                }

	                Message msg = new Message();
	                msg.what = 4;
	                msg.obj = plat.getDb();
	                handler.sendMessage(msg);
	            }
	         }
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		 if (action == Platform.ACTION_USER_INFOR) {
	            handler.sendEmptyMessage(3);
	      }

        // The stack trace is printed for every action, not only user-info.
        t.printStackTrace();
	}
}
