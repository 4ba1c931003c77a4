/*
 * Builds the TV home screen: a wide horizontally scrolling row of tiles above a grid of sport menu
 * cells, each opening another activity through an Intent with extras. onCreate wires all views
 * first, then starts three asynchronous REST requests (live list, home image, version check) whose
 * callbacks fill fields such as videoUrl and cvd and drop their results once the activity is
 * destroyed. The favourite-team area switches between a set-up tile and a saved-team tile, driven
 * by shared preferences at start and by the team picker's result later. Key handling sends D-pad
 * down to the menu grid and turns the back key into a double-press exit.
 */
package com.jalrovik.livetv;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.jalrovik.livetv.datas.CheckVersionData;
import com.jalrovik.livetv.datas.FavTeamData;
import com.jalrovik.livetv.datas.LiveTvData;
import com.jalrovik.livetv.http.RestClient;
import com.jalrovik.livetv.playey.VideoActivity2;
import com.jalrovik.livetv.utils.ConstantS;
import com.jalrovik.livetv.utils.DownloadAPK;
import com.jalrovik.livetv.utils.GetVersionInfo;
import com.jalrovik.livetv.utils.LogUtil;
import com.jalrovik.livetv.views.FavLancherView;
import com.jalrovik.livetv.views.LancherView;
import com.jalrovik.livetv.views.LancherView2;
import com.jalrovik.livetv.views.MyGridLayout;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint warning raised by the anonymous Handler in mHandler, which keeps an implicit
 * reference to this activity.
 */
@SuppressLint("HandlerLeak") 
public class HomeImageActivity extends BaseActivity {

	private MyApplication myApp ; 
	
	private HorizontalScrollView hs_menu = null ; // 横向滚动的View 
	private RelativeLayout rl_home_sum = null ; // 主页所有的View
	private LinearLayout ll_home_item = null ;
	
	private MyGridLayout grid=null;	
	private FavLancherView favLancherView = null ;
	private LancherView lancherAddFav = null ;
	
	private DisplayImageOptions options ;
	private ImageView iv_home ; // 这是视频图片
	private TextView loading_tv ; 
	private RelativeLayout loading ;
	private RelativeLayout rl_video ;
	
	private FavTeamData favTeamData = null ;
	
	/**
	 * 第一排的View
	 */
	private LancherView left;
	private LancherView right;
	private LancherView center1;
	private LancherView center2;
	private LancherView center3;
	private LancherView center4;
	private LancherView center5;
	private ImageView iv_background ; // 背景图
	
	/**
	 * One drawable per menu cell; its length is the grid's item count, so menuNameArray needs at
	 * least as many entries and menuIdArray must cover the indices that fall through to
	 * TopicActivity.
	 */
	private int[] menuImages ; // 菜单栏的底层图片
	private String[] menuNameArray ;
	private String[] menuIdArray ;
	
	/**
	 * Read by fixed position: the tiles use indices 0 to 10, so both arrays need at least eleven
	 * entries and must stay aligned so each title matches its id.
	 */
	private String[] homeTopicArray ;  // 主页主题模块的数组
	private String[] homeTopicIdArray ;
	
	/**
	 * Refilled by getLiveData on each successful response and then handed to the application
	 * object.
	 */
	private ArrayList<LiveTvData> liveTVDataList ; 

	private LancherView lancherViewVice ; // vice
	private LancherView lancherViewStar ;
	private LancherView lancherViewGopro ;
	private LancherView lancherViewGlass ;
	private LancherView lancherViewRedbull ;
	private LancherView lancherViewEnjoyz ;
	
	private LancherView lancherAppRecom ; 
	
	/**
	 * Last version-check result; the update dialog's positive button reads its download URL only
	 * when pressed.
	 */
	private CheckVersionData cvd ; 
	private Dialog updateDialog ; 
	private Dialog disclaimerDialog ; 
	
