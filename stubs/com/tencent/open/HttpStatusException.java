/*
 * Plain stand-in for the Tencent QQ Connect SDK, written for this project
 * (the QQ service can't be had here).
 */
package com.tencent.open;

/** A non-200 HTTP answer. The stand-in never raises it. */
public class HttpStatusException extends Exception {

    private static final long serialVersionUID = 1L;

    public HttpStatusException(String message) {
        super(message);
    }
}
