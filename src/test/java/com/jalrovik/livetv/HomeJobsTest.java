/*
 * Exercises the home screen under Robolectric against a local API server that each test starts on
 * a free port and stops afterwards. Most tests call startHome, which waits until the application
 * holds its live TV list, then click tiles or menu entries and read the intent the shadow activity
 * recorded as started next. Other tests cover the update dialog, which depends on the installed
 * version name, the double back press, the favourite team round trip through
 * AddFavoriteTeamActivity and a second home instance, and the live tile into VideoActivity2.
 * Asynchronous answers are awaited through Host.idleUntil, which fails the test after 30 s.
 */
package com.jalrovik.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalrovik.livetv.playey.VideoActivity2;
import com.jalrovik.livetv.views.MyGridLayout;

import apiserver.ApiServer;

import it.sephiroth.android.library.widget.HListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The home screen and what starts from it. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/**
	 * Set by startServer before each test; tests that need an unreachable server stop it
	 * themselves before the request is made.
	 */
	private ApiServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server choose a free port, and Host.startServer writes that address into
		// the livetv.server system property so the app's requests reach this instance.
		server = Host.startServer(0);
		// Creates the external storage directory so that code writing files there has a directory
		// to write into.
		Environment.getExternalStorageDirectory().mkdirs();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Returns only once the application singleton holds the live TV list, so tiles that read it,
	 * such as the live tile, have data when clicked.
	 */
	private HomeImageActivity startHome() {
		HomeImageActivity home = Robolectric.setupActivity(HomeImageActivity.class);
		Host.idleUntil(() -> MyApplication.getInstance().getLiveTVDataList() != null);
		return home;
	}

	/**
	 * The click goes to the inner iv_img of the tile layout; getNextStartedActivity consumes the
	 * recorded intent, so each click is read exactly once, and it returns null if the click
	 * started nothing.
	 */
	private static Intent clickTile(HomeImageActivity home, int id) {
		home.findViewById(id).findViewById(R.id.iv_img).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void homeShowsTilesMenuBannerAndOpensEachScreen() {
		HomeImageActivity home = startHome();
		ImageView banner = (ImageView) home.findViewById(R.id.iv_home);
		// The banner image loads asynchronously, so the test waits until it has been replaced by a
		// decoded BitmapDrawable.
		Host.idleUntil(() -> banner.getDrawable() instanceof BitmapDrawable);
		ImageView live = (ImageView) home.findViewById(R.id.lancherView1).findViewById(R.id.iv_img);
		assertTrue(live.getDrawable() != null);
		live.requestFocus();
		// The focused tile grows to 1.02 through an animation, so the scale is waited for instead
		// of read at once; moving focus must return the old tile to 1.0 and enlarge the new one.
		Host.idleUntil(() -> live.getScaleX() == 1.02f);
		home.findViewById(R.id.btn_versions).requestFocus();
		Host.idleUntil(() -> live.getScaleX() == 1.0f && home.findViewById(R.id.btn_versions).getScaleX() == 1.02f);

		MyGridLayout menu = (MyGridLayout) home.findViewById(R.id.grid_home_menu);
		assertEquals(10, menu.getChildCount());
		// Each row holds a menu child index, the expected short class name and the expected
		// "league" extra, which is null when the screen gets none. For example, index 9 must open
		// BasketBallLeagueActivity with league "nhl".
		String[][] expected = { { "0", "FootBallLeagueActivity", null }, { "1", "BasketBallLeagueActivity", "all_bb" },
				{ "2", "BasketBallLeagueActivity", "mlb" }, { "9", "BasketBallLeagueActivity", "nhl" }, { "3", "TopicActivity", null } };
		for (String[] e : expected) {
			menu.getChildAt(Integer.parseInt(e[0])).performClick();
			Intent intent = shadowOf(home).getNextStartedActivity();
			// For a class in the app's own package getShortClassName returns
			// ".FootBallLeagueActivity", and substring(1) drops the leading dot.
			assertEquals(e[1], intent.getComponent().getShortClassName().substring(1));
			assertEquals(e[2], intent.getStringExtra("league"));
		}
		// Index 3 is clicked a second time to read its "id" extra, because the loop above consumed
		// that intent while checking only its component and league.
		menu.getChildAt(3).performClick();
		assertEquals("304", shadowOf(home).getNextStartedActivity().getStringExtra("id"));

		home.findViewById(R.id.rl_video).performClick();
		assertEquals("all", shadowOf(home).getNextStartedActivity().getStringExtra("league"));
		// The vice tile must pass both a string id and an int tag. The -1 default makes a missing
		// tag fail the check.
		Intent vice = clickTile(home, R.id.lancherViewVice);
		assertEquals("206", vice.getStringExtra("id"));
		assertEquals(1, vice.getIntExtra("tag", -1));
		assertEquals(TopicPlayerActivity.class.getName(), clickTile(home, R.id.lancherViewStar).getComponent().getClassName());
		assertEquals(AppRecomActivity.class.getName(), clickTile(home, R.id.lancherAppRecom).getComponent().getClassName());
	}

	@Test
	public void homeStillOpensWhenTheServerIsUnreachable() {
		// The server is stopped before the activity exists, so every request it makes fails.
		server.stop();
		HomeImageActivity home = Robolectric.setupActivity(HomeImageActivity.class);
		assertEquals(10, ((MyGridLayout) home.findViewById(R.id.grid_home_menu)).getChildCount());
		Host.idleUntil(() -> true);
		// Failed requests must not make the home screen finish itself.
		assertFalse(home.isFinishing());
	}

	@Test
	public void olderVersionGetsTheUpdateDialogAndInstallsTheDownload() {
		HomeImageActivity home = startHome();
		// The installed version name is left unchanged, and the version answer from the server
		// leads to the update dialog, whose message must match the multiline text below.
		Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新增球队频道\n修复播放卡顿\n优化首页", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The installer is started through the application context, so it is looked for on the
		// application's shadow. Peeking waits for it without consuming it.
		Host.idleUntil(() -> shadowOf(home.getApplication()).peekNextStartedActivity() != null);
		Intent installer = shadowOf(home.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(installer.getData().getPath().endsWith("livetv.apk"));
	}

	@Test
	public void failedUpdateDownloadClosesItsProgressDialog() {
		startHome();
		Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Stopping the server after the dialog appears but before it is confirmed makes the
		// download request fail.
		server.stop();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// ProgressDialog extends AlertDialog, so the download's progress dialog becomes the latest
		// alert dialog once it is shown.
		Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		// The test passes only if the failed download dismisses its progress dialog within 30 s.
		Host.idleUntil(() -> !progress.isShowing());
	}

	@Test
	public void currentVersionGetsNoUpdateDialog() {
		// Setting the installed version name to "1.1" makes the version check find the app
		// current. The package name must match the app's own.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.jalrovik.livetv").versionName = "1.1";
		startHome();
		// No dialog appears in this case, so the test waits for the version check's log line. Only
		// after that can the absence of a dialog be asserted.
		Host.idleUntil(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("已经是最新版本")));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void versionTileShowsTheDisclaimer() {
		HomeImageActivity home = startHome();
		// Clears any update dialog that startHome's version check showed, so the latest dialog
		// afterwards can only be the one opened by the click.
		ShadowAlertDialog.reset();
		home.findViewById(R.id.btn_versions).performClick();
		assertEquals("免责声明", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void secondBackWithinTwoSecondsClosesEveryScreen() {
		HomeImageActivity home = startHome();
		// A second open screen shows that the double back press closes every screen, not only
		// home.
		TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, new Intent().putExtra("id", "201")).setup().get();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The toast uses a custom view, so its text is read from the info TextView inside it.
		TextView info = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.info);
		assertEquals("再按一次退出应用", info.getText().toString());
		assertFalse(topic.isFinishing());
		// The second press follows at once, well inside the two-second window.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.idleUntil(() -> topic.isFinishing() && home.isFinishing());
	}

	@Test
	public void chosenFavouriteTeamIsSavedAndShownAgainAfterRestart() {
		HomeImageActivity home = startHome();
		View fav = home.findViewById(R.id.favLancherView1);
		assertEquals(View.GONE, fav.getVisibility());
		// The left tile opens AddFavoriteTeamActivity. Its intent is reused both to build that
		// screen and to route the result back to home.
		Intent pick = clickTile(home, R.id.lancherLeftView1);
		AddFavoriteTeamActivity teams = Robolectric.buildActivity(AddFavoriteTeamActivity.class, pick).setup().get();
		ViewGroup row = (ViewGroup) ((HListView) teams.findViewById(R.id.hListView)).getChildAt(0);
		assertEquals(11, row.getChildCount());
		// Choosing the fourth team must mark it with the heart icon, set a result and finish the
		// picker.
		row.getChildAt(3).performClick();
		assertEquals(View.VISIBLE, row.getChildAt(3).findViewById(R.id.iv_love).getVisibility());
		assertTrue(teams.isFinishing());
		// Separately built activities do not pass results to each other in Robolectric.
		// receiveResult therefore hands the picker's code and intent to home as the answer to the
		// pick request.
		shadowOf(home).receiveResult(pick, shadowOf(teams).getResultCode(), shadowOf(teams).getResultIntent());
		assertEquals(View.VISIBLE, fav.getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.lancherLeftView1).getVisibility());

		// A fresh instance shares no views with the first one. The favourite it shows therefore
		// comes from what the choice saved.
		HomeImageActivity again = Robolectric.setupActivity(HomeImageActivity.class);
		assertEquals(View.VISIBLE, again.findViewById(R.id.favLancherView1).getVisibility());
		again.findViewById(R.id.rl_fav_laucher).performClick();
		Intent channel = shadowOf(again).getNextStartedActivity();
		// Team index 3 of the picker is expected to be saved with tv id "104" and the name below.
		assertEquals("104", channel.getStringExtra("fav_team_tv_id"));
		assertEquals("巴黎", channel.getStringExtra("fav_team_name"));
	}

	@Test
	public void liveTileOpensThePlayerOnTheFirstLiveStream() {
		HomeImageActivity home = startHome();
		Intent live = clickTile(home, R.id.lancherView1);
		// The player must be handed the ios video address of the first item in the live TV list.
		String first = MyApplication.getInstance().getLiveTVDataList().get(0).getVideo_ios();
		assertEquals(first, live.getData().toString());
		VideoActivity2 player = Robolectric.buildActivity(VideoActivity2.class, live).setup().get();
		// VideoActivity2 puts its VideoView as the first child of the content root, which is where
		// it is looked up.
		VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(first, shadowOf(video).getVideoURIString());
		assertTrue(video.isPlaying());
	}
}
