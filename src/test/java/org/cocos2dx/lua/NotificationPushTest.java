/*
 * Checks the static notification calls of CapricornActivity against Robolectric's alarm and
 * notification managers. Each test builds the activity first, then calls notificationPush,
 * cancelPost or cancelNotificationPush and reads the scheduled alarms back through their
 * PendingIntents, finding each by its int extra "id". The last test fires alarms and runs the main
 * looper so the broadcast is handled, then checks the posted notification. It also checks that
 * nothing is posted once the game is the top task and the screen is on.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NotificationPushTest {
    private CapricornActivity activity;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start, post-create, resume and visible, and
        // each test gets a fresh one.
        activity = Robolectric.buildActivity(CapricornActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    private Intent savedIntent(ScheduledAlarm alarm) {
        // An alarm keeps only its PendingIntent; the shadow hands back the Intent it was made
        // from, which carries the action and the extras the code put in.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    /**
     * Returns the first scheduled alarm whose Intent carries the given "id" extra, or null if none
     * does, and the cancel tests rely on that null. An alarm without the extra reads as -1, so it
     * matches no id the tests use.
     */
    private ScheduledAlarm alarmOf(int id) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (savedIntent(alarm).getIntExtra("id", -1) == id) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void schedulesOneAlarmPerIdAndRepeatingForLoops() {
        // Taken before scheduling, so each trigger time is compared with now plus the delay within
        // a 1000 ms tolerance.
        long now = System.currentTimeMillis();
        // The third argument is the delay in milliseconds; the asserts below show a fourth
        // argument of 0 gives a one-shot alarm with interval 0, and 2 gives a repeating alarm
        // whose interval equals the delay, 3600000 here.
        CapricornActivity.notificationPush(1, "energy full", 60000, 0);
        CapricornActivity.notificationPush(2, "boss is up", 120000, 1);
        CapricornActivity.notificationPush(3, "daily gift", 3600000, 2);
        // Three distinct ids give three alarms, one each.
        assertEquals(3, alarms.getScheduledAlarms().size());

        ScheduledAlarm first = alarmOf(1);
        assertEquals("PISCES_PUSH", savedIntent(first).getAction());
        assertEquals("energy full", savedIntent(first).getStringExtra("msg"));
        assertEquals(AlarmManager.RTC_WAKEUP, first.type);
        assertEquals(now + 60000, first.triggerAtTime, 1000);
        assertEquals(0, first.interval);
        assertEquals(now + 120000, alarmOf(2).triggerAtTime, 1000);
        assertEquals("boss is up", savedIntent(alarmOf(2)).getStringExtra("msg"));

        ScheduledAlarm repeating = alarmOf(3);
        assertEquals(now + 3600000, repeating.triggerAtTime, 1000);
        assertEquals(3600000, repeating.interval);
    }

    @Test
    public void cancelPostRemovesOnlyThatAlarm() {
        CapricornActivity.notificationPush(1, "a", 60000, 0);
        CapricornActivity.notificationPush(2, "b", 60000, 0);
        // Id 42 was never scheduled; cancelling it must neither throw nor touch alarm 2.
        CapricornActivity.cancelPost(1);
        CapricornActivity.cancelPost(42);
        assertNull(alarmOf(1));
        assertEquals("b", savedIntent(alarmOf(2)).getStringExtra("msg"));
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void cancelNotificationPushRemovesEveryAlarm() {
        CapricornActivity.notificationPush(0, "a", 60000, 0);
        CapricornActivity.notificationPush(7, "b", 60000, 0);
        CapricornActivity.notificationPush(8, "c", 60000, 2);
        // Takes no id, so it has to reach the alarms of every id, including 0 and the repeating
        // one for 8.
        CapricornActivity.cancelNotificationPush();
        assertNull(alarmOf(7));
        assertNull(alarmOf(8));
        // the alarm of ID 0 goes with its cancelled PendingIntent
        assertNull(PendingIntent.getBroadcast(activity, 0, new Intent("PISCES_PUSH"), PendingIntent.FLAG_NO_CREATE));
    }

    @Test
    public void firedAlarmShowsTheNotificationUnlessTheGameIsInFront() {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        CapricornActivity.notificationPush(5, "energy full", 1000, 0);
        // fireAlarm sends the alarm's broadcast, and idling the main looper lets the receiver run
        // and post the notification before it is read.
        alarms.fireAlarm(alarmOf(5));
        shadowOf(Looper.getMainLooper()).idle();
        // The notification is posted under the push id, 5 here, with the message as its text and
        // the app_name string as its title.
        Notification shown = shadowOf(nm).getNotification(5);
        assertEquals("energy full", shadowOf(shown).getContentText());
        assertEquals(activity.getString(org.libpag.R.string.app_name), shadowOf(shown).getContentTitle());
        assertEquals(com.kyzh.sdk2.R.drawable.kyzh_ic_noagree, shown.getSmallIcon().getResId());
        assertEquals(CapricornActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // Pushing id 5 again and firing it replaces the shown notification instead of adding one:
        // the count stays 1 and the text becomes the new message.
        CapricornActivity.notificationPush(5, "boss is up", 1000, 0);
        alarms.fireAlarm(alarmOf(5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(nm).size());
        assertEquals("boss is up", shadowOf(shadowOf(nm).getNotification(5)).getContentText());

        // Makes the game's activity the top of the only running task and turns the screen on, the
        // state in which a fired push shows nothing.
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = new ComponentName(activity, CapricornActivity.class);
        List<ActivityManager.RunningTaskInfo> tasks = Collections.singletonList(front);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
        shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(true);
        CapricornActivity.notificationPush(6, "in front", 1000, 0);
        alarms.fireAlarm(alarmOf(6));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(6));
        // Only the earlier notification for id 5 remains.
        assertTrue(shadowOf(nm).size() == 1);
    }
}
