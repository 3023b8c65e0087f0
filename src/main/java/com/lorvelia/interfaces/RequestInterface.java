/*
 * Declares one request entry point that takes To8toParameters, a To8toApiListener for the result,
 * and an Android Context.
 */
package com.lorvelia.interfaces;

import android.content.Context;

import com.lorvelia.api.To8toApiListener;
import com.lorvelia.api.To8toParameters;

/**
 * 
 * 请求接口
 * 
 */
public interface RequestInterface {

    public void dorequest(To8toParameters tParam, To8toApiListener listener, Context context);
}
