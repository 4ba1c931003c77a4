/*
 * Plays a list of videos handed over by the previous screen and lets a remote control drive it.
 * onCreate binds the views and reads the intent's list, start position and paging data. Each
 * onResume registers the screen-off and connectivity receivers and builds a new Player wired to
 * the seek bar, time labels, control panel and loading view; onPause releases that Player and
 * unregisters both receivers, so the player field is set only between resume and pause. A list
 * click or the Player's nextPlay callback picks a new position and calls playVideo. D-pad keys
 * seek, pause, change volume or, at the end of the focused list, fetch and append the next page,
 * and three Handlers hide the control panel, volume overlay and list after a delay.
 */
package com.jalrovik.livetv;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrovik.livetv.adapters.VideoAdapter;
import com.jalrovik.livetv.datas.VideoData;
import com.jalrovik.livetv.http.RestClient;
import com.jalrovik.livetv.utils.ConstantS;
import com.jalrovik.livetv.utils.LogUtil;
import com.jalrovik.livetv.utils.ShowUtil;
import com.jalrovik.livetv.video.Player;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences lint for the anonymous Handler subclasses below, each of which holds a reference to
 * this activity.
 */
@SuppressLint("HandlerLeak")
public class VideoActivity extends BaseActivity implements Player.NextPlayInterface {
	public static final String TAG = "VideoActivity";

	/**
	 * Handed to the Player in initPlayer and playVideo; set from the intent, a list click or
	 * nextPlay.
	 */
	private String videoUrl;
	/**
	 * Read only when the intent carries an "order" key; both go into the paging request built in
	 * getTopicData.
	 */
	private String topic_id, topic_order;
	/**
	 * Index in videoDataList of the current video, also used as the list selection.
	 */
	private int intentPos;
	/**
	 * Raised before each page request and lowered again by loadFailed, so after a failure it names
	 * the last page that loaded.
	 */
	private int currentPage;// 当前页面的页数
	/**
	 * getIntentData replaces this with the intent's list and gives that same instance to the
	 * adapter, so rows appended by getTopicData appear after notifyDataSetChanged.
	 */
	private ArrayList<VideoData> videoDataList = new ArrayList<VideoData>();// 存放从JSONObject解析的数据
	private VideoAdapter videoAdapter;

	private View mVolumeBrightnessLayout;
	private AudioManager mAudioManager;
	/**
	 * 最大声音
	 */
	private int mMaxVolume;
	/**
	 * 当前声音
	 */
	private int mVolume = -1;

	private ImageView mOperationBg;
	private ImageView mOperationPercent;

	// 显示进度条
	private TextView loading_tv, tv_video_source;
	private ProgressBar loadingProgressBar;

	// 监听网络,电源的广播
	private NetStateReceiver receiver = null;
	private PowerKeyReceiver powerKeyReceiver = null;

	/**
	 * Rebuilt in every onResume and set to null in onPause.
	 */
	private Player player;
	private SurfaceView surfaceView;
	private RelativeLayout loading;
	private ListView listView;

	/**
	 * Shown by mediaControllShow and hidden five seconds later by mMediaControllHandler.
	 */
	private LinearLayout mediaControll = null;
	// 底部控制面板中的时间与播放和暂停等
	private TextView mEndTime, mCurrentTime;
	private SeekBar mediacontroller_seekbar;
	private ImageButton mediacontroller_play_pause;// 播放和暂停按钮
	private ImageView video_start_stop;// 视频播放和暂停的大按钮

