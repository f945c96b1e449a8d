/*
 * Static helpers that take the caller's Activity. They read the app's version from PackageManager,
 * open the app's store page and copy text to the clipboard. They also forward sound calls to the
 * shared AudioCenter instance. The sound methods only log and delegate, so AudioCenter's rules
 * apply: plays start asynchronously, and stops reach only streams already started.
 */
package com.fenretia.unityutilslib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

public class Utils {

    /**
     * Returns -1 when the package lookup throws; the catch takes any Exception, and flag 0 asks
     * for no extra package data.
     */
    public static int getVersionCode(Activity activity) {
        Log.e(TAG, "get version code:" + activity.getPackageName());
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
        } catch (Exception e) {
            Log.e(TAG, "get package code error, not found:" + activity.getPackageName());
            return -1;
        }
        return packageInfo.versionCode;
    }

    /**
     * Returns "" when the lookup throws; PackageInfo.versionName is null when the manifest sets no
     * version name.
     */
    public static String getVersionName(Activity activity) {
        Log.e(TAG, "get version name:" + activity.getPackageName());
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
        } catch (Exception e) {
            Log.e(TAG, "get package name error, not found:" + activity.getPackageName());
            return "";
        }
        return packageInfo.versionName;
    }

    public static void openGooglePlay(Activity activity) {
        String packageName = activity.getPackageName();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    /**
     * Returns silently when the clipboard service is unavailable; otherwise replaces the primary
     * clip with val as plain text labelled "Label".
     */
    public static void copy(Activity activity, String val) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        ClipData clipData = ClipData.newPlainText("Label", val);
        clipboard.setPrimaryClip(clipData);
    }

    /**
     * The effect starts only after its load completes, not when this returns.
     */
    public static void playSound(Activity activity, String soundName) {
        Log.i(TAG, "utils play sound:" + soundName);
        AudioCenter.get().playSound(activity, soundName);
    }

    public static void stopSound(String soundName) {
        Log.i(TAG, "utils stop sound:" + soundName);
        AudioCenter.get().stopSound(soundName);
    }

    public static void playBgm(Activity activity, String soundName) {
        Log.i(TAG, "utils play bgm sound:" + soundName);
        AudioCenter.get().playBgm(activity, soundName);
    }

    /**
     * soundName is logged, but AudioCenter stops whichever track is current.
     */
    public static void stopBgm(String soundName) {
        Log.i(TAG, "utils stop bgm sound:" + soundName);
        AudioCenter.get().stopBgm(soundName);
    }

    public static void pauseBgm(String soundName) {
        Log.i(TAG, "utils pause sound:" + soundName);
        AudioCenter.get().pauseBgm(soundName);
    }

    public static void resumeBgm(String soundName) {
        Log.i(TAG, "utils resume sound:" + soundName);
        AudioCenter.get().resumeBgm(soundName);
    }

    /**
     * Same tag as AudioCenter's getSimpleName, so utility and audio logs share one filter.
     */
    private final static String TAG = "AudioCenter";
}
