/*
 * Shows a horizontal list of videos for one topic, fetched page by page from the server, with a
 * panel opened by the menu key for changing the sort order. onCreate starts initAsyncTask: its
 * onPreExecute builds the views and panel lists, its background step queues message 1 so mHandler
 * reads the intent extras on the main thread, and onPostExecute requests page 1 if the list is
 * empty. getData appends each answer to videoDataList, which the adapter draws and which is handed
 * whole to VideoActivity. currentPage, isPageLoading, newCount and lastVisibleLastIndex together
 * decide when the right key may fetch another page, and loadFailed rolls the page back when a
 * fetch fails.
 */
package com.jalrovik.livetv;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrovik.livetv.adapters.MatchVideoAdapter;
import com.jalrovik.livetv.datas.VideoData;
import com.jalrovik.livetv.http.RestClient;
import com.jalrovik.livetv.utils.ConstantS;
import com.jalrovik.livetv.utils.LogUtil;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicActivity extends BaseActivity {

	private static final String TAG = "TopicActivity";
	/**
	 * Cleared in onPostExecute once the startup steps are done.
	 */
	private initAsyncTask initAsyncTask;

	/**
	 * One-based; raised before a page request and lowered again by loadFailed if that page fails.
	 */
	private int currentPage = 1;

	private String league_home;
	private String topic_id;
	private String order;
	/**
	 * Chooses the background and title look in getIntentData; only 0 to 5 change anything.
	 */
	private int tag;

	private RelativeLayout rl_guess_sum = null;
	/** 筛选页面 */
	private RelativeLayout topic_select_view = null;
	private TextView tv_topic_title = null;
	private HListView hListView = null;
	/** 背景图片 */
	private ImageView iv_background = null;
	/**
	 * Every page loaded so far, in order; the adapter and the item click handler index into this
	 * same list.
	 */
	private ArrayList<VideoData> videoDataList = new ArrayList<VideoData>();
	/**
	 * Holds only the latest page; its size becomes newCount.
	 */
	private ArrayList<VideoData> newDataList = new ArrayList<VideoData>();
	private MatchVideoAdapter adapter = null;
	// 主题分类
	private String[] topic_select_category = null;
	// 主题列表项
	private String[] topic_select_item = null;
	// 主题分类
	private ListView lv_topic_category = null;
	// 主题列表项
	private ListView lv_topic_item = null;
	// 加载中提示
	private RelativeLayout loading = null;
	private TextView loading_tv = null;
	private ProgressBar loadingProgressBar = null;
	/**
	 * When this equals "TopicPlayerActivity", requests use type 4; otherwise, including when the
	 * extra is absent and this is null, they use type 3.
	 */
	private String activity = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
		// FlurryAgent, PageView:
		FlurryAgent.onPageView();

		initAsyncTask = new initAsyncTask();
		initAsyncTask.execute();
		LogUtil.i(TAG, "我的标记TopicActivity--------");
	}

	private void initViews() {
		// 背景
		iv_background = (ImageView) findViewById(R.id.iv_backgroud);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading_tv = (TextView) loading.findViewById(R.id.loading_tv);
		loadingProgressBar = (ProgressBar) loading
				.findViewById(R.id.loading_progressBar);

		rl_guess_sum = (RelativeLayout) findViewById(R.id.rl_guess_sum);
		// Margins are adjusted for screen density by the shared helper.
		rl_guess_sum.setLayoutParams(densityUtil.getMagins(
				TopicActivity.this,
				(ViewGroup.MarginLayoutParams) rl_guess_sum.getLayoutParams()));
		// 筛选选择界面
		topic_select_view = (RelativeLayout) findViewById(R.id.topic_select_view);
		if (utils.getTopicSelectView()) {
			topic_select_view.setVisibility(View.GONE);
		} else {
			topic_select_view.setVisibility(View.GONE);
		}

		tv_topic_title = (TextView) findViewById(R.id.tv_topic_title);

		hListView = (HListView) findViewById(R.id.hListView);
		hListView.setSelector(android.R.color.transparent);
		// The adapter shares videoDataList, so positions in click events match indexes in that
		// list.
		adapter = new MatchVideoAdapter(getBaseContext(), videoDataList);
		hListView.setAdapter(adapter);
		hListView.setOnScrollListener(new AbsHListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsHListView view, int scrollState) {
			}

			// lastVisibleLastIndex ends up one past the last visible item, which the right-key
			// handler compares with the list size.
			@Override
			public void onScroll(AbsHListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// 当前可视最后一条的索引
				lastVisibleLastIndex = firstVisibleItem + visibleItemCount;
			}
		});
		hListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						LogUtil.i("", "获取播放视频");
						// Reads id and source before the network call, because the callbacks only
						// get the position.
						String mid = videoDataList.get(position).getId();
						String source = videoDataList.get(position).getSource();
						postVideoId(mid, position, source);
					}
				});
	}

	/**
	 * 获取当前节目单详情信息
	 *
	 */
	private void getData(String match_id, String order, final int page,
						 final int type) {
		// Query string with type, topic id, one-based page and order appended to the client's base
		// address.
		String url = "c=qmtv&a=videoTv&type=" + type + "&mid=" + match_id
				+ "&page=" + page + "&order=" + order;

		RestClient.get(url, null, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Only the first page hides the list behind the spinner; later pages load while
				// the current items stay on screen.
				if (currentPage == 1) {
					setPrograssBarVisible(getLoadingStr());
				}
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// The answer may arrive after the activity is gone; stop before touching its
				// views.
				if (isDestroyed()) return;
				try {
					if (httpStatusUtils.isSuccess(response)) {
						isPageLoading = false;
						ImageLoader.getInstance().resume();
						hListView.setVisibility(View.VISIBLE);
						loading.setVisibility(View.GONE);
						hListView.requestFocus();
						// Clears the previous page's list, whose items were already copied into
						// videoDataList, then replaces it with the parsed page.
						newDataList.clear();
						newDataList = paresJson.getVideoData(response
								.getJSONArray("data"));
						for (int i = 0; i < newDataList.size(); i++) {
							String source = newDataList.get(i).getSource();
							LogUtil.i("", "--------视频来源：source=" + source);
						}
						// Read by the right-key check and passed to VideoActivity; a page shorter
						// than PAGE_SIZE stops further paging.
						newCount = newDataList.size();
						videoDataList.addAll(newDataList);
						adapter.setDataList(videoDataList);
						adapter.notifyDataSetChanged();
						// Selects the first item of the new page. Page 1 gives 0; page 3 with a
						// full page of 20 gives (3 - 1) * 20 = 40; a short page of 7 added to 40
						// items gives 47 - 7 = 40.
						int pos = 0;
						if (currentPage != 1) {
							if (newDataList.size() == ConstantS.PAGE_SIZE) {
								pos = (currentPage - 1) * newDataList.size();
							} else {
								pos = videoDataList.size() - newDataList.size();
							}
						}
						hListView.setSelection(pos);
					} else if (httpStatusUtils.isNoData(response)) {
						loadFailed(getLoadingNoDataStr());
					} else {
						loadFailed(getLoadingErrorStr());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadFailed(getLoadingErrorStr());
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				loadFailed(getLoadingErrorStr());
			}
		});
	}

	/**
	 * 没取到数据：恢复图片加载；翻页时退回页码并保留已显示的列表，第一页时显示提示
	 */
	private void loadFailed(String info) {
		isPageLoading = false;
		ImageLoader.getInstance().resume();
		if (currentPage > 1) {
			currentPage--;
		} else {
			setPrograssBarGone(info);
		}
	}

	protected void postVideoId(String id, final int position,
							   final String source) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		RestClient.post("c=qmtv&a=videoView", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						// Playback opens whether or not the view report succeeded.
						sendIntent(position, source);
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						sendIntent(position, source);
					}
				});
	}

	protected void sendIntent(int position, String source) {
		// The callback may come after the activity has been destroyed.
		if (isDestroyed()) return;
		Intent intent = new Intent(getBaseContext(), VideoActivity.class);
		// Clears the shared topic panel flag before leaving.
		utils.setTopicSelectView(false);
		// Hands over the whole loaded list with page, order and newCount, so the player has the
		// same items and paging state.
		intent.putExtra("videoList", videoDataList);
		intent.putExtra("id", topic_id);
		intent.putExtra("order", order);
		intent.putExtra("currentPage", currentPage);
		intent.putExtra("newCount", newCount);
		intent.putExtra("pos", position);
		LogUtil.i("", "--------1视频来源：source = " + source);
		intent.putExtra("source", source);
		startActivity(intent);
	}

	private void initTopicCategory() {
		lv_topic_category = (ListView) topic_select_view
				.findViewById(R.id.lv_topic_category);
		topic_select_category = resources
				.getStringArray(R.array.topic_select_category);
		ArrayList<Map<String, Object>> categoryList = new ArrayList<Map<String, Object>>();
		// One row per string in the resource array, under the key "CONTENT" that the SimpleAdapter
		// binds to tv_league_name.
		for (int i = 0; i < topic_select_category.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("CONTENT", topic_select_category[i]);
			categoryList.add(map);
		}
		// The category list gets no click listener, so choosing from it does nothing.
		SimpleAdapter categoryAdapter = new SimpleAdapter(TopicActivity.this,
				categoryList, R.layout.topic_select_view_item,
				new String[]{"CONTENT"}, new int[]{R.id.tv_league_name});
		lv_topic_category.setAdapter(categoryAdapter);
	}

	private void initTopicItem() {
		lv_topic_item = (ListView) topic_select_view
				.findViewById(R.id.lv_topic_item);
		topic_select_item = resources
				.getStringArray(R.array.topic_select_item);
		ArrayList<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < topic_select_item.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("CONTENT", topic_select_item[i]);
			itemList.add(map);
		}
		SimpleAdapter itemAdapter = new SimpleAdapter(TopicActivity.this,
				itemList, R.layout.topic_select_view_item,
				new String[]{"CONTENT"}, new int[]{R.id.tv_league_name});
		lv_topic_item.setAdapter(itemAdapter);
		// Choosing a row closes the panel and reloads.
		lv_topic_item
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(android.widget.AdapterView<?> parent, View view,
											int position, long id) {
						topic_select_view.setVisibility(View.GONE);
						// Changing the order restarts from page 1 with an empty list; row 0 gives
						// order "1", any other row "2". The type is the one the screen opened with.
						currentPage = 1;
						videoDataList.clear();
						if (position == 0) {
							order = "1";
						} else {
							order = "2";
						}
						getData(topic_id, order, currentPage, activity != null
								&& activity.equals("TopicPlayerActivity") ? 4 : 3);
					}
				});
	}

	private void getIntentData() {
		// Without extras topic_id and order stay null and the view keeps its default look.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			league_home = bundle.getString("league_home");
			topic_id = bundle.getString("id");
			tag = bundle.getInt("tag");
			activity = bundle.getString("activity");
			// Every screen opens in order "1", the same value as the first panel row.
			order = "1";
			// Tags 1 to 5 each set a fixed background bitmap and a logo drawable next to a blank
			// title; tag 0 shows the league_home text over the default background.
			if (tag == 1) {
				iv_background.setImageBitmap(backGroundBitmapVice);
				tv_topic_title.setText(" ");
				tv_topic_title.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.vice_logo, 0, 0, 0);
			} else if (tag == 2) {
				iv_background.setImageBitmap(backGroundBitmapGopro);
				tv_topic_title.setText(" ");
				tv_topic_title.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.gopro_logo, 0, 0, 0);
			} else if (tag == 3) {
				iv_background.setImageBitmap(backGroundBitmapGlass);
				tv_topic_title.setText(" ");
				tv_topic_title.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.glass_logo, 0, 0, 0);
			} else if (tag == 4) {
				iv_background.setImageBitmap(backGroundBitmapRedbull);
				tv_topic_title.setText(" ");
				tv_topic_title.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.redbull_logo, 0, 0, 0);
			} else if (tag == 5) {
				iv_background.setImageBitmap(backGroundBitmapEnjoyz);
				tv_topic_title.setText(" ");
				tv_topic_title.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.enjoyz_qmtv_logo, 0, 0, 0);
			} else if (tag == 0) {
				tv_topic_title.setText(league_home);
				iv_background.setImageBitmap(backGroundBitmap);
			}
		}
	}

	/**
	 * 键盘事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean status = true;
		// The menu key opens the panel and moves focus into its item list; the key is consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			topic_select_view.setVisibility(View.VISIBLE);
			lv_topic_item.requestFocus();
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open panel and returns focus to the video list; only with the
			// panel closed does it reach the default handling.
			if (topic_select_view.getVisibility() == View.VISIBLE) {
				topic_select_view.setVisibility(View.GONE);
				hListView.requestFocus();
			} else {
				status = super.onKeyDown(keyCode, event);
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
			// Loads more only when no page is loading, the last page was full and the last item is on
			// screen. lastVisibleLastIndex is exclusive, so 16 first plus 4 visible equals a size of 20.
			if (!isPageLoading && newCount >= ConstantS.PAGE_SIZE
					&& lastVisibleLastIndex == videoDataList.size()) {
				isPageLoading = true;
				currentPage += 1;
				// Image loading stays paused while the page loads; every answer resumes it.
				ImageLoader.getInstance().pause();
				if (activity != null
						&& activity.equals("TopicPlayerActivity")) {
					getData(topic_id, order, currentPage, 4);
				} else {
					getData(topic_id, order, currentPage, 3);
				}
			} else {
				status = super.onKeyDown(keyCode, event);
			}
		} else {
			status = super.onKeyDown(keyCode, event);
		}
		return status;
	}

	/**
	 * Hides the list and shows the loading area with its spinner, for a load in progress.
	 */
	private void setPrograssBarVisible(String info) {
		hListView.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		loading_tv.setText(info);
		loadingProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Same layout as the loading state but without the spinner, so the text stands as the final
	 * message.
	 */
	private void setPrograssBarGone(String info) {
		hListView.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		loading_tv.setText(info);
		loadingProgressBar.setVisibility(View.GONE);
	}

	private class initAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before the background step, so every view exists before
			// getIntentData and getData use them.
			initViews();
			initTopicCategory();
			initTopicItem();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Posts to the main thread, since getIntentData changes views; it is queued ahead of
			// onPostExecute, so topic_id and order are set before the first request.
			mHandler.sendEmptyMessage(1);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			initAsyncTask = null;
			// Requests page 1 only when nothing has been loaded yet.
			if (videoDataList.isEmpty()) {
				if (activity != null
						&& activity.equals("TopicPlayerActivity")) {
					getData(topic_id, order, currentPage, 4);
				} else {
					getData(topic_id, order, currentPage, 3);
				}
			}
		}

	}

	/**
	 * Message 1 is the only one handled; any other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					getIntentData();
					break;
				default:
					break;
			}
		}
	};
}
