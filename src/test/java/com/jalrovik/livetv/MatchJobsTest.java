/*
 * Tests the screens reached from a match or a topic: highlights, guess, VideoActivity and
 * LiveActivity, each against a local API server started fresh for each test. Match screens take
 * their intent from Host.matchIntent, which runs the football screen and clicks a row, so they get
 * the same extras as in the app. Player tests create the SurfaceView's surface through
 * Host.createSurface. They then read the activity's MediaPlayer by reflection. startServer makes
 * the shadow media player treat every source as 60 s long, and the seek, completion and total time
 * checks depend on that. views reads counters straight from the server's computed answers to
 * confirm that a choice reported a view.
 */
package com.jalrovik.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.jalrovik.livetv.Host.press;
import static com.jalrovik.livetv.Host.row;
import static com.jalrovik.livetv.Host.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Highlights, guess, the video player and the live player. */
@RunWith(RobolectricTestRunner.class)
public class MatchJobsTest {

	private ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = Host.startServer(0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The server's view count of a video, read from the videos it lists for a call. */
	private int views(String call, String key, String value, String id) {
		// The query mirrors the app's request, the given key and value plus type "3".
		// server.compute answers it directly without HTTP, so the count is the server's state at
		// that moment, for example views("fixtures/videoLive", "mid", "1003", "5085").
		Map<String, String> q = new HashMap<String, String>();
		q.put(key, value);
		q.put("type", "3");
		for (JsonElement v : server.compute(call, q).getAsJsonArray()) {
			if (v.getAsJsonObject().get("id").getAsString().equals(id)) {
				return v.getAsJsonObject().get("views").getAsInt();
			}
		}
		// An id missing from the answer fails the test instead of being counted as zero views.
		throw new AssertionError("no video " + id);
	}

	@Test
	public void highlightsShowTheMatchAndAChoiceCountsAViewAndOpensThePlayer() {
		// Row 2 of today's football list is the finished match 1003, whose highlights list three
		// videos.
		MatchVideoActivity a = Robolectric.buildActivity(MatchVideoActivity.class, Host.matchIntent(2)).setup().get();
		Host.idleUntil(() -> row(a).getChildCount() == 3);
		View header = a.findViewById(R.id.rl_league);
		assertEquals("曼城", text(header, R.id.tv_league_home_name));
		assertEquals("热刺", text(header, R.id.tv_league_away_name));
		assertEquals("英超16轮", text(header, R.id.tv_league_title));
		assertEquals("2:1", text(header, R.id.tv_league_score));
		// By the time the player intent is observed, the server must already hold one more view
		// for video 5085 than it did here.
		int before = views("fixtures/videoLive", "mid", "1003", "5085");
		row(a).getChildAt(1).performClick();
		Host.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent player = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), player.getComponent().getClassName());
		// The player gets the clicked index as "pos" together with the whole list of three videos.
		assertEquals(1, player.getIntExtra("pos", -1));
		assertEquals(3, ((ArrayList<?>) player.getSerializableExtra("videoList")).size());
		assertEquals(before + 1, views("fixtures/videoLive", "mid", "1003", "5085"));

