/*
 * Shows a league's match schedule on a screen driven by D-pad keys. The screen has a sliding strip
 * of leagues, a column of rounds, a paged match list, and score and player boards. When the league
 * list is empty, a window focus change fetches it; the strip then slides in, shakes and slides
 * out, and the exit animation ends by calling getMenuList. getMenuList loads the round menu and
 * the boards, then calls getMatchList for page 1. The fields league, date_num and currentPage are
 * shared by the network callbacks, the animations and onKeyDown, and isCurrent drops replies for a
 * league or round that is no longer current.
 */
package com.jalrovik.livetv;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrovik.livetv.adapters.MatchAdapter;
import com.jalrovik.livetv.adapters.PlayerBoardAdapter;
import com.jalrovik.livetv.adapters.ScoreBoardAdapter;
import com.jalrovik.livetv.adapters.SelectLeagueAdapter2;
import com.jalrovik.livetv.adapters.SelectLeagueRoundAdapter;
import com.jalrovik.livetv.datas.DateData;
import com.jalrovik.livetv.datas.DateItemData;
import com.jalrovik.livetv.datas.MatchData;
import com.jalrovik.livetv.datas.PlayBoardData;
import com.jalrovik.livetv.datas.ScoreBoardData;
import com.jalrovik.livetv.datas.SelectLeagueData;
import com.jalrovik.livetv.http.RestClient;
import com.jalrovik.livetv.utils.ConstantS;
import com.jalrovik.livetv.utils.LogUtil;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FootBallLeagueActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "FootBallLeagueActivity";
	private ListView lv_league, lv_league_board, lv_league_score_board,
			lv_league_player_board;
	private RelativeLayout loading, rl_league, rl_league_board, rl_right;
	private RelativeLayout.LayoutParams params;
	private TextView loading_tv;
	private ProgressBar loadingProgressBar;
	
	private MatchAdapter matchAdapter;
	/**
	 * Page of matchList last requested. Page 1 rebuilds the rows and shows the full loading panel;
	 * onKeyDown raises it, and loadFailed lowers it again when a later page fails.
	 */
	private int currentPage = 1;
	private ImageView iv_league_ad;
	private LinearLayout ll_left;
	private RelativeLayout rl_league_header;
	/**
	 * Key of the league shown, sent in every request. It is set from the intent, then from the
	 * first fetched league or the picked strip item, and isCurrent compares replies against it.
	 * The value "all" changes how onKeyDown handles the D-pad.
	 */
	private String league, sInfoFormat;
	private ListView lv_league_round;
	private SelectLeagueRoundAdapter selectLeagueRoundAdapter;
	/**
	 * Round menu from the last getMenuList reply; onItemClick and onKeyDown index its list by row
	 * position.
	 */
	private DateData dateData;

	/**
	 * Round key sent with matchList; replies for any other round are ignored by isCurrent.
	 */
	private String date_num;
	private TextView leagueRoundTitle;
	private HListView leagueHListView;
	private SelectLeagueAdapter2 selectLeagueAdapter2;
	private View hz_league_name_item_header;
	private TextView tv_league_name;
	private ScoreBoardAdapter mScorerAdapter ;
	private ArrayList<ScoreBoardData> scoreDataList = new ArrayList<ScoreBoardData>();
	private PlayerBoardAdapter mPlayerAdapter ;
	private ArrayList<PlayBoardData> playerDataList = new ArrayList<PlayBoardData>();
	private ImageView iv_background;
	/**
	 * Backing list of matchAdapter, which lv_league and lv_league_board share, so both lists show
	 * the same rows. Page 1 clears it and later pages append to it.
	 */
	public ArrayList<MatchData> matchDataList = new ArrayList<MatchData>();
	/**
	 * Leagues in the strip. Strip position p maps to index p - 1, because position 0 is the header
	 * view.
	 */
	private ArrayList<SelectLeagueData> selectLeagueDataList = new ArrayList<SelectLeagueData>();
	private ProgressBar board_loadingProgressBar;
	private TextView board_loading_tv;
	private RelativeLayout boardLoading;
	/**
	 * Strip position last clicked, header included; 0 keeps the current league when the exit
	 * animation starts.
	 */
	private int currentLeagueSelectPos;
	/**
	 * While true, the strip's exit animation applies the picked league and ends by calling
	 * getMenuList; the Back key clears it. It starts true, so the first automatic show and hide of
	 * the strip does the initial load.
	 */
	private boolean isListClickFlag = true;
	boolean isLeagueShow ;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_league);
		FlurryAgent.onPageView();
		initViews();
		initLeagueView();
		// This extra only decides the type sent by getSelectLeagueData, whose reply then
		// overwrites league with the first fetched entry.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("league")) {
				league = getIntent().getStringExtra("league");
			}
		}
		LogUtil.i(TAG, "我的标记FootBallLeagueActivity-------");
	}
	
	


	/**
	 * Fetches the leagues for the strip. On success the list is replaced, the first league becomes
	 * current and its name titles both headers. The strip is then shown, which leads through the
	 * animations to getMenuList.
	 */
	private void getSelectLeagueData() {

		// type 1 when no league was passed in, otherwise 0
		String type;
		if(league == null)
		{
			type = "1";
		}else
		{
			type = "0";
		}
		
		RestClient.get("c=qmtv&a=league&type="+type, null,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						// The reply can arrive after the activity has been destroyed; its views
						// are then left alone.
						if (isDestroyed()) return;
						try {
							Log.i("", "--------JSON = " + response);
							if (httpStatusUtils.isSuccess(response)) {
								selectLeagueDataList.clear();

								// The field is reassigned to the parsed list, so the clear above
								// only empties the old list object.
								selectLeagueDataList = paresJson
										.getSelectLeagueData(response);
								selectLeagueAdapter2 = new SelectLeagueAdapter2(
										getBaseContext(), selectLeagueDataList);
								leagueHListView.setAdapter(selectLeagueAdapter2);
								league=selectLeagueDataList.get(0).getLeague();
								leagueRoundTitle.setText(selectLeagueDataList
										.get(0).getName());
								tv_league_name.setText(selectLeagueDataList.get(0).getName());
								showLeagueHListView();
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, JSONObject response) {
						super.onFailure(error, response);
					}
				});

	}

	/**
	 * Shows the strip and plays the start animation only when the stored isLeagueShow preference
	 * is true or absent. When it is false, nothing is shown here, so no exit animation follows to
	 * load the menu.
	 */
	protected void showLeagueHListView() {
		isLeagueShow = MyApplication.getFavTeamSharePre().getBoolean("isLeagueShow",true);
		if(isLeagueShow)
		{
			if(leagueHListView != null)
			{
				leagueHListView.setVisibility(View.VISIBLE);
				leagueHListView.requestFocus();
				leagueHListView.startAnimation(createStartTranslateAnimation(leagueHListView));
			}
		}
		
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	private void initViews() {


		iv_background = (ImageView) findViewById(R.id.iv_backgroud);
		iv_background.setImageBitmap(backGroundBitmap);
		rl_league = (RelativeLayout) findViewById(R.id.league);
		rl_league_board = (RelativeLayout) findViewById(R.id.league_board);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		// setLeftMargin gives ll_left id 1 and has to run before setRightMargin, whose rule places
		// rl_right to the right of that id.
		setLeftMargin(ll_left);

		rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		setRightMargin(rl_right);
		lv_league_round = (ListView) findViewById(R.id.lv_league_round);
		// When the round list loses focus, focus moves to the first row of the match list.
		lv_league_round
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {

						if (!hasFocus) {
							lv_league.requestFocus();
							lv_league.setSelection(0);
						}

					}
				});
		lv_league_round.setOnItemClickListener(this);
		rl_league_header = (RelativeLayout) findViewById(R.id.league_name_header);
		setLeftHeaderMargin(rl_league_header);
		leagueRoundTitle = (TextView) rl_league_header
				.findViewById(R.id.tv_league_name);
		// The round title takes the first focus, and clicking it reopens the league strip through
		// onClick.
		leagueRoundTitle.requestFocus();
		leagueRoundTitle.setBackgroundResource(R.drawable.high_light_state);
		leagueRoundTitle.setOnClickListener(this);

		iv_league_ad = (ImageView) findViewById(R.id.iv_league_ad);
		initSelectLeague();
		// Format string with the league name inserted; it is used for every strip choice except
		// the first.
		sInfoFormat = getResources().getString(
				R.string.match_league);
	}

	/**
	 * Binds the loading panel and the main match list. A row click opens the match at the clicked
	 * position through sendIntent.
	 */
	private void initLeagueView() {
		loading = (RelativeLayout) rl_league.findViewById(R.id.loading);
		loading_tv = (TextView) loading.findViewById(R.id.loading_tv);
		loadingProgressBar = (ProgressBar) loading
				.findViewById(R.id.loading_progressBar);
		lv_league = (ListView) rl_league.findViewById(R.id.lv_league);

		matchAdapter = new MatchAdapter(this.getBaseContext(),
				matchDataList);
		lv_league.setAdapter(matchAdapter);
		lv_league.setOnScrollListener(this);
		lv_league.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				sendIntent(matchDataList.get(position));

			}

		});

	}

	/**
	 * Opens MatchVideoActivity when match_status is "0" and GuessActivity for any other status,
	 * passing the MatchData as the extra "matchData".
	 */
	protected void sendIntent(MatchData matchData) {
		utils.setLeagueView(false);
		Intent intent = null;
		if (matchData.getMatch_status().equals("0")) {
			intent = new Intent(getBaseContext(), MatchVideoActivity.class);
		} else {
			intent = new Intent(getBaseContext(), GuessActivity.class);
		}
		intent.putExtra("matchData", matchData);
		startActivity(intent);
	}

	/**
	 * Runs on every successful menu reply, so the board lists get new adapters each time, and the
	 * score adapter takes the league current at that moment. lv_league_board reuses matchAdapter,
	 * so it mirrors the main list.
	 */
	private void initLeagueBoardView() {
		boardLoading = (RelativeLayout) rl_league_board.findViewById(R.id.board_loading);
		board_loading_tv = (TextView) boardLoading.findViewById(R.id.loading_tv);
		board_loadingProgressBar = (ProgressBar) boardLoading
				.findViewById(R.id.loading_progressBar);
		lv_league_board = (ListView) rl_league_board
				.findViewById(R.id.lv_league_board);
		lv_league_board.setOnScrollListener(this);
		lv_league_board
				.setAdapter(matchAdapter);
		lv_league_board.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				sendIntent(matchDataList.get(
						position));
			}

		});
		

		lv_league_score_board = (ListView) rl_league_board
				.findViewById(R.id.lv_league_score_board);
		mScorerAdapter = new ScoreBoardAdapter(this.getBaseContext(), scoreDataList,league);
		lv_league_score_board.setAdapter(mScorerAdapter);
		lv_league_player_board = (ListView) rl_league_board
				.findViewById(R.id.lv_league_player_board);
		mPlayerAdapter = new PlayerBoardAdapter(this.getBaseContext(), playerDataList);
		lv_league_player_board.setAdapter(mPlayerAdapter);

	}


	/**
	 * Loads the round menu of a league. On success it fetches the ad, rebuilds the board views and
	 * starts both board requests. It then selects the round given by select_tab and asks for page
	 * 1 of its matches; for example, select_tab 2 takes the third round's date_num and selects row
	 * 2.
	 */
	private void getMenuList(final String league) {

		RestClient.get("c=qmtv&a=matchMenu&league="+league, null,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if (isDestroyed()) return;
						try {
							LogUtil.i("", "-------日期菜单:" + response);

							if (httpStatusUtils.isSuccess(response)) {
								getAdData(iv_league_ad);
								// The board adapters are created here, before getScoreBoardData
								// and getPlayBoardData whose replies notify them.
								initLeagueBoardView();
								getScoreBoardData(league);
								getPlayBoardData(league);

								dateData = paresJson
										.getDateData(response);
								selectLeagueRoundAdapter = new SelectLeagueRoundAdapter(
										FootBallLeagueActivity.this
												.getBaseContext(), dateData);

								lv_league_round
										.setAdapter(selectLeagueRoundAdapter);
								date_num = dateData.getDataList()
										.get(dateData.getSelect_tab())
										.getDate_num();
								lv_league_round
										.setSelection(dateData.getSelect_tab());
								selectLeagueRoundAdapter
										.setLastPosition(dateData
												.getSelect_tab());
								selectLeagueRoundAdapter
										.notifyDataSetChanged();
								// A new round menu restarts paging, as a round click does.
								currentPage = 1;
								getMatchList(1, league, date_num);
							}
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, JSONObject response) {
						super.onFailure(error, response);
					}
				});

	}

	/**
	 * Requests one page of matches. The league and date_num passed in are kept by the handler, so
	 * a late reply can be checked against the current ones.
	 */
	private void getMatchList(int page, final String league, final String date_num) {

		RestClient.get("c=qmtv&a=matchList&page=" + page + "&league="
				+ league + "&date_num=" + date_num + "&from=qmtvfortv", null,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// Only page 1 hides the list behind the spinner; later pages load while
						// the list stays visible.
						if (currentPage == 1) {
							setPrograssBarVisible(getLoadingStr(),
									league);
						}
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// 已关闭的页面、或已换了联赛或轮次时晚到的回复不再处理
						if (isDestroyed() || !isCurrent(league, date_num)) return;
						try {
							LogUtil.i("", "-------获得赛程列表-response=" + response);
							if (httpStatusUtils.isSuccess(response)) {
								isPageLoading = false;
								ImageLoader.getInstance().resume();
								lv_league.setVisibility(View.VISIBLE);
								loading.setVisibility(View.GONE);
								// Page 1 replaces the rows; any later page appends to them.
								if (currentPage == 1) {
									matchDataList.clear();
								}
								ArrayList<MatchData> newDataList = paresJson.getMatchList(
										FootBallLeagueActivity.this,
										response.getJSONArray("data"));
								// Size of the last page received; onKeyDown asks for another page
								// only when it reached PAGE_SIZE.
								newCount = newDataList.size();
								matchDataList.addAll(newDataList);
								matchAdapter.notifyDataSetChanged();
								int pos;
								// pos is the first row of the new page. A full page 3 gives (3 -
								// 1) * PAGE_SIZE. A short page of 4 rows that brings the list to
								// 44 gives 44 - 4 = 40.
								if(newDataList.size() == ConstantS.PAGE_SIZE){
								pos = (currentPage - 1) * newDataList.size();
								}else
								{
									pos = matchDataList.size() - newDataList.size();
								}
								lv_league.setSelection(pos);
								matchAdapter.notifyDataSetChanged();
							} else {
								// A reply marked unsuccessful is handled like a failure, with the
								// no-data message.
								loadFailed(getLoadingNoDataStr());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loadFailed(getLoadingErrorStr());
						}
					}

					@Override
					public void onFailure(Throwable error, JSONObject response) {
						super.onFailure(error, response);
						// Failures for a league or round that is no longer current are ignored, so
						// they cannot roll back the page of a newer request.
						if (!isCurrent(league, date_num)) return;
						loadFailed(getLoadingErrorStr());
					}
				});

	}

	/**
	 * True only when both keys equal the current fields. A reply for round A that arrives after
	 * round B was picked returns false.
	 */
	private boolean isCurrent(String league, String date_num) {
		return league.equals(this.league) && date_num.equals(this.date_num);
	}

	/**
	 * 没取到数据：恢复图片加载；翻页时退回页码并保留已显示的列表，第一页时显示提示
	 */
	private void loadFailed(String info) {
		isPageLoading = false;
		ImageLoader.getInstance().resume();
		// Rolling back lets the next D-pad down retry the same page; a failed page 3 leaves
		// currentPage at 2.
		if (currentPage > 1) {
			currentPage--;
		} else {
			setPrograssBarGone(info, league);
		}
	}


	/**
	 * Builds the horizontal league strip, whose header item at position 0 shows the current league
	 * name. Clicking any other item records its position, resets paging and hides the strip with
	 * the exit animation, which then switches the league and loads it.
	 */
	private void initSelectLeague()
	{
		leagueHListView = (HListView)findViewById(R.id.hListView);
		setSelectLeagueMargin(leagueHListView);
		
		hz_league_name_item_header =  LayoutInflater.from(this).inflate(R.layout.hz_league_name_item_header, null);
		
		tv_league_name = (TextView) hz_league_name_item_header.findViewById(R.id.tv_league_name);
		tv_league_name.setBackgroundResource(0);
		leagueHListView.addHeaderView(hz_league_name_item_header);
		leagueHListView.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(
					it.sephiroth.android.library.widget.AdapterView<?> parent,
					View view, int position, long id) {
				// position 0 is the header view
				if(position != 0)
				{
					currentLeagueSelectPos = position;
					currentPage = 1;
					isListClickFlag = true;
					// The exit animation only starts if the strip is still visible, so a click
					// while it is hidden switches nothing.
					if(leagueHListView.getVisibility() == View.VISIBLE)
					{
						leagueHListView.setVisibility(View.GONE);
						leagueHListView.startAnimation(createExitTranslateAnimation());
					}
				}
				
			}
			
		});
		
	}


	/**
	 * Replaces the score board rows with the reply's data array; mScorerAdapter already exists,
	 * because getMenuList calls initLeagueBoardView first.
	 */
	private void getScoreBoardData(final String league) {

		RestClient.get(
				"c=fixtures&a=scoresBoard&league="
						+ league, null, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						if (isDestroyed()) return;
						try {
							if (httpStatusUtils.isSuccess(response)) {
								scoreDataList.clear();
								scoreDataList.addAll(paresJson.getScoreBoardData(response.getJSONArray("data")));
								mScorerAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable error, JSONObject response) {
						super.onFailure(error, response);
					}
				});

	}

	/**
	 * Replaces the player board rows with the reply's data array, in the same way as the score
	 * board.
	 */
	private void getPlayBoardData(final String league) {

		RestClient.get(
				"c=fixtures&a=playerBoard&league="
						+ league, null, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						if (isDestroyed()) return;
						try {
							if (httpStatusUtils.isSuccess(response)) {
								playerDataList.clear();
								playerDataList.addAll(paresJson.getPlayBoardData(response.getJSONArray("data")));
								mPlayerAdapter.notifyDataSetChanged();
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable error, JSONObject response) {
						super.onFailure(error, response);
					}
				});

	}


	/**
	 * Fixes the strip at 140 dp high, aligned to the parent's top and offset by the shared left
	 * and top margins.
	 */
	private void setSelectLeagueMargin(HListView hListView) {
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				densityUtil.dip2px(getBaseContext(), 140.0F));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

		params.setMargins(densityUtil.getLeftMagin(this), densityUtil.getTopMagin(this),
		 0, 0);
		hListView.setLayoutParams(params);
	}

	private void setLeftHeaderMargin(RelativeLayout leftHeaderLayout) {

		// 173 dp wide, the same as the left column, and 120 dp high.
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(
				densityUtil.dip2px(getBaseContext(), 173.0F),
				densityUtil.dip2px(getBaseContext(), 120.0F));
		pm.setMargins(0, densityUtil.getTopMagin(this), 0, 0);
		leftHeaderLayout.setLayoutParams(pm);

	}

	private void setRightMargin(RelativeLayout rightLayout) {
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// id 1 is assigned to the left column in setLeftMargin
		params.addRule(RelativeLayout.RIGHT_OF, 1);
		params.setMargins(0, densityUtil.getTopMagin(this), 0, 0);
		rightLayout.setLayoutParams(params);

	}

	private void setLeftMargin(LinearLayout leftLayout) {
		params = new RelativeLayout.LayoutParams(
				densityUtil.dip2px(getBaseContext(), 173.0F),
				RelativeLayout.LayoutParams.MATCH_PARENT);

		params.setMargins(densityUtil.getLeftMagin(this), 0, 0, 0);
		leftLayout.setLayoutParams(params);
		leftLayout.setId(1);

	}

	/**
	 * Handles a click in the round list. The condition below cannot hold, so the clicked row
	 * always becomes the adapter's last position. Its date_num becomes current, and page 1 of that
	 * round is requested.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (pos == selectLeagueRoundAdapter.getLastPosition()
				&& pos != selectLeagueRoundAdapter.getLastPosition()) {
			selectLeagueRoundAdapter.setLastPosition(-1);
		} else {
			selectLeagueRoundAdapter.setLastPosition(pos);
		}
		selectLeagueRoundAdapter.notifyDataSetChanged();
		date_num = dateData.getDataList().get(pos).getDate_num();
		currentPage = 1;
		getMatchList(1, league, date_num);

	}
	
	/**
	 * Slides the strip in from one own width to the left over 1000 ms. It then plays a 300 ms
	 * sideways shake of up to 10 pixels, two cycles from the CycleInterpolator. Unlike the start
	 * animation, it leaves the strip shown afterwards.
	 */
	private TranslateAnimation createEnterTranslateAnimation(final HListView hz)
	{
		TranslateAnimation translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		translate.setDuration(1000);

		translate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {


			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				TranslateAnimation cycle = new TranslateAnimation(
						Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 10, 0, 0, 0,
						0);
				cycle.setInterpolator(new CycleInterpolator(2));
				cycle.setDuration(300);
				hz.startAnimation(cycle);
			}

		});
		translate.setFillBefore(true);
		return translate;
	}

	/**
	 * Slides the strip out to the left over 1000 ms. When isListClickFlag is set, its start shows
	 * the loading panel for page 1 and applies the picked league: item 1 uses the plain name and
	 * later items the sInfoFormat text. Its end calls getMenuList for the league then current.
	 */
	private TranslateAnimation createExitTranslateAnimation() {
		TranslateAnimation translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		translate.setDuration(1000);
		translate.setFillBefore(true);
		translate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if(isListClickFlag)
				{
				if(currentPage == 1)
				{
					setPrograssBarVisible(getLoadingStr(), league);
				}
				// The list index is the strip position minus the header, so position 3 picks entry
				// 2.
				if(currentLeagueSelectPos != 0){
					league = selectLeagueDataList.get(currentLeagueSelectPos -1)
							.getLeague();
					if(currentLeagueSelectPos == 1)
					{
						leagueRoundTitle
						.setText(selectLeagueDataList.get(currentLeagueSelectPos -1).getName());
						tv_league_name
						.setText(selectLeagueDataList.get(currentLeagueSelectPos -1).getName());
					}else
					{
						leagueRoundTitle
						.setText(String.format(sInfoFormat, selectLeagueDataList.get(currentLeagueSelectPos -1).getName()));
							tv_league_name
									.setText(String.format(sInfoFormat,
											selectLeagueDataList.get(currentLeagueSelectPos -1)
													.getName()));
					}
					
				}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if(isListClickFlag)
				{
					 Log.e(TAG, "league="+league);
					 getMenuList(league);
				}
				
			}
		});
		return translate;
	}
	
	/**
	 * Slides the strip in and shakes it like the enter animation, then starts the exit animation
	 * and hides the strip. So each automatic show ends by loading the current league's menu while
	 * isListClickFlag is set.
	 */
	private TranslateAnimation createStartTranslateAnimation(final HListView hz) {
		TranslateAnimation translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		translate.setDuration(1000);

		translate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {


			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				TranslateAnimation cycle = new TranslateAnimation(
						Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 10, 0, 0, 0,
						0);
				cycle.setInterpolator(new CycleInterpolator(2));
				cycle.setDuration(300);
				hz.startAnimation(cycle);
				cycle.setAnimationListener(new Animation.AnimationListener(){

					@Override
					public void onAnimationStart(Animation animation) {
						
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						hz.startAnimation(createExitTranslateAnimation());
						hz.setVisibility(View.GONE);
					}
					
				});
			}

		});
		translate.setFillBefore(true);
		return translate;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// With no leagues yet, they are fetched. Otherwise the strip's show sequence is replayed,
		// which again ends in getMenuList while isListClickFlag is set.
		if(selectLeagueDataList.isEmpty())
		{
			getSelectLeagueData();
		}else
		{
			showLeagueHListView();
		}
	}



	/**
	 * The round title reopens the strip at its first item. The strip closes with the exit
	 * animation once it loses focus, which reloads when isListClickFlag is set.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.tv_league_name:
			leagueHListView.setVisibility(View.VISIBLE);
			leagueHListView.requestFocus();
			leagueHListView.setSelectionInt(0);
			leagueHListView.startAnimation(createEnterTranslateAnimation(leagueHListView));
			leagueHListView.setOnFocusChangeListener(new View.OnFocusChangeListener(){

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus)
					{
						leagueHListView.setVisibility(View.GONE);
						leagueHListView.startAnimation(createExitTranslateAnimation());
					}
				}
				
			});
			break;
		default:
			break;
		}
	}


	/**
	 * Custom D-pad handling. Down pages the match list or keeps focus at the last round; left,
	 * right and up move focus between the title, rounds and matches only for league "all"; Back
	 * first closes the strip. Returning true without calling super consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnBool = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (getCurrentFocus() != null && (getCurrentFocus().getId() == R.id.lv_league
					|| getCurrentFocus().getId() == R.id.lv_league_board)) {

				// load the next page once the last item is visible and none is loading
				if (!isPageLoading && newCount >= ConstantS.PAGE_SIZE && lastVisibleLastIndex == matchDataList.size()) {

					// isPageLoading blocks repeated requests until getMatchList's reply or
					// loadFailed clears it.
					isPageLoading = true;
					currentPage++;
					Log.e(TAG, "currentPage==" + currentPage);
					// Image loading is paused while the next page loads and resumed by
					// getMatchList's answer.
					ImageLoader.getInstance().pause();
					getMatchList(currentPage, league, date_num);
				}

			}

			else if (lv_league_round.hasFocus()
					&& selectLeagueRoundAdapter.getLastPosition() == (dateData
							.getDataList().size() - 1)) {
				// At the last round row, down is consumed and focus stays in the round list.
				lv_league_round.requestFocus();

			}

			else {

				returnBool = super.onKeyDown(keyCode, event);

			}

		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if ("all".equals(league)) {
				lv_league.requestFocus();
				lv_league.setSelection(0);
			} else
				returnBool = super.onKeyDown(keyCode, event);

		}

		else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
			if ("all".equals(league)) {
				leagueRoundTitle.requestFocus();
			} else
				returnBool = super.onKeyDown(keyCode, event);

		}

		else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
			if ("all".equals(league)) {
				// Up moves to the title only from the selected round row.
				if (getCurrentFocus() != null && lv_league_round.getSelectedView() != null
						&& getCurrentFocus().getId() == lv_league_round
						.getSelectedView().getId()) {
					leagueRoundTitle.requestFocus();
				} else {
					returnBool = super.onKeyDown(keyCode, event);
				}
			} else
				returnBool = super.onKeyDown(keyCode, event);

		}

		else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if(leagueHListView.getVisibility() == View.VISIBLE)
			{
				// The strip is hidden without the exit animation, and clearing the flag keeps a
				// later exit animation from switching the league or reloading.
				isListClickFlag = false;
				leagueHListView.setVisibility(View.GONE);
			}else
			{
				returnBool = super.onKeyDown(keyCode, event);
			}
		}

		
		else {

			returnBool = super.onKeyDown(keyCode, event);

		}

		return returnBool;
	}
	/**
	 * Hides the match list and shows the loading panel with info and its spinner.
	 */
	private void setPrograssBarVisible(String info, final String league) {

		lv_league.setVisibility(View.GONE);

		loading.setVisibility(View.VISIBLE);

		loading_tv.setText(info);
		loadingProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the same panel with the spinner hidden, so info stands as a final message such as no
	 * data or an error.
	 */
	private void setPrograssBarGone(String info, final String league) {
		lv_league.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		loading_tv.setText(info);
		loadingProgressBar.setVisibility(View.GONE);
	}

}
