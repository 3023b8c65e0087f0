/*
 * Part of the replacement server (stubs/): picture sets, topic albums, comments, sign-in and account mapping, towns and home slides.
 */
package stubserver;

import static stubserver.ReplacementServer.obj;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

class GalleryEndpoints {

	private static final String PIC = "http://pic.decohome.example";

	static void register(final ReplacementServer s) {
		// Picture sets ("tuku"), filtered by z/h/s/j (0 or absent = any), hottest (o=1) or newest first, paged.
		s.on("zxhelper.php:getimg", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> set : s.table("tuku")) {
				if (matches(set, r, "z") && matches(set, r, "h") && matches(set, r, "s") && matches(set, r, "j")) {
					rows.add(set);
				}
			}
			Comparator<Map<String, Object>> newest = (a, b) -> text(b, "date").compareTo(text(a, "date"));
			if (r.intParam("o", 2) == 1) {
				rows.sort(Comparator.<Map<String, Object>>comparingLong(x -> num(x, "likenum")).reversed()
						.thenComparing(newest));
			} else {
				rows.sort(newest);
			}
			List<Object> content = new ArrayList<Object>();
			int pg = Math.max(1, r.intParam("pg", 20));
			for (Map<String, Object> set : ReplacementServer.page(rows, r.intParam("p", 1), pg)) {
				String count = String.valueOf(comments(s, "tuku", text(set, "oldcid")).size());
				List<Object> imgs = new ArrayList<Object>();
				for (Object f : (List<?>) set.get("imgs")) {
					imgs.add(obj("filename", f, "commentnumber", count));
				}
				content.add(obj("width", set.get("width"), "height", set.get("height"),
						"filename", ((List<?>) set.get("imgs")).get(0), "oldcid", text(set, "oldcid"), "commentnum", count,
						"imgs", imgs, "uid", text(set, "uid"), "likenum", text(set, "likenum")));
			}
			return obj("status", "1", "content", content);
		});

		// Topic albums: newest first, paged; one topic by aid; the topic's web page when the request has id.
		s.on("zxhelper.php:getzhuanti", r -> {
			if (r.params.containsKey("id")) {
				return topicPage(s, r.param("id"));
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> t : s.table("zhuanti")) {
				if (r.param("aid").isEmpty() || r.param("aid").equals(text(t, "id"))) {
					rows.add(t);
				}
			}
			rows.sort((a, b) -> text(b, "date").compareTo(text(a, "date")));
			List<Object> content = new ArrayList<Object>();
			int pg = Math.max(1, r.intParam("pg", 25));
			for (Map<String, Object> t : ReplacementServer.page(rows, r.intParam("p", 1), pg)) {
				content.add(obj("id", text(t, "id"), "title", t.get("title"), "pic", PIC + t.get("pic"),
						"commentnumber", String.valueOf(comments(s, "zhuanti", text(t, "id")).size())));
			}
			return obj("status", "1", "content", content);
		});

		// Comments of a set (cid = oldcid) or of a topic (id), newest first, paged; adding one raises the count.
		s.on("zxhelper.php:getcomment", r -> commentList(s, r, "tuku", r.param("cid")));
		s.on("zxhelper.php:getzhuanticomment", r -> commentList(s, r, "zhuanti", r.param("id")));
		s.on("zxhelper.php:addcomment", r -> addComment(s, r, "tuku", s.find("tuku", "oldcid", r.param("oid"))));
		s.on("zxhelper.php:addzhuanticomment", r -> addComment(s, r, "zhuanti", s.find("zhuanti", "id", r.param("oid"))));

		// Site login with the account's user name and password.
		s.on("ask_model.php:verify_to8to_ask", r -> {
			Map<String, Object> user = s.find("users", "username", r.param("username").trim());
			if (user == null || r.param("pwd").isEmpty() || !r.param("pwd").equals(text(user, "pwd"))) {
				return obj("tips", "0", "msg", "账号或密码错误");
			}
			return obj("tips", "1", "uid", text(user, "uid"));
		});
		// Sina / QQ sign-in: the site account bound to that openid, or a new one made for it.
		s.on("ask_model.php:verify_sina_ask", r -> snsAccount(s, r, "sina"));
		s.on("ask_model.php:verify_qq_ask", r -> snsAccount(s, r, "qq"));

		// Towns of a city.
		s.on("zxhelper.php:gettown", r -> {
			String city = utf8(r.param("cityname")).trim();
			if (city.endsWith("市")) {
				city = city.substring(0, city.length() - 1);
			}
			List<Object> content = new ArrayList<Object>();
			for (Map<String, Object> t : s.table("towns")) {
				if (city.equals(text(t, "cityname"))) {
					content.add(obj("townname", t.get("townname"), "townid", t.get("townid")));
				}
			}
			return obj("status", "1", "content", content);
		});
		// Home slides, in their stored order.
		s.on("index.php:getslide", r -> {
			List<Object> content = new ArrayList<Object>();
			for (Map<String, Object> slide : s.table("slides")) {
				content.add(obj("id", text(slide, "id"), "title", slide.get("title"), "pic", PIC + slide.get("pic"),
						"url", slide.get("url")));
			}
			return obj("status", "1", "content", content);
		});
	}

	private static String text(Map<String, Object> row, String column) {
		Object v = row.get(column);
		return v == null ? "" : String.valueOf(v);
	}

	private static long num(Map<String, Object> row, String column) {
		try {
			return Long.parseLong(text(row, column));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A filter param of 0 or absent matches every set. */
	private static boolean matches(Map<String, Object> set, ReplacementServer.Request r, String key) {
		int want = r.intParam(key, 0);
		return want <= 0 || num(set, key) == want;
	}

	/** The comments stored for one set or topic, newest first (later posts first at the same minute). */
	private static List<Map<String, Object>> comments(ReplacementServer s, String kind, String oid) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : s.table("comments")) {
			if (kind.equals(text(c, "kind")) && oid.equals(text(c, "oid"))) {
				list.add(c);
			}
		}
		Collections.reverse(list);
		list.sort((a, b) -> text(b, "putime").compareTo(text(a, "putime")));
		return list;
	}

	private static Map<String, Object> commentList(ReplacementServer s, ReplacementServer.Request r, String kind,
			String oid) {
		List<Object> content = new ArrayList<Object>();
		int pg = Math.max(1, r.intParam("pg", 15));
		for (Map<String, Object> c : ReplacementServer.page(comments(s, kind, oid), r.intParam("p", 1), pg)) {
			content.add(obj("username", c.get("username"), "content", c.get("content"), "putime", c.get("putime")));
		}
		return obj("status", "1", "content", content);
	}

	private static Map<String, Object> addComment(ReplacementServer s, ReplacementServer.Request r, String kind,
			Map<String, Object> target) {
		Map<String, Object> user = s.find("users", "uid", r.param("uid"));
		if (target == null || user == null || r.param("content").trim().isEmpty()) {
			return obj("status", "0", "msg", target == null ? "内容不存在" : user == null ? "请先登录" : "请输入评论内容");
		}
		s.table("comments").add(obj("kind", kind, "oid", r.param("oid"), "uid", text(user, "uid"),
				"username", user.get("nick"), "content", r.param("content").trim(),
				"putime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
		return obj("status", "1");
	}

	private static Map<String, Object> snsAccount(ReplacementServer s, ReplacementServer.Request r,
			String network) {
		String openid = r.param("openid").trim();
		if (openid.isEmpty()) {
			return obj("status", "error", "msg", "缺少openid");
		}
		for (Map<String, Object> b : s.table("snsbind")) {
			if (network.equals(text(b, "network")) && openid.equals(text(b, "openid"))) {
				return obj("status", "ok", "data", obj("uid", text(b, "uid")));
			}
		}
		long max = 1000;
		for (Map<String, Object> u : s.table("users")) {
			max = Math.max(max, num(u, "uid"));
		}
		String uid = String.valueOf(max + 1);
		String nick = r.param("username").trim();
		if (nick.isEmpty()) {
			nick = "qq".equals(network) ? "QQ用户" : "微博用户";
		}
		s.table("users").add(obj("uid", uid, "username", network + "_" + openid, "pwd", "", "nick", nick,
				"headphoto", PIC + "/head/" + uid + ".jpg"));
		s.table("snsbind").add(obj("network", network, "openid", openid, "uid", uid));
		return obj("status", "ok", "data", obj("uid", uid));
	}

	/** The topic's web page: title, introduction, pictures and the quote button (android.callback). */
	private static String topicPage(ReplacementServer s, String id) {
		Map<String, Object> t = s.find("zhuanti", "id", id);
		if (t == null) {
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>专题</title></head>"
					+ "<body><p>专题不存在</p></body></html>";
		}
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + esc(text(t, "title"))
				+ "</title><style>body{margin:8px;font-family:sans-serif}img{width:100%;margin:6px 0}</style></head><body><h2>"
				+ esc(text(t, "title")) + "</h2><p>" + esc(text(t, "intro")) + "</p>");
		for (Object f : (List<?>) t.get("imgs")) {
			html.append("<img src=\"").append(PIC).append(esc(String.valueOf(f))).append("\" alt=\"\">");
		}
		html.append("<p><button onclick=\"if(window.android){android.callback('").append(esc(id))
				.append("')}\">免费获取装修报价</button></p></body></html>");
		return html.toString();
	}

	private static String esc(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	/** A query sent as raw UTF-8 bytes reaches us one char per byte (ISO-8859-1); turn it back into text. */
	private static String utf8(String v) {
		for (char c : v.toCharArray()) {
			if (c > 0xff) {
				return v;
			}
		}
		return new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}
}
