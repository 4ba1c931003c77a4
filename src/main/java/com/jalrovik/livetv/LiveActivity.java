/*
 * Plays a list of TV streams full screen. onCreate builds the views, then loads either one match's
 * videos (when a positive "mid" extra is passed) or the general live list from the REST client. A
 * successful load refills the shared liveTVDataList, refreshes the adapter and plays the first
 * entry through playVideo, which hands the URL to LivePlayer; the player updates the views given
 * to it in initPlayer, and onInfo pauses and resumes around buffering. D-pad and menu keys drive
 * the volume, the control bar and the list, and separate Handlers hide each of these views after a
 * delay. Connectivity and screen-off receivers are registered in onResume and removed in onPause.
 */
package com.jalrovik.livetv;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.jalrovik.livetv.adapters.LiveAdapter;
import com.jalrovik.livetv.datas.LiveTvData;
import com.jalrovik.livetv.http.RestClient;
import com.jalrovik.livetv.playey.VideoActivity2;
import com.jalrovik.livetv.utils.LogUtil;
import com.jalrovik.livetv.video.LivePlayer;

import io.vov.vitamio.MediaPlayer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** 直播表播放器 */
@SuppressLint("HandlerLeak")
public class LiveActivity extends BaseActivity implements MediaPlayer.OnInfoListener{
	/**
	 * The player is built on the first resume and released on destroy. Volume keys move the music
	 * stream in steps of 2. A list hide timer keeps restarting, so the list drops out of view 5
	 * seconds after the last reset.
	 */
	public static final String TAG="LiveActivity";
	/**
	 * Shared by the adapter and both loaders; each successful load clears and refills this same
	 * object, so the adapter never needs a new list.
	 */
	private ArrayList<LiveTvData> liveTVDataList =new ArrayList<LiveTvData>();
	private RelativeLayout loading=null;
	private TextView loading_tv=null;
	private ProgressBar loadingProgressBar=null;
	/**
	 * Stays 0 when no extras are passed, which makes onCreate load the live list.
	 */
	private int mid=0;//赛程比赛id
	private LiveAdapter liveAdapter=null;
	/**
	 * Starts from the system music volume read in initViews and is clamped to 0..mMaxVolume on
	 * every key press.
	 */
	private int mVolume = -1;
	private NetStateReceiver receiver=null;
	private IntentFilter filter;
	private IntentFilter powerFilter=null;
	private PowerKeyReceiver powerKeyReceiver=null;
	private String videoUrl;
	private LinearLayout mediaControll=null;
	private LivePlayer player;
	private AudioManager mAudioManager;
    
    private int mMaxVolume;
    private View mVolumeBrightnessLayout;
    private ImageView mOperationBg;
    private ImageView mOperationPercent;
    /**
     * Set only when buffering began while the player was playing, so the buffering-end branch
     * restarts playback only in that case.
     */
    private boolean needResume;
    private EffectInVisiableHandler mtimeHandler;
    private ListView listView;
    private SurfaceView surfaceView;
    private TextView mEndTime,mCurrentTime;
    private SeekBar mediacontroller_seekbar;
    private ImageButton mediacontroller_play_pause;
	final private int MOBILE_QUERY = 1;
    
