/*
 * Starts the ApiServer stub first, then sets up the home activity and idles until the app holds
 * its live TV list and the banner holds a bitmap. It then renders the whole window into an ARGB
 * bitmap, saves it as a PNG, and stops the server whatever happens.
 */
package com.jalrovik.livetv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import apiserver.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a device would (not a test): the API server on the livetv.server address with
 * the shipped data, then the launcher activity; writes what the screen shows to
 * target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Only the port of this address is used; the default gives 8080.
		URI address = URI.create(System.getProperty("livetv.server", "http://127.0.0.1:8080/index.php?"));
		ApiServer server = new ApiServer(new File("stubs/apiserver/data.json"), address.getPort());
		try {
			final HomeImageActivity activity = Robolectric.setupActivity(HomeImageActivity.class);
			final ImageView banner = (ImageView) activity.findViewById(R.id.iv_home);
			// Both conditions must hold, because the list can be set before the banner shows a
			// bitmap.
			Host.idleUntil(() -> MyApplication.getInstance().getLiveTVDataList() != null
					&& banner.getDrawable() instanceof BitmapDrawable);
			View screen = activity.getWindow().getDecorView();
			// The bitmap is sized from the decor view after layout; a zero width or height would
			// make createBitmap throw.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/home.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Home screen written to target/home.png");
		} finally {
			// Stopping the server in finally frees the port even when the wait or the write fails.
			server.stop();
		}
	}
}
