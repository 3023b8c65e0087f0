/*
 * Part of the replacement server (stubs/): questions and answers, conversations, messages and the push-server registration.
 *
 * Data (seeded from data.json): "questions" {ask_id, uid, subject, direction, city, filename, putdate, accept_id
 * ("0" = none)}, "answers" {anid, ask_id, uid}: one conversation between the asker and one answerer, "replies"
 * {id, answer_id, uid, content, image, puttime, notice}: the lines of a conversation, notice "-1" = accepted by the
 * asker, "-2" = the answerer's invitation to accept, "" = a plain line; "inbox" {uid, answer_id, unread_sum}: the
 * conversations in a user's message centre; "pictures" {url, data}: the uploads, served back at their url; and
 * "push_devices". Times are "yyyy-MM-dd HH:mm", GMT+8.
 */
package stubserver;

import static stubserver.ReplacementServer.obj;
import static stubserver.ReplacementServer.page;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

class AskEndpoints {

	/** A head photo starting with "http://img" is the client's sign for "no own avatar". */
	static final String NO_AVATAR = "http://img.decohome.example/head/default.jpg";
	static final String PICTURES = "http://pic.decohome.example/ask/";
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final String ACCEPTED = "太给力了，你的回答完美解决了我的问题！";
	static final String INVITED = "亲，我的回答你满意吗？给个好评吧，或者你可以继续问我哦";
	/** Characters too common to make two questions related. */
	static final String STOP = "的了吗呢么怎样什是有在和与及我你他她它这那个请问啊吧呀还或哪些如何为把被就都也很";