	private LancherView2 lv_versions ; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = (MyApplication) getApplication();
		setContentView(R.layout.activity_home);
		// Flurry统计
		FlurryAgent.onPageView();
		menuImages = new int[]{
				R.drawable.socker_state, 
				R.drawable.basketball_state, 
				R.drawable.baseball_state,
				R.drawable.tennis_state,
				R.drawable.billiards_state,
				R.drawable.golf_state,
				R.drawable.wrestle_state, 
				R.drawable.football_state,
				R.drawable.racing_state,
				R.drawable.icehockey_state
				};
		
		homeTopicArray = resources.getStringArray(R.array.home_topic);
		homeTopicIdArray = resources.getStringArray(R.array.home_topic_id);
		
		liveTVDataList = new ArrayList<LiveTvData>();
		
		isMode = mode_center ;
		// initViews must run before the requests below, because getHomeVideoData is handed
		// iv_home, which is only looked up in initViews.
		initViews() ;
		initMenuView();
		getLiveData() ; 
		getHomeVideoData(iv_home) ; 
		File file = Environment.getExternalStorageDirectory();
		boolean canWrite = file.canWrite();
		boolean canRead = file.canRead() ; 
		// The version check runs only when external storage is both readable and writable;
		// otherwise no update prompt appears on this launch.
		if(canWrite && canRead) {
			checkVersion(GetVersionInfo.getVersionName(this)) ;
		}
		
	} // end oncreate
	
	private void initViews() {
		iv_background = (ImageView) findViewById(R.id.iv_backgroud);
		iv_background.setImageBitmap(backGroundBitmap);
		
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading_tv = (TextView) loading.findViewById(R.id.loading_tv);
		loading_tv.setText(getVideoLoadingStr());
		
		rl_home_sum = (RelativeLayout) findViewById(R.id.rl_home_sum);
		ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) rl_home_sum.getLayoutParams() ;
		// Layout margins are passed through densityUtil and written back so the whole home area is
		// scaled for the screen.
		rl_home_sum.setLayoutParams(densityUtil.getMagins(this, margin));
		hs_menu = (HorizontalScrollView) findViewById(R.id.hs_menu);
		ll_home_item = (LinearLayout) findViewById(R.id.ll_home_item);
		rl_video = (RelativeLayout) findViewById(R.id.rl_video) ; 
		rl_video.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				utils.setLeagueView(true) ; // 设置赛事集锦界面的标志 
				Intent intent = new Intent(getBaseContext() , FootBallLeagueActivity.class) ;
				intent.putExtra("league", "all") ;
				startActivity(intent) ; 
			}
		});
		
		// Row width is the 852dp first block plus six 271dp tiles, 852 + 6 × 271 = 2478dp, with
		// each part converted to pixels separately; the height is 386dp.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(densityUtil.dip2px(getBaseContext(), 852) + densityUtil.dip2px(getBaseContext(), 271) * 6, 
				densityUtil.dip2px(getBaseContext(), 386));
		ll_home_item.setLayoutParams(params);
		iv_home = (ImageView) findViewById(R.id.iv_home);
		favLancherView = (FavLancherView) findViewById(R.id.favLancherView1) ; 
		lancherAddFav = (LancherView) findViewById(R.id.laucherAddFav) ;
		left = (LancherView) findViewById(R.id.lancherLeftView1);
		right = (LancherView) findViewById(R.id.lancherRightView1);
		center1 = (LancherView) findViewById(R.id.lancherView1);
		center2 = (LancherView) findViewById(R.id.lancherView2);
		center3 = (LancherView) findViewById(R.id.lancherView3);
		center4 = (LancherView) findViewById(R.id.lancherView4);
		center5 = (LancherView) findViewById(R.id.lancherView5);
		
		lancherViewVice = (LancherView) findViewById(R.id.lancherViewVice);
		lancherViewStar = (LancherView) findViewById(R.id.lancherViewStar);
		lancherViewGopro = (LancherView) findViewById(R.id.lancherViewGopro); 
		lancherViewGlass = (LancherView) findViewById(R.id.lancherViewGlass);
		lancherViewRedbull = (LancherView) findViewById(R.id.lancherViewRedbull);
		lancherViewEnjoyz = (LancherView) findViewById(R.id.lancherViewEnjoyz);
		lancherAppRecom = (LancherView) findViewById(R.id.lancherAppRecom);
		
		lancherAddFav.setItemImg(R.drawable.home_favorite_team);
		
		left.setItemImg(R.drawable.home_favorite_team);
		right.setItemImg(R.drawable.home_fuuny_sport);
		center1.setItemImg(R.drawable.home_live_center);
		center2.setItemImg(R.drawable.home_self_start);
		center3.setItemImg(R.drawable.home_fans_baby);
		center4.setItemImg(R.drawable.home_game_world);
		center5.setItemImg(R.drawable.home_sports_movie);
		
		lancherViewVice.setItemImg(R.drawable.home_vice);
		lancherViewStar.setItemImg(R.drawable.player_hour);
		lancherViewGopro.setItemImg(R.drawable.home_gopro); 
		lancherViewGlass.setItemImg(R.drawable.home_glass) ;
		lancherViewRedbull.setItemImg(R.drawable.home_redbull);
		lancherViewEnjoyz.setItemImg(R.drawable.enjoyz_logo);
		lancherAppRecom.setItemImg(R.drawable.app_logo) ;
		
		lv_versions = (LancherView2) findViewById(R.id.lv_versions) ; 
		lv_versions.setItemImgClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 版本号的点击事件处理
				createDisclaimerDialog() ; 
				disclaimerDialog.show() ; 
			}
		});
		
		lancherAppRecom.setItemImgClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext() , AppRecomActivity.class) ; 
				startActivity(intent) ; 
			}
		}) ; 
		
		// 我的球队click事件处理
		favLancherView.setItemImgClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), FavTeamTVActivity.class) ; 
				// A team picked during this session wins; otherwise the values saved in
				// preferences are used, and if those keys are absent both extras are null.
				if(favTeamData != null) {
					intent.putExtra("fav_team_tv_id", favTeamData.getFav_team_tv_id()) ; 
					intent.putExtra("fav_team_name", favTeamData.getFav_team_name()) ; 
				}else {
					intent.putExtra("fav_team_tv_id", MyApplication.getFavTeamSharePre().getString("favTVId", null)) ; 
					intent.putExtra("fav_team_name", MyApplication.getFavTeamSharePre().getString("fav_team_name", null)) ; 
				}
				
				startActivity(intent) ; 
			}
		});
		
		lancherAddFav.setItemImgClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent fav_team = new Intent(getBaseContext(), AddFavoriteTeamActivity.class) ; 
				// Request code 1 is shared with the left tile; onActivityResult ignores the
				// request code and acts on resultCode alone.
				startActivityForResult(fav_team, 1) ; 
			}
		});
		
		// 如果有收藏，就直接显示，如果没有收藏，就显示设置我的球队
		if(MyApplication.getFavTeamSharePre() != null && MyApplication.getFavTeamSharePre().getInt("favImageId", -1) != -1) {
			favLancherView.setVisibility(View.VISIBLE) ; 
			favLancherView.setItemImg(MyApplication.getFavTeamSharePre().getInt("favImageId", -1));
			lancherAddFav.setVisibility(View.VISIBLE) ; 
			left.setVisibility(View.GONE) ; 
		}else {
			left.setVisibility(View.VISIBLE) ; 
			favLancherView.setVisibility(View.GONE) ; 
			lancherAddFav.setVisibility(View.GONE) ; 
		}
		
		left.setItemImgClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent fav_team = new Intent(getBaseContext(), AddFavoriteTeamActivity.class) ; 
				startActivityForResult(fav_team, 1) ; 
			}
		});
		center1.setItemImgClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext() , VideoActivity2.class) ; 
				// videoUrl is set asynchronously by getLiveData from the first live entry, so a
				// tap before that response arrives uses the field's initial value.
				Uri url = Uri.parse(videoUrl) ; 
				intent.setData(url) ; 
				startActivity(intent) ; 
				
			}
		});
		
		lancherViewStar.setItemImgClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), TopicPlayerActivity.class) ; 
				// Unlike the other topic tiles this goes straight to TopicPlayerActivity with
				// topic index 10 and tag 0, bypassing sendIntent, so the topic-select flag is not
				// set.
				intent.putExtra("league_home", homeTopicArray[10]) ; 
				intent.putExtra("id", homeTopicIdArray[10]) ;
				intent.putExtra("tag", 0) ; 
				startActivity(intent) ; 
			}
		});
		
		lancherViewVice.setItemImgClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each topic tile passes the title and id at the same index plus a tag; tags 0 to
				// 5 are used, with 0 shared by center2 to center5 and right.
				sendIntent(homeTopicArray[5], homeTopicIdArray[5], 1) ; 
			}
		});
		
		center2.setItemImgClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendIntent(homeTopicArray[0], homeTopicIdArray[0], 0) ; 
			}
		});
		
		center3.setItemImgClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendIntent(homeTopicArray[1], homeTopicIdArray[1], 0) ; 
			}
		});
		
		center4.setItemImgClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendIntent(homeTopicArray[2], homeTopicIdArray[2], 0) ; 
			}
		});
		
		center5.setItemImgClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendIntent(homeTopicArray[3], homeTopicIdArray[3], 0) ; 
			}
		});
		
		lancherViewGopro.setItemImgClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendIntent(homeTopicArray[6], homeTopicIdArray[6], 2) ; 
			}
		});
		
		lancherViewGlass.setItemImgClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendIntent(homeTopicArray[7], homeTopicIdArray[7], 3) ; 
			}
		});
		
		lancherViewRedbull.setItemImgClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendIntent(homeTopicArray[8], homeTopicIdArray[8], 4) ; 
			}
		});
		
		lancherViewEnjoyz.setItemImgClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendIntent(homeTopicArray[9], homeTopicIdArray[9], 5) ; 
			}
		});
		
		right.setItemImgClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendIntent(homeTopicArray[4], homeTopicIdArray[4], 0) ; 
			}
		});
		
	} // end initViews
	
	/**
	 * Shared launcher for topic tiles: sets the topic-select flag in utils before starting
	 * TopicActivity with title, id and tag as extras.
	 */
	private void sendIntent(String title, String id, int tag) {
		utils.setTopicSelectView(true) ; // 设置主题tag
		Intent intent = new Intent(getBaseContext(), TopicActivity.class) ; 
		intent.putExtra("league_home", title) ; 
		intent.putExtra("id", id) ;
		intent.putExtra("tag", tag) ; 
		startActivity(intent) ; 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reached after either favourite tile's picker returns; data must carry a FavTeamData
		// under favTeamData, which then takes precedence over preferences when the saved-team tile
		// is clicked.
		if(resultCode == AddFavoriteTeamActivity.RESULT_CODE) {
			favTeamData = (FavTeamData) data.getSerializableExtra("favTeamData") ; 
			favLancherView.setVisibility(View.VISIBLE) ; 
			favLancherView.setItemImg(favTeamData.getFav_team_img_id()) ; // 设置收藏球队的图片 
			left.setVisibility(View.GONE) ; // 让第一个图标不显示
			lancherAddFav.setVisibility(View.VISIBLE) ; // 显示我的球队的设置图标 
			// Scrolls back to the start of the row before requesting focus, so the newly shown
			// saved-team tile is on screen when it gains focus.
			hs_menu.smoothScrollTo(0, 0) ; // 让滚动条显示到最左边
			favLancherView.requestFocus() ; // 收藏球队请求焦点
		}
	}
	
	private void initMenuView(){
		menuNameArray = getResources().getStringArray(R.array.topic_select_category);
		menuIdArray = getResources().getStringArray(R.array.topic_select_category_id) ; 
		
		grid=(MyGridLayout) findViewById(R.id.grid_home_menu);
		// The adapter builds one focusable ImageView per entry in menuImages; the position passed
		// to getView is the same index later given to onItemClick.
		grid.setGridAdapter(new MyGridLayout.GridAdatper() {
			@Override
			public View getView(int index) {
				ImageView iView=new ImageView(HomeImageActivity.this);
				iView.setFocusable(true);
				iView.setImageResource(menuImages[index]);
				return iView;
			}
			
			@Override
			public int getCount() {
				return menuImages.length;
			}
		});
		
		grid.setOnItemClickListener(new MyGridLayout.OnItemClickListener() {
			
			@Override
			public void onItemClick(View v,int index) {
				Intent intent ;
				// Index 0 opens the football league screen without a league extra; 1, 2 and 9 open
				// the basketball league screen with all_bb, mlb or nhl; every other index, e.g. 4,
				// opens TopicActivity with menuIdArray[4].
				if(index == 0) {
					utils.setLeagueView(true) ; // 设置赛事集锦界面的标志 
					intent = new Intent(getBaseContext(), FootBallLeagueActivity.class) ;
				}else if(index == 1) {
					intent = new Intent(getBaseContext(), BasketBallLeagueActivity.class) ;
					intent.putExtra("league", "all_bb") ; 
				}else if(index == 2) {
					intent = new Intent(getBaseContext(), BasketBallLeagueActivity.class) ;
					intent.putExtra("league", "mlb") ; 
				}
				else if(index == 9) {
					intent = new Intent(getBaseContext(), BasketBallLeagueActivity.class) ;
					intent.putExtra("league", "nhl") ; 
				}else {
					utils.setTopicSelectView(true) ; // 设置主题tag
					intent = new Intent(getBaseContext(), TopicActivity.class) ; 
					intent.putExtra("id", menuIdArray[index]) ; 
				}
				// Every branch, including the league screens, also receives the cell's display
				// name under league_home.
				intent.putExtra("league_home", menuNameArray[index]) ; 
				startActivity(intent) ; 
			}
		});
	}
	
	/**
	 * Selection and focusability of the video area both follow activate.
	 */
	public void setFocus(boolean first , boolean activate) {
		rl_video.setSelected(activate) ; 
		rl_video.setFocusable(activate) ; 
	}
	
	private void getHomeVideoData(final ImageView iv) {
		String url = "c=qmtv&a=forTvAd&type=3" ; 
		RestClient.get(url, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				// Responses arriving after the activity is destroyed are dropped so the callback
				// never touches views of a finished screen.
				if(isDestroyed()) return ;
				try {
					if(httpStatusUtils.isSuccess(response)) {
						// The image URL comes from the data object of the response; a non-success
						// status silently leaves the image as it is.
						String homeImgUrl = paresJson.getAdData(response.getJSONObject("data")).getImg() ; 
						LogUtil.i("", "------首页图片url = " + homeImgUrl) ; 
						// A null or empty URL posts message 1, which calls this method again
						// through mHandler, repeating the request until a URL arrives or a failure
						// response ends the chain.
						if(homeImgUrl != null && !homeImgUrl.equals("")) {
							ImageLoader.getInstance().displayImage(homeImgUrl, iv, options);
						}else {
							// 没有图片地址时重新请求
							mHandler.sendEmptyMessage(1) ; 
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable throwable, JSONObject errorResponse) {
				// Failures are only logged; no retry is scheduled from here.
				LogUtil.i("", "----------服务器返回首页图片信息失败") ; 
			}
		});
	}
	
	private String videoUrl = "" ; 
	private void getLiveData() {
		String url = "c=fixtures&a=tvList" ; 
		RestClient.get(url, null, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(JSONObject response) {
				// Same destroyed-activity guard as the image request, so the list and videoUrl are
				// not updated for a finished screen.
				if(isDestroyed()) return ;
				try {
					if(httpStatusUtils.isSuccess(response)) {
						// Clearing before addAll replaces the previous entries instead of
						// appending duplicates when this runs again.
						liveTVDataList.clear() ; 
						liveTVDataList.addAll(paresJson.getLiveTvData(response)) ; 
						if(!liveTVDataList.isEmpty()) {
							// Only the first entry's stream URL is kept; an empty list leaves
							// videoUrl unchanged.
							videoUrl = liveTVDataList.get(0).getVideo_ios() ; 
						}
						myApp.setLiveTVDataList(liveTVDataList) ; 
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * Created on the thread constructing the activity, so message 1 re-runs the home image request
	 * there, on the main thread, after the current callback returns.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1 :
				
				getHomeVideoData(iv_home) ; 
				break ; 
			}
		};
	};
	
	private void checkVersion(String vName) {
		
		String url = "c=main&a=androidTVCheckVersion&version_name=" + vName ; 
		RestClient.get(url, null, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				// Calls the parent handler first, then applies the same destroyed-activity guard
				// as the other requests.
				super.onSuccess(statusCode, response);
				if(isDestroyed()) return ;
				try {
					if(httpStatusUtils.isSuccess(response)) {
						cvd = paresJson.getCheckVersion(response) ; 
						// 需要更新版本
						if(cvd.getNew_version().equals("2")) {
							String content = cvd.getRelease_notes() ; 
							// Release notes use ";" as a line separator, so "a;b" is shown as two
							// lines, "a" then "b".
							createUpdateDialog(content.replace(";", "\n")) ; 
							updateDialog.show() ; 
						}
					}else if(httpStatusUtils.isNoData(response)) {
						// A no-data status is treated as already running the newest version and
						// only logged.
						LogUtil.i("", "版本更新:已经是最新版本") ; 
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	protected void createUpdateDialog(String msg) {
		// A new dialog is built for each offer and stored in updateDialog; the positive button
		// starts the APK download from cvd's URL, the negative one only logs.
		updateDialog = new AlertDialog.Builder(this).setTitle("有版本更新啦！").setMessage(msg).setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				LogUtil.i("", "版本更新----立即更新+" + cvd.getDownload_url()) ; 
				DownloadAPK.downloadAPK(HomeImageActivity.this, cvd.getDownload_url()) ; 
			}
		}).setNegativeButton("下次更新", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LogUtil.i("", "版本更新----下次更新") ;
			}
		}).create() ; 
	}
	
	// 免责声明
	protected void createDisclaimerDialog() {
		String msg = "球迷TV是一个体育视频聚合应用，所有视频及视听节目均为外链，版权归发行方所有，球迷TV自身不发布、下载、存储、或者窜改第三方流媒体服务器的内容，如果您有异议，请先联系editor@mail.example，我们会在第一时间做出回馈。" ; 
		// Rebuilt on every click of the version tile, replacing the previous dialog; the single
		// button just closes it.
		disclaimerDialog = new AlertDialog.Builder(this).setTitle("免责声明").setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create() ; 
	}
	
	
	public void getOptions() {
		// Shows the default video drawable while loading, for an empty URI and on failure, caches
		// in memory and on disk, and decodes as RGB_565 (2 bytes per pixel) stretched to the
		// view's exact size.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_video_h)
				.showImageForEmptyUri(R.drawable.default_video_h)
				.showImageOnFail(R.drawable.default_video_h)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
	}
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; 0 means the first
	 * press always shows it.
	 */
	private long mExitTime = 0 ; 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true  ; 
		// Any D-pad down press moves focus to the first menu cell and is consumed, so it never
		// reaches the default focus search.
		if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
			grid.getChildAt(0).requestFocus() ; // 菜单栏请求焦点
			return true ;
		}else if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Exit needs two presses within 2000 ms: a press at 10000 with mExitTime 0 shows the
			// hint and stores 10000, a second at 11500 (gap 1500) exits; a gap of exactly 2000
			// also exits.
			if((System.currentTimeMillis() - mExitTime) > 2000) {
				MyApplication.getInstance().showToast("再按一次退出应用") ; 
				mExitTime = System.currentTimeMillis() ;
			} else {
				// The CLOSE_ACTION broadcast goes out before finish so other screens listening for
				// it can close along with this one.
				broadcastReceiverUtil.sendBroadcast(getBaseContext(), ConstantS.CLOSE_ACTION) ; 
				finish() ;
			}
			return true ; 
		}
		else {
			// Keys other than D-pad down and a first, non-repeated back press fall through to the
			// default handling.
			res = super.onKeyDown(keyCode, event);
		}
		return res ;
	}
	@Override
	protected void onDestroy() {
		// Only delegates; pending network callbacks are filtered by their isDestroyed checks
		// instead.
		super.onDestroy();
	}
}
