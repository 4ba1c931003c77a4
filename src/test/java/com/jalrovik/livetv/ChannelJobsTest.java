/*
 * Robolectric tests that drive the team channel, topic, player and recommended-app screens against
 * a local ApiServer that is started before each test and stopped after it. They check list paging
 * by key presses, playback state, behaviour when the server is stopped during paging, and the
 * intents each screen starts. A last test checks that every screen logs exactly the three expected
 * FlurryAgent calls.
 */
package com.jalrovik.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.jalrovik.livetv.Host.press;
import static com.jalrovik.livetv.Host.row;
import static com.jalrovik.livetv.Host.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.jalrovik.livetv.datas.VideoData;
import com.jalrovik.livetv.playey.VideoActivity2;

import apiserver.ApiServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The team channel, topics, players, recommended apps and analytics. */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {

	private ApiServer server;

	@Before
	public void startServer() throws Exception {
		// Tests that stop and restart the server store the new instance back here, so stopServer
		// shuts down the one that is running.
		server = Host.startServer(0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The ids of a topic's videos in the server's order (1 newest, 2 most viewed), page 1. */
	private String[] serverOrder(String topic, String order) {
		Map<String, String> q = new HashMap<String, String>();
		q.put("type", "3");
		q.put("mid", topic);
		q.put("order", order);
		ArrayList<String> ids = new ArrayList<String>();
		// Sends the server the same query the screen sends (type 3, the topic as mid, and the
		// order), so the expected first row comes from the server rather than being written into
		// the test.
		for (JsonElement v : server.compute("qmtv/videoTv", q).getAsJsonArray()) {
			ids.add(v.getAsJsonObject().get("id").getAsString());
		}
		return ids.toArray(new String[0]);
	}

	@Test
	public void teamChannelPlaysTheTeamsVideosPagesAndGoesFullScreen() {
		Intent intent = new Intent().putExtra("fav_team_tv_id", "101").putExtra("fav_team_name", "AC米兰");
		FavTeamTVActivity a;
		// Holding the server's monitor while the activity is built and its surface is created
		// makes any server code that locks the same object wait until both steps are done.
		synchronized (server) {
			a = Robolectric.buildActivity(FavTeamTVActivity.class, intent).setup().get();
			Host.createSurface((SurfaceView) a.findViewById(R.id.surfaceView_fav_tv));
		}
		assertTrue(((ImageView) a.findViewById(R.id.iv_tv)).getDrawable() instanceof BitmapDrawable);
		ListView list = (ListView) a.findViewById(R.id.lv_video_list);
		// The first page holds 10 videos, and playback begins on row 0, clip 5012.
		Host.idleUntil(() -> list.getCount() == 10 && Host.mediaPlayer(a).isPlaying());
		assertTrue(Host.plays(a, "clip.mp4?v=5012"));
		// Row 2 is clip 5010, and its source is shown with the "视频来自：" prefix in the loading view.
		list.performItemClick(null, 2, 2);
		assertTrue(Host.plays(a, "clip.mp4?v=5010"));
		assertEquals("视频来自：" + ((VideoData) list.getItemAtPosition(2)).getSource(), text(a.findViewById(R.id.loading), R.id.tv_video_source));
		// Advancing the main looper by 61 seconds makes the channel move from row 2 to the next
		// row, clip 5009.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		Host.idleUntil(() -> Host.plays(a, "clip.mp4?v=5009"));

		list.requestFocusFromTouch();
		// Selecting row 9 brings the last loaded row on screen; the test waits until
		// lastVisibleLastIndex equals the row count, 10, before pressing DOWN for page two.
		list.setSelection(9);
		Host.idleUntil(() -> a.lastVisibleLastIndex == 10);
		press(a, KeyEvent.KEYCODE_DPAD_DOWN);
		// Page two adds two videos, giving 12 rows, so index 11 is the last one and nextPlay(11)
		// only shows the end-of-list toast.
		Host.idleUntil(() -> list.getCount() == 12);
		a.nextPlay(11);
		assertEquals("已经是最后一个视频了！", text(ShadowToast.getLatestToast().getView(), R.id.info));

		// The first ENTER hides the list for full screen, and the next two pause and then resume
		// playback; BACK then shows the list again instead of finishing.
		press(a, KeyEvent.KEYCODE_ENTER);
		assertEquals(View.GONE, list.getVisibility());
		Host.idleUntil(() -> Host.mediaPlayer(a).isPlaying());
		press(a, KeyEvent.KEYCODE_ENTER);
		assertFalse(Host.mediaPlayer(a).isPlaying());
		press(a, KeyEvent.KEYCODE_ENTER);
		assertTrue(Host.mediaPlayer(a).isPlaying());
		assertTrue(press(a, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, list.getVisibility());
		assertFalse(a.isFinishing());
	}

	@Test
	public void teamChannelTakesAPauseBeforeItsVideosKeepsOneCopyOnResumeAndRetriesAFailedPage() throws Exception {
		Intent intent = new Intent().putExtra("fav_team_tv_id", "101").putExtra("fav_team_name", "AC米兰");
		// pause() right after setup lets the first page arrive while the activity is paused; the
		// count must still be 10 after resume, so resuming does not append a second copy.
		ActivityController<FavTeamTVActivity> c = Robolectric.buildActivity(FavTeamTVActivity.class, intent).setup().pause();
		FavTeamTVActivity a = c.get();
		ListView list = (ListView) a.findViewById(R.id.lv_video_list);
		Host.idleUntil(() -> list.getCount() == 10);
		synchronized (server) {
			c.resume();
			Host.createSurface((SurfaceView) a.findViewById(R.id.surfaceView_fav_tv));
		}
		Host.idleUntil(() -> Host.mediaPlayer(a).isPlaying());
		assertEquals(10, list.getCount());

		list.requestFocusFromTouch();
		list.setSelection(9);
		Host.idleUntil(() -> a.lastVisibleLastIndex == 10);
		// With the server gone, DOWN fails; the test waits until Host.imagesPaused() is false,
		// restarts the server, and one more DOWN loads page two, 10 + 2 = 12.
		server.stop();
		press(a, KeyEvent.KEYCODE_DPAD_DOWN);
		Host.idleUntil(() -> !Host.imagesPaused());
		server = Host.startServer(0);
		press(a, KeyEvent.KEYCODE_DPAD_DOWN);
		Host.idleUntil(() -> list.getCount() == 12);
	}

	@Test
	public void topicShowsItsTitleVideosPagesReordersAndOpensThePlayer() {
		TopicActivity a = Robolectric.buildActivity(TopicActivity.class,
				new Intent().putExtra("league_home", "自娱自乐").putExtra("id", "201").putExtra("tag", 0)).setup().get();
		Host.idleUntil(() -> row(a).getChildCount() == 10);
		assertEquals("自娱自乐", text(a.findViewById(android.R.id.content), R.id.tv_topic_title));
		row(a).requestFocusFromTouch();
		((ViewGroup) a.findViewById(R.id.hListView)).scrollTo(100000, 0);
		Host.idleUntil(() -> a.lastVisibleLastIndex == 10);
		// Page two of topic 201 holds three videos, so the row grows from 10 to 13.
		press(a, KeyEvent.KEYCODE_DPAD_RIGHT);
		Host.idleUntil(() -> row(a).getChildCount() == 13);

		// Clicking index 12 passes the player pos 12, currentPage 2 and newCount 3 (the rows the
		// last page added), along with the topic id and order "1".
		row(a).getChildAt(12).performClick();
		Host.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent player = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(12, player.getIntExtra("pos", -1));
		assertEquals(2, player.getIntExtra("currentPage", -1));
		assertEquals(3, player.getIntExtra("newCount", -1));
		assertEquals("201", player.getStringExtra("id"));
		assertEquals("1", player.getStringExtra("order"));

		press(a, KeyEvent.KEYCODE_MENU);
		View panel = a.findViewById(R.id.topic_select_view);
		assertEquals(View.VISIBLE, panel.getVisibility());
		ListView orders = (ListView) panel.findViewById(R.id.lv_topic_item);
		// Row 1 of the order list switches to order 2, and the expected first title is "视频" plus
		// the id the server ranks first for that order.
		orders.performItemClick(null, 1, 1);
		String[] hottest = serverOrder("201", "2");
		Host.idleUntil(() -> row(a).getChildCount() == 10
				&& ("视频" + hottest[0]).equals(text(row(a).getChildAt(0), R.id.tv_title)));
		press(a, KeyEvent.KEYCODE_MENU);
		// BACK returns true, leaves the panel GONE and does not finish the activity.
		assertTrue(press(a, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(a.isFinishing());
	}

	@Test
	public void topicsAndPlayersKeepTheirListWhenANextPageFailsAndGetThatPageLater() throws Exception {
		TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, new Intent().putExtra("id", "201")).setup().get();
		TopicPlayerActivity players = Robolectric.buildActivity(TopicPlayerActivity.class, new Intent()).setup().get();
		Host.idleUntil(() -> row(topic).getChildCount() == 10 && row(players).getChildCount() == 10);
		// With the server stopped, each screen's next-page request must fail without clearing its
		// 10 rows or hiding the list.
		server.stop();
		for (BaseActivity a : new BaseActivity[] { topic, players }) {
			((ViewGroup) a.findViewById(R.id.hListView)).scrollTo(100000, 0);
			Host.idleUntil(() -> a.lastVisibleLastIndex == 10);
			press(a, KeyEvent.KEYCODE_DPAD_RIGHT);
			Host.idleUntil(() -> !Host.imagesPaused());
			assertEquals(View.VISIBLE, a.findViewById(R.id.hListView).getVisibility());
		}
		server = Host.startServer(0);
		// Two presses on the topic still add only one page, 10 + 3 = 13, so the repeated request
		// does not duplicate rows; the players list gains 2 and reaches 12.
		press(topic, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(topic, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(players, KeyEvent.KEYCODE_DPAD_RIGHT);
		Host.idleUntil(() -> row(topic).getChildCount() == 13 && row(players).getChildCount() == 12);
		assertEquals(View.VISIBLE, topic.findViewById(R.id.hListView).getVisibility());
	}

	@Test
	public void brandTopicShowsItsLogoAndBackground() {
		TopicActivity a = Robolectric.buildActivity(TopicActivity.class,
				new Intent().putExtra("league_home", "VICE").putExtra("id", "206").putExtra("tag", 1)).setup().get();
		Host.idleUntil(() -> row(a).getChildCount() == 2);
		TextView title = (TextView) a.findViewById(R.id.tv_topic_title);
		// With tag 1, the title text is a single space and a left compound drawable is shown
		// instead of the name.
		assertEquals(" ", title.getText().toString());
		assertNotNull(title.getCompoundDrawables()[0]);
	}

	@Test
	public void playersPageAndAPlayerOpensHisVideos() {
		TopicPlayerActivity a = Robolectric.buildActivity(TopicPlayerActivity.class,
				new Intent().putExtra("league_home", "球星时刻").putExtra("id", "211").putExtra("tag", 0)).setup().get();
		Host.idleUntil(() -> row(a).getChildCount() == 10);
		assertEquals("球星时刻", text(a.findViewById(android.R.id.content), R.id.tv_topic_title));
		assertEquals("球星1", text(row(a).getChildAt(0), R.id.tv_title));
		Host.idleUntil(() -> ((ImageView) row(a).getChildAt(0).findViewById(R.id.iv_img)).getDrawable() instanceof BitmapDrawable);
		((ViewGroup) a.findViewById(R.id.hListView)).scrollTo(100000, 0);
		Host.idleUntil(() -> a.lastVisibleLastIndex == 10);
		press(a, KeyEvent.KEYCODE_DPAD_RIGHT);
		Host.idleUntil(() -> row(a).getChildCount() == 12);

		// Players are named 球星 plus their one-based position, so index 11 is 球星12.
		row(a).getChildAt(11).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals("球星12", intent.getStringExtra("league_home"));
		// The intent started by the player row is fed into a real TopicActivity, which must show
		// that player's two videos, starting with 5112.
		TopicActivity videos = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
		Host.idleUntil(() -> row(videos).getChildCount() == 2);
		assertEquals("球星12", text(videos.findViewById(android.R.id.content), R.id.tv_topic_title));
		assertEquals("视频5112", text(row(videos).getChildAt(0), R.id.tv_title));

		press(videos, KeyEvent.KEYCODE_MENU);
		((ListView) videos.findViewById(R.id.lv_topic_item)).performItemClick(null, 1, 1);
		// Waits one wall-clock second after switching the order, then checks that the list is
		// still visible and still has two rows.
		long answered = System.currentTimeMillis() + 1000;
		Host.idleUntil(() -> System.currentTimeMillis() > answered);
		assertEquals(View.VISIBLE, videos.findViewById(R.id.hListView).getVisibility());
		assertEquals(2, row(videos).getChildCount());
	}

	/**
	 * Builds package info for the shadow package manager; the package name ends with the version
	 * code, so versionCode 4 gives com.example.4, labelled as given.
	 */
	private static PackageInfo installed(String label, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example." + versionCode;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		return info;
	}

	@Test
	public void recommendedAppsDownloadTheMissingOrOlderAndToastTheInstalled() {
		// The download writes into external storage, so its root must exist before a file can be
		// created there.
		Environment.getExternalStorageDirectory().mkdirs();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed("天气", 2));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed("体育新闻", 4));
		AppRecomActivity a = Robolectric.buildActivity(AppRecomActivity.class).setup().get();
		Host.idleUntil(() -> row(a) != null && row(a).getChildCount() == 10);
		assertEquals("应用推荐", text(a.findViewById(android.R.id.content), R.id.tv_topic_title));
		((ViewGroup) a.findViewById(R.id.hListView)).scrollTo(100000, 0);
		Host.idleUntil(() -> a.lastVisibleLastIndex == 10);
		press(a, KeyEvent.KEYCODE_DPAD_RIGHT);
		// The second page adds one app, 10 + 1 = 11, and 旅游 is the last row.
		Host.idleUntil(() -> row(a).getChildCount() == 11);
		assertEquals("旅游", text(row(a).getChildAt(10), R.id.tv_title));

		// Rows 2, 1 and 0 cover three cases. The installed app only shows a toast, the older one
		// opens a download dialog naming the app, and confirming the missing one's dialog logs
		// Download_count and starts the package installer on the saved app.apk.
		row(a).getChildAt(2).performClick();
		assertEquals("已经安装...", ShadowToast.getTextOfLatestToast());
		row(a).getChildAt(1).performClick();
		AlertDialog older = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您正在下载 《体育新闻》 ", shadowOf(older).getMessage().toString());
		row(a).getChildAt(0).performClick();
		AlertDialog missing = ShadowAlertDialog.getLatestAlertDialog();
		missing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idleUntil(() -> ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(l -> l.msg.startsWith("logEvent Download_count")));
		Host.idleUntil(() -> shadowOf(a.getApplication()).peekNextStartedActivity() != null);
		Intent installer = shadowOf(a.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(installer.getData().getPath().endsWith("app.apk"));
	}

	@Test
	public void everyScreenReportsToTheAnalyticsStandIn() {
		Intent guess = Host.matchIntent(0);
		Intent highlights = Host.matchIntent(2);
		Map<Class<? extends Activity>, Intent> screens = new HashMap<Class<? extends Activity>, Intent>();
		screens.put(HomeImageActivity.class, new Intent());
		screens.put(AddFavoriteTeamActivity.class, new Intent());
		screens.put(AppRecomActivity.class, new Intent());
		screens.put(BasketBallLeagueActivity.class, new Intent().putExtra("league", "nhl"));
		screens.put(FavTeamTVActivity.class, new Intent().putExtra("fav_team_tv_id", "102").putExtra("fav_team_name", "阿森纳"));
		screens.put(FootBallLeagueActivity.class, new Intent());
		screens.put(GuessActivity.class, guess);
		screens.put(LiveActivity.class, new Intent());
		screens.put(MatchVideoActivity.class, highlights);
		screens.put(TopicActivity.class, new Intent().putExtra("id", "202"));
		screens.put(TopicPlayerActivity.class, new Intent());
		screens.put(VideoActivity.class, new Intent());
		screens.put(VideoActivity2.class, new Intent().setData(Uri.parse("http://127.0.0.1/files/live.m3u8")));
		// Each screen is started, shown for one wall-clock second, then paused and stopped. Its
		// FlurryAgent log, cleared first so screens do not mix, must hold exactly onPageView,
		// onStartSession and onEndSession in that order.
		for (Map.Entry<Class<? extends Activity>, Intent> screen : screens.entrySet()) {
			ShadowLog.clear();
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen.getKey(), screen.getValue()).setup();
			long shown = System.currentTimeMillis() + 1000;
			Host.idleUntil(() -> System.currentTimeMillis() > shown);
			controller.pause().stop();
			ArrayList<String> calls = new ArrayList<String>();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
				// Only the first word of each log message is kept, so any arguments after the call
				// name are ignored.
				calls.add(item.msg.split(" ")[0]);
			}
			assertEquals(screen.getKey().getSimpleName(), "[onPageView, onStartSession, onEndSession]", calls.toString());
		}
	}
}
