/*
 * Part of the replacement server (stubs/): requests for the free decoration services.
 *
 * Data: "free_applies" {id, sid (the page it came from), type (the service), phone, username, address, oarea,
 * fromid (the user, "" when logged out), time}. Times are "yyyy-MM-dd HH:mm", GMT+8.
 */
package stubserver;

import static stubserver.ReplacementServer.obj;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Map;

class ServiceEndpoints {

	private static final String[] FIELDS = { "sid", "type", "phone", "username", "address", "oarea", "fromid" };

	static void register(final ReplacementServer s) {
		// One request (the application form, or the picture page's phone-only booking): a phone number, sid and type are required.
		s.on("zxhelper.php:freeapply", r -> {
			if (!r.param("phone").trim().matches("[0-9]{6,20}") || r.param("sid").isEmpty() || r.param("type").isEmpty()) {
				return obj("status", "0", "msg", "a phone number, sid and type are required");
			}
			Map<String, Object> row = obj("id", String.valueOf(s.table("free_applies").size() + 1));
			for (String f : FIELDS) {
				row.put(f, r.param(f).trim());
			}
			row.put("time", LocalDateTime.now(ZoneOffset.ofHours(8)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
			s.table("free_applies").add(row);
			return obj("status", "1", "content", obj("id", row.get("id")));
		});
	}
}
