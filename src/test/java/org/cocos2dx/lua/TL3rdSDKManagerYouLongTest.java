/*
 * Drives the SDK manager from CapricornActivity.getSDKManager() against OUniApi and
 * ShadowLuaBridge. The tests set OUniApi's static fields to choose the login, pay and role
 * outcomes, then read them back to see what was sent. ShadowLuaBridge records each call bound for
 * Lua as the function name, a space and a JSON body. Every test resets this shared static state in
 * setUp, calls the manager, then drains the main looper through luaGot before asserting the
 * callback code and data.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oding.gamesdk.api.OUniApi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.ShadowLuaBridge;
import org.cocos2dx.sdk.TL3rdSDKHelper;
import org.cocos2dx.sdk.TL3rdSDKManager;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLuaBridge.class)
public class TL3rdSDKManagerYouLongTest {
    private CapricornActivity activity;

    @Before
    public void setUp() {
        // Cleared before the activity is built, so each test starts with the static flag false
        // whatever an earlier test left.
        TL3rdSDKManagerYouLong.inited = false;
        activity = Robolectric.buildActivity(CapricornActivity.class).setup().get();
        // Logs out and drains the looper before the call lists are cleared, so nothing that logout
        // sends reaches the test.
        OUniApi.logoutAccount();
        shadowOf(Looper.getMainLooper()).idle();
        OUniApi.calls.clear();
        OUniApi.loginFails = false;
        // Pay fails unless a test says otherwise.
        OUniApi.payAnswer = OUniApi.PAY_FAILED;
        OUniApi.lastPay = null;
        OUniApi.role = null;
        ShadowLuaBridge.calls.clear();
    }

    /** The one call that reached the Lua function, as {"code":..,"data":..}. */
    private JSONObject luaGot(String function) throws Exception {
        // Idling runs any callbacks posted to the main looper so they are recorded; if the count
        // assert fails, its message prints the recorded list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowLuaBridge.calls.toString(), 1, ShadowLuaBridge.calls.size());
        String call = ShadowLuaBridge.calls.get(0);
        assertTrue(call, call.startsWith(function + " "));
        // Cleared so that the next luaGot in the same test sees only newer calls.
        ShadowLuaBridge.calls.clear();
        // Skips the function name and the single space, then parses the JSON body.
        return new JSONObject(call.substring(function.length() + 1));
    }

    /**
     * Builds a map from alternating keys and values; an odd count throws on the missing value, and
     * a repeated key keeps its last value.
     */
    private static HashMap<String, String> map(String... pairs) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put(pairs[i], pairs[i + 1]);
        }
        return m;
    }

    @Test
    public void loginHandsTheAccountToLua() throws Exception {
        CapricornActivity.getSDKManager().login();
        JSONObject ret = luaGot(TL3rdSDKHelper.LUA_LOGIN_CALLBACK);
        assertEquals(TL3rdSDKManager.THIRD_SDK_USER_LOGIN_SUCCESS, ret.getInt("code"));
        // data is itself a JSON string, so it is parsed a second time.
        JSONObject account = new JSONObject(ret.getString("data"));
        assertEquals(OUniApi.getUserName(), account.getString("account"));
        assertEquals(OUniApi.getUserName(), account.getString("userName"));
        assertEquals(OUniApi.getPId(), account.getString("pid"));
        // These keys only need to be present; their values are not checked.
        for (String key : new String[]{"userId", "token", "img", "tele", "lastLoginTime", "gameToken", "gameId", "gameName"}) {
            assertTrue(key, account.has(key));
        }

        // With loginFails set, the same login call reports the fail code instead.
        OUniApi.loginFails = true;
        CapricornActivity.getSDKManager().login();
        assertEquals(TL3rdSDKManager.THIRD_SDK_USER_LOGIN_FAIL, luaGot(TL3rdSDKHelper.LUA_LOGIN_CALLBACK).getInt("code"));
    }

    @Test
    public void logoutReachesLuaThroughTheRegisteredListener() throws Exception {
        CapricornActivity.getSDKManager().login();
        // The login callback is drained and cleared so that luaGot below sees only the logout
        // call.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLuaBridge.calls.clear();

        CapricornActivity.getSDKManager().logout();
        assertEquals(TL3rdSDKManager.THIRD_SDK_USER_LOGOUT_SUCCESS, luaGot(TL3rdSDKHelper.LUA_USER_CALLBACK).getInt("code"));
        assertFalse(TL3rdSDKManagerYouLong.isLogin());
    }

    @Test
    public void payBuildsTheOrderAndReportsTheAnswer() throws Exception {
        CapricornActivity.getSDKManager().pay(map("amount", "6", "orderId", "o-1", "productId", "gem60", "userName", "u"));
        assertEquals(TL3rdSDKManager.THIRD_SDK_PAY_FAIL, luaGot(TL3rdSDKHelper.LUA_PAY_CALLBACK).getInt("code"));
        // The string "6" reaches the order as the Double 6.0, while orderId and productId pass
        // through unchanged.
        assertEquals(6.0, (Double) OUniApi.lastPay.fields.get("amount"), 0);
        assertEquals("o-1", OUniApi.lastPay.fields.get("orderId"));
        assertEquals("gem60", OUniApi.lastPay.fields.get("productId"));

        // Each payAnswer gives its own code: PAY_PAID gives success and PAY_CANCELLED gives
        // cancel. An order holding only an amount is enough to be sent.
        OUniApi.payAnswer = OUniApi.PAY_PAID;
        CapricornActivity.getSDKManager().pay(map("amount", "0.99"));
        assertEquals(TL3rdSDKManager.THIRD_SDK_PAY_SUCCESS, luaGot(TL3rdSDKHelper.LUA_PAY_CALLBACK).getInt("code"));
        OUniApi.payAnswer = OUniApi.PAY_CANCELLED;
        CapricornActivity.getSDKManager().pay(map("amount", "1"));
        assertEquals(TL3rdSDKManager.THIRD_SDK_PAY_CANCEL, luaGot(TL3rdSDKHelper.LUA_PAY_CALLBACK).getInt("code"));
    }

    @Test
    public void payWithABadAmountFailsWithoutReachingBilling() throws Exception {
        // Billing is set to succeed, so the fail codes below can only come from the amount check.
        // One order lacks amount, and the other's cannot be parsed as a number.
        OUniApi.payAnswer = OUniApi.PAY_PAID;
        for (HashMap<String, String> order : Arrays.asList(map("orderId", "o-2"), map("amount", "six"))) {
            CapricornActivity.getSDKManager().pay(order);
            assertEquals(TL3rdSDKManager.THIRD_SDK_PAY_FAIL, luaGot(TL3rdSDKHelper.LUA_PAY_CALLBACK).getInt("code"));
        }
        // Neither order reached OUniApi's pay.
        assertFalse(OUniApi.calls.contains("pay"));
    }

    @Test
    public void submitDataSetsRequiredAndPresentOptionalFields() {
        CapricornActivity.getSDKManager().submitData(map("submitType", "2", "roleLevel", "30", "roleId", "r1",
                "roleName", "Hero", "serviceId", "s1", "serviceName", "S1", "vipLevel", "3", "onLineState", "1", "userName", "u"));
        Map<String, Object> role = OUniApi.role.fields;
        // submitType, roleLevel and onLineState arrive as Integers while vipLevel stays a String.
        // Keys missing from the input map, such as balance and partyName, are not set.
        assertEquals(2, role.get("submitType"));
        assertEquals(30, role.get("roleLevel"));
        assertEquals("Hero", role.get("roleName"));
        assertEquals("3", role.get("vipLevel"));
        assertEquals(1, role.get("onLineState"));
        assertFalse(role.containsKey("balance"));
        assertFalse(role.containsKey("partyName"));
        assertEquals("u", OUniApi.roleUserName);

        OUniApi.role = null;
        // A map without submitType and one whose roleLevel is not a number are both dropped: no
        // role is submitted and nothing is sent to Lua.
        CapricornActivity.getSDKManager().submitData(map("roleLevel", "30"));
        CapricornActivity.getSDKManager().submitData(map("submitType", "1", "roleLevel", "high"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(OUniApi.role);
        assertTrue(ShadowLuaBridge.calls.isEmpty());
    }

    @Test
    public void exitFlows() throws Exception {
        CapricornActivity.getSDKManager().showExitDlg();
        assertEquals(TL3rdSDKManager.THIRD_SDK_USER_EXIT_PAGE, luaGot(TL3rdSDKHelper.LUA_USER_CALLBACK).getInt("code"));

        OUniApi.calls.clear();
        // A back press forwards onBackPressed and then exit to OUniApi, in that order.
        activity.onBackPressed();
        assertEquals(Arrays.asList("onBackPressed", "exit"), OUniApi.calls);

        OUniApi.calls.clear();
        // Terminating calls exit only and sends no Lua callback.
        activity.onAppTerminal();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("exit"), OUniApi.calls);
        assertTrue(ShadowLuaBridge.calls.isEmpty());
    }

    @Test
    public void queries() {
        assertFalse(TL3rdSDKManagerYouLong.isLogin());
        // Before login the user name is the empty string, not null.
        assertEquals("", TL3rdSDKManagerYouLong.getUserName());
        CapricornActivity.getSDKManager().login();
        assertTrue(TL3rdSDKManagerYouLong.isLogin());
        assertEquals(OUniApi.getUserName(), TL3rdSDKManagerYouLong.getUserName());

        // The event name and its JSON string are passed through as given.
        TL3rdSDKManagerYouLong.submitEvent("level_up", "{\"lv\":31}");
        assertEquals("level_up", OUniApi.events.get(0)[0]);
        assertEquals("{\"lv\":31}", OUniApi.events.get(0)[1]);

        // Function 1 is reported as unsupported, and calling it returns the empty string.
        assertFalse(TL3rdSDKManagerYouLong.isFunctionSupported(1));
        assertEquals("", TL3rdSDKManagerYouLong.callFunction(1));
    }
}
