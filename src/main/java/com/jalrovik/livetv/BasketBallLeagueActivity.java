/*
 * Shows a TV-style basketball screen with a left list of date tabs and a right list of matches for
 * the chosen date. On create it reads the league from the intent, fetches the date menu,
 * highlights the tab the server marks as selected, and then loads page 1 of matches for that date.
 * Choosing another date resets paging and reloads page 1. Pressing down on the match list at its
 * last item fetches the next page and appends it. currentPage, date_num and the inherited
 * isPageLoading and newCount are shared by the key handler and the response callbacks, and replies
 * for a date that is no longer current are dropped.
 */
package com.jalrovik.livetv;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrovik.livetv.adapters.MatchAdapter;
import com.jalrovik.livetv.adapters.SelectLeagueRoundAdapter;
import com.jalrovik.livetv.datas.DateData;
import com.jalrovik.livetv.datas.MatchData;
import com.jalrovik.livetv.http.RestClient;
import com.jalrovik.livetv.utils.ConstantS;
import com.jalrovik.livetv.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself handles clicks on the date list; the match list gets its own anonymous
 * listener in initViews.
 */
public class BasketBallLeagueActivity extends BaseActivity implements OnItemClickListener {

	private static final String TAG = "BasketBallLeagueActivity";
	
	
	private RelativeLayout rl_league;
	private ImageView iv_background;
	private ImageView iv_league_ad;
	private LinearLayout ll_left;
	
	private RelativeLayout rl_right;
	/**
	 * Shared by setLeftMargin and setRightMargin, and each call overwrites it, so it holds only
	 * the last params built.
	 */
	private LayoutParams params = null;
	
	private RelativeLayout loading;
	private TextView loading_tv;
	private ProgressBar loadingProgressBar;

	private ListView lv_league_round;
	private RelativeLayout rl_league_header;
	private TextView leagueRoundTitle;
	

