/*
 * Builds its only view in code, reports one Flurry page view, then sets the Intent data as the
 * video URI and calls start straight away.
 */
package com.jalrovik.livetv.playey;

import android.os.Bundle;
import android.widget.VideoView;

import com.flurry.android.FlurryAgent;
import com.jalrovik.livetv.BaseActivity;

/**
 * 全屏播放 Intent 的 data 给出的直播流地址
 */
public class VideoActivity2 extends BaseActivity {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoView = new VideoView(this);
		setContentView(videoView);
		FlurryAgent.onPageView();
		videoView.setVideoURI(getIntent().getData());
		videoView.start();
	}
}