	static void register(final ReplacementServer s) {
		// All questions, newest first. status -1 = all, 0 = not yet accepted, 1 = accepted.
		s.on("index.php:getquestionlist", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> q : newestFirst(s.table("questions"))) {
				boolean solved = !"0".equals(str(q.get("accept_id")));
				if (!(r.param("status").equals("0") && solved || r.param("status").equals("1") && !solved)) {
					rows.add(question(s, q));
				}
			}
			return obj("status", "1", "data", page(rows, r.intParam("p", 1), r.intParam("pg", 20)));
		});
		// type 2: the user's own questions, type 3: the questions the user answered; newest first.
		s.on("index.php:getuserinfolist", r -> {
			String uid = r.param("uid");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> q : newestFirst(s.table("questions"))) {
				boolean answered = rows(s, "answers", "ask_id", str(q.get("ask_id"))).stream()
						.anyMatch(a -> uid.equals(str(a.get("uid"))));
				if (r.param("type").equals("2") ? uid.equals(str(q.get("uid"))) : r.param("type").equals("3") && answered) {
					rows.add(question(s, q));
				}
			}
			return obj("status", "1", "data", page(rows, r.intParam("p", 1), r.intParam("pg", 20)));
		});
		// One question: its header, its asker, the accepted answer and the other answers (oldest first).
		s.on("index.php:getquestionanserlist", r -> {
			Map<String, Object> q = s.find("questions", "ask_id", r.param("ask_id"));
			if (q == null) {
				return obj("status", "0", "msg", "no such question");
			}
			String asker = str(q.get("uid"));
			Map<String, Object> accepted = null;
			List<Map<String, Object>> others = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : rows(s, "answers", "ask_id", str(q.get("ask_id")))) {
				if (str(a.get("anid")).equals(str(q.get("accept_id")))) {
					accepted = answer(s, a);
				} else {
					others.add(answer(s, a));
				}
			}
			return obj("status", "1",
					"ask", obj("data", obj("ask_id", q.get("ask_id"), "uid", asker, "subject", q.get("subject"),
							"direction", str(q.get("direction")), "putdate", q.get("putdate"), "filename", str(q.get("filename")),
							"city", str(q.get("city")))),
					"user", obj("data", obj("uid", asker, "name", nick(s, asker), "headphoto", head(s, asker))),
					"accept", accepted == null ? obj("tips", "0", "data", obj()) : obj("tips", "1", "data", accepted),
					"answer", obj("data", others));
		});
		// Questions whose subject shares words (or Chinese characters) with q, the closest first.
		s.on("index.php:getaboutquestion", r -> {
			Set<String> words = words(r.param("q"));
			final Map<String, Integer> score = new HashMap<String, Integer>();
			List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> q : newestFirst(s.table("questions"))) {
				int n = (int) words.stream().filter(w -> str(q.get("subject")).toLowerCase().contains(w)).count();
				if (!words.isEmpty() && n >= Math.min(2, words.size())) {
					score.put(str(q.get("ask_id")), n);
					hits.add(q);
				}
			}
			hits.sort((x, y) -> score.get(str(y.get("ask_id"))) - score.get(str(x.get("ask_id"))));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> q : page(hits, r.intParam("p", 1), r.intParam("perpage", 15))) {
				// The accepted answer, else the first one.
				List<Map<String, Object>> answers = rows(s, "answers", "ask_id", str(q.get("ask_id")));
				Map<String, Object> best = answerOf(s, q, str(q.get("accept_id")));
				best = best == null && !answers.isEmpty() ? answers.get(0) : best;
				String content = best == null ? "" : str(answer(s, best).get("content"));
				Map<String, Object> row = question(s, q);
				row.put("anwser_content", best != null && content.isEmpty() ? "[图片]" : content);
				rows.add(row);
			}
			return obj("status", "1", "data", rows);
		});
		// A new question, with an optional picture in the file part "filename".
		s.on("index.php:submitask", r -> {
			String uid = r.param("uid");
			if (s.find("users", "uid", uid) == null || r.param("content").trim().isEmpty()) {
				return obj("status", "error", "msg", s.find("users", "uid", uid) == null ? "not logged in" : "empty question");
			}
			String id = nextId(s, "questions", "ask_id");
			s.table("questions").add(obj("ask_id", id, "uid", uid, "subject", r.param("content").trim(), "direction", "",
					"city", r.param("city"), "filename", picture(s, r, "q" + id), "putdate", now(), "accept_id", "0"));
			return obj("status", "ok", "ask_id", id);
		});
		// The conversation between the asker and one answerer, grouped by time; the question itself is group 0.
		s.on("index.php:getaboutanswers", r -> {
			List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
			Map<String, Object> q = s.find("questions", "ask_id", r.param("ask_id"));
			if (q == null) { // the client needs at least one group
				return obj("status", "0", "content", Collections.singletonList(obj("date", date(now()), "message", groups)));
			}
			String asker = str(q.get("uid"));
			groups.add(obj("date", date(str(q.get("putdate"))), "message",
					Collections.singletonList(line(s, "0", asker, str(q.get("subject")), str(q.get("filename"))))));
			Map<String, Object> a = answerOf(s, q, r.param("answer_id"));
			String invited = null;
			String last = null;
			if (a != null) {
				List<Object> lines = null;
				for (Map<String, Object> e : thread(s, str(a.get("anid")))) {
					String t = str(e.get("puttime"));
					if (last == null || minutes(t) - minutes(last) > 60) {
						lines = new ArrayList<Object>();
						groups.add(obj("date", date(t), "message", lines));
					}
					last = t;
					String notice = str(e.get("notice"));
					lines.add(line(s, notice.isEmpty() ? str(e.get("id")) : notice, str(e.get("uid")), str(e.get("content")),
							str(e.get("image"))));
					invited = notice.equals("-2") ? t : invited;
				}
				// Reading the conversation clears the reader's unread count.
				for (Map<String, Object> box : rows(s, "inbox", "answer_id", str(a.get("anid")))) {
					box.put("unread_sum", r.param("uid").equals(str(box.get("uid"))) ? "0" : box.get("unread_sum"));
				}
			}
			// Markers, each alone in a last group dated like the last line: "-3" the question is accepted, "-4" this
			// answer waits after an invitation.
			if (!"0".equals(str(q.get("accept_id")))) {
				for (Map<String, Object> e : thread(s, str(q.get("accept_id")))) {
					last = last == null && str(e.get("notice")).equals("-1") ? str(e.get("puttime")) : last;
				}
				groups.add(obj("date", date(last == null ? str(q.get("putdate")) : last), "message",
						Collections.singletonList(line(s, "-3", asker, "", ""))));
			} else if (invited != null) {
				groups.add(obj("date", date(last), "message",
						Collections.singletonList(line(s, "-4", str(a.get("uid")), "", ""))));
			}
			return obj("status", "1", "content", groups);
		});
		// The answerer writes: reply_type 1 = a new answer (or more of the user's own one), 2 = within the user's own answer.
		s.on("index.php:submitanswers", r -> {
			Map<String, Object> q = s.find("questions", "ask_id", r.param("ask_id"));
			String uid = r.param("uid");
			if (q == null || s.find("users", "uid", uid) == null || uid.equals(str(q.get("uid")))
					|| r.param("content").trim().isEmpty() && !r.files.containsKey("filename")) {
				return obj("status", "0", "msg", "cannot answer");
			}
			Map<String, Object> a = rows(s, "answers", "ask_id", str(q.get("ask_id"))).stream()
					.filter(x -> uid.equals(str(x.get("uid")))).findFirst().orElse(null);
			if (a == null && !r.param("reply_type").equals("1")) {
				return obj("status", "0", "msg", "no answer to reply within");
			} else if (a == null) {
				a = obj("anid", nextId(s, "answers", "anid"), "ask_id", q.get("ask_id"), "uid", uid);
				s.table("answers").add(a);
			}
			return post(s, r, q, a, uid);
		});
		// The asker writes within one answer (reply_id).
		s.on("index.php:submitaskanswers", r -> {
			Map<String, Object> q = s.find("questions", "ask_id", r.param("ask_id"));
			Map<String, Object> a = answerOf(s, q, r.param("reply_id"));
			if (a == null || !r.param("uid").equals(str(q.get("uid")))
					|| r.param("content").trim().isEmpty() && !r.files.containsKey("filename")) {
				return obj("status", "0", "msg", "cannot reply");
			}
			return post(s, r, q, a, r.param("uid"));
		});
		// The asker accepts an answer (a question has at most one); the answerer invites the asker to (recorded once).
		for (final boolean accept : new boolean[] { true, false }) {
			s.on(accept ? "index.php:cainaaskoneanswer" : "index.php:yqcainaaskoneanswer", r -> {
				Map<String, Object> q = s.find("questions", "ask_id", r.param("ask_id"));
				Map<String, Object> a = answerOf(s, q, r.param("answer_id"));
				String who = a == null ? null : str((accept ? q : a).get("uid"));
				if (!r.param("uid").equals(who) || !"0".equals(str(q.get("accept_id")))) {
					return obj("status", "0", "msg", accept ? "cannot accept" : "cannot invite");
				}
				if (accept) {
					q.put("accept_id", str(a.get("anid")));
				}
				if (accept || thread(s, str(a.get("anid"))).stream().noneMatch(e -> "-2".equals(e.get("notice")))) {
					add(s, q, a, r.param("uid"), accept ? ACCEPTED : INVITED, "", accept ? "-1" : "-2");
				}
				return obj("status", "1");
			});
		}
		// One line, as a push names it: info_id is a line id, or an answer id (its first line).
		s.on("index.php:getaskoneanswer", r -> {
			Map<String, Object> q = s.find("questions", "ask_id", r.param("ask_id"));
			Map<String, Object> e = s.find("replies", "id", r.param("info_id"));
			if (e == null || answerOf(s, q, str(e.get("answer_id"))) == null) {
				Map<String, Object> a = answerOf(s, q, r.param("info_id"));
				e = a == null || thread(s, str(a.get("anid"))).isEmpty() ? null : thread(s, str(a.get("anid"))).get(0);
			}
			if (e == null) {
				return obj("status", "0", "msg", "no such reply");
			}
			String uid = str(e.get("uid"));
			return obj("status", "1", "content", obj("id", e.get("id"), "content", str(e.get("content")),
					"image", str(e.get("image")), "puttime", e.get("puttime"), "headphoto", head(s, uid), "uid", uid, "nick", nick(s, uid)));
		});
		// The message centre: the user's conversations, latest first.
		s.on("index.php:info", r -> {
			String uid = r.param("uid");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> box : rows(s, "inbox", "uid", uid)) {
				Map<String, Object> a = s.find("answers", "anid", str(box.get("answer_id")));
				Map<String, Object> q = a == null ? null : s.find("questions", "ask_id", str(a.get("ask_id")));
				if (q == null) {
					continue;
				}
				List<Map<String, Object>> t = thread(s, str(a.get("anid")));
				Map<String, Object> last = t.isEmpty() ? obj("puttime", q.get("putdate")) : t.get(t.size() - 1);
				String asker = str(q.get("uid"));
				String other = uid.equals(asker) ? str(a.get("uid")) : asker;
				String text = str(last.get("content"));
				text = text.isEmpty() && !str(last.get("image")).isEmpty() ? "[图片]" : text;
				rows.add(obj("ask_id", q.get("ask_id"), "andwer_id", a.get("anid"), "ask_uid", asker, "an_uid", a.get("uid"),
						"nick", nick(s, other), "ask_nick", nick(s, asker), "unread_sum", str(box.get("unread_sum")),
						"content", text, "time", str(last.get("puttime")), "headphoto", head(s, other)));
			}
			rows.sort((x, y) -> str(y.get("time")).compareTo(str(x.get("time"))));
			return obj("status", "1", "content", rows);
		});
		// dele_type 3: empties the user's message centre (a conversation comes back with its next line).
		s.on("index.php:dele_history", r -> {
			if (!r.param("dele_type").equals("3") || r.param("uid").isEmpty()) {
				return obj("status", "0", "msg", "unsupported");
			}
			int n = s.table("inbox").size();
			s.table("inbox").removeIf(box -> r.param("uid").equals(str(box.get("uid"))));
			return obj("status", "1", "content", obj("deleted", String.valueOf(n - s.table("inbox").size())));
		});
		// The push server: a device (Baidu user_id + channel_id) belongs to the app user to8to_user_id.
		s.on("bpush.php:register", r -> {
			String device = r.param("user_id");
			String channel = r.param("channel_id");
			if (device.isEmpty() || channel.isEmpty()) {
				return obj("status", "0", "msg", "user_id and channel_id are required");
			}
			s.table("push_devices").removeIf(d -> device.equals(d.get("user_id")) && channel.equals(d.get("channel_id")));
			s.table("push_devices").add(obj("uid", r.param("to8to_user_id"), "user_id", device, "app_id", r.param("app_id"),
					"channel_id", channel, "apikey", r.param("apikey"), "time", now()));
			return obj("status", "1", "msg", "registered",
					"content", obj("uid", r.param("to8to_user_id"), "channel_id", channel));
		});
	}

	/** Stores a line written by uid in answer a (with the picture of the file part "filename") and answers the post. */
	private static Map<String, Object> post(ReplacementServer s, ReplacementServer.Request r, Map<String, Object> q,
			Map<String, Object> a, String uid) {
		String image = picture(s, r, "r" + nextId(s, "replies", "id"));
		String id = add(s, q, a, uid, r.param("content"), image, "");
		return obj("status", "1", "content", obj("insert_id", a.get("anid"), "reply_id", id));
	}

	/** Adds a line to answer a; it raises the other party's unread count and brings the conversation back to both. */
	private static String add(ReplacementServer s, Map<String, Object> q, Map<String, Object> a, String uid,
			String content, String image, String notice) {
		String id = nextId(s, "replies", "id");
		s.table("replies").add(obj("id", id, "answer_id", a.get("anid"), "uid", uid, "content", content,
				"image", image, "puttime", now(), "notice", notice));
		for (String party : new String[] { str(q.get("uid")), str(a.get("uid")) }) {
			Map<String, Object> box = rows(s, "inbox", "answer_id", str(a.get("anid"))).stream()
					.filter(b -> party.equals(str(b.get("uid")))).findFirst().orElse(null);
			if (box == null) {
				box = obj("uid", party, "answer_id", a.get("anid"), "unread_sum", "0");
				s.table("inbox").add(box);
			}
			box.put("unread_sum", String.valueOf(num(box.get("unread_sum")) + (party.equals(uid) ? 0 : 1)));
		}
		return id;
	}

	/** A question list row (Question / MyQuestion); lastanswerdate is the answerers' latest line, "无" without. */
	private static Map<String, Object> question(ReplacementServer s, Map<String, Object> q) {
		String asker = str(q.get("uid"));
		List<Map<String, Object>> answers = rows(s, "answers", "ask_id", str(q.get("ask_id")));
		String last = answers.stream().flatMap(a -> thread(s, str(a.get("anid"))).stream())
				.filter(e -> !asker.equals(str(e.get("uid"))) && str(e.get("notice")).isEmpty())
				.map(e -> str(e.get("puttime"))).max(String::compareTo).orElse("");
		return obj("ask_id", q.get("ask_id"), "uid", asker, "subject", q.get("subject"), "answner_nums",
				String.valueOf(answers.size()), "putdate", q.get("putdate"), "headphotourl", head(s, asker),
				"ask_username", nick(s, asker), "city", str(q.get("city")), "lastanswerdate", last.isEmpty() ? "无" : last);
	}

	/** An answer (Wd_Anser): its first own line is the answer, its latest later own text the addition. */
	private static Map<String, Object> answer(ReplacementServer s, Map<String, Object> a) {
		String uid = str(a.get("uid"));
		String content = null, more = "", date = "";
		for (Map<String, Object> e : thread(s, str(a.get("anid")))) {
			if (uid.equals(str(e.get("uid"))) && str(e.get("notice")).isEmpty()) {
				more = content != null && !str(e.get("content")).isEmpty() ? str(e.get("content")) : more;
				date = content == null ? str(e.get("puttime")) : date;
				content = content == null ? str(e.get("content")) : content;
			}
		}
		return obj("anid", a.get("anid"), "ask_id", a.get("ask_id"), "uid", uid, "name", nick(s, uid), "headphoto", head(s, uid),
				"content", content == null ? "" : content, "add_content", more, "answerdate", date);
	}

	/** A line of a conversation (AnswersMessage). */
	private static Map<String, Object> line(ReplacementServer s, String id, String uid, String content, String image) {
		return obj("id", id, "uid", uid, "nick", nick(s, uid), "headphoto", head(s, uid), "content", content, "image", image);
	}

	/** The answer anid when it belongs to question q. */
	private static Map<String, Object> answerOf(ReplacementServer s, Map<String, Object> q, String anid) {
		Map<String, Object> a = q == null ? null : s.find("answers", "anid", anid);
		return a != null && str(a.get("ask_id")).equals(str(q.get("ask_id"))) ? a : null;
	}

	/** The rows of a table whose column holds the value (compared as text). */
	private static List<Map<String, Object>> rows(ReplacementServer s, String table, String column, String value) {
		return s.table(table).stream().filter(row -> value.equals(str(row.get(column)))).collect(Collectors.toList());
	}

	/** The lines of one answer, oldest first. */
	private static List<Map<String, Object>> thread(ReplacementServer s, String anid) {
		List<Map<String, Object>> rows = rows(s, "replies", "answer_id", anid);
		rows.sort(Comparator.comparing(e -> str(e.get("puttime"))));
		return rows;
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> questions) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(questions);
		rows.sort(Comparator.comparing((Map<String, Object> q) -> str(q.get("putdate")))
				.thenComparingLong(q -> num(q.get("ask_id"))).reversed());
		return rows;
	}

	/** The words of a text: runs of latin letters and digits (2 or more), and single Chinese characters. */
	private static Set<String> words(String text) {
		Set<String> words = new LinkedHashSet<String>();
		Matcher m = Pattern.compile("[a-z0-9]{2,}|[^\\x00-\\x7f]").matcher(text.toLowerCase());
		while (m.find()) {
			if (m.group().length() > 1 || Character.isLetter(m.group().charAt(0)) && STOP.indexOf(m.group().charAt(0)) < 0) {
				words.add(m.group());
			}
		}
		return words;
	}

	/** Keeps the picture uploaded in the file part "filename" and gives its URL, or "" when none was sent. */
	private static String picture(ReplacementServer s, ReplacementServer.Request r, String name) {
		ReplacementServer.Upload u = r.files.get("filename");
		if (u == null || u.data.length == 0) {
			return "";
		}
		String url = PICTURES + name + (u.filename.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
		s.table("pictures").add(obj("url", url, "data", u.data));
		return url;
	}

	private static String nick(ReplacementServer s, String uid) {
		Map<String, Object> user = s.find("users", "uid", uid);
		return user == null ? "网友" + uid : str(user.get("nick"));
	}

	/** The user's head photo: at least 10 characters with a 3-letter extension, NO_AVATAR when the user has none. */
	private static String head(ReplacementServer s, String uid) {
		Map<String, Object> user = s.find("users", "uid", uid);
		String h = user == null ? "" : str(user.get("headphoto"));
		return h.length() >= 10 && h.matches(".*\\.[A-Za-z]{3}") ? h : NO_AVATAR;
	}

	private static String nextId(ReplacementServer s, String table, String column) {
		return String.valueOf(s.table(table).stream().mapToLong(row -> num(row.get(column))).max().orElse(0) + 1);
	}

	private static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	private static long num(Object o) {
		try {
			return Long.parseLong(str(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String now() {
		return LocalDateTime.now(ZoneOffset.ofHours(8)).format(TIME);
	}

	/** "yyyy-MM-dd HH:mm" as the client's group date "yy-MM-dd HH:mm". */
	private static String date(String time) {
		return time.length() >= 16 ? time.substring(2, 16) : time;
	}

	private static long minutes(String time) {
		try {
			return LocalDateTime.parse(time, TIME).toEpochSecond(ZoneOffset.UTC) / 60;
		} catch (DateTimeParseException e) {
			return 0;
		}
	}
}
