/*
 * Sorts a request's Throwable into normal completion, network error or server failure, and shows a
 * toast for the last two.
 */
package com.lanvoro.android.common.check;

import android.text.TextUtils;

import com.lanvoro.android.App;
import com.lanvoro.android.R;
import com.lanvoro.android.util.ToastUtils;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * 请求出错时的判断。e 为 null 表示请求已正常结束（CallbackSubscriber 完成时传 null），不是错误；
 * IOException 或 HTTP 错误码表示网络错误；其它 RuntimeException 是服务器返回的失败，message 为服务器的 msg。
 */
public class ErrorChecker {

    public static boolean isNetworkError(Throwable e) {
        // HttpException is what Retrofit's RxJava adapter emits for a non-2xx status, so an HTTP
        // error code counts as a network error here even though the connection worked.
        return e instanceof IOException || e instanceof HttpException;
    }

    /**
     * The request ended without data: the network failed or the server answered with a failure
     * status (null is the normal end, not an error).
     */
    public static boolean isFailure(Throwable e) {
        return e != null;
    }

    /**
     * Shows what went wrong: the network message, or the server's msg. Returns true for a network
     * error, where the screen shows its error view; false on completion (null) and server errors.
     */
    public static boolean handleError(Throwable e) {
        if (e == null) {
            return false;
        }
        if (isNetworkError(e)) {
            ToastUtils.showToast(App.getInstance(), App.getInstance().getString(R.string.network_unavailable));
            return true;
        }
        // A server failure with an empty message shows nothing and still returns false.
        if (!TextUtils.isEmpty(e.getMessage())) {
            ToastUtils.showToast(App.getInstance(), e.getMessage());
        }
        return false;
    }

    /**
     * shouldShowError and shouldShowErrorView both delegate to handleError, so both also show the
     * toast.
     */
    public static boolean shouldShowError(Throwable e) {
        return handleError(e);
    }

    public static boolean shouldShowErrorView(Throwable e) {
        return handleError(e);
    }
}
