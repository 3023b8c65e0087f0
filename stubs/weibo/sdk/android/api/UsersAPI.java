/*
 * Plain stand-in for the Sina Weibo Android SDK (users API), written for this project
 * (the Weibo service can't be had here). No network calls.
 */
package weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/** users/show for a made-up account: the profile is derived from the uid asked for. */
public class UsersAPI {

    private final Oauth2AccessToken token;

    public UsersAPI(Oauth2AccessToken token) {
        this.token = token;
    }

    /**
     * Answers a user JSON: id (number), idstr, screen_name, name ("weibo_" + uid),
     * profile_image_url and avatar_large (pictures the replacement server in stubs/ serves).
     */
    public void show(long uid, RequestListener listener) {
        if (!ApiReplies.checkToken(token, listener)) {
            return;
        }
        // The profile is made from the uid alone, whereas the real SDK returns the account's
        // stored profile from the server.
        String name = "weibo_" + uid;
        JSONObject user = new JSONObject();
        try {
            user.put("id", uid);
            user.put("idstr", String.valueOf(uid));
            user.put("screen_name", name);
            user.put("name", name);
            user.put("profile_image_url", "http://pic.decohome.example/head/sina/" + uid + "_50x50.jpg");
            user.put("avatar_large", "http://pic.decohome.example/head/sina/" + uid + "_180x180.jpg");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ApiReplies.complete(listener, user.toString());
    }
}
