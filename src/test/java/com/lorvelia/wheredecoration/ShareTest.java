/*
 * Drives the share sheet from two screens, a set's big-picture pager and a topic's detail, against
 * SDK stubs that record their last call in Tencent.lastShare, StatusesAPI.lastText and
 * lastPicPath, and WXAPIFactory.lastReq. Targets are picked by grid position: 0 opens the QQ
 * login, 1 the Sina login, and 2 and 3 send WeChat requests. For the QQ and Sina targets, the
 * login screen's result is handed back to the sharing screen before the recorded values are
 * checked.
 */
package com.lorvelia.wheredecoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;

import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.handmark.pulltorefresh.library.StaggeredGridView.StaggeredGridView;
import com.lorvelia.app.To8toApplication;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.tauth.Tencent;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import weibo.sdk.android.api.StatusesAPI;

/** Signing in through Sina and QQ, and sharing a set or a topic to each target. */
public class ShareTest extends AppTest {

	/**
	 * The QQ share's url must equal this link, and the titles and texts checked below must end
	 * with it.
	 */
	private static final String LINK = "http://app.weibo.com/detail/6M4Kgm";

	/** Opens the share sheet of the screen and taps a target. */
	private static void share(FragmentActivity screen, int button, int target) {
		// A sheet that has sent closes itself 100 ms later.
		advance(150);
		screen.findViewById(button).performClick();
		advance(50);
		// The sheet is looked up by the "dialog" tag it is shown under. The short advance before
		// this lets the show take effect, so the lookup finds it.
		SNSSelectFragMentDialog sheet = (SNSSelectFragMentDialog) screen.getSupportFragmentManager().findFragmentByTag("dialog");
		GridView targets = sheet.getDialog().findViewById(R.id.select_grid);
		// The grid position and the id both get the target index, and that index selects the share
		// channel.
		targets.performItemClick(targets.getChildAt(target), target, target);
		// Gives the send and the sheet's 100 ms self-close time to finish before the caller reads
		// the stubs.
		advance(150);
	}

	@Test
	public void aSetGoesToEachTargetAfterSigningInToQQAndSina() throws Exception {
		TukuActivity tuku = (TukuActivity) tap(home(), R.id.home_tuku);
		StaggeredGridView grid = ((PullToRefreshStaggeredGridView) tuku.findViewById(R.id.staggeredGridView1)).getRefreshableView();
		advance(900);
		waitFor(() -> grid.getChildCount() > 2);
		grid.getChildAt(0).performClick();
		BrowsBigpicFragmentPager big = (BrowsBigpicFragmentPager) next();
		// Thumbnail URL of the first set's first picture. The filename's first character is
		// dropped and every "." becomes "_t.", so a filename "/2040/a.jpg" gives "2040/a_t.jpg"
		// after the host.
		String picture = "http://pic.decorapp.example/" + To8toApplication.getInstance().xiaoguotus.get(0).getPics().get(0).getFilename().substring(1).replace(".", "_t.");
		// The bitmap cache's disk file for that URL is hashKeyForDisk plus ".0", the cache's first
		// entry file. The Sina share is expected to upload this exact path, so the test waits
		// until the file exists.
		String cached = Utils.getDiskCacheDir(big) + "/" + ImageCache.hashKeyForDisk(picture) + ".0";
		waitFor(() -> new File(cached).exists());

		share(big, R.id.iv_shard, 0);
		QQLoginActivity qq = (QQLoginActivity) next();
		waitFor(qq::isFinishing);
		// The login's result is passed to the pager as an activity result. Only after that does
		// the QQ share go out.
		returnResult(qq, big);
		advance(150);
		// A sheet that has sent must be gone; a lingering one would be found again by the next
		// share.
		assertNull(big.getSupportFragmentManager().findFragmentByTag("dialog"));
		assertEquals(LINK, Tencent.lastShare.getString("url"));
		assertEquals(picture, Tencent.lastShare.getString("images"));
		assertTrue(Tencent.lastShare.getString("title").endsWith(LINK));

		share(big, R.id.iv_shard, 1);
		SinaLoginActivity sina = (SinaLoginActivity) next();
		waitFor(sina::isFinishing);
		returnResult(sina, big);
		assertEquals(cached, StatusesAPI.lastPicPath);
		// Kept so the final Sina share of the same set can be compared against it.
		String text = StatusesAPI.lastText;
		assertTrue(text.endsWith(LINK));

		share(big, R.id.iv_shard, 2);
		SendMessageToWX.Req friend = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		// Scene 0 for target 2 and 1 for target 3. In the WeChat SDK, 0 sends to a chat and 1 to
		// the timeline.
		assertEquals(0, friend.scene);
		assertTrue(friend.message.mediaObject instanceof WXImageObject);
		share(big, R.id.iv_shard, 3);
		assertEquals(1, ((SendMessageToWX.Req) WXAPIFactory.lastReq).scene);

		share(big, R.id.iv_shard, 1);
		assertEquals(text, StatusesAPI.lastText);
	}

	@Test
	public void aTopicSharedWithAStoredSinaLoginCarriesItsLink() throws Exception {
		TukuActivity tuku = (TukuActivity) tap(homeSignedIn(), R.id.home_tuku);
		tuku.findViewById(R.id.zhuti).performClick();
		ListView topics = ((PullToRefreshListView) tuku.findViewById(R.id.mpulltolistview)).getRefreshableView();
		waitFor(() -> topics.getAdapter().getCount() > 1);
		topics.performItemClick(topics.getChildAt(1), 1, 0);
		ZhuanTiDetailActivity detail = (ZhuanTiDetailActivity) next();
		share(detail, R.id.sharelayout, 1);
		SinaLoginActivity sina = (SinaLoginActivity) next();
		waitFor(sina::isFinishing);
		returnResult(sina, detail);
		share(detail, R.id.sharelayout, 1);
		assertTrue(StatusesAPI.lastText.endsWith("galleryalbum.php?id=301"));
		// The screen is made anew (e.g. turned) while the sheet shows: the sheet comes back with the topic.
		ActivityController<ZhuanTiDetailActivity> shown = Robolectric.buildActivity(ZhuanTiDetailActivity.class, detail.getIntent()).setup();
		shown.get().findViewById(R.id.sharelayout).performClick();
		advance(50);
		// Cleared so the assertion below can only pass if the recreated sheet itself sent.
		StatusesAPI.lastText = null;
		// recreate() destroys and rebuilds the activity. The sheet must be fetched from the new
		// instance's fragment manager, where the restored fragment lives with the topic.
		SNSSelectFragMentDialog sheet = (SNSSelectFragMentDialog) shown.recreate().get().getSupportFragmentManager().findFragmentByTag("dialog");
		GridView targets = sheet.getDialog().findViewById(R.id.select_grid);
		// Position 1 is the Sina target, as in share().
		targets.performItemClick(targets.getChildAt(1), 1, 1);
		assertTrue(StatusesAPI.lastText.endsWith("galleryalbum.php?id=301"));
	}
}
