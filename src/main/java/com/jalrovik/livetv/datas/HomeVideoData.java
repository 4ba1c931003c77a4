package com.jalrovik.livetv.datas;

/**
 * Parsed by ParesJson with Gson; no field of it is read yet.
 */
public class HomeVideoData {
}
