package com.jalrovik.livetv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apiserver.ApiServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The host's part in tests: the API server with the shipped data, and the main looper run. */
final class Host {

	static ApiServer startServer(int port) throws IOException {
		ApiServer server = new ApiServer(new File("stubs/apiserver/data.json"), port);
		System.setProperty("livetv.server", "http://127.0.0.1:" + server.getPort() + "/index.php?");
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
}