	private Animation mInAnimation;
	private String source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live);
		FlurryAgent.onPageView();
		// initViews must run first, because getIntentData sets the adapter on listView and writes
		// the source label.
		initViews();

		getIntentData();

		LogUtil.i(TAG, "我的标记VideoActivity--------");

	}

	@Override
	protected void onResume() {
		super.onResume();

		registBroadCast();

		// The Player is rebuilt here because onPause released it; it takes videoUrl and intentPos
		// as they stand at resume time.
		initPlayer();

	}

	/**
	 * A null source is concatenated as the text "null".
	 */
	public void setText(String source) {
		tv_video_source.setText("视频来自:" + source);
	}

	private void initViews() {
		loading = (RelativeLayout) findViewById(R.id.loading);// 显示进度条的RelativeLayout
		loading_tv = (TextView) loading.findViewById(R.id.loading_tv);// 网络状态的文字显示
		tv_video_source = (TextView) loading.findViewById(R.id.tv_video_source);// 视频来源的文字显示
		loading_tv.setText(getVideoLoadingStr());// 显示网络状态
		loadingProgressBar = (ProgressBar) loading
				.findViewById(R.id.loading_progressBar);// 显示进度条
		listView = (ListView) findViewById(R.id.lv_video_list);
		listView.setOnScrollListener(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The URL and position are updated before the label, view report and playback use
				// them.
				videoUrl = videoDataList.get(position).getVideo_ios();
				intentPos = position;
				VideoActivity.this.setText(videoDataList.get(position)
						.getSource());
				postVideoId(videoDataList.get(position).getId());
				playVideo(intentPos, videoUrl);
			}

		});
		mVolumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
		mOperationBg = (ImageView) findViewById(R.id.operation_bg);
		mOperationPercent = (ImageView) findViewById(R.id.operation_percent);
		// 获取系统最大音量
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Clamps to zero before the value is used as the starting point for volume steps.
		if (mVolume < 0) {
			mVolume = 0;
		}
		video_start_stop = (ImageView) findViewById(R.id.video_start_stop);
		// 2s后隐藏listview


		mInAnimation = AnimationUtils
				.loadAnimation(this, R.anim.in_animation);
		// Clearing first leaves only one hide pending, so the list hides two seconds after the
		// views are set up.
		mVideoListHandler.removeMessages(0);
		mVideoListHandler.sendEmptyMessageDelayed(0, 2000);


		surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
		mediacontroller_seekbar = (SeekBar) findViewById(R.id.mediacontroller_seekbar);
		mEndTime = (TextView) findViewById(R.id.mediacontroller_time_total);
		mCurrentTime = (TextView) findViewById(R.id.mediacontroller_time_current);

		mediaControll = (LinearLayout) findViewById(R.id.mediaControll);
		mediacontroller_play_pause = (ImageButton) findViewById(R.id.mediacontroller_play_pause);

	}

	/**
	 * Sends a POST with the video id; both callbacks only call super, so the response is not used.
	 */
	protected void postVideoId(String id) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		RestClient.post("c=qmtv&a=videoView", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);

					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
					}
				});
	}

	private void initPlayer() {
		player = new Player(this, surfaceView,VideoActivity.TAG);
		player.setSkbProgress(mediacontroller_seekbar);//
		player.setListView(listView);
		player.setmCurrentTime(mCurrentTime);//
		player.setMediaControll(mediaControll);//
		player.setmEndTime(mEndTime);//
		player.setLoading(loading);//
		player.setNextPlayInterface(this);// 实现连续播放接口
		player.setVideoUrl(videoUrl);//
		player.setPlayPos(intentPos);
	}

	// 获取上一个activity传来的值
	private void getIntentData() {
		// Without extras nothing is set and videoUrl stays null. With extras, "pos" must be a
		// valid index into "videoList": pos 3 takes row 3's video_ios URL and scrolls the list to
		// row 3.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			if (bundle.containsKey("order")) {
				topic_id = bundle.getString("id");
				topic_order = bundle.getString("order");
				currentPage = bundle.getInt("currentPage");
				newCount = bundle.getInt("newCount");

				source = bundle.getString("source");
			}
			intentPos = bundle.getInt("pos");
			videoDataList.clear();
			videoDataList = (ArrayList<VideoData>) bundle
					.getSerializable("videoList");
			videoAdapter = new VideoAdapter(getBaseContext(), videoDataList);
			listView.setAdapter(videoAdapter);
			videoAdapter.notifyDataSetChanged();
			videoUrl = videoDataList.get(intentPos).getVideo_ios();
			listView.setSelection(intentPos);
			// The literal string "null" counts as missing, as do null and empty, and then the
			// "source" string extra is used instead.
			if (source == null || source.equals("null") || source.equals("")) {
				source = getIntent().getStringExtra("source");
			}
			setText(source);
		}

	}

	/**
	 * Called on every resume with new receiver objects; onPause unregisters these same instances.
	 */
	private void registBroadCast() {
		powerKeyReceiver = new PowerKeyReceiver();
		broadcastReceiverUtil.registerReceiver(getBaseContext(),
				powerKeyReceiver, Intent.ACTION_SCREEN_OFF);
		receiver = new NetStateReceiver();
		broadcastReceiverUtil.registerReceiver(getBaseContext(), receiver,
				ConnectivityManager.CONNECTIVITY_ACTION);
	}

	protected void playVideo(int playPos, String videoUrl) {
		// The loading overlay is shown before playUrl starts the new stream.
		loading.setVisibility(View.VISIBLE);
		listView.setSelection(playPos);
		Log.e(TAG, "playPos" + playPos);
		player.setVideoUrl(videoUrl);
		player.setPlayPos(playPos);
		LogUtil.i("", "--------普通播放网络视频：videoUrl=" + videoUrl);
		player.playUrl(videoUrl);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The null check keeps a second pause without a resume from touching a released player.
		if (player != null) {
			player.stopTimerTask();
			player.release();
			player = null;
		}
		broadcastReceiverUtil.unRegisteBroadcastReceiver(getBaseContext(),
				receiver);
		broadcastReceiverUtil.unRegisteBroadcastReceiver(getBaseContext(),
				powerKeyReceiver);
	}

	private Handler mMediaControllHandler = new Handler() {
		public void handleMessage(Message msg) {

			mediaControll.setVisibility(View.GONE);
		}
	};

	/**
	 * Each call restarts the five-second timer, so repeated key presses keep the panel visible.
	 */
	public void mediaControllShow() {
		mediaControll.setVisibility(View.VISIBLE);
		mMediaControllHandler.removeMessages(0);
		mMediaControllHandler.sendEmptyMessageDelayed(0, 5000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every branch requires a repeat count of 0, so auto-repeats of a held key fall through to
		// the final else and reach the superclass.
		boolean isHandle = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
				&& event.getRepeatCount() == 0) {
			LogUtil.i("event", "mode------快退快退快退快退-------");
			listView.setVisibility(View.GONE);
			// The first press only reveals the panel; a seek needs a press while the panel is
			// already visible and the video is playing.
			if (mediaControll.getVisibility() == View.GONE) {
				mediaControllShow();
			} else {
				if (player.isPlaying()) {
					mediaControllShow();
					// A progress dialog is shown before the player is asked to seek back.
					ShowUtil.getShowInit().showPgDlg(this);
					player.backward();
				}
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
				&& event.getRepeatCount() == 0) {
			LogUtil.i("event", "mode------快进快进快进快进-------");
			listView.setVisibility(View.GONE);
			if (mediaControll.getVisibility() == View.GONE) {
				mediaControllShow();
			} else {
				if (player.isPlaying()) {
					mediaControllShow();
					ShowUtil.getShowInit().showPgDlg(this);
					player.forward();
				}
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				&& event.getRepeatCount() == 0
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
				&& event.getRepeatCount() == 0) {
			// A visible big button means paused and a hidden one means playing, so this press
			// pauses and the other branch resumes.
			if (video_start_stop.getVisibility() == View.GONE) {// 播放
				video_start_stop.setVisibility(View.VISIBLE);
				mediacontroller_play_pause
						.setImageResource(R.drawable.mediacontroller_play02);
				if (player.isPlaying()) {
					player.pause();
				}
			} else {// 显示暂停
				mediacontroller_play_pause
						.setImageResource(R.drawable.mediacontroller_pause02);
				video_start_stop.setVisibility(View.GONE);
				player.start();
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
				&& event.getRepeatCount() == 0) {
			// Without list focus, Down lowers the volume in steps of 5: from 12 it goes to 7, then
			// 2, then 0, where it is clamped.
			if (!listView.hasFocus()) {
				mVolume -= 5;
				if (mVolume <= 0) {
					mVolume = 0;
				}
				changeVolume(mVolume);
			} else {
				// This loads only when no page is loading, the last load (or the launching screen)
				// reported at least 10 items and the last visible row reaches the end of the list.
				// A page of fewer than 10 stops further loading.
				if (!isPageLoading && newCount >= ConstantS.PAGE_SIZE && lastVisibleLastIndex == videoDataList.size()) {
					Log.e(TAG, "videoDataList.size()=" + videoDataList.size());
					isPageLoading = true;
					currentPage++;
					// Image loading stays paused until the page's answer resumes it.
					ImageLoader.getInstance().pause();
					getTopicData(topic_id, topic_order, currentPage);

				} else {// 转到正常的down事件
					// When no page is loaded, Down behaves as a normal key press and moves the
					// list selection.
					isHandle = super.onKeyDown(keyCode, event);
				}
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
				&& event.getRepeatCount() == 0) {
			if (!listView.hasFocus()) {
				// Up raises the volume in steps of 5 up to the stream maximum; with a maximum of
				// 15, 12 becomes 17 and is clamped to 15.
				mVolume += 5;
				if (mVolume >= mMaxVolume) {
					mVolume = mMaxVolume;
				}
				changeVolume(mVolume);
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
				&& event.getRepeatCount() == 0
				|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
				&& event.getRepeatCount() == 0) {
			if (mediaControll.getVisibility() == View.GONE) {
				mediaControll.setVisibility(View.VISIBLE);
				mMediaControllHandler.removeMessages(0);
				mMediaControllHandler.sendEmptyMessageDelayed(0, 5000);
			}
			listView.setVisibility(View.GONE);
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
				&& event.getRepeatCount() == 0) {
			// Menu toggles the list; focus is requested on every press and again after the list is
			// shown.
			listView.requestFocus();
			if (listView.getVisibility() == View.GONE) {
				listView.setVisibility(View.VISIBLE);
				listView.requestFocus();
			} else {
				listView.setVisibility(View.GONE);
			}
		} else {
			isHandle = super.onKeyDown(keyCode, event);
		}
		return isHandle;
	}

	/**
	 * 获取当前话题下面的数据
	 * 
	 * @param topic_id
	 * @param order
	 * @param page
	 */
	private void getTopicData(final String topic_id, String order,
			final int page) {
		// The query is built by string concatenation with no separate params, so the id and order
		// go into the URL exactly as held.
		RestClient
				.get("c=qmtv&a=videoTv&type=3&mid=" + topic_id + "&page="
						+ page + "&order=" + order, null,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									JSONObject response) {
								super.onSuccess(statusCode, response);
								// Stops here if the activity was destroyed while the request was
								// in flight, before any view is touched.
								if (isDestroyed()) return;
								try {
									if (httpStatusUtils.isSuccess(response)) {
										// The flag is cleared and image loading resumed only on a
										// successful answer; every other path goes through
										// loadFailed.
										isPageLoading = false;
										ImageLoader.getInstance().resume();
										ArrayList<VideoData> newDataList = paresJson
												.getVideoData(response
														.getJSONArray("data"));
										// Keeps the size of this page, which the Down-key check
										// uses to decide whether another page may exist.
										newCount = newDataList.size();// 加载的数据量
										videoDataList.addAll(newDataList);
										videoAdapter.notifyDataSetChanged();
										Log.e(TAG,
												"add 之后的videoDataList.size()="
														+ videoDataList.size());
										// Selects the first new row. On page 3 with a full page
										// the row is 2×PAGE_SIZE. A short page of 4 rows added to
										// 20 gives a size of 24 and selects row 20.
										int pos = 0;
										if (currentPage != 1) {
											if (newDataList.size() == ConstantS.PAGE_SIZE) {
												pos = (currentPage - 1)
														* newDataList.size();
											} else {
												pos = videoDataList.size()
														- newDataList.size();
											}
										}
										listView.setSelection(pos);
									} else {
										// An answer the server marks as unsuccessful is treated
										// like a network failure.
										loadFailed();
									}
								} catch (JSONException e) {

									e.printStackTrace();
									loadFailed();
								}
							}

							@Override
							public void onFailure(Throwable e,
									JSONObject errorResponse) {
								super.onFailure(e, errorResponse);
								loadFailed();
							}
						});
	}

	/**
	 * 下一页没取到：恢复图片加载并退回页码
	 */
	private void loadFailed() {
		// Undoes the page increment so the next Down press asks for the same page again, and
		// resumes the image loader paused in onKeyDown.
		isPageLoading = false;
		ImageLoader.getInstance().resume();
		currentPage--;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return super.onKeyLongPress(keyCode, event);
	}

	/**
	 * 改变声音大小
	 * 
	 * @param volume
	 */
	private void changeVolume(int volume) {
		// Sets the stream volume without system UI (flag 0) and then sizes the bar in proportion:
		// a full width of 300 at volume 5 of 15 gives 100. The overlay hides two seconds after the
		// last change.
		mOperationBg.setImageResource(R.drawable.video_volumn_bg);
		mVolumeBrightnessLayout.setVisibility(View.VISIBLE);

		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		final ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
		lp.width = findViewById(R.id.operation_full).getLayoutParams().width
				* volume / mMaxVolume;
		mOperationPercent.setLayoutParams(lp);
		mDismissHandler.removeMessages(0);
		mDismissHandler.sendEmptyMessageDelayed(0, 2000);
	}

	// listview和音量的消失
	private Handler mDismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mVolumeBrightnessLayout.setVisibility(View.GONE);
		}
	};
	/**
	 * Acts only if the list is still visible, then runs the animation on the now hidden list.
	 */
	private Handler mVideoListHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (listView.getVisibility() == View.VISIBLE) {
				listView.setVisibility(View.GONE);
				listView.startAnimation(mInAnimation);
			}
		}
	};

	@Override
	public void nextPlay(int pos) {

		if (pos == videoDataList.size() - 1) {// 正常播放到最后一个
			listView.setSelection(pos);
			video_start_stop.setVisibility(View.VISIBLE);
			MyApplication.getInstance().showToast("已经是最后一个视频了！");
		} else {
			intentPos = pos + 1;
			videoUrl = videoDataList.get(intentPos).getVideo_ios();
			playVideo(intentPos, videoUrl);
		}
	}

	// //////////////////////广播相关///////////////////////
	private class NetStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo == null || !networkInfo.isAvailable()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						VideoActivity.this);
				builder.setMessage("网络连接断开，请检查网络");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finish();
							}
						}).show();
			}

		}

	}

	/**
	 * Screen off shows and focuses the paused icon and pauses a playing video; screen on hides the
	 * icon and starts playback.
	 */
	private class PowerKeyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action;
			if (intent.getAction() != null) {
				action = intent.getAction();
				if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					video_start_stop.setVisibility(View.VISIBLE);
					video_start_stop.requestFocus();
					if (player.isPlaying()) {
						player.pause();
					}
				} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
					video_start_stop.setVisibility(View.GONE);
					player.start();

				}
			}
		}
	}
	// /////////////////////////////////////////////////////////////////

}
