/*
 * Callbacks for one API call: a JSON success, an ApiError, or an exception.
 */
package com.lorvelia.api;

import org.json.JSONObject;

public interface To8toApiListener {
    
    public void onComplete(JSONObject obj);
    
    public void onError(ApiError error);
    
    public void onException(Exception e);
}
