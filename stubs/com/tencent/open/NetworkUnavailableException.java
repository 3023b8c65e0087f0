/*
 * Plain stand-in for the Tencent QQ Connect SDK, written for this project
 * (the QQ service can't be had here).
 */
package com.tencent.open;

/** No network. The stand-in never raises it. */
public class NetworkUnavailableException extends Exception {

    private static final long serialVersionUID = 1L;

    public NetworkUnavailableException(String message) {
        super(message);
    }
}
