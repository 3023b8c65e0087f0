/*
 * Plain stand-in for the Tencent QQ Connect SDK, written for this project
 * (the QQ service can't be had here).
 */
package com.tencent.tauth;

import org.json.JSONObject;

/** Outcome of {@link Tencent#login}. The stand-in always approves, so only onComplete is called. */
public interface IUiListener {

    /** response: ret (0), openid, access_token, expires_in (seconds, a number). */
    void onComplete(JSONObject response);

    void onError(UiError e);

    void onCancel();
}
