/*
 * Runs each request class the way the app does, on a plain worker thread with a Handler bound to
 * the main looper, and checks what it posts back against the replacement server's data. The helper
 * run clears the captured message, starts the request, waits for a reply, checks what and arg1,
 * and returns the message's obj. Each test casts that obj to the request object itself and reads
 * the fields the request parsed into it.
 */
package com.lorvelia.wheredecoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorvelia.api.CityApi;
import com.lorvelia.api.HomeChooseApi;
import com.lorvelia.api.TO8TOLoginApi;
import com.lorvelia.app.To8toApplication;
import com.lorvelia.bean.HomeChoose;

import java.util.function.Function;

import org.junit.Test;

/** The request classes as a caller runs them: on a worker thread, answering to a main-thread Handler. */
public class RequestApiTest extends AppTest {

	/**
	 * Last message delivered to the handler. run resets it before each call, and it is written
	 * only on the main looper.
	 */
	private Message answer;

	private Object run(Function<Handler, Runnable> api, int cmdType) {
		answer = null;
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain(msg) takes a copy because the Looper recycles msg once
				// handleMessage returns, and a kept msg could have its fields cleared before the
				// asserts read them.
				answer = Message.obtain(msg);
			}
		};
		new Thread(api.apply(handler)).start();
		waitFor(() -> answer != null);
		assertEquals(cmdType, answer.what);
		// arg1 200 means an answer came back, not that it was accepted: the wrong-account login
		// below also passes this check.
		assertEquals(200, answer.arg1);
		return answer.obj;
	}

	@Test
	public void townsOfACity() {
		CityApi api = (CityApi) run(h -> new CityApi(h, "深圳"), 4102);
		assertEquals(5, api.cityList.size());
		assertEquals("福田区", api.cityList.get(0).getName());
		assertEquals(101, api.cityList.get(0).getId());
	}

	@Test
	public void homeSlides() {
		HomeChooseApi api = (HomeChooseApi) run(h -> new HomeChooseApi(h), 8192);
		assertEquals(server.table("slides").size(), api.list.size());
		HomeChoose slide = api.list.get(0);
		assertEquals("1", slide.getId());
		assertEquals("小户型也能住得宽敞", slide.getTitle());
		assertEquals("http://pic.decohome.example/slide/1_720x300.jpg", slide.getPic());
		assertEquals("http://www.decorhome.example/mobileapp/galleryalbum.php?id=301", slide.getUrl());
	}

	@Test
	public void siteAccountCheckPassesTheRightPasswordOnly() {
		TO8TOLoginApi api = (TO8TOLoginApi) run(h -> new TO8TOLoginApi(h, "xiaolin", "123456"), 4119);
		assertTrue(api.to8toLogin);
		assertEquals("1001", To8toApplication.uid);
		// Both sign-ins reach the server. Only to8toLogin being false shows that the second
		// account was refused.
		api = (TO8TOLoginApi) run(h -> new TO8TOLoginApi(h, "laozhang", "123456"), 4119);
		assertFalse(api.to8toLogin);
	}
}
