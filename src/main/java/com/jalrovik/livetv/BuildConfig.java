package com.jalrovik.livetv;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
