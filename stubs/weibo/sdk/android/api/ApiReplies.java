/*
 * Plain stand-in for the Sina Weibo Android SDK (API part), written for this project
 * (the Weibo service can't be had here).
 */
package weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

/** Delivers the stand-in API answers to a listener on the main thread. */
final class ApiReplies {

    private ApiReplies() {
    }

    /** Answers onError("expired_token") and returns false when the token is missing or ran out. */
    static boolean checkToken(Oauth2AccessToken token, RequestListener listener) {
        if (token != null && token.isSessionValid()) {
            return true;
        }
        error(listener, new WeiboException("expired_token"));
        return false;
    }

    static void complete(final RequestListener listener, final String response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(response);
                }
            }
        });
    }

    static void error(final RequestListener listener, final WeiboException e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });
    }

    static void ioError(final RequestListener listener, final IOException e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onIOException(e);
                }
            }
        });
    }
}
