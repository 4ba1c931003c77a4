/*
 * Turns server JSON replies into the app's data objects, mostly by passing a JSON subtree's text
 * to one shared Gson instance, with an anonymous TypeToken wherever a generic list is the target.
 * Schedule matches are instead copied field by field, with their display state, score text,
 * weekday label and league label derived from the match status and from localized string
 * resources. nowDate is computed once, when the instance is created, so a long-lived instance
 * keeps comparing against the day it was built. Most methods let JSONException or
 * JsonSyntaxException propagate to the caller. The player, version-check and app-recommendation
 * parsers catch JSONException and return whatever they had built before the failure.
 */
package com.jalrovik.livetv.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jalrovik.livetv.R;
import com.jalrovik.livetv.datas.AdData;
import com.jalrovik.livetv.datas.AppRecommend;
import com.jalrovik.livetv.datas.CheckVersionData;
import com.jalrovik.livetv.datas.DateData;
import com.jalrovik.livetv.datas.DateItemData;
import com.jalrovik.livetv.datas.GuessData;
import com.jalrovik.livetv.datas.GuessItemData;
import com.jalrovik.livetv.datas.GuessItemDetailData;
import com.jalrovik.livetv.datas.GuessSumData;
import com.jalrovik.livetv.datas.HomeVideoData;
import com.jalrovik.livetv.datas.LiveChannelData;
import com.jalrovik.livetv.datas.LiveData;
import com.jalrovik.livetv.datas.LiveTvData;
import com.jalrovik.livetv.datas.MatchData;
import com.jalrovik.livetv.datas.PlayBoardData;
import com.jalrovik.livetv.datas.PlayBoardItemData;
import com.jalrovik.livetv.datas.PlayerData;
import com.jalrovik.livetv.datas.ScoreBoardData;
import com.jalrovik.livetv.datas.ScoreBoardItemData;
import com.jalrovik.livetv.datas.SelectLeagueData;
import com.jalrovik.livetv.datas.VersionData;
import com.jalrovik.livetv.datas.VideoData;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class ParesJson {
	/**
	 * Only used in the field initializer below to build nowDate.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Today's date with its dashes stripped, giving eight digits. initWeekNum strips the dashes
	 * from a match date the same way before comparing the two.
	 */
	private String nowDate = dateFormat.format(new Date(
			System.currentTimeMillis())).replace("-", "");
	
	/**
	 * A single Gson instance is shared by every mapping method in this class.
	 */
	private Gson gson = new Gson();
	/**
	 * 版本更新
	 */
	public VersionData getVersionData(JSONObject jo){
		// Writes the JSONObject back to text and reparses it, letting Gson match JSON keys to
		// VersionData fields by name.
		return gson.fromJson(jo.toString(), VersionData.class);
	}
	
	/**
	 * 首页视频
	 */
	public HomeVideoData getHomeVideoData(JSONObject jo){
		return  gson.fromJson(jo.toString(), HomeVideoData.class);
	}
	
	/**
	 * 日期列表
	 */
	public DateData getDateData(JSONObject dataJsonObject) throws JsonSyntaxException, JSONException{
		DateData data = new DateData();
		// The anonymous subclass keeps the generic type ArrayList<DateItemData> at runtime, so
		// Gson builds DateItemData elements instead of generic maps.
		Type dataListType = new TypeToken<ArrayList<DateItemData>>() {}.getType();
		ArrayList<DateItemData> dataList = gson.fromJson(dataJsonObject.getJSONArray("data").toString(), dataListType);
		data.setDataList(dataList);
		// getInt throws JSONException if "select_tab" is missing or is not numeric, and the data
		// list parsed above is then discarded.
		data.setSelect_tab(dataJsonObject.getInt("select_tab"));
		return data;
	}
	/**
	 * 解析节目单比赛列表 
	 */
	public ArrayList<MatchData> getMatchList(Context context,
			JSONArray scheduleJSONArray) throws JSONException {
		ArrayList<MatchData> scheduleList = new ArrayList<MatchData>();
		for (int scheduleIndex = 0; scheduleIndex < scheduleJSONArray.length(); scheduleIndex++) {
			// 比赛列表
			JSONObject scheduleJSONData = scheduleJSONArray.getJSONObject(scheduleIndex);
			MatchData matchData = new MatchData();

			// Each getString throws JSONException when its key is missing. A single incomplete
			// match therefore aborts the whole list rather than being skipped.
			matchData.setId(scheduleJSONData.getString("id"));
			matchData.setAway(scheduleJSONData.getString("away"));
			matchData.setAway_logo(scheduleJSONData.getString("away_logo"));
			matchData.setAway_scores(scheduleJSONData.getString("away_scores"));
			matchData.setHome(scheduleJSONData.getString("home"));
			matchData.setHome_logo(scheduleJSONData.getString("home_logo"));
			matchData.setHome_scores(scheduleJSONData.getString("home_scores"));
			matchData.setSeason(scheduleJSONData.getString("season"));
			matchData.setLeague_ori(scheduleJSONData.getString("league_ori"));
			matchData.setDate(scheduleJSONData.getString("date"));
			matchData.setDate_d(scheduleJSONData.getString("date_d"));
			matchData.setLeague(scheduleJSONData.getString("league"));
			matchData.setHas_guess(scheduleJSONData.getString("has_guess"));
			// Unlike the plain getString calls, these helpers catch their own exceptions and leave
			// null in the field.
			matchData.setLeague_name(initLeagueName(scheduleJSONData));
			matchData.setWeek_num(initWeekNum(context, scheduleJSONData));
			matchData.setTime(scheduleJSONData.getString("time"));
			matchData.setToday(scheduleJSONData.getString("today"));
			matchData.setHas_video(scheduleJSONData.getString("has_video"));
			matchData.setHas_live(scheduleJSONData.getString("has_live"));
			matchData.setMatch_status(scheduleJSONData.getString("match_status"));
			// 比赛状态
			String match_status = scheduleJSONData.getString("match_status");
			// A status of "-1" shows the time in place of a score, while "0" and "1" go through
			// initScore. Any other status leaves both state and score unset.
			if (match_status.equals("-1")) {
				matchData.setState(context.getResources().getString(R.string.state));
				matchData.setScore(scheduleJSONData.getString("time"));

			} else if (match_status.equals("0")) {
				matchData.setState(context.getResources().getString(R.string.state_0));
				matchData.setScore(initScore(scheduleJSONData));

			} else if (match_status.equals("1")) {
				// Within status "1", the state string depends only on whether has_video is exactly
				// "1".
				if (scheduleJSONData.getString("has_video").equals("1")) {
					matchData.setState(context.getResources().getString(R.string.state_1));
				} else {
					matchData.setState(context.getResources().getString(R.string.state_1_1));
				}
				matchData.setScore(initScore(scheduleJSONData));
			}
			// 解析直播源
			JSONArray liveJsonArray = scheduleJSONData.getJSONArray("liveArr");
			ArrayList<LiveData> liveList = new ArrayList<LiveData>();
			for (int liveIndex = 0; liveIndex < liveJsonArray.length(); liveIndex++) {
				JSONObject liveJSONData = liveJsonArray.getJSONObject(liveIndex);
				LiveData liveData = new LiveData();
				// Entries that lack "content" or have empty content are dropped, so liveList can
				// be shorter than liveArr or even empty.
				if (liveJSONData.has("content") && !"".equals(liveJSONData.getString("content"))) {
					liveData.setContent(liveJSONData.getString("content"));
					liveList.add(liveData);
				}
			}
			matchData.setLiveArrayList(liveList);
			// Only status "0" gets the video channel label. Every other status, including "-1" and
			// any unrecognised value, gets the guess label.
			if (match_status.equals("0")) {
				matchData.setChannel(context.getResources().getString(R.string.channel_video));
			} else {
				matchData.setChannel(context.getResources().getString(R.string.channel_guess));
			}
			scheduleList.add(matchData);
		}

		return scheduleList;
	}

	/** 初始化比分 */
	private String initScore(JSONObject scheduleJSONData) {
		try {
			String homeScore = scheduleJSONData.getString("home_scores");
			String awayScore = scheduleJSONData.getString("away_scores");
			if (homeScore.equals("-1") || awayScore.equals("-1")) {
				return scheduleJSONData.getString("time");
			} else {
				return homeScore + ":" + awayScore;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 初始化星期 */
	private String initWeekNum(Context context, JSONObject scheduleJSONData) {
		// A date equal to nowDate returns the today label whatever week_num holds. Otherwise the
		// characters 一 through 六 map to week_1 through week_6 and 日 maps to week_7. Any other
		// value returns null.
		Resources res = context.getResources();
		try {
			if (scheduleJSONData.getString("date").replace("-", "").equals(nowDate)) {
				return res.getString(R.string.today);
			}
			if (scheduleJSONData.getString("week_num").equals("一"))
				return res.getString(R.string.week_1);
			if (scheduleJSONData.getString("week_num").equals("二"))
				return res.getString(R.string.week_2);
			if (scheduleJSONData.getString("week_num").equals("三"))
				return res.getString(R.string.week_3);
			if (scheduleJSONData.getString("week_num").equals("四"))
				return res.getString(R.string.week_4);
			if (scheduleJSONData.getString("week_num").equals("五"))
				return res.getString(R.string.week_5);
			if (scheduleJSONData.getString("week_num").equals("六"))
				return res.getString(R.string.week_6);
			if (scheduleJSONData.getString("week_num").equals("日"))
				return res.getString(R.string.week_7);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 初始化联盟名称 */
	private String initLeagueName(JSONObject scheduleJSONData) {
		try {
			String league = scheduleJSONData.getString("league");
			String leagueName = scheduleJSONData.getString("league_name");

			// Only an exact lowercase match counts, so "NBA" would fall through to the round
			// format.
			if (league.equals("nba") || league.equals("cba")) {// 篮球
				return leagueName;
			} else if (league.equals("eur")) {// 欧洲杯，显示组数
				// Appends wc_group directly with no separator. A missing wc_group throws and the
				// method returns null.
				return leagueName + scheduleJSONData.getString("wc_group");
			} else {// 其他联赛显示为第几轮
				// Produces league_name, then number, then the round character. For example,
				// league_name "L" with number "5" gives "L5轮".
				return leagueName + scheduleJSONData.getString("number") + "轮";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 点播
	 */
	public ArrayList<VideoData> getVideoData(JSONArray jsonArray) throws JsonSyntaxException, JSONException{
		// Maps the array directly. An empty JSON array yields an empty list.
		Type dataListType = new TypeToken<ArrayList<VideoData>>() {}.getType();
		ArrayList<VideoData> dataList = gson.fromJson(jsonArray.toString(), dataListType);
		return dataList;
	}
	/**
	 * 频道列表
	 */
	public LiveChannelData getLiveChannelData(JSONObject jo) throws JsonSyntaxException, JSONException{
		LiveChannelData liveChannelData = new LiveChannelData();
		Type dataListType = new TypeToken<ArrayList<VideoData>>() {}.getType();
		// Channel entries reuse VideoData as their element type. A missing "data" key throws
		// before the wrapper is returned.
		ArrayList<VideoData> dataList = gson.fromJson(jo.getJSONArray("data").toString(), dataListType);
		liveChannelData.setLiveDataList(dataList);
		return liveChannelData;
	}
	/**
	 * 空频道列表
	 */
	public LiveChannelData getNoLiveChannelData(JSONObject jo) throws JsonSyntaxException, JSONException{
		// Does not read jo. It always returns a wrapper around a new empty list, so callers get a
		// non-null list to work with.
		LiveChannelData liveChannelData = new LiveChannelData();
		ArrayList<VideoData> dataList = new  ArrayList<VideoData>();
		liveChannelData.setLiveDataList(dataList);
		return liveChannelData;
	}
	/**
	 * 播放榜
	 */
	public ArrayList<PlayBoardData> getPlayBoardData(JSONArray jsonArray) throws JsonSyntaxException, JSONException{
		ArrayList<PlayBoardData> dataList =  new ArrayList<PlayBoardData>();
		Type dataItemListType = new TypeToken<ArrayList<PlayBoardItemData>>() {}.getType();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Every board element must carry both a "data" array and a "title". The element's
			// "data" array becomes its PlayBoardItemData list.
			ArrayList<PlayBoardItemData> dataItemList = gson.fromJson(jsonArray.getJSONObject(i).getJSONArray("data").toString(),dataItemListType);
			PlayBoardData playBoardData = new PlayBoardData();
			playBoardData.setDataList(dataItemList);
			playBoardData.setTitle(jsonArray.getJSONObject(i).getString("title"));
			dataList.add(playBoardData);
		}
		return dataList;
	}
	/**
	 * 积分榜
	 */
	public ArrayList<ScoreBoardData> getScoreBoardData(JSONArray jsonArray) throws JsonSyntaxException, JSONException{
		ArrayList<ScoreBoardData> dataList =  new ArrayList<ScoreBoardData>();
		Type dataItemListType = new TypeToken<ArrayList<ScoreBoardItemData>>() {}.getType();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Follows the same pattern as getPlayBoardData, with each titled element holding its
			// own parsed ScoreBoardItemData list.
			ArrayList<ScoreBoardItemData> dataItemList = gson.fromJson(jsonArray.getJSONObject(i).getJSONArray("data").toString(),dataItemListType);
			ScoreBoardData scoreBoardData = new ScoreBoardData();
			scoreBoardData.setDataList(dataItemList);
			scoreBoardData.setTitle(jsonArray.getJSONObject(i).getString("title"));
			dataList.add(scoreBoardData);
		}
		return dataList;
	}
	/**
	 * 竞猜数据
	 */
	public GuessSumData getGuessSumData(JSONObject jo) throws JsonSyntaxException, JSONException{
		GuessSumData dataSum = new GuessSumData();
		ArrayList<GuessData> guessDataList = new ArrayList<GuessData>();
		Type itemDetailDataListType = new TypeToken<ArrayList<GuessItemDetailData>>() {}.getType();
		JSONArray dataItemArray = jo.getJSONArray("data");
		
		// Each element is read twice. The whole object is mapped to GuessItemData, and its "items"
		// array is mapped to the detail list.
		for (int i = 0; i < dataItemArray.length(); i++) {
			//解析item
			GuessItemData guessItemData = gson.fromJson(dataItemArray.getJSONObject(i).toString(), GuessItemData.class);
			//解析detail
			ArrayList<GuessItemDetailData> itemDetailDataList = gson.fromJson(dataItemArray.getJSONObject(i).getJSONArray("items").toString(),itemDetailDataListType);
			GuessData guessData = new GuessData();
			guessData.setGuessItemData(guessItemData);
			guessData.setGuessItemDetailDataList(itemDetailDataList);
			guessDataList.add(guessData);
			// Passes the same growing list on each pass. With an empty "data" array this setter is
			// never called.
			dataSum.setItemDataList(guessDataList);
		}
		// Gson maps "match" by field name only. The state, score, weekday and league labels that
		// getMatchList derives are not computed here.
		MatchData data = gson.fromJson(jo.getJSONObject("match").toString(), MatchData.class);
		dataSum.setData(data);
		return dataSum;
	}
	/** 获取广告 */
	public AdData getAdData(JSONObject jo) {
		return gson.fromJson(jo.toString(),AdData.class);
	}
	/** 获取直播台 */
	public ArrayList<LiveTvData> getLiveTvData(JSONObject jo) throws JsonSyntaxException, JSONException {
		Type dataTypeToken = new TypeToken<ArrayList<LiveTvData>>() {}.getType();
		// Throws JSONException if "data" is missing. Otherwise Gson maps each element to
		// LiveTvData.
		return gson.fromJson(jo.getJSONArray("data").toString(), dataTypeToken);
	}
	/** 获取联赛选择列表 */
	public ArrayList<SelectLeagueData> getSelectLeagueData(JSONObject jo) throws JsonSyntaxException, JSONException {
		Type dataTypeToken = new TypeToken<ArrayList<SelectLeagueData>>() {}.getType();
		return gson.fromJson(jo.getJSONArray("data").toString(), dataTypeToken);
	}
	/** 获取球员视频列表 */
	public ArrayList<VideoData> getPlayData(JSONObject jsonStr) {
		// Each element's six fields fill a PlayerData wrapped in a fresh VideoData, so no other
		// VideoData field is set here.
		ArrayList<VideoData> newDataList = new ArrayList<VideoData>();
		JSONObject json;
		try {
			JSONArray data = jsonStr.getJSONArray("data");

			for (int i = 0; i < data.length(); i++) {
				VideoData videoData = new VideoData();
				PlayerData playerData = new PlayerData();
				json = data.getJSONObject(i);
				
				playerData.setId(json.getString("id"));
				playerData.setPlayer_name(json.getString("player_name"));
				playerData.setPlayer_img(json.getString("player_img"));
				playerData.setRank(json.getString("rank"));
				playerData.setType(json.getString("type"));
				playerData.setImg(json.getString("img"));
				videoData.setPlayerdata(playerData);
				
				newDataList.add(videoData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newDataList;
	}
	/** 版本检测 */
	public CheckVersionData getCheckVersion(JSONObject jo) {
		CheckVersionData cvd = new CheckVersionData();
		JSONObject data;
		try {
			data = jo.getJSONObject("data");
			String new_version = data.getString("new_version");
			cvd.setNew_version(new_version);
			// Download URL, release notes and version are read only when new_version is "2". In
			// every other case only new_version is set.
			if (new_version.equals("2")) {
				cvd.setDownload_url(data.getString("download_url"));
				cvd.setRelease_notes(data.getString("release_notes"));
				cvd.setVersion(data.getString("version"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cvd;
	}

	/** 推荐应用 */
	public ArrayList<AppRecommend> getAppRecom(JSONObject jsonStr) {
		ArrayList<AppRecommend> appList = new ArrayList<AppRecommend>();
		JSONObject json;
		try {
			JSONArray data = jsonStr.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				AppRecommend appRecom = new AppRecommend();
				json = data.getJSONObject(i);
				// JSON keys map to differently named setters: "apk" goes to the APK URL,
				// "nickname" to the APK name and "version" to the version code.
				appRecom.setId(json.getString("id"));
				appRecom.setImg(json.getString("img"));
				appRecom.setApkUrl(json.getString("apk"));
				appRecom.setApkName(json.getString("nickname"));
				appRecom.setApkVerCode(json.getString("version"));
				appRecom.setName(json.getString("name"));
				appList.add(appRecom);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return appList;
	}
}
