/*
 * Lets the user pick a favourite team from a horizontal list and hands the choice back to the
 * activity that started it. The list shows the bundled team images with names from string-array
 * resources; the position of the tapped item indexes the name, id and tv-id arrays and the image
 * array together. On a tap the item's heart icon is shown, the team is written to the
 * favourite-team SharedPreferences, and the activity then finishes with a FavTeamData result.
 */
package com.jalrovik.livetv;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalrovik.livetv.adapters.FavTeamAdapter;
import com.jalrovik.livetv.datas.FavTeamData;
import com.jalrovik.livetv.utils.LogUtil;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

public class AddFavoriteTeamActivity extends BaseActivity{
	private static final String TAG = "AddFavoriteTeamActivity";

	/**
	 * Passed to setResult as the result code, so the caller has to test for 2 rather than
	 * RESULT_OK.
	 */
	public static int RESULT_CODE = 2;
	private ImageView iv_background = null;
	private RelativeLayout rl_guess_sum;
	private TextView tv_topic_title;
	private HListView hListView;
	private String[] fav_team_name;
	private String[] fav_team_id;
	private String[] fav_team_tv_id;

	private TextView tv_tip;

	/**
	 * Read in parallel with fav_team_name, fav_team_id and fav_team_tv_id by list position, so the
	 * resource arrays must keep the same team order as this array.
	 */
	private int[] favTeamImages = { R.drawable.acmilan, R.drawable.asenal,
			R.drawable.bairen, R.drawable.bali, R.drawable.basa,
			R.drawable.chelsea, R.drawable.guomi, R.drawable.liverpool,
			R.drawable.manutd, R.drawable.rm, R.drawable.youwen };

	private FavTeamAdapter favTeamAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_fav_team);
		initViews();
		FlurryAgent.onPageView();
		LogUtil.i(TAG, "我的标记AddFavoriteTeamActivity--------");
	}

	private void initViews() {
		iv_background = (ImageView) findViewById(R.id.iv_backgroud);
		iv_background.setImageBitmap(backGroundBitmap);
		
		rl_guess_sum = (RelativeLayout) findViewById(R.id.rl_guess_sum);
		// Replaces the container's layout params with the margins computed by densityUtil for this
		// screen.
		rl_guess_sum.setLayoutParams(densityUtil.getMagins(this, (ViewGroup.MarginLayoutParams) rl_guess_sum.getLayoutParams()));
		tv_topic_title = (TextView) findViewById(R.id.tv_topic_title);
		tv_topic_title.setText(resources.getString(R.string.fav_team_title));
		
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		tv_tip.setText(resources.getString(R.string.fav_team_tip));

		fav_team_name = resources.getStringArray(R.array.fav_team_name);
		fav_team_id = resources.getStringArray(R.array.fav_team_id);
		fav_team_tv_id = resources.getStringArray(R.array.fav_team_tv_id);

		hListView = (HListView) findViewById(R.id.hListView);
		// A ColorDrawable with color 0 is fully transparent, so no selection highlight is drawn;
		// the heart icon is the only mark of the chosen team.
		hListView.setSelector(new ColorDrawable(0));
		favTeamAdapter = new FavTeamAdapter(getBaseContext(), favTeamImages,
				fav_team_name);
		hListView.setAdapter(favTeamAdapter);
		
		
		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * @param position
			 *            显示选中效果，保存并把球队信息传递出去
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tag is the ViewHolder that FavTeamAdapter attaches to each row view; the
				// cast fails if the adapter stores anything else there.
				FavTeamAdapter.ViewHolder holder = (FavTeamAdapter.ViewHolder) view.getTag();
				holder.iv_love.setVisibility(View.VISIBLE);
				// Saving comes first because sentIntent calls finish().
				saveFAvTeam(position);
				sentIntent(position);
			}

		});
	}

	/**
	 * Packs the team at this position into a FavTeamData extra under the key "favTeamData", sets
	 * it as the result with RESULT_CODE and closes the screen.
	 */
	protected void sentIntent(int position) {
		Intent intent = new Intent();
		FavTeamData data = new FavTeamData();
		data.setFav_team_id(fav_team_id[position]);
		data.setFav_team_name(fav_team_name[position]);
		data.setFav_team_img_id(favTeamImages[position]);
		data.setFav_team_tv_id(fav_team_tv_id[position]);
		intent.putExtra("favTeamData", data);
		setResult(RESULT_CODE, intent);
		finish();
	}

	/**
	 * @param position
	 *            将球队的信息保存！
	 */
	protected void saveFAvTeam(final int position) {
		// When the preferences object is null nothing is saved, but the caller still gets the
		// result from sentIntent.
		if (MyApplication.getFavTeamSharePre() != null) {
			SharedPreferences.Editor editor = MyApplication
					.getFavTeamSharePre().edit();
			
			editor.putInt("favImageId", favTeamImages[position]);
			editor.putString("favTVId", fav_team_tv_id[position]);
			editor.putString("fav_team_name", fav_team_name[position]);
			// The list position is stored too, next to the image id, tv id and name.
			editor.putInt("favImagePos", position);
			// commit() writes synchronously, so the values are on disk before the activity
			// finishes.
			editor.commit();
		}
	}
}
