/*
 * Validates form input for login, registration, password change, SMS codes and free text. Each
 * public check runs its steps in order and stops at the first failure; fail shows one toast
 * through the application instance and returns false, so the user sees one reason at a time. The
 * private mobile, password and confirm checks are chained with &&, so a later step never runs once
 * an earlier one fails.
 */
package com.lanvoro.android.common.check;

import android.text.TextUtils;

import com.lanvoro.android.App;
import com.lanvoro.android.R;
import com.lanvoro.android.util.ToastUtils;

/**
 * 登录、注册、修改密码、验证码等输入检查；不通过时提示原因并返回 false
 */
public class InputValidator {

    /**
     * Inclusive bounds on password length: 5 characters fails, 6 and 16 pass, 17 fails.
     */
    private static final int PASSWORD_MIN = 6;
    private static final int PASSWORD_MAX = 16;

    /**
     * Returns false so every caller can write return fail(...) in one step.
     */
    private static boolean fail(String msg) {
        ToastUtils.showToast(App.getInstance(), msg);
        return false;
    }

    private static boolean checkMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return fail("请输入手机号");
        }
        // matches needs the whole string to fit, so the number must be exactly 11 digits starting
        // with 1; a 10- or 12-digit string, or one with spaces, fails.
        if (!mobile.matches("1\\d{10}")) {
            return fail("请输入正确的手机号");
        }
        return true;
    }

    private static boolean checkPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return fail("请输入密码");
        }
        if (password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX) {
            return fail("密码长度为" + PASSWORD_MIN + "-" + PASSWORD_MAX + "位");
        }
        return true;
    }

    private static boolean checkConfirm(String password, String confirmPassword) {
        // Only reached after checkPassword passed, so password is non-null; a null confirmPassword
        // simply compares unequal and fails.
        if (!password.equals(confirmPassword)) {
            return fail("两次输入的密码不一致");
        }
        return true;
    }

    /** Login: a mobile number and a password. */
    public static boolean checkLogin(String mobile, String password) {
        if (!checkMobile(mobile)) {
            return false;
        }
        // Login checks only that a password is present; the 6–16 length rule is not applied here.
        if (TextUtils.isEmpty(password)) {
            return fail("请输入密码");
        }
        return true;
    }

    /** Register (and a new password for a mobile): a mobile number and a valid password. */
    public static boolean checkRegister(String mobile, String password) {
        return checkMobile(mobile) && checkPassword(password);
    }

    public static boolean checkRegister(String mobile, String password, String confirmPassword) {
        return checkRegister(mobile, password) && checkConfirm(password, confirmPassword);
    }

    public static boolean isValidMobileAndPassword(String mobile, String password) {
        return checkRegister(mobile, password);
    }

    public static boolean checkChangePassword(String password, String newPassword, String confirmPassword) {
        // The old password is only checked for presence; the length rule applies to the new one.
        if (TextUtils.isEmpty(password)) {
            return fail("请输入原密码");
        }
        return checkPassword(newPassword) && checkConfirm(newPassword, confirmPassword);
    }

    /** The verification code sent by SMS. */
    public static boolean isValidCode(String code) {
        // The trim test also rejects input made only of spaces.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(code.trim())) {
            return fail("请输入验证码");
        }
        return true;
    }

    /** Free text such as feedback. */
    public static boolean isValidText(String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return fail("输入内容不能为空");
        }
        return true;
    }

    /** A comment: not while a voice is being recorded, and not without text. */
    public static boolean isValidComment(String content, boolean recording) {
        if (recording) {
            return fail(App.getInstance().getString(R.string.voice_is_recoding));
        }
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            return fail(App.getInstance().getString(R.string.circle_content_is_empty));
        }
        return true;
    }
}
