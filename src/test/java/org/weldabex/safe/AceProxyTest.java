/*
 * Checks under Robolectric that AceProxy reaches its native side only after init: before init,
 * onResume and onPause log "not inited" and ioctl logs a null ret, while after init(1, "key") each
 * call logs errCode 0. logs() drains the AceProxy tag, so each check sees only the messages since
 * the last drain.
 */
package org.weldabex.safe;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.CapricornActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AceProxyTest {
    private static List<String> logs() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("AceProxy")) out.add(i.msg);
        ShadowLog.clear();
        return out;
    }

    @Test
    public void nativeReachedOnlyAfterInit() {
        Robolectric.buildActivity(CapricornActivity.class).setup();
        // Cleared so messages from the activity's start-up are not counted as "before init".
        ShadowLog.clear();
        AceProxy.onResume();
        AceProxy.onPause();
        AceProxy.ioctl(AceProxy.TssSdkCmd_IsEmulator, "");
        List<String> before = logs();
        System.out.println("before init: " + before);
        assertEquals(List.of("onResume, not inited", "onPause, not inited", "ioctl, ret:null"), before);
        AceProxy.init(1, "key");
        AceProxy.onResume();
        AceProxy.onPause();
        List<String> after = logs();
        System.out.println("after init: " + after);
        assertEquals(List.of("init, errCode:0", "onResume, errCode:0", "onPause, errCode:0"), after);
    }
}
