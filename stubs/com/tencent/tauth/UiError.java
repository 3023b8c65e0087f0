/*
 * Plain stand-in for the Tencent QQ Connect SDK, written for this project
 * (the QQ service can't be had here).
 */
package com.tencent.tauth;

/** A failed login, as given to {@link IUiListener#onError}. The stand-in never raises it. */
public class UiError {

    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