	private Handler myHandle =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				Intent intent = new Intent(LiveActivity.this, VideoActivity2.class);
				Uri url_=Uri.parse("http://v14.tv.cctv5.cctv.com/m3u8/ipad-CCTV5TB-live.m3u8");
				intent.setData(url_);
				startActivity(intent);
				break;
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live);
		LogUtil.i(TAG, "我的标记LiveActivity--------");
		FlurryAgent.onPageView();
	  	initViews();

		if(getIntent().getExtras()!=null){
			// The extra is read as a Serializable and turned to text before parsing, so any value
			// whose text is an integer is accepted; other text makes parseInt throw.
			mid = Integer.parseInt(getIntent().getExtras().getSerializable("mid").toString());
		}
		LogUtil.i("", "------mid="+mid);  
	  	// A positive id loads that match's videos; zero or a negative id falls back to the live
	  	// list.
	  	if(mid>0){
	  		//播放非直播数据
	  		getNoLiveData(mid);
	  	}else{
	  		//获取直播数据
	  		getLiveData();
	  	}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		registerReceivers();
		if(player == null){
			initPlayer();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume registers them again
		unregisterReceiver(receiver);
		unregisterReceiver(powerKeyReceiver);
	}
	
	/** 缓冲开始时暂停并显示loading；缓冲结束后继续播放 */
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Returning true marks every info event as handled, including the kinds not listed here.
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// Playback is stopped only if it was running, so a stream that was already stopped
			// stays stopped when buffering ends.
			if(player.isPlaying()){
				player.stop();
				needResume=true;
			}
			loading.setVisibility(View.VISIBLE);	
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if (needResume){
				player.start();
				needResume=false;
			}
			loading.setVisibility(View.GONE);
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED://下载速度有变化
			//显示当前下载速度
			LogUtil.i("", "---------下载速度:"+extra);
			// The raw rate value replaces the whole loading text, so while loading is visible the
			// label shows only the number.
			loading_tv.setText(""+extra);
			break;
		}
		return true;  
	}
	
	private void initViews() {
		loading=(RelativeLayout) findViewById(R.id.loading);
		// The text and spinner live inside the loading layout and are looked up through it.
		loading_tv=(TextView) loading.findViewById(R.id.loading_tv);
		loading_tv.setText(getVideoLoadingStr());
		loadingProgressBar=(ProgressBar) loading.findViewById(R.id.loading_progressBar);
		listView=(ListView) findViewById(R.id.lv_video_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The click position indexes liveTVDataList directly, so the adapter must show
				// rows in the list's order.
				videoUrl = liveTVDataList.get(position).getVideo_ios();
				loading.getVisibility();
				playVideo(position, videoUrl);
			}
		});
		// The adapter holds the same list object, so clear/addAll followed by notifyDataSetChanged
		// is enough to redraw it.
		liveAdapter=new LiveAdapter(this, liveTVDataList, listView);
		listView.setAdapter(liveAdapter);
		
		mVolumeBrightnessLayout =findViewById(R.id.operation_volume_brightness);
		mOperationBg =(ImageView)findViewById(R.id.operation_bg);
        mOperationPercent=(ImageView) findViewById(R.id.operation_percent);
        
        mAudioManager=(AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume=mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Starting from the current system level keeps the first D-pad step relative to it, e.g. 7
        // becomes 9 on an up press.
        mVolume=mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        
        if (mVolume<0){
        	mVolume=0;
        }
        surfaceView=(SurfaceView) findViewById(R.id.surfaceView1);
        mediacontroller_seekbar=(SeekBar) findViewById(R.id.mediacontroller_seekbar);
        mEndTime = (TextView) findViewById(R.id.mediacontroller_time_total);
        mCurrentTime = (TextView) findViewById(R.id.mediacontroller_time_current);
        mediaControll=(LinearLayout) findViewById(R.id.mediaControll);
        mediacontroller_play_pause=(ImageButton) findViewById(R.id.mediacontroller_play_pause);
        mtimeHandler=new EffectInVisiableHandler();
		// The first hide timer starts here, so the list disappears 5 seconds after the screen
		// opens unless resetTime pushes it back.
		Message msg=mtimeHandler.obtainMessage(1);
		mtimeHandler.sendMessageDelayed(msg, 5000);
	}
	
	private void initPlayer() {
		// Each setter hands the player a view it updates, and playVideo needs this player, so this
		// must run before any load completes.
		player = new LivePlayer(this, surfaceView,TAG);
		player.setSkbProgress(mediacontroller_seekbar);
		player.setLoading(loading);
		player.setListView(listView);
		player.setmCurrentTime(mCurrentTime);
		player.setMediaControll(mediaControll);
		player.setmEndTime(mEndTime);
		
	}

	/** 点击列表播放视频，首先开始loading */
	protected void playVideo(int playPos,String videoUrl) {
		// The spinner is shown first, then the list selection moves to the played row; the player
		// receives both URL and position before playUrl starts it.
		loading.setVisibility(View.VISIBLE);
		listView.setSelection(playPos);
		liveAdapter.notifyDataSetChanged();
		player.setVideoUrl(videoUrl);
		player.setPlayPos(playPos);
		player.playUrl(videoUrl);
	}
	
	/**定时隐藏列表 */
	@SuppressWarnings("deprecation")
	private class EffectInVisiableHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// INVISIBLE keeps the list's space in the layout, and the menu key tests for
				// exactly INVISIBLE to show it again.
				listView.setVisibility(View.INVISIBLE);
				break;
			}
		}
	}
	/**重新计时，5秒后隐藏列表 */
	public void resetTime() {
		// Removing pending what=1 messages first leaves a single timer, so repeated calls push the
		// hide back instead of stacking hides.
		mtimeHandler.removeMessages(1);
		Message msg=mtimeHandler.obtainMessage(1);
		mtimeHandler.sendMessageDelayed(msg, 5000);
	}

	//注册网络广播接收器
	private void registerReceivers() {
		
		// New receivers are created on every resume; onPause unregisters the ones from the last
		// resume, so each pair is registered once at a time.
		receiver=new NetStateReceiver();
		filter=new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
		// Calling onReceive directly checks the connection at once; the intent argument is not
		// read there, so null is accepted.
		receiver.onReceive(LiveActivity.this, null);
		
		powerKeyReceiver=new PowerKeyReceiver();
		powerFilter=new IntentFilter();
		powerFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(powerKeyReceiver, powerFilter);
	}
	
	/** 获取直播列表 */
	private void getLiveData(){
		RestClient.get("c=fixtures&a=tvList",null, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject json) {
				// A reply can arrive after the activity is destroyed; returning early keeps it off
				// the views and the player.
				if(isDestroyed()) return;
				try {
					LogUtil.i("", "-------首页【直播中心】---json="+json);
					if(httpStatusUtils.isSuccess(json)){
						liveTVDataList.clear();
						liveTVDataList.addAll(paresJson.getLiveTvData(json));
						liveAdapter.notifyDataSetChanged();
						listView.requestFocus();
						// A successful but empty list shows the no-data text and plays nothing.
						if(liveTVDataList.isEmpty()){
							showInfo(getLoadingNoDataStr());
						}else{
							videoUrl = liveTVDataList.get(0).getVideo_ios();
							//开始播放流程，并显示loading动画
							playVideo(0, videoUrl);
						}
					}else{
						showInfo(getLoadingNoDataStr());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showInfo(getLoadingErrorStr());
				}
			}
			
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				showInfo(getLoadingErrorStr());
			}
		});
	}
	
	/** 播放非直播视频-获取精彩集锦 */
	private void getNoLiveData(int mid){
		RestClient.get("c=qmtv&a=matchLiveForTv&mid=" + mid + "&type=2",null, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject json) {
				if(isDestroyed()) return;
				try {
					LogUtil.i("", "--------json="+json);
					if(httpStatusUtils.isSuccess(json)){
						liveTVDataList.clear();
						liveTVDataList.addAll(paresJson.getLiveTvData(json));
						int liveSize=liveTVDataList.size();
						// Unlike the live list, an empty match list closes the screen by sending
						// mHandler's what=1 message.
						if(liveSize>0){
							liveAdapter.notifyDataSetChanged();
							listView.requestFocus();
							videoUrl = liveTVDataList.get(0).getVideo_ios();
							//开始播放流程，并显示loading动画
							playVideo(0, videoUrl);
						}else{
							mHandler.sendEmptyMessage(1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showInfo(getLoadingErrorStr());
				}
			}
			
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				showInfo(getLoadingErrorStr());
			}
		});
	}

	/** 没有可播的视频时在loading里显示提示，不再转圈 */
	private void showInfo(String info) {
		loading_tv.setText(info);
		// Only the spinner is hidden, so the loading layout stays up as a message panel.
		loadingProgressBar.setVisibility(View.GONE);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				finish();
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(player != null){
			player.stopTimerTask();
			player.release();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
		// A repeat count of 0 means a held key acts only on its first press.
		if(event.getKeyCode()==KeyEvent.KEYCODE_DPAD_DOWN&&event.getRepeatCount()==0){
			// Volume changes only while the list does not have focus.
			if(!listView.hasFocus()){
				mVolume -= 2;
                // Example: 1 - 2 = -1 is clamped to 0.
                if (mVolume <= 0){
                	mVolume=0;
                }
                changeVolume(mVolume);
			}
		}else if(event.getKeyCode()==KeyEvent.KEYCODE_DPAD_UP&&event.getRepeatCount()==0){
			if(!listView.hasFocus()){
				mVolume += 2;
			     // Example: with a maximum of 15, 14 + 2 = 16 is clamped to 15.
			     if (mVolume >= mMaxVolume){
			    	 mVolume=mMaxVolume;
			     }
			     changeVolume(mVolume);
			}
		}else if(event.getKeyCode()==KeyEvent.KEYCODE_DPAD_LEFT&&event.getRepeatCount()==0||
				event.getKeyCode()==KeyEvent.KEYCODE_DPAD_RIGHT&&event.getRepeatCount()==0){
			//当mediaControll隐藏时，显示出来并在2秒后隐藏；同时隐藏listView
			if(mediaControll.getVisibility()==View.GONE){
				mediaControll.setVisibility(View.VISIBLE);
				mMediaControllHandler.removeMessages(0);
				mMediaControllHandler.sendEmptyMessageDelayed(0, 2000);
			}
			// The list is hidden on left and right whether or not the bar was already shown; &&
			// binds tighter than ||, so each arrow key gets its own repeat test.
			listView.setVisibility(View.INVISIBLE);
		}else if(event.getKeyCode()==KeyEvent.KEYCODE_MENU&&event.getRepeatCount()==0){
			//切换listView的显示与隐藏
			if(listView.getVisibility()==View.INVISIBLE){
				// Showing the list also focuses it and restarts the 5-second hide timer.
				listView.setVisibility(View.VISIBLE);
				listView.requestFocus();
				resetTime();
			}else{
				listView.setVisibility(View.INVISIBLE);
			}
		}else{
			// Keys not handled above, such as BACK, get the default handling and its result.
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@SuppressWarnings("deprecation")
	private void changeVolume(int mVolume) {
		mOperationBg.setImageResource(R.drawable.video_volumn_bg);
		mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        
//      切换声音音量
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
		ViewGroup.LayoutParams lp=mOperationPercent.getLayoutParams();
		// The fill width is the full bar width scaled by mVolume/mMaxVolume, multiplying first so
		// integer division does not truncate to 0; e.g. width 300, volume 6, max 15 gives 120.
		lp.width=findViewById(R.id.operation_full).getLayoutParams().width*mVolume/mMaxVolume;
		mOperationPercent.setLayoutParams(lp);
		
    	// Each change restarts the 2-second dismiss, so the overlay stays up while keys keep
    	// coming.
    	mDismissHandler.removeMessages(0);
    	mDismissHandler.sendEmptyMessageDelayed(0, 2000);
	}
	
	private Handler mDismissHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mVolumeBrightnessLayout.setVisibility(View.GONE);
		}
	};

	private Handler mMediaControllHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mediaControll.setVisibility(View.GONE);
		}
	};
		
	/** 监听网络状态 */
	private class NetStateReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager manager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info=manager.getActiveNetworkInfo();
			// With no active network, or one that is not available, a dialog is shown whose button
			// also closes the screen.
			if(info==null || !info.isAvailable()){
				AlertDialog.Builder ab=new AlertDialog.Builder(LiveActivity.this);
				ab.setMessage("网络连接断开，请检查网络");
				ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).show();
			}
		}
	}
	/** 监听电源键 */
	private class PowerKeyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			@SuppressWarnings("unused")
			String action=intent.getAction();
		}
	}
}
