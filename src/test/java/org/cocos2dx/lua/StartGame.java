/*
 * Boots CapricornActivity under Robolectric and prints what came up: the application class, the
 * activity, whether the splash is visible and the SDK manager's class. The only assertion is that
 * the activity exists.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.cocos2dx.sdk.TL3rdSDKManagerProxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the game as the Android host would: the application, then the launcher activity.
 * Run with: mvn -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() {
        CapricornActivity activity = Robolectric.buildActivity(CapricornActivity.class).setup().get();
        assertNotNull(activity);
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("activity: " + activity.getClass().getName() + " resumed");
        // A null splashLayout prints as not showing.
        System.out.println("splash showing: " + (activity.splashLayout != null
                && activity.splashLayout.getVisibility() == View.VISIBLE));
        System.out.println("SDK manager: " + TL3rdSDKManagerProxy.getInstance().getClass().getName());
    }
}
