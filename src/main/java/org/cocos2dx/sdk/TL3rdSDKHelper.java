/*
 * Static entry points that each choose one Lua function name and share callLua. The JSON is built
 * on the calling thread, and only the Lua call itself is posted to the engine's GL thread.
 */
package org.cocos2dx.sdk;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands SDK results to Lua on the GL thread: each kind goes to its global Lua function as
 * {"code":code,"data":data}.
 */
public class TL3rdSDKHelper {
    public static final String LUA_LOGIN_CALLBACK = "TL3rdSDKLoginCallback";
    public static final String LUA_USER_CALLBACK = "TL3rdSDKUserCallback";
    public static final String LUA_PAY_CALLBACK = "TL3rdSDKPayCallback";

    public static void CallLoginCallback(int code, String data) {
        callLua(LUA_LOGIN_CALLBACK, code, data);
    }

    public static void CallUserCallback(int code, String data) {
        callLua(LUA_USER_CALLBACK, code, data);
    }

    public static void CallPayCallback(int code, String data) {
        callLua(LUA_PAY_CALLBACK, code, data);
    }

    /**
     * If a put fails, the stack trace is printed and whatever was already set is still sent.
     */
    private static void callLua(final String function, int code, String data) {
        final JSONObject ret = new JSONObject();
        try {
            ret.put("code", code);
            ret.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // ret is complete before posting, so the runnable sends its final string form.
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(function, ret.toString());
            }
        });
    }
}
