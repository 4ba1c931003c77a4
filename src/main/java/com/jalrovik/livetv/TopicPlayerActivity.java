/*
 * Shows a horizontal list of videos that are fetched page by page from a REST endpoint; clicking
 * an item opens TopicActivity for that video's player. onCreate starts an AsyncTask whose
 * onPreExecute builds the views, whose background step posts getIntentData to the UI thread, and
 * whose onPostExecute asks for page 1 when the list is still empty. Later pages are requested from
 * onKeyDown when D-pad right is pressed with the list scrolled to its end. getPlayerData appends
 * each page to the list the adapter shares, and loadFailed undoes the page step on errors.
 * currentPage, isPageLoading and the image loader's paused state link these steps.
 */
package com.jalrovik.livetv;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrovik.livetv.adapters.MatchVideoAdapter;
import com.jalrovik.livetv.datas.PlayerData;
import com.jalrovik.livetv.datas.VideoData;
import com.jalrovik.livetv.http.RestClient;
import com.jalrovik.livetv.utils.ConstantS;
import com.jalrovik.livetv.utils.LogUtil;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 球员主题页面Activity
 */
public class TopicPlayerActivity extends BaseActivity {

	private static final String TAG = "TopicPlayerActivity";
	// 视频播放列表
	private HListView hListView;
	// 由Intent传过来的三个值
	private String topic_id;
	private String league_home;
	private int tag;
	// 选中赛事按钮
	private RelativeLayout topic_select_view;
	// 主游戏背景图
	private ImageView iv_background;
	// 主游戏名字
	private TextView tv_topic_title;

	private RelativeLayout loading;

	private TextView loading_tv;
	private ProgressBar loadingProgressBar;

	/**
	 * Number of the last page requested: onKeyDown increments it before a fetch, and loadFailed
	 * decrements it again when a later page fails.
	 */
	private int currentPage = 1;

	/**
	 * Holds every loaded page in order and is the same list the adapter was given, so a click
	 * position indexes straight into it.
	 */
	private ArrayList<VideoData> videoDataList = new ArrayList<VideoData>();
	/**
	 * Holds only the most recent page; each successful response replaces it.
	 */
	private ArrayList<VideoData> newDataList = new ArrayList<VideoData>();

	private VideoData videoData = null;
	private PlayerData playerData = null;

	private MatchVideoAdapter adapter = null;

	private initAsyncTask initAsyncTask;

	private String order = null;
	private TextView tv_dianji_mune;

