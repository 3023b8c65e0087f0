/*
 * Response callbacks that pass a JSON reply or an exception, plus an extra info string.
 */
package com.lorvelia.api;

import org.json.JSONObject;

public interface To8toResponseListener {

    public void onComplete(JSONObject jo, String extraInfo);
    	
    public void onException(Exception e, String extraInfo);
}
