/*
 * Plays one team channel's videos on a TV-style screen driven by remote keys. onResume builds a
 * Player and fetches page 1 of the list for the id passed in the intent. The response fills
 * videoDataList behind the adapter and starts the first video. Clicks, the player's nextPlay
 * callback and the first-page load all go through playVideo, which needs a live player. onKeyDown
 * loads more items on DPAD_DOWN at the list's end, moves focus between list and surface, and
 * switches between the list layout and full-size video through the mode field; onPause releases
 * the player.
 */
package com.jalrovik.livetv;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrovik.livetv.adapters.VideoAdapter;
import com.jalrovik.livetv.datas.VideoData;
import com.jalrovik.livetv.http.RestClient;
import com.jalrovik.livetv.utils.ConstantS;
import com.jalrovik.livetv.utils.LogUtil;
import com.jalrovik.livetv.video.Player;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FavTeamTVActivity extends BaseActivity implements
		Player.NextPlayInterface {

	public static final String TAG = "FavTeamTVActivity";

	/**
	 * Team names from R.array.fav_team_name, loaded in initViews; buildTeamBitMap matches the
	 * intent's name against indices 0 to 10.
	 */
	private String[] favTeamNameArray;

	/**
	 * Device model read in onCreate; onKeyDown skips the left-key focus move when it contains the
	 * checked substring. It is static, so all instances share it.
	 */
	private static String myModel = "";

	/**
	 * Recycled in onDestroy; stays null when the team name matched no entry.
	 */
	private Bitmap bitmap; // 顶部台标

	private ImageView iv_tv;

	/** 加载视图 */
	private RelativeLayout loading;

	private TextView loading_tv;

	private ProgressBar loadingProgressBar;

	private SurfaceView surfaceView;

	private ListView lv_video_list;

	private ArrayList<VideoData> videoDataList = new ArrayList<VideoData>();

	/** 视频列表适配器 */
	private VideoAdapter videoAdapter;

	/** 视频播放来源 */
	private String source;

	/** 视频播放地址 */
	private String videoUrl;

	/** 视频播放区域容器 */
	private RelativeLayout rl_SurfaceView;

	private String fav_team_tv_id;

	/** 加载时的视频来源 */
	private TextView tv_video_source;

	/**
	 * Index of the item playing now, set by list clicks and nextPlay.
	 */
	private int playPos;

	/** 播放 */
	private Player player;

	/**
	 * Starts as mode_listview_video; ENTER switches to mode_video and BACK from there to
	 * mode_listview. Every check here compares only against mode_video, so the two list modes
	 * behave alike.
	 */
	private int mode = mode_listview_video;

	private static final int mode_listview_video = 0;

	private static final int mode_listview = 1;

	private static final int mode_video = 2;

	/** 当前第几页 */
	private int currentPage = 1;

	/**
	 * Sent as the order query parameter on every page request and not changed in this class.
	 */
	private String order = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fav_team_tv);

		FlurryAgent.onPageView();
		myModel = Build.MODEL;
		// initViews must run before getIntentData, which writes the logo into the iv_tv view that
		// initViews finds.
		initViews();
		getIntentData();
		LogUtil.i(TAG, "我的标记：FavTeamTVActivity--------");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause releases and nulls the player, so a new one must be built on every resume before
		// playVideo runs. The list reloads from page 1, which replaces it and plays its first video.
		initPlayer();
		currentPage = 1;
		getData(fav_team_tv_id, order, currentPage);
	}

	/**
	 * Wires the player to the loading overlay and the list, and registers this activity as its
	 * NextPlayInterface.
	 */
	private void initPlayer() {
		player = new Player(this, surfaceView,TAG);
		player.setLoading(loading);
		player.setListView(lv_video_list);
		player.setNextPlayInterface(this);
	}

	/**
	 * 播放指定位置的视频，更新视频来源并让列表定位到该视频
	 */
	protected void playVideo(int playPos, String videoUrl, String source) {
		// Shows the loading overlay with the source before playback starts; the caller needs a
		// non-null player, which exists only between onResume and onPause.
		loading.setVisibility(View.VISIBLE);
		tv_video_source.setText("视频来自：" + source);
		lv_video_list.setSelection(playPos); // 实现listview自动定位到正在播放的视频
		player.setVideoUrl(videoUrl);
		player.setPlayPos(playPos);
		player.playUrl(videoUrl);
	}

	/**
	 * 根据球队名称获取球队图片
	 * 
	 * @param favTeamName
	 * @return
	 */
	private Bitmap buildTeamBitMap(String favTeamName) {
		// Precondition: favTeamName is non-null. Matching is by position in the resource array, so
		// reordering its entries changes which logo each name gets; null when none of entries 0 to
		// 10 match.
		if (favTeamName.equals(favTeamNameArray[0])) {
			return utils.readBitMap(getBaseContext(), R.drawable.ac_tv);
		} else if (favTeamName.equals(favTeamNameArray[1])) {
			return utils.readBitMap(getBaseContext(), R.drawable.asenna_tv);
		} else if (favTeamName.equals(favTeamNameArray[2])) {

			return utils.readBitMap(getBaseContext(), R.drawable.bairen_tv);
		} else if (favTeamName.equals(favTeamNameArray[3])) {

			return utils.readBitMap(getBaseContext(), R.drawable.bali_tv);
		} else if (favTeamName.equals(favTeamNameArray[4])) {

			return utils.readBitMap(getBaseContext(), R.drawable.basa_tv);
		} else if (favTeamName.equals(favTeamNameArray[5])) {
			return utils.readBitMap(getBaseContext(), R.drawable.qieerxi_tv);
		} else if (favTeamName.equals(favTeamNameArray[6])) {
			return utils.readBitMap(getBaseContext(), R.drawable.guomi_tv);
		} else if (favTeamName.equals(favTeamNameArray[7])) {
			return utils.readBitMap(getBaseContext(), R.drawable.liwupu_tv);
		} else if (favTeamName.equals(favTeamNameArray[8])) {
			return utils.readBitMap(getBaseContext(), R.drawable.manlian_tv);
		} else if (favTeamName.equals(favTeamNameArray[9])) {
			return utils.readBitMap(getBaseContext(), R.drawable.huangma_tv);
		} else if (favTeamName.equals(favTeamNameArray[10])) {
			return utils.readBitMap(getBaseContext(), R.drawable.youwen_tv);
		}
		return null;
	}

	/**
	 * 获取传递过来的参数
	 */
	public void getIntentData() {
		// Without extras fav_team_tv_id stays null and iv_tv is left unchanged.
		if (getIntent().getExtras() != null) {
			bitmap = buildTeamBitMap(getIntent().getStringExtra("fav_team_name"));
			fav_team_tv_id = getIntent().getStringExtra("fav_team_tv_id");
			if (bitmap != null) {
				iv_tv.setImageBitmap(bitmap);
			}
		}
	}

	private void initViews() {
		// resources, densityUtil and utils are inherited from BaseActivity.
		favTeamNameArray = resources.getStringArray(R.array.fav_team_name);
		loading = (RelativeLayout) findViewById(R.id.loading);
		// This size check only writes a log line and changes no layout.
		if (densityUtil.getScreenWidth(FavTeamTVActivity.this) != 1920
				&& densityUtil.getScreenHeight(FavTeamTVActivity.this) != 1280) {
			LogUtil.i("", "我的标记：windowSize=0000");
		}

		tv_video_source = (TextView) loading.findViewById(R.id.tv_video_source);
		loading_tv = (TextView) loading.findViewById(R.id.loading_tv);
		loading_tv.setText(getVideoLoadingStr());
		loadingProgressBar = (ProgressBar) loading
				.findViewById(R.id.loading_progressBar);
		rl_SurfaceView = (RelativeLayout) findViewById(R.id.rl_SurfaceView);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView_fav_tv);

		iv_tv = (ImageView) findViewById(R.id.iv_tv);
		lv_video_list = (ListView) findViewById(R.id.lv_video_list);
		// The activity itself is the scroll listener; onKeyDown reads lastVisibleLastIndex, which
		// this class does not set itself.
		lv_video_list.setOnScrollListener(this);
		lv_video_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				playPos = position;
				// Every item's play URL comes from getVideo_ios.
				videoUrl = videoDataList.get(playPos).getVideo_ios();
				source = videoDataList.get(playPos).getSource();
				playVideo(playPos, videoUrl, source);
			}
		});
		// The adapter holds the same list instance that getData clears and appends to, so
		// notifyDataSetChanged is enough to refresh it.
		videoAdapter = new VideoAdapter(getBaseContext(), videoDataList);
		lv_video_list.setAdapter(videoAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycled once and then nulled so it cannot be recycled twice.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		// Only a player that onPause has not already released and nulled is released here.
		if (player != null) {
			player.release();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Nulling the player makes onResume rebuild it and lets onDestroy and getData's first-page
		// branch skip it.
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/**
	 * For id 7 and page 2 the query is "c=qmtv&a=videoTv&type=3&mid=7&page=2&order=1". Page 1
	 * replaces videoDataList and starts playback while the player exists; later pages are appended.
	 */
	private void getData(String match_id, String order, int currentPage) {
		String url = "c=qmtv&a=videoTv" + "&type=3" + "&mid=" + match_id
				+ "&page=" + currentPage + "&order=" + order;
		RestClient.get(url, null, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, JSONObject json) {
				super.onSuccess(statusCode, json);
				// Replies that arrive after the activity is destroyed are dropped so no view is
				// touched.
				if (isDestroyed()) return;
				try {
					if (httpStatusUtils.isSuccess(json)) {
						// Clears the paging flag and resumes the image loader that onKeyDown
						// paused before requesting this page.
						isPageLoading = false;
						ImageLoader.getInstance().resume();
						ArrayList<VideoData> newDataList = paresJson.getVideoData(json
								.getJSONArray("data"));
						// newCount keeps the size of the last page; a page shorter than PAGE_SIZE
						// blocks further DPAD_DOWN paging.
						newCount = newDataList.size();
						// Here currentPage is the parameter, the page this reply belongs to, not
						// the field.
						if (currentPage == 1) {
							videoDataList.clear();
						}
						videoDataList.addAll(newDataList);
						videoAdapter.notifyDataSetChanged();
						int pos = 0;
						// For later pages pos is the index of the first appended item: on page 3
						// with a full page of size N it is 2N, otherwise the list size minus the
						// new count.
						if (currentPage != 1) {
							if (newDataList.size() == ConstantS.PAGE_SIZE) {
								pos = (currentPage - 1) * newDataList.size();
							} else {
								pos = videoDataList.size()
										- newDataList.size();
							}
						} else if (player != null && !videoDataList.isEmpty()) {
							// 第一页加载完成后自动播放第一个视频
							videoUrl = videoDataList.get(pos).getVideo_ios();
							source = videoDataList.get(pos).getSource();
							playVideo(pos, videoUrl, source);
						}
					} else {
						// A reply whose status is not success is handled like a network failure.
						loadFailed();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadFailed();
				}

			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				loadFailed();
			}
		});
	}

	/**
	 * 没取到数据：恢复图片加载；翻页时退回页码，第一页时提示加载失败
	 */
	private void loadFailed() {
		// Uses the field currentPage: a failed page 3 sets it back to 2, so the next DPAD_DOWN
		// asks for page 3 again.
		isPageLoading = false;
		ImageLoader.getInstance().resume();
		if (currentPage > 1) {
			currentPage--;
		} else {
			loading_tv.setText(getLoadingErrorStr());
			loadingProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// The next page is requested only when none is loading, the list has focus, the last page
		// held at least 10 items and the last visible index equals the list size; otherwise the
		// key goes to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
			// 列表滚动到底部时加载下一页
			if (!isPageLoading && lv_video_list.hasFocus() && newCount >= ConstantS.PAGE_SIZE
					&& lastVisibleLastIndex == videoDataList.size()) {
				// The flag is set before the request so repeated presses start no second request,
				// and image loading pauses while the page loads.
				isPageLoading = true;
				currentPage++;
				ImageLoader.getInstance().pause();
				getData(fav_team_tv_id, order, currentPage);
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
		} else {
			// In mode_video left and right are reported unhandled; otherwise focus moves and the
			// event still reaches super.onKeyDown at the end, since neither branch returns.
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
					&& event.getRepeatCount() == 0) {
				LogUtil.i("", "myModel = " + myModel);
				if (!myModel.contains("Tcl")) {
					LogUtil.i("", "我的标记：左左左左左左左左");
					if (mode == mode_video) {
						return false;
					} else {
						lv_video_list.clearFocus();
						lv_video_list.setFocusable(false);
						surfaceView.setSelected(true);
						surfaceView.requestFocus();
					}
				}
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
					&& event.getRepeatCount() == 0) {
				if (mode == mode_video) {
					return false;
				} else {
					LogUtil.i("", "我的标记：右右右右右右右右右右右右右");
					lv_video_list.requestFocus();
					lv_video_list.setFocusable(true);
					surfaceView.setSelected(false);
					surfaceView.clearFocus();
				}
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
					&& event.getRepeatCount() == 0
					|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
				if (mode == mode_video) {
					if (player.isPlaying()) {
						player.pause();
					} else {
						player.start();
					}
				} else {
					LogUtil.i("", "我的标记：确定确定确定确定");
					// Hiding the list and dropping padding lets the MATCH_PARENT surface fill its
					// container.
					lv_video_list.setVisibility(View.GONE);
					rl_SurfaceView.setPadding(0, 0, 0, 0);
					ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					surfaceView.setLayoutParams(params);
					surfaceView.setSelected(false);
					mode = mode_video;
				}
			} else {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					LogUtil.i("", "我的标记：返回返回返回返回返回");
					if (mode == mode_video) {
						lv_video_list.setVisibility(View.VISIBLE);
						// Padding is chosen by a width of 1920 or 1280, then a height of 672;
						// other sizes keep the zero padding set by the ENTER step.
						if (densityUtil.getScreenWidth(FavTeamTVActivity.this) == 1920) {
							LogUtil.i("", "我的标记：windowSize=1920");
							rl_SurfaceView.setPadding(200, 350, 400, 100);
						} else if (densityUtil.getScreenWidth(FavTeamTVActivity.this) == 1280) {
							LogUtil.i("", "我的标记：windowSize=1280");
							rl_SurfaceView.setPadding(150, 250, 420, 60);
						} else if (densityUtil.getScreenHeight(FavTeamTVActivity.this) == 672) {
							rl_SurfaceView.setPadding(150, 250, 420, 60);
							LogUtil.i("", "我的标记：windowSize=0000");
						}
						// The surface goes back to a fixed 1080x720 size and takes focus.
						ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
								1080, 720);
						surfaceView.setLayoutParams(params);
						surfaceView.setSelected(true);
						surfaceView.requestFocus();
						mode = mode_listview;
						// Returning here consumes BACK in video mode, so super.onKeyDown is not
						// called and only the layout changes.
						return handled;
					}
				}
				// All other keys, and BACK outside video mode, get the default handling.
				handled = super.onKeyDown(keyCode, event);
			}
		}
		return handled;
	}

	@Override
	public void nextPlay(int pos) {
		// pos is the index that just finished: in a 10-item list pos 9 keeps the selection and
		// shows a toast, while pos 3 plays index 4.
		if (pos == videoDataList.size() - 1) {
			lv_video_list.setSelection(pos);
			MyApplication.getInstance().showToast("已经是最后一个视频了！");
		} else {
			playPos = pos + 1;
			videoUrl = videoDataList.get(playPos).getVideo_ios();
			source = videoDataList.get(playPos).getSource();
			playVideo(playPos, videoUrl, source);
		}
	}
}
