/*
 * Shows the guessing items for one match passed in the intent as a serialized MatchData. onCreate
 * fills the header texts, then getGuessData requests the item list for the match id. The loading
 * panel shows while the request runs, then the horizontal list or a no-data or error message
 * replaces it. The adapter depends on the match: GuessAdapter when it has no live entries,
 * GuessLiveAdapter otherwise, and only in that second case does clicking position 0 open
 * LiveActivity for the match.
 */
package com.jalrovik.livetv;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrovik.livetv.adapters.GuessAdapter;
import com.jalrovik.livetv.adapters.GuessLiveAdapter;
import com.jalrovik.livetv.datas.GuessSumData;
import com.jalrovik.livetv.datas.MatchData;
import com.jalrovik.livetv.http.RestClient;
import com.jalrovik.livetv.utils.LogUtil;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞猜界面
 */
public class GuessActivity extends BaseActivity {

    private static final String TAG = "GuessActivity";

    private RelativeLayout rl_guess_sum = null;

    private RelativeLayout rl_league = null;

    private ImageView iv_league_home_logo;

    private ImageView iv_league_away_logo = null;

    private TextView tv_league_home_name;

    private TextView tv_league_away_name;

    private TextView tv_league_title;

    private TextView tv_league_score = null;

    private HListView hListView = null;

    private GuessAdapter adapter = null;

    private GuessLiveAdapter liveAdapter = null;

    /**
     * Parsed reply; each successful request wraps it in a new adapter.
     */
    private GuessSumData guessSumData = null;

    /**
     * Set only from the intent extras; the reply handler and the click listener both read it.
     */
    private MatchData matchData = null;

    private ImageView iv_background = null;

    /**
     * Shared image loader, fetched in initViews and used for the team logos.
     */
    private ImageLoader imageLoader = null;

    private RelativeLayout loading = null;

    private TextView loading_tv = null;

    private ProgressBar loadingProgressBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guess);

        FlurryAgent.onPageView(); // 统计所有页面总流量
        // initViews runs first because the header texts, loading panel and imageLoader it sets up
        // are used below and by the request.
        initViews();
        // Without extras no request is sent and the screen keeps its initial layout.
        if (getIntent().getExtras() != null) {
            matchData = (MatchData) getIntent().getExtras().getSerializable("matchData");
            tv_league_home_name.setText(matchData.getHome());
            tv_league_away_name.setText(matchData.getAway());
            tv_league_title.setText(matchData.getLeague_name());
            tv_league_score.setText(matchData.getScore());
            getGuessData(matchData.getId());
        }

        LogUtil.i(TAG, "我的标记GuessActivity--------");
    }

    private void getGuessData(String id) {
        // The query is the fixed prefix plus the id, so id 42 gives "c=guess&a=itemList&mid=42".
        RestClient.get("c=guess&a=itemList" + "&mid=" + id, null, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Hides the list and shows the spinner before any reply arrives.
                setPrograssBarVisible(getLoadingStr());

            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                // Replies that arrive after the activity is destroyed are dropped so no view is
                // touched.
                if (isDestroyed()) return;
                try {
                    // 更新联赛信息和球队图标
                    utils.setLeagueView(false);
                    // These run before the status check, so they also happen on no-data and error
                    // replies.
                    utils.setLogoImage(imageLoader, matchData, iv_league_home_logo, iv_league_away_logo);
                    if (httpStatusUtils.isSuccess(response)) {
                        // 更新竞猜listview视图
                        hListView.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE); // 隐藏提示界面
                        // Focus moves to the list so the remote can step through items at once.
                        hListView.requestFocus();
                        guessSumData = paresJson.getGuessSumData(response);
                        // No live entries selects GuessAdapter, any live entry selects
                        // GuessLiveAdapter; the click rule in initViews uses the same test.
                        if (matchData.getLiveArrayList().size() == 0) {
                            adapter = new GuessAdapter(getBaseContext(), guessSumData, matchData);
                            hListView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            liveAdapter = new GuessLiveAdapter(getBaseContext(), guessSumData, matchData);
                            hListView.setAdapter(liveAdapter);
                            liveAdapter.notifyDataSetChanged();
                        }
                    } else if (httpStatusUtils.isNoData(response)) {
                        // No-data and error replies both hide the spinner and leave a message in
                        // the loading panel.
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

    /**
     * 显示 Loading...
     *
     * @param info
     */
    private void setPrograssBarVisible(String info) {
        hListView.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        loading_tv.setText(info);
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏 Loading...
     *
     * @param info
     */
    private void setPrograssBarGone(String info) {
        // Differs from setPrograssBarVisible only in hiding the progress bar, so only the message
        // stays.
        hListView.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        loading_tv.setText(info);
        loadingProgressBar.setVisibility(View.GONE);
    }

    private void initViews() {
        iv_background = (ImageView) findViewById(R.id.iv_backgroud);
        iv_background.setImageBitmap(backGroundBitmap);

        rl_guess_sum = (RelativeLayout) findViewById(R.id.rl_guess_sum);
        // 动态更新界面边距
        rl_guess_sum.setLayoutParams(densityUtil.getMagins(GuessActivity.this,
                (ViewGroup.MarginLayoutParams) rl_guess_sum.getLayoutParams()));

        rl_league = (RelativeLayout) findViewById(R.id.rl_league);
        iv_league_home_logo = (ImageView) rl_league
                .findViewById(R.id.iv_league_home_logo);
        iv_league_away_logo = (ImageView) rl_league
                .findViewById(R.id.iv_league_away_logo);
        tv_league_home_name = (TextView) rl_league
                .findViewById(R.id.tv_league_home_name);
        tv_league_away_name = (TextView) rl_league
                .findViewById(R.id.tv_league_away_name);
        tv_league_title = (TextView) rl_league.findViewById(R.id.tv_league_title);
        tv_league_score = (TextView) rl_league.findViewById(R.id.tv_league_score);

        hListView = (HListView) findViewById(R.id.hListView);
        // A selector with color 0 is fully transparent, so items show no default highlight.
        hListView.setSelector(new ColorDrawable(0));

        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only a match with live entries, and only position 0, opens LiveActivity with the
                // match id as "mid"; other clicks do nothing.
                if (matchData.getLiveArrayList().size() != 0) {
                    if (position == 0) {
                        Intent intent = new Intent(getBaseContext(),
                                LiveActivity.class);
                        intent.putExtra("mid", matchData.getId());
                        startActivity(intent);
                    }
                }
            }
        });

        imageLoader = ImageLoader.getInstance();

        // The loading views must be found here, before getGuessData's onStart shows them.
        loading = (RelativeLayout) findViewById(R.id.loading);
        loading_tv = (TextView) loading.findViewById(R.id.loading_tv);
        loadingProgressBar = (ProgressBar) loading
                .findViewById(R.id.loading_progressBar);
    }
}
