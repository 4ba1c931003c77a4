/*
 * Wraps a MediaPlayer that draws onto a given SurfaceView: the MediaPlayer is created in
 * surfaceCreated and released in surfaceDestroyed, so start, pause, stop, release and isPlaying do
 * nothing outside that window. With the "VideoActivity" flag, surfaceCreated plays the url from
 * setVideoUrl at once, so that url must be set before the surface exists; other callers call
 * playUrl themselves. playUrl prepares asynchronously, onPrepared hides the loading view and
 * starts playback, and onCompletion hands the stored playPos to the NextPlayInterface. For
 * "VideoActivity" and "LiveActivity" a one-second Timer drives handleProgress, which copies
 * position and duration into the seek bar and time labels until stopTimerTask is called. Failures,
 * including exceptions thrown inside playUrl, end in onError, which shows a dialog or finishes the
 * activity.
 */
package com.jalrovik.livetv.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrovik.livetv.MyApplication;
import com.jalrovik.livetv.utils.LogUtil;
import com.jalrovik.livetv.utils.ShowUtil;
import com.jalrovik.livetv.utils.Utils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类名: Player
 */
@SuppressLint("HandlerLeak")
public class Player implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {

	private final static String TAG = "Player";

	private SurfaceHolder surfaceHolder;
	public  MediaPlayer mMediaPlayer;
	//播放视频的地址
	private String videoUrl;
	//用于判断改播放器是由哪一个Activity调用
	private String mFlag;

	//播放进度条相关
	private SeekBar skbProgress;
	private TextView mCurrentTime;
	private TextView mEndTime;
	/**
	 * Last values read by handleProgress while playing; forward() clamps against duration, so it
	 * relies on at least one progress tick having run, otherwise duration is still 0.
	 */
	private int position;
	private int duration;
	private LinearLayout mediaControll;
	private Activity mContext;
	private ListView listView;
	/**
	 * Set true in onPrepared and never cleared here; handleProgress skips updates until it is
	 * true.
	 */
	private boolean isVideoPrepared;
	private NextPlayInterface nextPlayInterface;
	/**
	 * List position supplied by the caller with setPlayPos and handed back unchanged to nextPlay
	 * when a video completes.
	 */
	private int playPos;
	/**
	 * Filled only by onVideoSizeChanged.
	 */
	private int mVideoWidth;
	private int mVideoHeight;
	private RelativeLayout loading;
	//定时器--主要实现播放进度条和播放时间的动态关联
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private Utils utils = null;

	/**
	 * The flag decides whether a progress timer runs, and it must not be null because equals is
	 * called on it.
	 */
	public Player(Activity context, SurfaceView surfaceView, String flag) {
		this.mContext = context;
		this.isVideoPrepared = false;
		this.mFlag = flag;
		this.utils = new Utils();
		if (mFlag.equals("VideoActivity") || mFlag.equals("LiveActivity")) {
			if (null == mTimer) {
				mTimer = new Timer();
			}
			if (null == mTimerTask) {
				mTimerTask = new TimerTask() {
					public void run() {
						if (mMediaPlayer != null) {
							// Runs on the Timer thread, so it only posts to handleProgress, which
							// checks the player on the main thread where it is released.
							handleProgress.sendEmptyMessage(0);
						}
					}
				};
			}
			if (mTimer != null && mTimerTask != null) {
				// First tick runs immediately, then one every 1000 ms.
				mTimer.schedule(mTimerTask, 0, 1000);
			}
		}
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setFormat(PixelFormat.RGB_888);
		surfaceHolder.setKeepScreenOn(true);
		// Removing before adding keeps this Player registered at most once on the holder.
		surfaceHolder.removeCallback(this);
		surfaceHolder.addCallback(this);
	}

