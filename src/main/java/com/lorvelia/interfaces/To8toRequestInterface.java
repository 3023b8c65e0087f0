/*
 * Declares a request entry point that takes a To8toResponseListener and an extra requesttype
 * string.
 */
package com.lorvelia.interfaces;

import android.content.Context;

import com.lorvelia.api.To8toParameters;
import com.lorvelia.api.To8toResponseListener;

public interface To8toRequestInterface {

    /**
     * The constants below give "get" and "post" as values for choosing the request method.
     */
    public void dorequest(To8toParameters to8toParameters, To8toResponseListener to8toResponseListener, Context context,String requesttype);

    // 请求方式
    public static final String REQUESTBYGET = "get";
    public static final String REQUESTBYPOST = "post";
    
    //请求方式类型
    public static final String REQUESTYPE = "requestype";
}