	private RelativeLayout rl_guess_sum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
		FlurryAgent.onPageView();
		initAsyncTask = new initAsyncTask();
		initAsyncTask.execute();
		LogUtil.i(TAG, "我的标记TopicPlayerActivity--------");
	}

	private void initViews() {
		iv_background = (ImageView) findViewById(R.id.iv_backgroud);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading_tv = (TextView) loading.findViewById(R.id.loading_tv);
		loadingProgressBar = (ProgressBar) loading
				.findViewById(R.id.loading_progressBar);
		tv_dianji_mune = (TextView) findViewById(R.id.tv_dianji_mune);
		tv_dianji_mune.setVisibility(View.GONE);

		rl_guess_sum = (RelativeLayout) findViewById(R.id.rl_guess_sum);
		rl_guess_sum.setLayoutParams(densityUtil.getMagins(this,
				(ViewGroup.MarginLayoutParams) rl_guess_sum.getLayoutParams()));

		// 选中赛事按钮
		topic_select_view = (RelativeLayout) findViewById(R.id.topic_select_view);
		if (utils.getTopicSelectView()) {
			topic_select_view.setVisibility(View.GONE);
		} else {
			topic_select_view.setVisibility(View.GONE);
		}
		// 主游戏名字
		tv_topic_title = (TextView) findViewById(R.id.tv_topic_title);
		// 视频播放列表
		hListView = (HListView) findViewById(R.id.hListView);
		hListView.setSelector(android.R.color.transparent);
		adapter = new MatchVideoAdapter(getBaseContext(), videoDataList);
		hListView.setAdapter(adapter);
		hListView.setOnScrollListener(new AbsHListView.OnScrollListener() {
			public void onScrollStateChanged(AbsHListView absHListView,
					int scrollState) {
			}

			public void onScroll(AbsHListView absHListView, int firstVisible,
					int visibleItemCount, int totalItemCount) {
				// One past the last visible index; for example, first 3 with 5 visible gives 8. It
				// equals videoDataList.size() only when the final item is on screen, which is what
				// the paging check in onKeyDown tests.
				lastVisibleLastIndex = firstVisible + visibleItemCount;
			}
		});

		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter holds videoDataList itself, so position maps directly to the clicked
				// entry.
				videoData = videoDataList.get(position);
				playerData = videoData.getPlayerdata();
				Intent intent = new Intent(getBaseContext(),
						TopicActivity.class);
				// The keys league_home, id and tag match those getIntentData reads, so the next
				// screen gets its title and id from the clicked player.
				intent.putExtra("league_home", playerData.getPlayer_name());
				intent.putExtra("id", playerData.getId());
				intent.putExtra("tag", 0);
				intent.putExtra("activity", "TopicPlayerActivity");
				startActivity(intent);
			}
		});
	}

	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			league_home = bundle.getString("league_home");
			topic_id = bundle.getString("id");
			tag = bundle.getInt("tag");
			order = "1";
			tv_topic_title.setText(league_home);
			iv_background.setImageBitmap(backGroundBitmap);
		}
	}

	// 按键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean isComsume = true;
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back first closes the selection view if it is showing and hands focus to the list;
			// only otherwise does it go to the default handling.
			if (topic_select_view.getVisibility() == View.VISIBLE) {
				topic_select_view.setVisibility(View.GONE);
				hListView.requestFocus();
			} else {
				isComsume = super.onKeyDown(keyCode, keyEvent);
			}
		} else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
			// 已滚动到末尾、上一页满10条且没有正在加载的页时加载下一页
			if (!isPageLoading && newCount >= ConstantS.PAGE_SIZE && lastVisibleLastIndex == videoDataList.size()) {
				// The flag is set before the request so repeated key presses start no second fetch
				// until onSuccess or loadFailed clears it.
				isPageLoading = true;
				currentPage++;
				// Image loading stays paused while the next page loads; every answer resumes it.
				ImageLoader.getInstance().pause();
				getPlayerData(currentPage);
			} else {
				isComsume = super.onKeyDown(keyCode, keyEvent);
			}
		} else {
			isComsume = super.onKeyDown(keyCode, keyEvent);
		}
		return isComsume;
	}

	// 访问网络得到球员列表数据
	private void getPlayerData(int page) {
		RestClient.get("c=qmtv&a=forTvPlayerShike&page=" + page, null,
				new JsonHttpResponseHandler() {
					public void onStart() {
						super.onStart();
						// The full-screen spinner is shown only for the first page; later pages
						// keep the current list visible while they load.
						if (currentPage == 1) {
							setPrograssBarVisible(getLoadingStr());
						}
					};

					public void onSuccess(int statusCode,
							JSONObject response) {
						super.onSuccess(statusCode, response);
						// Responses that arrive after the activity is destroyed are dropped before
						// any view is touched.
						if (isDestroyed()) return;
						try {
							if (httpStatusUtils.isSuccess(response)) {
								isPageLoading = false;
								ImageLoader.getInstance().resume();
								hListView.setVisibility(View.VISIBLE);
								loading.setVisibility(View.GONE);
								hListView.requestFocus();
								newDataList.clear();
								newDataList = paresJson.getPlayData(response);
								// newCount keeps the size of this page; a page shorter than
								// PAGE_SIZE stops further D-pad paging, because onKeyDown requires
								// newCount >= PAGE_SIZE.
								newCount = newDataList.size();
								videoDataList.addAll(newDataList);
								adapter.setDataList(videoDataList);
								adapter.notifyDataSetChanged();
								// Moves the selection to the first item of the new page. If
								// PAGE_SIZE is 10 and page 3 returns 10 items, size = 2*10 = 20.
								// If it returns 4 items after 20, size = 24-4 = 20. Page 1 stays
								// at 0.
								int size = 0;
								if (currentPage != 1) {
									if (newDataList.size() == ConstantS.PAGE_SIZE) {
										size = (currentPage - 1)
												* newDataList.size();
									} else {
										size = videoDataList.size()
												- newDataList.size();
									}
								}
								hListView.setSelection(size);
							} else if (httpStatusUtils.isNoData(response)) {
								// A "no data" answer to the first page replaces the list with a
								// message and no spinner.
								loadFailed(getLoadingNoDataStr());
							} else {
								loadFailed(getLoadingErrorStr());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Unparseable JSON is treated like a server error, so a failed later
							// page rolls back currentPage the same way.
							loadFailed(getLoadingErrorStr());
						}
					};

					public void onFailure(Throwable e,
							JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						// Network or HTTP failures take the same path as error responses.
						loadFailed(getLoadingErrorStr());
					};
				});

	}

	/**
	 * 没取到数据：恢复图片加载；翻页时退回页码并保留已显示的列表，第一页时显示提示
	 */
	private void loadFailed(String info) {
		// Resuming here matches the pause in onKeyDown. For example, if page 3 fails, currentPage
		// returns to 2 and the next D-pad right asks for page 3 again.
		isPageLoading = false;
		ImageLoader.getInstance().resume();
		if (currentPage > 1) {
			currentPage--;
		} else {
			setPrograssBarGone(info);
		}
	}

	/**
	 * Hides the list and shows the loading panel with its spinner; setPrograssBarGone differs only
	 * by hiding the spinner so the text reads as a final message.
	 */
	private void setPrograssBarVisible(String string) {
		hListView.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		loading_tv.setText(string);
		loadingProgressBar.setVisibility(View.VISIBLE);
	}

	private void setPrograssBarGone(String string) {
		hListView.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		loading_tv.setText(string);
		loadingProgressBar.setVisibility(View.GONE);
	}

	private class initAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The views are created here, before doInBackground hands getIntentData, which writes
			// into them, to the main thread.
			initViews();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// getIntentData writes into views, so it is posted to the UI thread. It is queued
			// before the task's result is delivered, so the title is set before onPostExecute
			// runs.
			runOnUiThread(new Runnable() {
				public void run() {
					getIntentData();
				}
			});
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dropping the reference lets the finished task be collected; it is never run again.
			initAsyncTask = null;
			// Page 1 is requested only when nothing has been loaded yet.
			if (videoDataList.isEmpty()) {
				getPlayerData(1);
			}
		}
	}
}
