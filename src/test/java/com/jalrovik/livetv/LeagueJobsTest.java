/*
 * Tests the football screen and the screen that serves basketball, baseball and ice hockey,
 * against a local API server started fresh for each test. Football tests build
 * FootBallLeagueActivity with window focus reported and wait for the first page of ten matches.
 * They then drive the rounds list, the league picker, the boards and paging. downAtTheEnd requests
 * a further page by pressing DOWN with the last row visible. It polls
 * BaseActivity.lastVisibleLastIndex to know the list has scrolled there. Failure cases stop the
 * server partway through and check the error text, that the list keeps its rows, or that a later
 * press fetches the missing page after a restart. BasketBallLeagueActivity picks its sport from
 * the "league" extra.
 */
package com.jalrovik.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.jalrovik.livetv.Host.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrovik.livetv.adapters.SelectLeagueRoundAdapter;
import com.jalrovik.livetv.datas.MatchData;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The league screens. */
@RunWith(RobolectricTestRunner.class)
public class LeagueJobsTest {

	/**
	 * Reassigned when a test restarts the server, so stopServer always stops the instance that is
	 * currently running.
	 */
	private ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = Host.startServer(0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Shows the last row of the match list with the list focused (remote, not touch), then DOWN. */
	private static void downAtTheEnd(BaseActivity a, ListView matches) {
		// requestFocusFromTouch focuses the list even in touch mode. setCurrentFocus makes the
		// activity report the list as its current focus when onKeyDown runs.
		matches.requestFocusFromTouch();
		shadowOf(a).setCurrentFocus(matches);
		matches.setSelection(matches.getCount() - 1);
		// lastVisibleLastIndex counts rows, not indexes: with 10 rows and index 9 selected, it
		// must reach 10 before the DOWN press can page.
		Host.idleUntil(() -> a.lastVisibleLastIndex == matches.getCount());
		a.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
	}

	@Test
	public void footballLoadsLeaguesRoundsMatchesAdBoardAndPages() {
		// Window focus is reported after setup, as a device does once the window is shown.
		FootBallLeagueActivity a = Robolectric.buildActivity(FootBallLeagueActivity.class).setup().windowFocusChanged(true).get();
		ListView matches = (ListView) a.findViewById(R.id.lv_league);
		Host.idleUntil(() -> matches.getCount() == 10);
		TextView title = (TextView) a.findViewById(R.id.league_name_header).findViewById(R.id.tv_league_name);
		assertEquals("英超", title.getText().toString());
		ListView rounds = (ListView) a.findViewById(R.id.lv_league_round);
		assertEquals(3, rounds.getCount());
		// Three rounds are listed, and the adapter marks position 1, the middle one, as the
		// current round.
		assertEquals(1, ((SelectLeagueRoundAdapter) rounds.getAdapter()).getLastPosition());
		// Row views are built straight from the adapter with a null convertView. Any row can then
		// be read whether it is laid out or not.
		View first = matches.getAdapter().getView(0, null, matches);
		// A match not yet played shows its kick-off time in the score field. The finished match at
		// row 2 shows its result, 2:1.
		assertEquals("12:00", text(first, R.id.tv_league_score));
		assertEquals("英超16轮", text(first, R.id.tv_league_title));
		assertEquals("2:1", text(matches.getAdapter().getView(2, null, matches), R.id.tv_league_score));

		ListView scores = (ListView) a.findViewById(R.id.lv_league_score_board);
		ListView scorers = (ListView) a.findViewById(R.id.lv_league_player_board);
		// The score board, the scorer board and the ad image arrive through their own answers
		// after the matches, so all three are awaited together. Row 0 of each board is a header,
		// which is why the first team sits at row 1.
		Host.idleUntil(() -> scores.getCount() == 7 && scorers.getCount() == 5
				&& ((ImageView) a.findViewById(R.id.iv_league_ad)).getDrawable() instanceof BitmapDrawable);
		assertEquals("球队", text(scores.getAdapter().getView(0, null, scores), R.id.title));
		assertEquals("阿森纳", text(scores.getAdapter().getView(1, null, scores), R.id.name));
		assertEquals("射手榜", text(scorers.getAdapter().getView(0, null, scorers), R.id.title));

		downAtTheEnd(a, matches);
		// The next page adds two matches, taking the list from 10 to 12 rows.
		Host.idleUntil(() -> matches.getCount() == 12);
		title.performClick();
		View picker = a.findViewById(R.id.hListView);
		// Opening the picker and letting it lose focus without a choice must leave the list at the
		// league's first 10 matches again.
		picker.getOnFocusChangeListener().onFocusChange(picker, false);
		Host.idleUntil(() -> matches.getCount() == 10);
		// Round index 2 holds two matches, and choosing it must move the adapter's mark to 2.
		rounds.performItemClick(null, 2, 2);
		Host.idleUntil(() -> matches.getCount() == 2);
		assertEquals(2, ((SelectLeagueRoundAdapter) rounds.getAdapter()).getLastPosition());
	}

	@Test
	public void leagueChosenInThePickerLoadsItsRoundsAndBoardAndAnEmptyNextPageKeepsTheList() {
		FootBallLeagueActivity a = Robolectric.buildActivity(FootBallLeagueActivity.class).setup().windowFocusChanged(true).get();
		ListView matches = (ListView) a.findViewById(R.id.lv_league);
		Host.idleUntil(() -> matches.getCount() == 10);
		TextView title = (TextView) a.findViewById(R.id.league_name_header).findViewById(R.id.tv_league_name);
		title.performClick();
		// The picker's league items are the children of the first child of its HListView.
		ViewGroup picker = (ViewGroup) ((ViewGroup) a.findViewById(R.id.hListView)).getChildAt(0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.hListView).getVisibility());
		// Choosing the third league must replace the matches, the title and the first home team,
		// and hide the picker.
		picker.getChildAt(2).performClick();
		Host.idleUntil(() -> matches.getCount() == 10 && "皇马".equals(((MatchData) matches.getItemAtPosition(0)).getHome()));
		assertEquals("西甲赛程", title.getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.hListView).getVisibility());

