/*
 * Part of the replacement server (stubs/): the launch ad, the filter configuration and the user info.
 */
package stubserver;

import static stubserver.ReplacementServer.obj;

import java.util.Map;

class StartEndpoints {

	static void register(final ReplacementServer s) {
		// The launch ad, drawn for the screen size asked for; "" when there is none.
		s.on("index.php:initad", r -> {
			String img = "";
			if (!s.table("ads").isEmpty()) {
				img = "http://pic.decohome.example/ad/" + s.table("ads").get(0).get("name") + "_"
						+ r.intParam("width", 0) + "x" + r.intParam("height", 0) + ".jpg";
			}
			return obj("status", "1", "content", obj("img", img));
		});
		s.on("zxhelper.php:getconfig", r -> obj("status", "1", "content", s.data.get("config")));
		s.on("zxhelper.php:getuserinfo", r -> {
			Map<String, Object> user = s.find("users", "uid", r.param("uid"));
			if (user == null) {
				return obj("status", "0");
			}
			return obj("status", "1", "content", obj("uid", user.get("uid"), "nick", user.get("nick"),
					"headphoto", user.get("headphoto"), "allsum", String.valueOf(allsum(s, r.param("uid")))));
		});
	}

	/** Unread messages of a user: the sum over that user's conversations in the message centre (AskEndpoints' inbox). */
	static int allsum(ReplacementServer s, String uid) {
		int sum = 0;
		for (Map<String, Object> m : s.table("inbox")) {
			if (uid.equals(String.valueOf(m.get("uid")))) {
				sum += Integer.parseInt(String.valueOf(m.get("unread_sum")));
			}
		}
		return sum;
	}
}
