/*
 * Wraps an Android MediaPlayer drawn on a SurfaceView and drives a seek bar, time labels, a
 * loading view and error handling around it. The player is created in surfaceCreated and released
 * in surfaceDestroyed, so every control method checks it for null first. With the "VideoActivity"
 * or "LiveActivity" flag, a timer sends a message every second to handleProgress, which updates
 * the bar and labels on the Handler's thread. In "VideoActivity" mode, the stored URL starts
 * playing as soon as the surface exists, so it must be set before then.
 */
package com.jalrovik.livetv.video;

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
import com.jalrovik.livetv.utils.ShowUtil;
import com.jalrovik.livetv.utils.Utils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class LivePlayer implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		SurfaceHolder.Callback, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {

	private static final String TAG = "Player";
	public MediaPlayer mMediaPlayer;// 媒体播放器
	private SurfaceHolder mSurfaceHolder;

	private Timer mTimer = null;
	private TimerTask mTimerTask = null;

	private Activity mContext;				// 声明Activity
	/**
	 * Set true in onPrepared and never reset afterwards, even across later playUrl calls;
	 * handleProgress needs it to be true.
	 */
	private boolean isVideoPrepared;		// 判断视频是否已经准备好了
	/**
	 * Must not be null, because the constructor and surfaceCreated call equals on it.
	 */
	private String mFlag;                    //播放视频标记 

	// 视频视频长度，视频大小
	private int mVideoWidth;
	private int mVideoHeight;
	/**
	 * Both values come from MediaPlayer in milliseconds.
	 */
	private int duration;//获取总时长
	private int position;//获取当前时长

	private SeekBar skbProgress;// 播放进度条
	private Utils utils = null;// 工具类

	private TextView mEndTime;
	private TextView mCurrentTime;
	private LinearLayout mediaControll;
	private ListView listView;

	private NextPlayInterface nextPlayInterface;//列表下一曲播放接口
	/**
	 * Passed unchanged to nextPlay when playback completes; only setPlayPos changes it.
	 */
	private int playPos;//播放的地址位置
	private String videoUrl;//视频的播放地址
	private RelativeLayout loading;//load布局

	/**
	 * 列表下一曲播放接口
	 */
	public interface NextPlayInterface {

		/**
		 * 列表播放下一条
		 * 
		 * @param position
		 */
		public void nextPlay(int position);
	}

	/**
	 * 更新播放进度
	 */
	Handler handleProgress = new Handler() {

		public void handleMessage(Message msg) {
			// Skips updates while the user presses the seek bar, so a drag is not overwritten.
			// skbProgress is used without a null check, so it must be set while the timer runs and
			// a prepared video plays.
			if (!isMediaPlayerNull() && isVideoPrepared && mMediaPlayer.isPlaying() && !skbProgress.isPressed()) {
				position = mMediaPlayer.getCurrentPosition();
				duration = mMediaPlayer.getDuration();
				// A duration of zero or less is skipped, which also avoids dividing by zero.
				if (duration > 0) {
					// 计算虚线滚动条的大小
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
		};
	};
	
	/**
	 * 构造函数 ,同时调用runable
	 */
	public LivePlayer(Activity mContext, SurfaceView surfaceView,String flag) {
		this.mContext = mContext;
		isVideoPrepared =false;
		this.mFlag=flag;
		utils=new Utils();
		
		/**
		 * 更新进度
		 */
		if(mFlag.equals("VideoActivity")||mFlag.equals("LiveActivity")){
			if (mTimer == null) {
				mTimer = new Timer();
			}
			if (mTimerTask == null) {
				mTimerTask = new TimerTask() {

					@Override
					public void run() {
						// This null check only skips the message early; the full checks are
						// repeated in handleMessage on the Handler's thread.
						if (mMediaPlayer == null)
							return;
						// 播放器在主线程释放，在主线程的 handleProgress 里再判断它
						handleProgress.sendEmptyMessage(0);// 发送消息
					}
				};

			}
			if (mTimer != null && mTimerTask != null)
				mTimer.schedule(mTimerTask, 0, 1000);
		}
		mSurfaceHolder = surfaceView.getHolder();
		mSurfaceHolder.setFormat(PixelFormat.RGB_565);
		mSurfaceHolder.setKeepScreenOn(true);
		// Removing first means that adding this callback again cannot register it twice.
		mSurfaceHolder.removeCallback(this);                       // 移除Surface监听
		mSurfaceHolder.addCallback(this);
	}
/**
 * 销毁计时器
 */
	public void stopTimerTask() {
		// Cancelling ends the Timer's thread. Once cleared, the timer and task are not recreated,
		// because only the constructor creates them.
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new player is made each time the surface is created; the previous one was released in
		// surfaceDestroyed.
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setDisplay(holder);
		mMediaPlayer.setScreenOnWhilePlaying(true);

		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnBufferingUpdateListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnVideoSizeChangedListener(this);

		//点播视频播放初始化
		if(mFlag.equals("VideoActivity")){
			 // Other modes start nothing here, and the caller must call playUrl.
			 playUrl(getVideoUrl());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceHolder = null; // 释放SurfaceHolder
		// After this, every control method does nothing until the surface is created again.
		release(); // 释放播放器
	}
	
	/*播放视频地址*/
	public void playUrl(String videoUrl) {
		try {
			// Before surfaceCreated or after surfaceDestroyed there is no player, and the call is
			// ignored.
			if(isMediaPlayerNull()){
				return;
			}
			// reset returns the player to idle so a new source can be set even during playback.
			// prepareAsync returns at once, and onPrepared later starts playback.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(videoUrl);
			mMediaPlayer.prepareAsync(); 								 // 进行缓冲
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Setup failures go to onError with MEDIA_ERROR_UNKNOWN, so they get the same error
			// dialog and reset as playback errors.
			onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 1);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 1);
		} catch (IOException e) {
			e.printStackTrace();
			onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 1);
		}
	}

	/**
	 * 播放出错提示
	 */
	private void showErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(false);
		builder.setMessage("对不起，此视频不能播放！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// listView is used without a null check, so it must be set before an error can
				// occur.
				listView.setVisibility(View.VISIBLE);
			}
		});
		builder.create().show();
	}

	// 开始播放
	public void start() { 
		if (!isMediaPlayerNull())
			mMediaPlayer.start();
	}

	public boolean isPlaying() {
		return !isMediaPlayerNull() ? mMediaPlayer.isPlaying(): false;
	}

	public void pause() {
		if (!isMediaPlayerNull())
			mMediaPlayer.pause();
	}

	public void stop() {
		if (!isMediaPlayerNull())
			mMediaPlayer.stop();
	}

	public void release() { 
		if (!isMediaPlayerNull()) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private boolean isMediaPlayerNull() {
		if (mMediaPlayer == null)
			return true;
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Once prepared, the loading view is hidden if it is showing, and playback starts
		// immediately.
		isVideoPrepared = true; //  此标记可用于判断是否准备好了
		if(loading!=null&&loading.getVisibility()==View.VISIBLE)
			loading.setVisibility(View.GONE);
		mMediaPlayer.start();
	}

	// 播放完成后播放列表下一条
	@Override
	public void onCompletion(MediaPlayer mp) { 
		MyApplication.getInstance().showToast("视频播放完毕");
		if (nextPlayInterface != null) {
			// Passes the stored playPos; the listener decides what to play next.
			nextPlayInterface.nextPlay(getPlayPos());
		}
	}

	// 网络资源的缓冲监听方法
	int flagPos=-1;
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
		if (skbProgress != null) {
			int pro=skbProgress.getProgress();
			// Closes the shared loading dialog whenever the bar has moved since the previous
			// buffering update.
			if(pro!=flagPos){
				ShowUtil.getShowInit().closePgDlg();
			}
			flagPos=pro;
			// bufferingProgress is the percentage buffered, from 0 to 100, and is set directly, so
			// it matches the bar only when the bar's max is 100.
			skbProgress.setSecondaryProgress(bufferingProgress);
		}
	}

	// 当视频大小发生变化时的回调
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		 mVideoWidth = width;
		 mVideoHeight = height;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// MEDIA_ERROR_UNKNOWN and any unmatched code show the error dialog and reset the player to
		// idle. A code of 2 finishes the activity without a dialog.
		switch (what) {
		  case MediaPlayer.MEDIA_ERROR_UNKNOWN:
		   showErrorDialog();
		   mp.reset();
		   break;
		  case 2:
		   mContext.finish();
		  break;
		  default:
		   showErrorDialog();
			   mp.reset();
			   break;
			  }
			  // Returning true marks the error as handled, so MediaPlayer does not go on to call
			  // onCompletion.
			  return true;
		 }

	public String getVideoUrl() {
		return videoUrl;
	}

	/**
	 * Read only by surfaceCreated in VideoActivity mode, so it must be set before the surface is
	 * created.
	 */
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public TextView getmEndTime() {
		return mEndTime;
	}

	public void setmEndTime(TextView mEndTime) {
		this.mEndTime = mEndTime;
	}

	public TextView getmCurrentTime() {
		return mCurrentTime;
	}

	public void setmCurrentTime(TextView mCurrentTime) {
		this.mCurrentTime = mCurrentTime;
	}

	public LinearLayout getMediaControll() {
		return mediaControll;
	}

	public void setMediaControll(LinearLayout mediaControll) {
		this.mediaControll = mediaControll;
	}

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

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
