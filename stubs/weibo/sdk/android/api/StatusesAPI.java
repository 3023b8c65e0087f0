/*
 * Plain stand-in for the Sina Weibo Android SDK (statuses API), written for this project
 * (the Weibo service can't be had here). No network calls.
 */
package weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posting a status. What was posted is kept in the public static fields below, so a test can
 * read the last shared text and picture.
 */
public class StatusesAPI {

    /** Text of the last posted status (update or upload), or null. */
    public static String lastText;
    /** Picture path of the last posted status; null when it was a plain update. */
    public static String lastPicPath;

    private static long nextId = 3500000000000000L;

    private final Oauth2AccessToken token;

    public StatusesAPI(Oauth2AccessToken token) {
        this.token = token;
    }

    /** statuses/update: a text status. Answers the new status JSON (id, idstr, text). */
    public void update(String content, String lat, String lon, RequestListener listener) {
        if (!ApiReplies.checkToken(token, listener)) {
            return;
        }
        // lat and lon are ignored here, while the real SDK sends them with the status.
        keep(content, null);
        ApiReplies.complete(listener, status(content));
    }

    /**
     * statuses/upload: a status with a local picture. A missing file answers onIOException
     * and nothing is posted.
     */
    public void upload(String content, String file, String lat, String lon,
            RequestListener listener) {
        if (!ApiReplies.checkToken(token, listener)) {
            return;
        }
        if (file == null || !new File(file).isFile()) {
            ApiReplies.ioError(listener, new FileNotFoundException(String.valueOf(file)));
            return;
        }
        keep(content, file);
        ApiReplies.complete(listener, status(content));
    }

    private static synchronized void keep(String content, String file) {
        lastText = content;
        lastPicPath = file;
    }

    private static synchronized String status(String content) {
        // Ids come from one counter shared by all instances, not from the server as in the real
        // SDK.
        long id = nextId++;
        JSONObject status = new JSONObject();
        try {
            status.put("id", id);
            status.put("idstr", String.valueOf(id));
            status.put("text", content);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return status.toString();
    }
}
