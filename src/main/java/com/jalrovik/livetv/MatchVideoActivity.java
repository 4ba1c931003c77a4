/*
 * Shows one match's highlight clips in a horizontal list, with the match passed in as a
 * "matchData" extra. An AsyncTask sets up the views before it runs, reads the extra in the
 * background, then fills the header and fetches the clips if the list is still empty. Clips are
 * appended to videoDataList, which the adapter shares. Picking one first posts its id to the
 * server and then, whatever the reply, opens VideoActivity with the whole list, the position and
 * the clip's source. The loading layout doubles as a status panel, shown with or without its
 * spinner.
 */
package com.jalrovik.livetv;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrovik.livetv.adapters.MatchVideoAdapter;
import com.jalrovik.livetv.datas.MatchData;
import com.jalrovik.livetv.datas.VideoData;
import com.jalrovik.livetv.http.RestClient;
import com.jalrovik.livetv.utils.LogUtil;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchVideoActivity extends BaseActivity {
	private static final String TAG="MatchVideoActivity";
	private ImageView iv_league_home_logo,iv_league_away_logo,iv_background;
	private TextView tv_league_home_name,tv_league_away_name,tv_tip;
	private RelativeLayout rl_guess_sum=null,rl_league=null,loading;
	private TextView loading_tv;
	private ProgressBar loadingProgressBar;
	private HListView hListView;
	private MatchData matchData=null;
	/**
	 * Shared with the adapter and sent whole to VideoActivity, so the position sent with it
	 * indexes this list.
	 */
	private ArrayList<VideoData> videoDataList=new ArrayList<VideoData>();
	private MatchVideoAdapter adapter=null;
	/**
	 * Set back to null in onPostExecute once the task has finished.
	 */
	private initAsyncTask initAsyncTask;
	
	    private TextView tv_league_title;//比赛说明文字
	    private TextView tv_league_score;//比赛比分
	    /**
	     * Written on each click just before the clip's id is posted.
	     */
	    private String source;//数据来源
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_video);
		FlurryAgent.onPageView();
		initAsyncTask = new initAsyncTask();
		initAsyncTask.execute();
		LogUtil.i(TAG, "我的标记MatchVideoActivity--------");
	}
	
	private void getIntentData() {
		// Called from doInBackground; without extras matchData stays null, and onPostExecute reads
		// it right after.
		if(getIntent().getExtras()!=null){
			matchData=(MatchData) getIntent().getExtras().getSerializable("matchData");
		}
	}

	/**
	 * Needs a non-null match and only sets text; the team logos are set later, when the clip
	 * request replies.
	 */
	public void initMatchVideoTitle(MatchData matchData){
	    tv_league_home_name.setText(matchData.getHome());
	    tv_league_away_name.setText(matchData.getAway());
	    
	    tv_league_title.setText(matchData.getLeague_name());
	    
	    tv_league_score.setText(matchData.getScore());
	}
	
	private void initViews() {
		iv_background=(ImageView) findViewById(R.id.iv_backgroud);
		iv_background.setImageBitmap(backGroundBitmap);
		rl_guess_sum=(RelativeLayout) findViewById(R.id.rl_guess_sum);
    	rl_guess_sum.setLayoutParams(densityUtil.getMagins(this, (ViewGroup.MarginLayoutParams) rl_guess_sum.getLayoutParams()));
		rl_league=(RelativeLayout) findViewById(R.id.rl_league);
		iv_league_home_logo=(ImageView) rl_league.findViewById(R.id.iv_league_home_logo);
		iv_league_away_logo=(ImageView) rl_league.findViewById(R.id.iv_league_away_logo);
		tv_league_home_name=(TextView) rl_league.findViewById(R.id.tv_league_home_name);
		tv_league_away_name=(TextView) rl_league.findViewById(R.id.tv_league_away_name);
		tv_tip=(TextView) findViewById(R.id.tv_tip);
		tv_tip.setText(resources.getString(R.string.match_video_title));
		loading=(RelativeLayout) findViewById(R.id.loading);
		loading_tv=(TextView) loading.findViewById(R.id.loading_tv);
		loadingProgressBar=(ProgressBar) loading.findViewById(R.id.loading_progressBar);
		tv_league_title=(TextView) rl_league.findViewById(R.id.tv_league_title);
		tv_league_score=(TextView) rl_league.findViewById(R.id.tv_league_score);
		hListView = (HListView) findViewById(R.id.hListView);
		hListView.setSelector(android.R.color.transparent);
		// The adapter holds the same list object, so appending to it and calling
		// notifyDataSetChanged redraws the row.
		adapter = new MatchVideoAdapter(getBaseContext(), videoDataList);
		hListView.setAdapter(adapter);
		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
				source = videoDataList.get(pos).getSource();
				LogUtil.i("", "---------视频来源：source="+source);
				postVideoId(videoDataList.get(pos).getId(),pos,source);
			}
		});
	}
	
	protected void sendIntent(int position,String source){
		Intent intent=new Intent(getBaseContext(),VideoActivity.class);
		// The whole list goes along, with the position naming the chosen clip in it.
		intent.putExtra("videoList", videoDataList);
		intent.putExtra("pos", position);
		intent.putExtra("source", source);
		startActivity(intent);
	}
	
	protected void postVideoId(String id,final int position,final String source){
		RequestParams params=new RequestParams();
		params.put("id", id);
		// Both the success and failure callbacks open the clip, so a failed report never stops it
		// from opening.
		RestClient.post("c=qmtv&a=videoView", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				sendIntent(position,source);
			}
			
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				sendIntent(position,source);
			}
		});
	}
	
	/**
	 * 获得比赛集锦
	 * @param match_id
	 */
	private void getVideoData(final String match_id) {
		RestClient.get("c=fixtures&a=videoLive&type=1&from=android&mid=" + match_id,null,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// When the request starts, the list is hidden and the spinner shown with
						// the loading text.
						setPrograssBarVisible(getLoadingStr());
					}

					@Override
					public void onSuccess(int statusCode, JSONObject json) {
						super.onSuccess(statusCode, json);
						// Replies that arrive after the activity is destroyed are ignored.
						if (isDestroyed()) return;
						try {
							// Logos are set on every reply, before the status check, so they
							// appear even when no clips come back.
							utils.setLeagueView(false);
							utils.setLogoImage(ImageLoader.getInstance(),matchData,iv_league_home_logo,iv_league_away_logo);//设置球队logo
							
							if (httpStatusUtils.isSuccess(json)) {
								hListView.setVisibility(View.VISIBLE);
								loading.setVisibility(View.GONE);
								ArrayList<VideoData> newDataList = paresJson.getVideoData(json.getJSONArray("data"));

								for(int i=0;i<newDataList.size();i++){
									LogUtil.i("", "------- source = "+ newDataList.get(i).getSource());
								}
								
	                            // Clips are appended, not replaced; onPostExecute requests only
	                            // when the list is empty, which keeps entries from doubling.
	                            videoDataList.addAll(newDataList);//数据
	                            
								adapter.notifyDataSetChanged();//显示集锦
							} else if (httpStatusUtils.isNoData(json)) {
								// A no-data status and any other failure both leave the panel
								// without a spinner and differ only in the text.
								setPrograssBarGone(getLoadingNoDataStr()); 
							} else {
								setPrograssBarGone(getLoadingErrorStr());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							setPrograssBarGone(getLoadingErrorStr());
						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						setPrograssBarGone(getLoadingErrorStr());
					}
				});
	}
	
	private class initAsyncTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the main thread, so the views exist before onPostExecute
			// touches them.
			initViews();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			//读取传入的比赛数据
			getIntentData();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			initAsyncTask = null;
			initMatchVideoTitle(matchData);
			// Fetches only when nothing is loaded yet; the request id comes from matchData, so the
			// extra must have been present.
			if(videoDataList.isEmpty()){
				getVideoData(matchData.getId());
			}
		}
	}
	
	private void setPrograssBarVisible(String info){
		// Used while a request is in flight: list hidden, message and spinner shown.
		hListView.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		loading_tv.setText(info);
		loadingProgressBar.setVisibility(View.VISIBLE);
	}
	
	private void setPrograssBarGone(String info){
		// Used for final states: the list stays hidden and the message stays up, but the spinner
		// is hidden.
		hListView.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		loading_tv.setText(info);
		loadingProgressBar.setVisibility(View.GONE);
	}
}
