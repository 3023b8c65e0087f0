/*
 * Tests the free-service list on the home screen: its four entries, the screen and page each one
 * opens, and the application form reached from the third and fourth entries. services() opens the
 * list and keeps it in a field for item(), which clicks a row and opens the screen that row
 * started. The form test checks three outcomes. Local refusals send nothing; a failed answer
 * leaves the form open and stores nothing; a successful one finishes the form and stores every
 * field.
 */
package com.lorvelia.wheredecoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FreeServiceTest extends AppTest {

	private ListView list;

	private void services() throws Exception {
		list = tap(home(), R.id.home_zxservice).findViewById(R.id.zxserview_liv);
	}

	private Activity item(int position) throws Exception {
		// The row's position also serves as its id.
		list.performItemClick(list.getChildAt(position), position, position);
		return next();
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void homeListsTheFourServices() throws Exception {
		services();
		String[] names = { "免费设计", "在线报价", "免费监理", "免费验房" };
		// getChildCount counts only laid-out rows, so all four entries must fit on screen.
		assertEquals(4, list.getChildCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.listitem_tev)).getText().toString());
		}
	}

	@Test
	public void designOpensItsPageAndQuoteTheQuotePage() throws Exception {
		services();
		Activity design = item(0);
		assertTrue(design instanceof Free_SJ_Activity);
		// Each web page is checked by the address its WebView loaded last.
		assertEquals("http://www.decorhome.example/mobileapp/freeapply.php?sid=85",
				shadowOf((WebView) design.findViewById(R.id.webview)).getLastLoadedUrl());
		Activity quote = item(1);
		assertTrue(quote instanceof PublicSendWebActivity);
		assertEquals("在线报价", text(quote, R.id.tv_message));
		assertEquals("http://m.decorhome.example/yezhu/zxbj.php?fromapp=1&pagetype=193",
				shadowOf((WebView) quote.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void supervisionAndInspectionLeadToTheFormWithTheirOwnService() throws Exception {
		services();
		Activity jl = item(2);
		assertEquals("免费监理", text(jl, R.id.tv_message));
		Activity form = tap(jl, R.id.free_apply);
		assertTrue(form instanceof SQ_MessageActivity);
		// The sid and type extras are joined so that one assert checks both.
		assertEquals("86/3", form.getIntent().getStringExtra("sid") + "/" + form.getIntent().getStringExtra("type"));
		Activity yf = item(3);
		assertEquals("免费验房", text(yf, R.id.tv_message));
		form = tap(yf, R.id.free_apply);
		assertEquals("87/4", form.getIntent().getStringExtra("sid") + "/" + form.getIntent().getStringExtra("type"));
	}

	@Test
	public void formRefusesThenPostsAndTheServerStoresTheRequest() throws Exception {
		services();
		final Activity form = tap(item(3), R.id.free_apply);
		submit(form, "120", "深圳南山", "", "13800");
		// With a five-digit phone and an empty name, the phone message shows, so the phone is
		// checked before the name.
		assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
		submit(form, "120", "深圳南山", "", "13800138000");
		assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
		// Neither refusal reached the server.
		assertTrue(server.requests.stream().noneMatch(r -> "freeapply".equals(r.param("action"))));
		submit(form, "120", "深圳南山", "王先生", "138-0013");
		// This phone gets past the form's own checks; the failure comes back in the answer, and
		// the form stays open.
		waitFor(() -> "申请失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
		assertTrue(server.table("free_applies").isEmpty());
		submit(form, "120", "深圳南山", "王先生", "13800138000");
		waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(form.isFinishing());
		Map<String, Object> row = server.table("free_applies").get(0);
		// The stored row carries the form's sid and type (87 and 4 from the fourth entry) along
		// with the four fields typed in.
		assertEquals("87/4/120/深圳南山/王先生/13800138000", row.get("sid") + "/" + row.get("type") + "/" + row.get("oarea")
				+ "/" + row.get("address") + "/" + row.get("username") + "/" + row.get("phone"));
	}

	private static void submit(Activity form, String area, String city, String name, String phone) {
		((EditText) form.findViewById(R.id.fw_message)).setText(area);
		((EditText) form.findViewById(R.id.city)).setText(city);
		((EditText) form.findViewById(R.id.name)).setText(name);
		((EditText) form.findViewById(R.id.phone_number)).setText(phone);
		form.findViewById(R.id.ontouch_btn).performClick();
	}
}