	/**
	 * Handed to MatchAdapter once; this class afterwards only clears and appends to it and never
	 * replaces it, so notifyDataSetChanged sees the changes.
	 */
	public ArrayList<MatchData> matchDataList = new ArrayList<MatchData>();//比赛列表数据
	private SelectLeagueRoundAdapter selectLeagueRoundAdapter;
	private MatchAdapter matchAdapter;
	private ListView lv_league;
	
	
	/**
	 * Used when the intent carries no extras.
	 */
	private String league = "all_bb";
	/**
	 * 1-based. Page 1 shows the spinner and replaces the list; higher pages append.
	 */
	private int currentPage = 1;
	private DateData dateData;
	/**
	 * The date currently shown; response callbacks compare the date they captured against this
	 * field.
	 */
	private String date_num;
	private String leagueTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_league);
		FlurryAgent.onPageView();
		LogUtil.i(TAG, "我的标记BasketBallLeagueActivity--------");
		
		initViews();
		
		initLeagueView();
		
		if(getIntent().getExtras() != null){
			league = getIntent().getExtras().getString("league");
			// "all_bb" gets a fixed title, "nhl" one string resource, and any other league
			// another.
			if(league.equals("all_bb")){
				leagueTitle = "今日比赛";
				leagueRoundTitle.setText(leagueTitle);
			}else if(league.equals("nhl")){
				leagueTitle = resources.getString(R.string.match_ohy);
				leagueRoundTitle.setText(leagueTitle);
			}else{
				leagueTitle = resources.getString(R.string.match_mlb);
				leagueRoundTitle.setText(leagueTitle);
			}
		}
		getMenuList(league);
		
	}
	
	private void initViews() {
		rl_league = (RelativeLayout) findViewById(R.id.league);
		
		iv_background = (ImageView) findViewById(R.id.iv_backgroud);
		iv_background.setImageBitmap(backGroundBitmap);
		
		iv_league_ad = (ImageView) findViewById(R.id.iv_league_ad);
		
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		// Gives the left column id 1, which the RIGHT_OF rule in setRightMargin points to.
		setLeftMargin(ll_left);
		
		rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		setRightMargin(rl_right);
		
		loading = (RelativeLayout) rl_league.findViewById(R.id.loading);
		loading_tv = (TextView) loading.findViewById(R.id.loading_tv);
		loadingProgressBar = (ProgressBar) loading.findViewById(R.id.loading_progressBar);
		
		lv_league_round = (ListView) findViewById(R.id.lv_league_round);
		lv_league_round.setOnItemClickListener(this);
		
		rl_league_header = (RelativeLayout) findViewById(R.id.league_name_header);
		setLeftHeaderMargin(rl_league_header);
		leagueRoundTitle = (TextView) rl_league_header.findViewById(R.id.tv_league_name);
		
		lv_league = (ListView) findViewById(R.id.lv_league);
		matchAdapter = new MatchAdapter(this, matchDataList);
		lv_league.setOnScrollListener(this);
		lv_league.setAdapter(matchAdapter);
		lv_league.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent intent = null;
				// Status "0" opens the video screen and any other status opens the guess screen;
				// the chosen match travels as the "matchData" extra.
				if(matchDataList.get(pos).getMatch_status().equals("0")){
					intent = new Intent(BasketBallLeagueActivity.this,MatchVideoActivity.class);
				}else{
					intent = new Intent(BasketBallLeagueActivity.this,GuessActivity.class);
				}
				intent.putExtra("matchData", matchDataList.get(pos));
				BasketBallLeagueActivity.this.startActivity(intent);
			}
		});
	}
	

	private void initLeagueView() {
		rl_league.setVisibility(View.VISIBLE);
		leagueRoundTitle.clearFocus();
		leagueRoundTitle.setBackgroundResource(0);
	}

	


	/**
	 * 设置菜单
	 */
	private void getMenuList(final String league) {
		RestClient.get("c=qmtv&a=matchMenu&league="+league, null, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// Skips all view work once the activity is gone.
				if(isDestroyed()) return;
				try {
					if(httpStatusUtils.isSuccess(response)){
						getAdData(iv_league_ad);
						dateData = paresJson.getDateData(response);
						// select_tab indexes the menu list; the same index drives the list
						// selection and the adapter highlight.
						date_num = dateData.getDataList().get(dateData.getSelect_tab()).getDate_num();
						selectLeagueRoundAdapter = new SelectLeagueRoundAdapter(BasketBallLeagueActivity.this, dateData);
						lv_league_round.setAdapter(selectLeagueRoundAdapter);
						lv_league_round.requestFocus();
						lv_league_round.setSelection(dateData.getSelect_tab());
						selectLeagueRoundAdapter.setLastPosition(dateData.getSelect_tab());
						selectLeagueRoundAdapter.notifyDataSetChanged();
						// Matches are requested only after the menu succeeds, so a failed menu
						// leaves the match list empty.
						getMatchDataList(1,league,date_num);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	private void getMatchDataList(int page,String league,final String date_num){
		RestClient.get("c=qmtv&a=matchList&page="+page+"&league="+league+"&date_num="+date_num+"&from=qmtvfortv", null, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				// Later pages keep the current list on screen without the spinner.
				if(currentPage == 1){
					setPrograssBarVisible(getLoadingStr());
				}
			}
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// 已关闭的页面、或已换了日期时晚到的回复不再处理
				if(isDestroyed() || !date_num.equals(BasketBallLeagueActivity.this.date_num)) return;
				try {
					if(httpStatusUtils.isSuccess(response)){
						
						// Image loading is paused before a next-page request in onKeyDown and
						// resumed by every answer.
						isPageLoading = false;
						ImageLoader.getInstance().resume();
						
						loading.setVisibility(View.GONE);
						lv_league.setVisibility(View.VISIBLE);
						
						// newCount keeps the size of the newest batch only; onKeyDown compares it
						// to PAGE_SIZE to decide whether another page may exist.
						if(currentPage == 1){
							matchDataList.clear();
							matchDataList.addAll(paresJson.getMatchList(BasketBallLeagueActivity.this,response.getJSONArray("data")));
							newCount = matchDataList.size();
							// Page 1 always starts at the top of the list.
							lv_league.setSelection(0);
							matchAdapter.notifyDataSetChanged();
						}else{
							ArrayList<MatchData> newdata = paresJson.getMatchList(BasketBallLeagueActivity.this,response.getJSONArray("data"));
							newCount = newdata.size();
							matchDataList.addAll(newdata);
							matchAdapter.notifyDataSetChanged();
						}
						
						
					}else{
						// A first page that is not a success hides the list and shows the no-data
						// text without the spinner.
						loadFailed(getLoadingNoDataStr());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadFailed(getLoadingErrorStr());
				}
			}
			
			
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				// A stale failure is ignored so it cannot roll back currentPage for the newly
				// chosen date.
				if(!date_num.equals(BasketBallLeagueActivity.this.date_num)) return;
				loadFailed(getLoadingErrorStr());
				
			}
		});
	}

	/**
	 * 没取到数据：恢复图片加载；翻页时退回页码并保留已显示的列表，第一页时显示提示
	 */
	private void loadFailed(String info){
		isPageLoading = false;
		ImageLoader.getInstance().resume();
		// Example: a failed page 3 sets currentPage back to 2, so the next down press requests
		// page 3 again.
		if(currentPage > 1){
			currentPage--;
		}else{
			setPrograssBarGone(info);
		}
	}
	

	/**
	 * 设置右边布局位于左边布局右侧及距上边margin
	 */
	private void setRightMargin(RelativeLayout rightLayout){
		params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 1 is the id setLeftMargin gives the left column, which places the right column beside
		// it.
		params.addRule(RelativeLayout.RIGHT_OF,1);
		params.setMargins(0, densityUtil.getTopMagin(this), 0 ,0);
		rightLayout.setLayoutParams(params);
	}
	
	/**
	 * 设置左边布局宽度及距左边margin
	 */
	private void setLeftMargin(LinearLayout leftLayout){
		// The left column is 173dp wide, converted to pixels for this screen.
		params = new RelativeLayout.LayoutParams(densityUtil.dip2px(getBaseContext(),173),LayoutParams.MATCH_PARENT);
		params.setMargins(densityUtil.getLeftMagin(this), 0, 0 ,0);
		leftLayout.setLayoutParams(params);
		leftLayout.setId(1);
	}
	
	/**
	 * 设置左边标题栏大小及距上边margin
	 */
	private void setLeftHeaderMargin(RelativeLayout leftHeaderLayout){
		// The header matches the left column width of 173dp and is 120dp tall.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				densityUtil.dip2px(getBaseContext(),173),densityUtil.dip2px(getBaseContext(),120));
		params.setMargins(0, densityUtil.getTopMagin(this), 0 ,0);
		leftHeaderLayout.setLayoutParams(params);
	}
	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if(pos == selectLeagueRoundAdapter.getLastPosition() && pos != selectLeagueRoundAdapter.getLastPosition()){
			selectLeagueRoundAdapter.setLastPosition(-1);
		}else{
			selectLeagueRoundAdapter.setLastPosition(pos);
		}
		
		selectLeagueRoundAdapter.notifyDataSetChanged();
		// Updating date_num before the request makes replies for the previous date stale, and
		// resetting currentPage makes the reply replace the list.
		date_num = dateData.getDataList().get(pos).getDate_num();
		currentPage = 1;
		getMatchDataList(1,league,date_num);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Right and left jump focus to the top of the match list or the date list and consume the
		// key.
		if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT ){//向右键
			lv_league.requestFocus();
			lv_league.setSelection(0);
			return true;
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){//向左键
			lv_league_round.requestFocus();
			lv_league_round.setSelection(0);
			return true;
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP){//向上键
			if(getCurrentFocus() != null && lv_league_round.getSelectedView() != null
					&& getCurrentFocus().getId() == lv_league_round.getSelectedView().getId()){
				lv_league_round.requestFocus();
			}
			// Up is always consumed, so the default focus move never runs.
			return true;
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && getCurrentFocus() != null && getCurrentFocus().getId() == R.id.lv_league){//向下键
			
			// load the next page once the last item of a full page is visible and none is loading
			if(!isPageLoading && newCount >= ConstantS.PAGE_SIZE && lastVisibleLastIndex == matchDataList.size()){
				// Set before the request so repeated presses send nothing more until the reply or
				// loadFailed clears it.
				isPageLoading = true;
				currentPage ++ ;
				ImageLoader.getInstance().pause();
				getMatchDataList(currentPage,league,date_num);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loading state: the list is hidden and the text is shown with the spinner.
	 */
	private void setPrograssBarVisible(String info){
		lv_league.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		loading_tv.setText(info);
		loadingProgressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Final message state: the list stays hidden and the text is shown without the spinner.
	 */
	private void setPrograssBarGone(String info){
		lv_league.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		loading_tv.setText(info);
		loadingProgressBar.setVisibility(View.GONE);
	}
}
