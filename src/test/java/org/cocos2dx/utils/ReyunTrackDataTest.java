/*
 * Checks that ReyunTrackData opens its engine only once a non-empty token has been given. After
 * the static flags are reset and init runs, an empty token leaves isGEOpen false and the client id
 * and name empty. A later non-empty token lets InitGravityEngine and
 * registerGravityEngineWithClientId open it and store c2 and n2, even when another empty token
 * follows.
 */
package org.cocos2dx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lua.CapricornActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReyunTrackDataTest {
    @Test
    public void initAndGravityEngine() {
        CapricornActivity activity = Robolectric.buildActivity(CapricornActivity.class).setup().get();
        // These flags are static, so they are reset here before init.
        ReyunTrackData.IsOpen = false;
        ReyunTrackData.isGEOpen = false;
        ReyunTrackData.GE_CLIENT_ID = "";
        ReyunTrackData.GE_USER_CLIENT_NAME = "";
        ReyunTrackData.init(activity);
        assertTrue(ReyunTrackData.checkEnv());

        ReyunTrackData.InitGEWithToken("", "k");
        ReyunTrackData.InitGravityEngine("c1", "app", "apps", "url", "srv", "t");
        ReyunTrackData.registerGravityEngineWithClientId("aid", "n1", "", "", "", "", "", "");
        assertFalse(ReyunTrackData.isGEOpen);
        // Both fields are still empty, joined by one space.
        assertEquals(" ", ReyunTrackData.GE_CLIENT_ID + " " + ReyunTrackData.GE_USER_CLIENT_NAME);

        // The empty token on the next line does not undo this one.
        ReyunTrackData.InitGEWithToken("tok", "k");
        ReyunTrackData.InitGEWithToken("", "k2");
        ReyunTrackData.InitGravityEngine("c2", "app", "apps", "url", "srv", "t");
        ReyunTrackData.registerGravityEngineWithClientId("aid", "n2", "", "", "", "", "", "");
        System.out.println("Reyun: checkEnv " + ReyunTrackData.checkEnv() + ", GE open " + ReyunTrackData.isGEOpen
                + ", client id " + ReyunTrackData.GE_CLIENT_ID + ", user name " + ReyunTrackData.GE_USER_CLIENT_NAME);
        assertTrue(ReyunTrackData.isGEOpen);
        assertEquals("c2 n2", ReyunTrackData.GE_CLIENT_ID + " " + ReyunTrackData.GE_USER_CLIENT_NAME);
    }
}