	/**
	 * @Description:摧毁定时器
	 */
	public void stopTimerTask(){
		// Both fields are nulled, so a second call does nothing; the timer cannot be started again
		// on this Player.
		if(mTimerTask != null){
			this.mTimerTask.cancel();
			this.mTimerTask = null;
		}
		if (mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A fresh MediaPlayer is built each time the surface appears, since the previous one was
		// released in surfaceDestroyed.
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setDisplay(holder);
		mMediaPlayer.setScreenOnWhilePlaying(true);
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnBufferingUpdateListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);

		if (mFlag.equals("VideoActivity")) {
			//播放视频
			playUrl(getVideoUrl());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		// After this mMediaPlayer is null, so later start or pause calls are ignored until the
		// surface is created again.
		release();
	}

	/**
	 * @param url
	 * @Description:处理视频播放开始时相关函数
	 */
	public void playUrl(String url) {
		try {
			if (!isMediaPlayerNull()) {
				// reset returns the player to the idle state so setDataSource is allowed even if
				// another url was playing.
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(url);
				//send onPrepared event
				mMediaPlayer.prepareAsync();
			}
		} catch (IllegalArgumentException e) {
			// Each of the three exceptions is reported as MEDIA_ERROR_UNKNOWN, which shows the
			// error dialog and resets the player.
			e.printStackTrace();
			onError(mMediaPlayer,MediaPlayer.MEDIA_ERROR_UNKNOWN,MediaPlayer.MEDIA_ERROR_UNKNOWN);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			onError(mMediaPlayer,MediaPlayer.MEDIA_ERROR_UNKNOWN,MediaPlayer.MEDIA_ERROR_UNKNOWN);
		} catch (IOException e) {
			e.printStackTrace();
			onError(mMediaPlayer,MediaPlayer.MEDIA_ERROR_UNKNOWN,MediaPlayer.MEDIA_ERROR_UNKNOWN);
		}
	}

	/**
	 * A Handler built with no arguments is bound to the Looper of the thread that constructs the
	 * Player.
	 */
	Handler handleProgress = new Handler() {
		public void handleMessage(Message msg) {
			// The seek bar must be set before playback starts. No update is made while the user
			// drags it.
			if (!isMediaPlayerNull() && isVideoPrepared && mMediaPlayer.isPlaying() && !skbProgress.isPressed()) {
				//更新进度条
				position = mMediaPlayer.getCurrentPosition();
				duration = mMediaPlayer.getDuration();
				// Skips the update when duration is zero or negative, which also avoids dividing
				// by zero.
				if (duration > 0) {
					// Example: max 100, position 30000 ms, duration 120000 ms gives 100 * 30000 /
					// 120000 = 25. The product is computed in int before it is widened to long.
					long pos = skbProgress.getMax() * position / duration;
					skbProgress.setProgress((int) pos);
					if (mEndTime != null) {
						mEndTime.setText(utils.generateTime(duration));
					}
					if (mCurrentTime != null) {
						mCurrentTime.setText(utils.generateTime(position));
					}
				}
			}
		}
	};

	/**
	 * @Description:自定义的dialog--再播放某个视频报错时提出提醒
	 */
	private void showErrorDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Not cancelable, so only the button closes it; its click shows listView, which must
		// already be set with setListView.
		builder.setCancelable(false);
		builder.setMessage("对不起，此视频不能播放！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listView.setVisibility(View.VISIBLE);
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void start() {
		if (!isMediaPlayerNull()) {
			mMediaPlayer.start();
		}
	}

	/**
	 * 視頻是否正在播放
	 */
	public boolean isPlaying(){
		return !isMediaPlayerNull() ? mMediaPlayer.isPlaying() : false;
	}

	public void pause() {
		if (!isMediaPlayerNull()) {
			mMediaPlayer.pause();
		}
	}

	public void stop() {
		if (!isMediaPlayerNull()) {
			mMediaPlayer.stop();
		}
	}

	public void release() {
		if (!isMediaPlayerNull()) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private int myPostion = 0;

	//快进10s
	public void forward() {
		// Example: at 95000 ms with duration 100000 ms, 105000 is clamped to 100000.
		myPostion = mMediaPlayer.getCurrentPosition();
		myPostion += 10000; // 向前进10s
		if (myPostion >= duration) {
			myPostion = duration; // 到末尾时停放在最后一帧画面
		}
		mMediaPlayer.seekTo(myPostion);
	}

	//回退10s
	public void backward() {
		myPostion = mMediaPlayer.getCurrentPosition();
		myPostion -= 10000; // 向后退10s
		// Example: at 4000 ms, 4000 - 10000 = -6000 is clamped to 0.
		if (myPostion <= 0) {
			myPostion = 0;
		}
		mMediaPlayer.seekTo(myPostion);
	}

	private boolean isMediaPlayerNull(){
		return null == mMediaPlayer;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		isVideoPrepared = true;
		LogUtil.i("","我的标记：onPrepared（）---视频开始播放------");
		if(loading != null && loading.getVisibility() == View.VISIBLE){
			loading.setVisibility(View.GONE);
		}

		// Playback starts automatically as soon as preparation finishes.
		mMediaPlayer.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		LogUtil.i("","我的标记：onCompletion（）---视频播放完毕------");

		//切换下一个视频
		MyApplication.getInstance().showToast("播放下一个视频");
		// Without a listener nothing is played next; only the toast is shown.
		if(this.nextPlayInterface != null){
			nextPlayInterface.nextPlay(getPlayPos());
		}

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if(skbProgress != null){
			// flagPos holds the progress seen on the previous buffering callback; when the bar has
			// moved since then, the progress dialog from ShowUtil is closed. Starting at -1, the
			// first callback always closes it.
			int pro = skbProgress.getProgress();
			if(pro != flagPos){
				ShowUtil.getShowInit().closePgDlg();
			}
			flagPos = pro;
			// percent runs 0..100 and is used as is, so it lines up with the primary progress only
			// when the bar's max is 100.
			skbProgress.setSecondaryProgress(percent);
		}
	}
	int flagPos = -1;

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		// Code 2 finishes the hosting activity; every other code shows the dialog and resets the
		// player to idle so playUrl can be called again.
		switch (what) {
			case 2:
				this.mContext.finish();
				break;
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
				showErrorDialog();
				mp.reset();
				break;
			default:
				showErrorDialog();
				mp.reset();
				break;
		}
		// Returning true marks the error as handled, so MediaPlayer does not follow it with
		// onCompletion.
		return true;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public TextView getmEndTime() {
		return this.mEndTime;
	}

	public void setmEndTime(TextView mEndTime) {
		this.mEndTime = mEndTime;
	}

	public TextView getmCurrentTime() {
		return this.mCurrentTime;
	}

	public void setmCurrentTime(TextView mCurrentTime) {
		this.mCurrentTime = mCurrentTime;
	}

	public LinearLayout getMediaControll() {
		return this.mediaControll;
	}

	public void setMediaControll(LinearLayout mediaControll) {
		this.mediaControll = mediaControll;
	}

	public ListView getListView() {
		return this.listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * Called from onCompletion with the value set through setPlayPos.
	 */
	public interface NextPlayInterface {
		void nextPlay(int position);
	}

	/**
	 * Hides mediaControll on any message it receives; mediaControll must be set first.
	 */
	private Handler mDismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mediaControll.setVisibility(View.GONE);
		}
	};

	public NextPlayInterface getNextPlayInterface() {
		return nextPlayInterface;
	}

	public void setNextPlayInterface(NextPlayInterface nextPlayInterface) {
		this.nextPlayInterface = nextPlayInterface;
	}

	public int getPlayPos() {
		return playPos;
	}

	public void setPlayPos(int playPos) {
		this.playPos = playPos;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		this.mVideoWidth = width;
		this.mVideoHeight = height;
	}

	public RelativeLayout getLoading() {
		return loading;
	}

	public void setLoading(RelativeLayout loading) {
		this.loading = loading;
	}

	public SeekBar getSkbProgress() {
		return skbProgress;
	}

	public void setSkbProgress(SeekBar skbProgress) {
		this.skbProgress = skbProgress;
	}
}
