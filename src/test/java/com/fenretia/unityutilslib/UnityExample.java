/*
 * Runs every Utils call once, as a game would, and prints the version, the clipboard text and the
 * started store intent. It then plays and controls sounds while the stub's log lines show what the
 * mixer did.
 */
package com.fenretia.unityutilslib;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the Unity game's part: calls each method of Utils with the player activity and prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() {
        // Sends Log output, including the mixer stub's lines, to standard output so it reads
        // alongside the printed results.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("version code: " + Utils.getVersionCode(activity));
        System.out.println("version name: " + Utils.getVersionName(activity));
        Utils.copy(activity, "high score 1200");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        System.out.println("clipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText());
        Utils.openGooglePlay(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        System.out.println("started: " + intent.getAction() + " " + intent.getDataString());
        Utils.playBgm(activity, "music.wav");
        Utils.playSound(activity, "click.wav");
        Utils.playSound(activity, "coin.wav");
        // Loads finish only here, so the streams exist before the pause, resume and stop calls
        // that need one to act on.
        idleMainLooper();
        Utils.pauseBgm("music.wav");
        Utils.resumeBgm("music.wav");
        Utils.stopSound("click.wav");
        Utils.stopSound("coin.wav");
        Utils.stopBgm("music.wav");
    }
}
