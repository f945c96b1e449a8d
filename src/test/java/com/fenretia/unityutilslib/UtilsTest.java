/*
 * Checks the Utils calls that do not touch audio against what Robolectric records: the package's
 * manifest version, the clipboard's primary clip and the intent passed to startActivity.
 */
package com.fenretia.unityutilslib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The version, clipboard and store jobs, called as a Unity game calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void versionIsTheManifests() {
        assertEquals(1, Utils.getVersionCode(activity));
        assertEquals("1.0", Utils.getVersionName(activity));
    }

    @Test
    public void copyPutsTextOnClipboard() {
        Utils.copy(activity, "score 42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first item of the clip is read back as text, so Utils.copy must store plain text as
        // item 0.
        assertEquals("score 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void openGooglePlayShowsThisAppsStorePage() {
        Utils.openGooglePlay(activity);
        // getNextStartedActivity gives null if nothing was started, so a missing launch fails here
        // with a NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.fenretia.unityutilslib", intent.getDataString());
    }
}
