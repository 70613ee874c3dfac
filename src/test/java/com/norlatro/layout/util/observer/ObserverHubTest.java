/*
 * Checks that an observer added to the ObserverHub singleton receives each broadcast action, in
 * order.
 */
package com.norlatro.layout.util.observer;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lua.CapricornActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObserverHubTest {
    @Test
    public void observerGetsEachBroadcast() {
        Robolectric.buildActivity(CapricornActivity.class).setup();
        List<Object> got = new ArrayList<>();
        ObserverHub.getInstance().addObserver((o, action) -> got.add(action));
        ObserverHub.getInstance().broadcast("login");
        ObserverHub.getInstance().broadcast("logout");
        System.out.println("observer got: " + got);
        // Comparing whole lists means a missing, repeated or reordered action fails the test.
        assertEquals(Arrays.asList("login", "logout"), got);
    }
}
