/*
 * Runs one HTTP exchange with Apache HttpClient and reports the outcome through an Android
 * Handler. Perform drives the sequence: it calls BuildParams, sends the request with retries,
 * calls ParseResult only on status 200, and always posts a message back. The protected fields are
 * the state passed between these steps, namely the URL parts, the method and body, the status code
 * and the raw response text. One instance therefore carries one request and its response.
 */
package com.lorvelia.interfaces;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 网络通信封装类 HttpClient框架实现HTTP通信
 * 
 */
public abstract class InterfaceBase implements Runnable {
    /**
     * Socket read timeout of 30 000 ms; the connect timeout below is 15 000 ms.
     */
    protected static final int HTTP_SO_TIME_OUT = 30000;
    protected static final int HTTP_TIME_OUT = 15000;
    private static final String USER_AGENT = "To8to_Android_guanjia" + "_v1.3";

    /**
     * Status code of the last response that arrived; an attempt that ends in an exception leaves
     * the earlier value in place.
     */
    protected int httpResultCode_;

    protected String hostUrl_;
    /**
     * Appended to hostUrl_ when it is not null, for both GET and POST.
     */
    protected String rawReq_;

    protected String rawRsp_;
    protected Handler notifyHandler_;
    protected int cmdType_;
    protected boolean isPostMethod_ = false;
    protected String postData_;
    /**
     * Counts extra attempts after the first in Perform; with 5, a request is sent at most six
     * times.
     */
    protected int retryTimes_ = 5;

    protected boolean ExecuteTask() {
        HttpClient httpclient;
        HttpResponse response;
        boolean bOK = false;
        try {
            HttpParams paramsTemp = new BasicHttpParams();
            HttpProtocolParams.setVersion(paramsTemp, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(paramsTemp, HTTP.UTF_8);
            HttpConnectionParams.setConnectionTimeout(paramsTemp, HTTP_TIME_OUT);
            HttpConnectionParams.setSoTimeout(paramsTemp, HTTP_SO_TIME_OUT);
            HttpProtocolParams.setUserAgent(paramsTemp, USER_AGENT);

            // A new client is built with these parameters for each attempt.
            httpclient = new DefaultHttpClient(paramsTemp);

            if (isPostMethod_ == true) {
                HttpPost httpPost;
                if (rawReq_ == null) {
                    httpPost = new HttpPost(hostUrl_);
                } else {
                    httpPost = new HttpPost(hostUrl_ + rawReq_);
                }
                // postData_ is sent as a UTF-8 form-urlencoded body whenever isPostMethod_ is
                // true.
                StringEntity entity = new StringEntity(postData_, HTTP.UTF_8);
                entity.setContentType("application/x-www-form-urlencoded");
                httpPost.setEntity(entity);
                response = httpclient.execute(httpPost);
                // The body is read into rawRsp_ whatever the status, so a failed response still
                // replaces the earlier text.
                rawRsp_ = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            } else {
                HttpGet httpGet;
                if (rawReq_ == null) {
                    httpGet = new HttpGet(hostUrl_);
                } else {
                    httpGet = new HttpGet(hostUrl_ + rawReq_);
                }
                response = httpclient.execute(httpGet);
                rawRsp_ = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
            httpResultCode_ = response.getStatusLine().getStatusCode();

            if (isHttpSuccess()) {
                bOK = true;
            }
        } catch (ClientProtocolException e) {
            // Network and protocol errors are only printed, and the attempt counts as failed by
            // returning false.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bOK;
    }

    public boolean isHttpSuccess() {
        return httpResultCode_ == 200;
    }

    /**
     * Posts a message with what = cmdType_, arg1 = the status code and obj = this instance, so the
     * receiver can get back to the parsed fields; notifyHandler_ must be set before this runs.
     */
    protected void UpNotify() {
        Message msg = notifyHandler_.obtainMessage();
        msg.what = cmdType_;
        msg.arg1 = httpResultCode_;
        msg.obj = this;
        notifyHandler_.sendMessage(msg);
    }

    protected abstract void BuildParams();

    protected abstract void ParseResult();

    protected void Perform() {
        BuildParams();
        int retry_count = 0;
        // ExecuteTask runs before the count check. Attempt 1 fails and the count becomes 1,
        // followed by a 2 s wait, and so on. Attempt 6 fails with the count at 5, which ends the
        // loop: six requests and five 2-second waits.
        while (!ExecuteTask() && retry_count < retryTimes_) {

            retry_count++;
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Stops retrying right after the wait that follows a 404 response.
            if (httpResultCode_ == 404) {
                break;
            }
        }

        // Parsing runs only on 200, but UpNotify below runs either way, and arg1 carries the code
        // so the receiver can tell a failure apart.
        if (isHttpSuccess()) {
            ParseResult();
        }

        UpNotify();
    }

}
