/*
 * Plain stand-in for the Sina Weibo Android SDK (friendships API), written for this project
 * (the Weibo service can't be had here). No network calls.
 */
package weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/** friendships/create ("follow"). */
public class FriendshipsAPI {

    private final Oauth2AccessToken token;

    public FriendshipsAPI(Oauth2AccessToken token) {
        this.token = token;
    }

    /** Answers the followed user's JSON: id, idstr, screen_name, name, following=true. */
    public void create(long uid, String screenName, RequestListener listener) {
        if (!ApiReplies.checkToken(token, listener)) {
            return;
        }
        // Built from the arguments alone, unlike the real SDK, whose reply is the server's record
        // of the followed user.
        JSONObject user = new JSONObject();
        try {
            user.put("id", uid);
            user.put("idstr", String.valueOf(uid));
            user.put("screen_name", screenName);
            user.put("name", screenName);
            user.put("following", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ApiReplies.complete(listener, user.toString());
    }
}