		// With the server down, the view report fails, but the choice must still open the player
		// at position 0.
		server.stop();
		row(a).getChildAt(0).performClick();
		Host.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(0, shadowOf(a).getNextStartedActivity().getIntExtra("pos", -1));
	}

	@Test
	public void matchWithoutHighlightsShowsNoData() {
		// Row 4 is a match without highlights, so the loading view must end on its no-data text.
		MatchVideoActivity a = Robolectric.buildActivity(MatchVideoActivity.class, Host.matchIntent(4)).setup().get();
		Host.idleUntil(() -> "暂无数据".equals(text(a.findViewById(R.id.loading), R.id.loading_tv)));
	}

	@Test
	public void guessShowsLiveCentreAdAndOddsCardsAndTheLiveCardOpensTheLivePlayer() {
		GuessActivity g = Robolectric.buildActivity(GuessActivity.class, Host.matchIntent(0)).setup().get();
		// Row 0 is the unplayed match 1001. Its guess screen shows four cards: the live centre at
		// 0 and odds cards at 2 and 3.
		Host.idleUntil(() -> row(g).getChildCount() == 4);
		assertEquals("阿森纳", text(g.findViewById(R.id.rl_league), R.id.tv_league_home_name));
		View live = row(g).getChildAt(0);
		assertEquals("直播中心", text(live, R.id.tv_guess_title));
		ViewGroup sources = (ViewGroup) live.findViewById(R.id.ll_guess);
		assertEquals(2, sources.getChildCount());
		assertEquals("直播源1", text(sources.getChildAt(0), R.id.tv_guess_item_content));
		View odds = row(g).getChildAt(2);
		assertEquals("胜平负", text(odds, R.id.tv_guess_title));
		assertEquals("1.85", text(((ViewGroup) odds.findViewById(R.id.ll_guess)).getChildAt(0), R.id.tv_guess_item_float_odds));
		// The fourth card has fewer odds than the third, and its third cell must show no content
		// text.
		ViewGroup shorter = (ViewGroup) row(g).getChildAt(3).findViewById(R.id.ll_guess);
		assertEquals(3, shorter.getChildCount());
		assertEquals("", text(shorter.getChildAt(2), R.id.tv_guess_item_content));
		live.performClick();
		Intent intent = shadowOf(g).getNextStartedActivity();
		assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
		// The live card passes the match id as "mid" to LiveActivity.
		assertEquals("1001", intent.getStringExtra("mid"));
	}

	@Test
	public void guessShowsTheErrorTextWhenItsRequestFails() {
		// The intent is taken before the server stops, because matchIntent needs the server to
		// load the football list.
		Intent intent = Host.matchIntent(0);
		server.stop();
		GuessActivity g = Robolectric.buildActivity(GuessActivity.class, intent).setup().get();
		Host.idleUntil(() -> "加载失败，请稍后再试".equals(text(g.findViewById(R.id.loading), R.id.loading_tv)));
	}

	@Test
	public void guessCardsFollowTheMatchsLiveSources() {
		// Row 3 has no live sources: its screen has three cards with the odds card at 1, and
		// clicking card 0 starts nothing.
		GuessActivity none = Robolectric.buildActivity(GuessActivity.class, Host.matchIntent(3)).setup().get();
		Host.idleUntil(() -> row(none).getChildCount() == 3);
		assertEquals("胜平负", text(row(none).getChildAt(1), R.id.tv_guess_title));
		row(none).getChildAt(0).performClick();
		assertNull(shadowOf(none).getNextStartedActivity());

		GuessActivity five = Robolectric.buildActivity(GuessActivity.class, Host.matchIntent(1)).setup().get();
		Host.idleUntil(() -> row(five).getChildCount() == 4);
		// Row 1's live centre card must hold four children.
		assertEquals(4, ((ViewGroup) row(five).getChildAt(0).findViewById(R.id.ll_guess)).getChildCount());
	}

	/**
	 * Opens topic 201 and waits for its ten videos. It clicks the one at the given position and
	 * builds VideoActivity from the started intent. The surface is created by hand, since nothing
	 * lays the view out here, and the helper returns only once the media player is playing.
	 */
	private VideoActivity startPlayerFromTopic(int position) {
		TopicActivity topic = Robolectric.buildActivity(TopicActivity.class,
				new Intent().putExtra("league_home", "自娱自乐").putExtra("id", "201")).setup().get();
		Host.idleUntil(() -> row(topic).getChildCount() == 10);
		row(topic).getChildAt(position).performClick();
		Host.idleUntil(() -> shadowOf(topic).peekNextStartedActivity() != null);
		VideoActivity v = Robolectric.buildActivity(VideoActivity.class, shadowOf(topic).getNextStartedActivity()).setup().get();
		Host.createSurface((SurfaceView) v.findViewById(R.id.surfaceView1));
		Host.idleUntil(() -> Host.mediaPlayer(v).isPlaying());
		return v;
	}

	@Test
	public void playerPlaysTheChoiceWithItsSourceSeeksPausesAndChangesVolume() {
		VideoActivity v = startPlayerFromTopic(0);
		// The first topic video must play the server's file clip.mp4?v=5083 and show its source in
		// the loading view.
		assertTrue(Host.plays(v, "clip.mp4?v=5083"));
		assertEquals("视频来自:腾讯", text(v.findViewById(R.id.loading), R.id.tv_video_source));
		assertEquals(View.GONE, v.findViewById(R.id.loading).getVisibility());

		View controls = v.findViewById(R.id.mediaControll);
		// The first RIGHT must show the controls, whose total time reads 01:00 from the 60 s media
		// length. A second RIGHT must move playback at least 10 s ahead, and LEFT must move it
		// back below that mark.
		press(v, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(View.VISIBLE, controls.getVisibility());
		Host.idleUntil(() -> text(controls, R.id.mediacontroller_time_total).equals("01:00"));
		int at = Host.mediaPlayer(v).getCurrentPosition();
		press(v, KeyEvent.KEYCODE_DPAD_RIGHT);
		Host.idleUntil(() -> Host.mediaPlayer(v).getCurrentPosition() >= at + 10000);
		press(v, KeyEvent.KEYCODE_DPAD_LEFT);
		Host.idleUntil(() -> Host.mediaPlayer(v).getCurrentPosition() < at + 10000);

		// ENTER pauses playback and shows the pause icon, and a second ENTER resumes and hides it
		// again.
		press(v, KeyEvent.KEYCODE_ENTER);
		assertEquals(View.VISIBLE, v.findViewById(R.id.video_start_stop).getVisibility());
		assertTrue(!Host.mediaPlayer(v).isPlaying());
		press(v, KeyEvent.KEYCODE_ENTER);
		assertEquals(View.GONE, v.findViewById(R.id.video_start_stop).getVisibility());
		assertTrue(Host.mediaPlayer(v).isPlaying());

		AudioManager audio = (AudioManager) v.getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		press(v, KeyEvent.KEYCODE_DPAD_DOWN);
		// DOWN lowers the music volume by 5, but not below 0: a volume of 3 must become 0.
		assertEquals(Math.max(0, volume - 5), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(View.VISIBLE, v.findViewById(R.id.operation_volume_brightness).getVisibility());

		ListView list = (ListView) v.findViewById(R.id.lv_video_list);
		// The video list hides itself after a while, so the test waits for that before checking
		// that MENU toggles it.
		Host.idleUntil(() -> list.getVisibility() == View.GONE);
		press(v, KeyEvent.KEYCODE_MENU);
		assertEquals(View.VISIBLE, list.getVisibility());
		press(v, KeyEvent.KEYCODE_MENU);
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void playerListClickCountsAViewCompletionPlaysNextAndTopicPages() throws Exception {
		// Starting at video 8 and then clicking list row 9 must play video 5074. Its view count
		// rises through a separate answer, so it is waited for.
		VideoActivity v = startPlayerFromTopic(8);
		ListView list = (ListView) v.findViewById(R.id.lv_video_list);
		int before = views("qmtv/videoTv", "mid", "201", "5074");
		list.performItemClick(null, 9, 9);
		assertTrue(Host.plays(v, "clip.mp4?v=5074"));
		Host.idleUntil(() -> views("qmtv/videoTv", "mid", "201", "5074") == before + 1);

		Host.idleUntil(() -> list.getVisibility() == View.GONE);
		// The list is forced visible and row 9 selected so lastVisibleLastIndex reaches 10, the
		// end of the first page.
		list.setVisibility(View.VISIBLE);
		list.requestFocusFromTouch();
		list.setSelection(9);
		Host.idleUntil(() -> v.lastVisibleLastIndex == 10);
		// The first DOWN at the end fails against the stopped server, and the resumed image loader
		// shows that failure was handled. After the restart, a second DOWN loads the next page,
		// taking the list from 10 to 13.
		server.stop();
		press(v, KeyEvent.KEYCODE_DPAD_DOWN);
		Host.idleUntil(() -> !Host.imagesPaused());
		server = Host.startServer(0);
		press(v, KeyEvent.KEYCODE_DPAD_DOWN);
		Host.idleUntil(() -> list.getCount() == 13);

		// Advancing 61 s runs the 60 s clip to completion, so the player must move on to video
		// 5073.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		Host.idleUntil(() -> Host.plays(v, "clip.mp4?v=5073"));
		// With 13 videos, index 12 is the last, so asking for the one after it must show the
		// last-video toast.
		v.nextPlay(12);
		TextView info = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.info);
		assertEquals("已经是最后一个视频了！", info.getText().toString());
	}

	@Test
	public void playerShowsTheNetworkDialogAndPausesWhenTheScreenGoesOff() {
		VideoActivity v = startPlayerFromTopic(0);
		// The screen-off broadcast must pause playback and show the pause icon.
		v.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Host.idleUntil(() -> !Host.mediaPlayer(v).isPlaying());
		assertEquals(View.VISIBLE, v.findViewById(R.id.video_start_stop).getVisibility());

		// A null active network followed by the connectivity broadcast must raise the network
		// dialog.
		shadowOf((ConnectivityManager) v.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		v.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("网络连接断开，请检查网络", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Starts the live player with its surface made before any answer is in, as on a device. */
	private LiveActivity startLive(Intent intent) {
		// The server object's monitor is held while the activity is built and its surface created.
		// The method comment says the surface must exist before any answer arrives.
		synchronized (server) {
			LiveActivity live = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
			Host.createSurface((SurfaceView) live.findViewById(R.id.surfaceView1));
			return live;
		}
	}

	@Test
	public void livePlayerPlaysTheMatchStreamsAClickPlaysAndMarksAnotherAndKeysWork() {
		LiveActivity live = startLive(new Intent().putExtra("mid", "1001"));
		ListView list = (ListView) live.findViewById(R.id.lv_video_list);
		// Match 1001 offers two streams, and the first, s=1, plays by default.
		Host.idleUntil(() -> list.getCount() == 2 && Host.mediaPlayer(live).isPlaying());
		assertTrue(Host.plays(live, "live.m3u8?mid=1001&s=1"));
		list.requestFocusFromTouch();
		// Clicking row 1 must switch to stream s=2 and mark that row's text in the menu colour,
		// leaving row 0 unmarked.
		list.performItemClick(null, 1, 1);
		Host.idleUntil(() -> Host.plays(live, "live.m3u8?mid=1001&s=2") && Host.mediaPlayer(live).isPlaying());
		int mark = live.getResources().getColor(R.color.league_menu_text_color);
		Host.idleUntil(() -> ((TextView) list.getChildAt(1)).getCurrentTextColor() == mark);
		assertTrue(((TextView) list.getChildAt(0)).getCurrentTextColor() != mark);

		// MENU hides the list as INVISIBLE, not GONE.
		press(live, KeyEvent.KEYCODE_MENU);
		assertEquals(View.INVISIBLE, list.getVisibility());
		AudioManager audio = (AudioManager) live.getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		press(live, KeyEvent.KEYCODE_DPAD_UP);
		// UP raises the volume by 2, capped at the maximum: with a maximum of 15, a volume of 14
		// must become 15.
		assertEquals(Math.min(volume + 2, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		press(live, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(View.VISIBLE, live.findViewById(R.id.mediaControll).getVisibility());
		// MENU shows the list again. After 6 s without input, it must hide itself.
		press(live, KeyEvent.KEYCODE_MENU);
		assertEquals(View.VISIBLE, list.getVisibility());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(View.INVISIBLE, list.getVisibility());
	}

	@Test
	public void livePlayerWithoutMidPlaysTvChannelsAndWithoutSourcesCloses() {
		// Without a "mid" extra the player lists three TV channels and plays ch=1 first.
		LiveActivity tv = startLive(new Intent());
		ListView list = (ListView) tv.findViewById(R.id.lv_video_list);
		Host.idleUntil(() -> list.getCount() == 3 && Host.mediaPlayer(tv).isPlaying());
		assertTrue(Host.plays(tv, "live.m3u8?ch=1"));
		shadowOf((ConnectivityManager) tv.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tv.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		// Match 1004 has no live sources, so the player must close itself.
		LiveActivity none = startLive(new Intent().putExtra("mid", "1004"));
		Host.idleUntil(() -> none.isFinishing());
	}

	@Test
	public void livePlayerShowsOneNetworkDialogAfterResumes() {
		ActivityController<LiveActivity> c = Robolectric.buildActivity(LiveActivity.class).setup();
		LiveActivity live = c.get();
		// Two pause and resume cycles must still leave exactly one network dialog shown after the
		// broadcast. The final idle runs any extra posted work before the count is checked.
		c.pause().resume().pause().resume();
		shadowOf((ConnectivityManager) live.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		live.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
