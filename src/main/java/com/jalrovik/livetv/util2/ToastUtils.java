/*
 * Shows short or long Android toasts from a string or a string resource, and uses the application
 * instance when no Context is given. Every overload leads into the (Context, duration, String)
 * form, which logs the text and then shows the toast. showToastOnUiThread posts that call to an
 * activity's UI thread, so it can be used from background threads.
 */
package com.jalrovik.livetv.util2;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.jalrovik.livetv.MyApplication;
import com.jalrovik.livetv.utils.LogUtil;

// 吐丝
public class ToastUtils {

    public static void showToast(int resID) {
        showToast(MyApplication.getInstance(), Toast.LENGTH_SHORT, resID);
    }

    public static void showToast(String text) {
        showToast(MyApplication.getInstance(), Toast.LENGTH_SHORT, text);
    }

    public static void showToast(Context c, int resID) {
        showToast(c, Toast.LENGTH_SHORT, resID);
    }

    public static void showToast(Context c, String text) {
        showToast(c, Toast.LENGTH_SHORT, text);
    }

    public static void showLongToast(Context c, int resID) {
        showToast(c, Toast.LENGTH_LONG, resID);
    }

    public static void showLongToast(Context c, String text) {
        showToast(c, Toast.LENGTH_LONG, text);
    }

    public static void showLongToast(String text) {
        showToast(MyApplication.getInstance(), Toast.LENGTH_LONG, text);
    }

    public static void showToast(Context c, int duration, int resID) {
        // The resource id is resolved through the given Context, so c must not be null here.
        showToast(c, duration, c.getString(resID));
    }

    public static void showToast(Context c, int duration, String text) {
        LogUtil.i("","-------------视频无法播放="+text);
        Toast.makeText(c, text, duration).show();
    }

    public static void showToastOnUiThread(final Activity activity, final String str) {
        // A null activity makes this call do nothing, with no toast and no error.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(activity, str);
                }
            });
        }
    }
}
