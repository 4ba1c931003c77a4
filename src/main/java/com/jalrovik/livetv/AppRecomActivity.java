/*
 * Shows a horizontally scrolling, paged list of recommended apps fetched from the server, and
 * offers to download the one the user picks. An AsyncTask finds the views, posts a message that
 * sets the title and background on the UI thread, then loads the installed-app list and requests
 * page 1. Pressing D-pad right at the end of a full page requests the next page. New items are
 * appended to appRecomList, and the list is scrolled to the first new one. A tapped app is
 * compared by name and version code with the installed apps; if it is not installed, or the server
 * version is newer, a confirmation dialog starts the download and logs a Flurry event.
 */
package com.jalrovik.livetv;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrovik.livetv.adapters.AppRecommendAdapter;
import com.jalrovik.livetv.datas.AppInfo;
import com.jalrovik.livetv.datas.AppRecommend;
import com.jalrovik.livetv.http.RestClient;
import com.jalrovik.livetv.utils.AppInfoProvider;
import com.jalrovik.livetv.utils.ConstantS;
import com.jalrovik.livetv.utils.DownloadAPK;
import com.jalrovik.livetv.utils.LogUtil;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class AppRecomActivity extends BaseActivity
{
	private static final String TAG = "AppRecomActivity";
	/**
	 * 1-based page number sent with each request; onKeyDown raises it before fetching, and
	 * loadFailed lowers it again when a later page fails.
	 */
	private int currentPage = 1;
	private RelativeLayout rl_guess_sum = null;
	private TextView tv_topic_title = null;
	private HListView hListView = null;
	private ImageView iv_background = null;
	private ArrayList<AppRecommend> appRecomList = new ArrayList<AppRecommend>();// 数据list;
	/**
	 * Holds only the items of the last response; appRecomList accumulates every page.
	 */
	private ArrayList<AppRecommend> newDataList = new ArrayList<AppRecommend>();// 数据list;
	private AppRecommendAdapter adapter = null;

	private RelativeLayout loading = null;
	private TextView loading_tv = null;
	private ProgressBar loadingProgressBar = null;
	
	private String apkName;
	private String apkUrl;
	private String apkVer;

	/**
	 * Result of the last isDownLoadApk check: true means the dialog is offered.
	 */
	private boolean flag = false;
	public Dialog downloadDialog = null; // 下载提示
	
	// 已安装应用信息
	private AppInfoProvider provider;
	private List<AppInfo> list;

	private initAsyncTask initAsyncTask;
	/**
	 * Created while the activity is constructed on the main thread, so messages sent from
	 * doInBackground are handled on the UI thread, where view updates are allowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				tv_topic_title.setText("应用推荐");
				iv_background.setImageBitmap(backGroundBitmap);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_recom);

		FlurryAgent.onPageView();

		initAsyncTask = new initAsyncTask();
		initAsyncTask.execute();

		LogUtil.i(TAG, "我的标记AppRecomActivity--------");
	}

	/**
	 * Splits startup into view lookup (onPreExecute, UI thread), a message back to the UI thread
	 * (doInBackground), and loading installed apps plus the first fetch (onPostExecute, UI
	 * thread).
	 */
	private class initAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Must run before doInBackground, because the handler for message 1 uses
			// tv_topic_title and iv_background, which are found here.
			initViews();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mHandler.sendEmptyMessage(1);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			initAsyncTask = null;
			
			// 查询已安装应用信息
			provider = new AppInfoProvider(AppRecomActivity.this);
			// Filled before getData is called, so by the time a list item exists to be clicked,
			// isDownLoadApk has the installed apps to compare against.
			list = provider.getAllApps();

			// Only fetches when nothing has been loaded yet, so data already in the list is not
			// requested again.
			if (appRecomList.isEmpty()) {
				getData();
			}
		}
	}
	

	
	private void initViews() {
		iv_background = (ImageView) findViewById(R.id.iv_backgroud);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading_tv = (TextView) loading.findViewById(R.id.loading_tv);
		loadingProgressBar = (ProgressBar) loading.findViewById(R.id.loading_progressBar);
		rl_guess_sum = (RelativeLayout) findViewById(R.id.rl_guess_sum);
		rl_guess_sum.setLayoutParams(densityUtil.getMagins(this, (ViewGroup.MarginLayoutParams) rl_guess_sum.getLayoutParams()));
		tv_topic_title = (TextView) findViewById(R.id.tv_topic_title);
		hListView = (HListView) findViewById(R.id.hListView);
		hListView.setSelector(android.R.color.transparent);
		adapter = new AppRecommendAdapter(getBaseContext(), appRecomList);
		hListView.setAdapter(adapter);
		hListView.setOnScrollListener(new AbsHListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsHListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// One past the index of the last visible item; onKeyDown compares it with
				// appRecomList.size() to tell whether the user has reached the end.
				lastVisibleLastIndex = firstVisibleItem + visibleItemCount;
			}
		});

		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
				
				apkUrl = appRecomList.get(pos).getApkUrl();
				apkName = appRecomList.get(pos).getName();
				apkVer = appRecomList.get(pos).getApkVerCode();
				
				/**
				 *  判断是否已安装 
				 */
				flag = isDownLoadApk(apkName, Integer.valueOf(apkVer));
				
				if(flag){
					createDialog(appRecomList.get(pos));
					downloadDialog.show();
				}else{
					Toast.makeText(AppRecomActivity.this, "已经安装...", Toast.LENGTH_LONG).show();
				}
			}

			
		});
	}


	/**
	 * 判断是否已安装
	 * @param strName 应用名称
	 * @param verCode 服务端上的版本号
	 * @return 
	 * 		boolean 返回true未安装或版本有更新 的状态  返回false 为已安装
	 */
	private boolean isDownLoadApk(String strName, int verCode){
		boolean flag = true;
		for (int i = 0; i < list.size(); i++) {
			
			String appName = list.get(i).getAppName();
			int appVer = list.get(i).getVerCode();
			
			flag = true;
			if(appName.equals(strName)){
				if(appVer < verCode){
					// 已安装 且版本有更新的情况下 
					flag = true;
				}else{
					// 已安装 且版本没有更新的情况下 
					flag = false;
					return flag;
				}
				
			}
		}
		return flag;
	}

	/**
	 * Requests the current page. Success appends the items and scrolls to the first new one; a
	 * no-data reply, an error reply, a parse failure or a network failure all go to loadFailed.
	 */
	private void getData() {
		RestClient.get("c=qmtv&a=tvAppRecommend&type=1&page=" + currentPage, null, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// The full-screen loading view is shown only for the first page; later pages load
				// while the existing list stays visible.
				if (currentPage == 1) {
					setPrograssBarVisible(getLoadingStr());
				}
			}

			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// onDestroy in BaseActivity nulls httpStatusUtils and paresJson, so a reply that
				// arrives after the page is closed is dropped here.
				if (isDestroyed()) return;
				try {
					if (httpStatusUtils.isSuccess(response)) {
						isPageLoading = false;
						ImageLoader.getInstance().resume();
						hListView.setVisibility(View.VISIBLE);
						loading.setVisibility(View.GONE);
						hListView.requestFocus();
						newDataList.clear();
						newDataList = paresJson.getAppRecom(response);
						// A full page (newCount of at least PAGE_SIZE) is what lets onKeyDown ask
						// for another page.
						newCount = newDataList.size();
						appRecomList.addAll(newDataList);
						// 更新数据
						adapter.setDataList(appRecomList);
						adapter.notifyDataSetChanged();

						// 不会滚到初始位置 而是回到当新数据推荐的位置
						int pos = 0;
						if (currentPage != 1) {
							if (newDataList.size() == ConstantS.PAGE_SIZE) {
								pos = (currentPage - 1) * newDataList.size();
							} else {
								pos = appRecomList.size() - newDataList.size();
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

	/**
	 * Builds the dialog but does not show it; it reads the apkName field, so the click handler has
	 * to set apkName before calling this.
	 */
	protected void createDialog(final AppRecommend appRecom) {
		downloadDialog = new AlertDialog.Builder(this).setTitle("下载有惊喜哟！").setMessage(
				"您正在下载 《" + apkName + "》 ").setPositiveButton("免费下载",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starts the download from the item's URL, then records the item's id,
						// name and version code as a Flurry "Download_count" event.
						DownloadAPK.downloadOtherAPK(AppRecomActivity.this, appRecom.getApkUrl());
						Map<String, String> params = new HashMap<String, String>();
						params.put("id", appRecom.getId());
						params.put("nickName", appRecom.getApkName());
						params.put("version", appRecom.getApkVerCode());

						
						FlurryAgent.logEvent("Download_count", params);
					}
				}).setNegativeButton("下次再说",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						LogUtil.i("", "版本更新----下次再说");
					}
				}).create();
	}


	/**
	 * D-pad right triggers paging only when the last page was full, no request is in flight and
	 * the last visible item is the end of the list. Images stop loading until the reply arrives,
	 * and the key is consumed. Any other case goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (newCount >= ConstantS.PAGE_SIZE) {
				if (!isPageLoading && lastVisibleLastIndex == appRecomList.size()) {
					isPageLoading = true;
					currentPage++;
					ImageLoader.getInstance().pause();
					getData();
					flag = true;
				} else {
					flag = super.onKeyDown(keyCode, event);
				}
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Hides the list and shows the loading panel with its spinner and the message.
	 */
	private void setPrograssBarVisible(String info) {
		hListView.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		loading_tv.setText(info);
		loadingProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Same panel as setPrograssBarVisible but without the spinner, for showing a final message
	 * such as an error or no-data text.
	 */
	private void setPrograssBarGone(String info) {
		hListView.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		loading_tv.setText(info);
		loadingProgressBar.setVisibility(View.GONE);
	}

}
