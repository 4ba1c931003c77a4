package com.jalrovik.livetv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import apiserver.ApiServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The host's part in tests: the API server with the shipped data, and the main looper run. */
final class Host {

	static ApiServer startServer(int port) throws IOException {
		ApiServer server = new ApiServer(new File("stubs/apiserver/data.json"), port);
		System.setProperty("livetv.server", "http://127.0.0.1:" + server.getPort() + "/index.php?");
		// a new start of the app: the image loader a paging screen paused in an earlier test runs
		ImageLoader.getInstance().resume();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		return server;
	}

	/**
	 * Runs the main looper, its clock 1 ms a step, as promptly as a device, until the condition
	 * holds; fails after 30 s.
	 */
	static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("condition not reached in 30 s", condition.getAsBoolean());
	}

	/** Creates the SurfaceView's surface, as a device does once the view is laid out. */
	static void createSurface(SurfaceView view) {
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceCreated(view.getHolder());
		}
	}

	/** The MediaPlayer of a screen's player (its field "player"); every address plays 60 s. */
	static MediaPlayer mediaPlayer(Object screen) {
		try {
			Field field = screen.getClass().getDeclaredField("player");
			field.setAccessible(true);
			Object player = field.get(screen);
			return (MediaPlayer) player.getClass().getField("mMediaPlayer").get(player);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Whether the screen's player was given this file of the API server to play. */
	static boolean plays(Object screen, String file) {
		String server = System.getProperty("livetv.server").replace("/index.php?", "/files/");
		return shadowOf(mediaPlayer(screen)).getDataSource().equals(DataSource.toDataSource(server + file));
	}

	/** The intent the football screen sends for the match at this row of today's Premier League. */
	static Intent matchIntent(int row) {
		FootBallLeagueActivity a = Robolectric.buildActivity(FootBallLeagueActivity.class).setup().windowFocusChanged(true).get();
		ListView matches = (ListView) a.findViewById(R.id.lv_league);
		idleUntil(() -> matches.getCount() == 10);
		matches.performItemClick(null, row, row);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Whether a paging screen left the image loader paused (it pauses it until a page's answer). */
	static boolean imagesPaused() {
		try {
			Field engine = ImageLoader.class.getDeclaredField("engine");
			engine.setAccessible(true);
			Field paused = engine.getType().getDeclaredField("paused");
			paused.setAccessible(true);
			return ((AtomicBoolean) paused.get(engine.get(ImageLoader.getInstance()))).get();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The item views of a screen's horizontal list. */
	static ViewGroup row(Activity a) {
		return (ViewGroup) ((ViewGroup) a.findViewById(R.id.hListView)).getChildAt(0);
	}

	/** A remote's key press on the screen. */
	static boolean press(Activity a, int keyCode) {
		return a.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}
}
