package com.jalrovik.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.jalrovik.livetv.views.MyGridLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeImageActivityTest {

	@Test
	public void launcherShowsTilesAndMenu() {
		HomeImageActivity activity = Robolectric.setupActivity(HomeImageActivity.class);
		assertNotNull(activity.findViewById(R.id.lancherView1));
		assertEquals(10, ((MyGridLayout) activity.findViewById(R.id.grid_home_menu)).getChildCount());
	}
}
