/*
 * Uses Robolectric to check what PermissionRequester reports to an ActionCallBack: 1 when the
 * permissions are held or confirmed, 2 on cancel, with one rationale dialog open at a time. Each
 * test starts with CAMERA and RECORD_AUDIO denied. click() drives the newest AlertDialog and idles
 * the main looper without moving the paused clock. The retry variant is expected to hold back the
 * cancel result for exactly 200 ms.
 */
package com.norlatro.layout.util;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.norlatro.layout.callback.function.ActionCallBack;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lua.CapricornActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {
    private CapricornActivity activity;
    /**
     * The codes the callback received, in order.
     */
    private final List<Integer> got = new ArrayList<>();
    /**
     * Clock times of the last click and the last callback; their difference measures the retry
     * delay.
     */
    private long clickedAt, calledAt;
    private final ActionCallBack cb = (code, data) -> {
        got.add(code);
        calledAt = SystemClock.uptimeMillis();
    };

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume so that dialogs can show on
        // it.
        activity = Robolectric.buildActivity(CapricornActivity.class).setup().get();
        // Both permissions start denied; individual tests grant them as needed.
        shadowOf(activity.getApplication()).denyPermissions(CAMERA, RECORD_AUDIO);
    }

    /** Clicks a button of the dialog showing and returns what it said. */
    private String click(int which) {
        // Runs work already posted so that a dialog posted to the main looper is showing.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        // Builds the message text followed by the button label in brackets, used in asserts and
        // the log.
        String said = ((TextView) d.findViewById(android.R.id.message)).getText() + " ["
                + d.getButton(which).getText() + "]";
        // Taken just before the click, so calledAt − clickedAt covers only the delay after it.
        clickedAt = SystemClock.uptimeMillis();
        d.getButton(which).performClick();
        // idle() runs only tasks due now; delayed work waits for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("dialog: " + said + " -> " + got);
        return said;
    }

    @Test
    public void requestPermissions() {
        // An empty array and an already granted permission are each expected to give 1 without a
        // dialog.
        PermissionRequester.requestPermissions(activity, new String[0], cb);
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        PermissionRequester.requestPermissions(activity, new String[]{CAMERA}, cb);
        assertEquals(Arrays.asList(1, 1), got);
        got.clear();
        PermissionRequester.requestPermissions(activity, new String[]{RECORD_AUDIO}, cb);
        // A second request while the first dialog is open should leave exactly one dialog showing.
        PermissionRequester.requestPermissions(activity, new String[]{CAMERA, RECORD_AUDIO}, cb);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        // The dialog that remains is for RECORD_AUDIO, the permission still denied.
        assertTrue(click(AlertDialog.BUTTON_NEGATIVE).contains(RECORD_AUDIO));
        PermissionRequester.requestPermissions(activity, new String[]{RECORD_AUDIO, CAMERA}, cb);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(2, 1), got);
        // The system request made on confirm names RECORD_AUDIO, the one denied permission.
        assertEquals(RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void requestPermissionsWithRetry() {
        PermissionRequester.requestPermissionsWithRetry(activity, new String[]{CAMERA}, cb, true);
        // With retry on, the cancel result is not delivered on the click.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(got.isEmpty());
        // Moving the clock forward one second runs the delayed callback, which is expected exactly
        // 200 ms after the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList(2), got);
        System.out.println("cancel -> 2 after " + (calledAt - clickedAt) + " ms");
        assertEquals(200, calledAt - clickedAt);
        got.clear();
        PermissionRequester.requestPermissionsWithRetry(activity, new String[]{CAMERA, RECORD_AUDIO}, cb, true);
        // CAMERA is asked first and RECORD_AUDIO second; a single 1 is expected after both
        // confirms.
        assertTrue(click(AlertDialog.BUTTON_POSITIVE).contains(CAMERA));
        assertTrue(click(AlertDialog.BUTTON_POSITIVE).contains(RECORD_AUDIO));
        assertEquals(Arrays.asList(1), got);
        got.clear();
        PermissionRequester.requestPermissionsWithRetry(activity, new String[]{CAMERA, RECORD_AUDIO}, cb, true);
        // After a cancel and 200 ms, the RECORD_AUDIO dialog follows; confirming it still leaves a
        // single 2.
        click(AlertDialog.BUTTON_NEGATIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(click(AlertDialog.BUTTON_POSITIVE).contains(RECORD_AUDIO));
        assertEquals(Arrays.asList(2), got);
        got.clear();
        // the cancel is kept even when the rest is already granted
        shadowOf(activity.getApplication()).grantPermissions(RECORD_AUDIO);
        PermissionRequester.requestPermissionsWithRetry(activity, new String[]{CAMERA, RECORD_AUDIO}, cb, true);
        click(AlertDialog.BUTTON_NEGATIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.asList(2), got);
    }
}
