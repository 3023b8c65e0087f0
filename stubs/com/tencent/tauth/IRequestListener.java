/*
 * Plain stand-in for the Tencent QQ Connect SDK, written for this project
 * (the QQ service can't be had here).
 */
package com.tencent.tauth;

import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outcome of {@link Tencent#requestAsync}. state is the object given to requestAsync. The
 * stand-in only ever calls onComplete (service errors come as a non-zero "ret" in the JSON).
 */
public interface IRequestListener {

    void onComplete(JSONObject response, Object state);

    void onIOException(IOException e, Object state);

    void onMalformedURLException(MalformedURLException e, Object state);

    void onJSONException(JSONException e, Object state);

    void onConnectTimeoutException(ConnectTimeoutException e, Object state);

    void onSocketTimeoutException(SocketTimeoutException e, Object state);

    void onNetworkUnavailableException(NetworkUnavailableException e, Object state);

    void onHttpStatusException(HttpStatusException e, Object state);

    void onUnknowException(Exception e, Object state);
}