		downAtTheEnd(a, matches);
		// The screen pauses the image loader until a page's answer arrives. The resumed loader
		// therefore shows that the empty page was handled, and afterwards the list must still be
		// visible with its 10 rows.
		Host.idleUntil(() -> !Host.imagesPaused());
		assertEquals(View.VISIBLE, matches.getVisibility());
		assertEquals(10, matches.getCount());

		title.performClick();
		// The fourth league has a group board: six rows with group headers at 0 and 3.
		picker.getChildAt(3).performClick();
		ListView scores = (ListView) a.findViewById(R.id.lv_league_score_board);
		Host.idleUntil(() -> scores.getCount() == 6);
		assertEquals("A组", text(scores.getAdapter().getView(0, null, scores), R.id.title));
		assertEquals("B组", text(scores.getAdapter().getView(3, null, scores), R.id.title));
	}

	@Test
	public void leaguePickerMovesWithLeftAndRightAndEnterPicksTheLeague() {
		FootBallLeagueActivity a = Robolectric.buildActivity(FootBallLeagueActivity.class).setup().windowFocusChanged(true).get();
		ListView matches = (ListView) a.findViewById(R.id.lv_league);
		Host.idleUntil(() -> matches.getCount() == 10);
		TextView title = (TextView) a.findViewById(R.id.league_name_header).findViewById(R.id.tv_league_name);
		// Focusing the title from touch before clicking it lets the picker take focus on its first
		// item.
		title.requestFocusFromTouch();
		title.performClick();
		ViewGroup picker = (ViewGroup) ((ViewGroup) a.findViewById(R.id.hListView)).getChildAt(0);
		assertTrue(picker.getChildAt(0).isFocused());
		for (int key : new int[] { KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
				KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT }) {
			// Each key is sent as a down and up pair through dispatchKeyEvent, so it travels
			// through the focused views as a remote's key does. The assertion below fixes where
			// the five presses must leave focus.
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		assertTrue(picker.getChildAt(2).isFocused());
		// ENTER on the focused third item must pick that league, with the same result as clicking
		// it.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		Host.idleUntil(() -> matches.getCount() == 10 && "皇马".equals(((MatchData) matches.getItemAtPosition(0)).getHome()));
		assertEquals("西甲赛程", title.getText().toString());
	}

	@Test
	public void failedMatchRequestShowsTheErrorText() {
		FootBallLeagueActivity a = Robolectric.buildActivity(FootBallLeagueActivity.class).setup().windowFocusChanged(true).get();
		ListView matches = (ListView) a.findViewById(R.id.lv_league);
		Host.idleUntil(() -> matches.getCount() == 10);
		// The server is stopped only after the first page loaded, so the failing request is the
		// one the round click makes.
		server.stop();
		((ListView) a.findViewById(R.id.lv_league_round)).performItemClick(null, 0, 0);
		// When the round request fails, the error must appear in the loading view's text.
		TextView loading = (TextView) a.findViewById(R.id.loading).findViewById(R.id.loading_tv);
		Host.idleUntil(() -> "加载失败，请稍后再试".equals(loading.getText().toString()));
	}

	@Test
	public void basketballBaseballAndIceHockeyShowTitleRoundsMatchesAndPage() {
		// Each case gives the league extra, the expected title and the size of the first page. For
		// example, "mlb" shows 10 matches under its title.
		String[][] cases = { { "all_bb", "今日比赛", "4" }, { "mlb", "美职棒", "10" }, { "nhl", "冰球", "2" } };
		for (String[] c : cases) {
			BasketBallLeagueActivity a = Robolectric.buildActivity(BasketBallLeagueActivity.class,
					new Intent().putExtra("league", c[0])).setup().get();
			ListView matches = (ListView) a.findViewById(R.id.lv_league);
			Host.idleUntil(() -> matches.getCount() == Integer.parseInt(c[2]));
			assertEquals(c[1], ((TextView) a.findViewById(R.id.tv_league_name)).getText().toString());
			// Only the baseball case is paged, from 10 to 11 rows, and then switched to round
			// index 1, which holds a single match.
			if (c[0].equals("mlb")) {
				downAtTheEnd(a, matches);
				Host.idleUntil(() -> matches.getCount() == 11);
				((ListView) a.findViewById(R.id.lv_league_round)).performItemClick(null, 1, 1);
				Host.idleUntil(() -> matches.getCount() == 1);
			}
		}
	}

	@Test
	public void basketballKeepsItsListWhenANextPageFailsAndGetsThatPageLater() throws Exception {
		BasketBallLeagueActivity a = Robolectric.buildActivity(BasketBallLeagueActivity.class,
				new Intent().putExtra("league", "mlb")).setup().get();
		ListView matches = (ListView) a.findViewById(R.id.lv_league);
		Host.idleUntil(() -> matches.getCount() == 10);
		// With the server down, the page request made at the end must fail. The list must then
		// stay visible instead of being replaced by an error.
		server.stop();
		downAtTheEnd(a, matches);
		Host.idleUntil(() -> !Host.imagesPaused());
		assertEquals(View.VISIBLE, matches.getVisibility());
		// The new server listens on a new port, and startServer updates the address property, so
		// later requests reach it.
		server = Host.startServer(0);
		Host.press(a, KeyEvent.KEYCODE_DPAD_DOWN);
		Host.press(a, KeyEvent.KEYCODE_DPAD_DOWN);
		// DOWN at the end of the list asks for the missing page again, and its single match
		// arrives.
		Host.idleUntil(() -> matches.getCount() == 11);
	}

	@Test
	public void remoteKeysBeforeTheLeagueScreensHaveLoadedAreHarmless() {
		// With no server, nothing loads; the test passes if remote keys on these empty screens
		// throw nothing.
		server.stop();
		// Unlike the other football tests, no window focus is reported here.
		BaseActivity football = Robolectric.buildActivity(FootBallLeagueActivity.class).setup().get();
		BaseActivity basketball = Robolectric.buildActivity(BasketBallLeagueActivity.class, new Intent().putExtra("league", "nhl")).setup().get();
		for (BaseActivity a : new BaseActivity[] { football, basketball }) {
			for (int key : new int[] { KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP }) {
				Host.press(a, key);
			}
		}
	}

	@Test
	public void aScreenClosedBeforeItsAnswersArriveLeavesThem() {
		// The controller is kept so the test can drive the lifecycle after setup.
		ActivityController<BasketBallLeagueActivity> c = Robolectric.buildActivity(BasketBallLeagueActivity.class,
				new Intent().putExtra("league", "nhl")).setup();
		ListView rounds = (ListView) c.get().findViewById(R.id.lv_league_round);
		// Waiting for the rounds, but not the matches, leaves answers still in flight when the
		// screen is destroyed.
		Host.idleUntil(() -> rounds.getCount() > 0);
		c.pause().stop().destroy();
		// The looper runs one more second so any late answers are handled after destroy. The test
		// passes if handling them throws nothing.
		long answered = System.currentTimeMillis() + 1000;
		Host.idleUntil(() -> System.currentTimeMillis() > answered);
	}

	@Test
	public void finishedMatchOpensHighlightsAndAnyOtherTheGuessScreen() {
		FootBallLeagueActivity a = Robolectric.buildActivity(FootBallLeagueActivity.class).setup().windowFocusChanged(true).get();
		ListView matches = (ListView) a.findViewById(R.id.lv_league);
		Host.idleUntil(() -> matches.getCount() == 10);
		// Row 2 is the finished match, which opens highlights with its serialized MatchData. Row 0
		// has not been played and opens the guess screen.
		matches.performItemClick(null, 2, 2);
		Intent highlights = shadowOf(a).getNextStartedActivity();
		assertEquals(MatchVideoActivity.class.getName(), highlights.getComponent().getClassName());
		assertEquals("1003", ((MatchData) highlights.getSerializableExtra("matchData")).getId());
		matches.performItemClick(null, 0, 0);
		assertEquals(GuessActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
