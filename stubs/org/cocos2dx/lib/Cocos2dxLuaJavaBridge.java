/*
 * Stand-in for the cocos2d-x engine's Lua bridge. As in the engine, the calls into Lua are native
 * (the engine's C++ side, which cannot be had here); the Safe variants guard them.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static native int callLuaFunctionWithString(int luaFunctionId, String value);

    public static native int callLuaGlobalFunctionWithString(String luaFunctionName, String value);

    public static native int releaseLuaFunction(int luaFunctionId);

    public static int callLuaFunctionWithStringSafe(int luaFunctionId, String value) {
        try {
            return callLuaFunctionWithString(luaFunctionId, value);
        } catch (Throwable e) {
            Log.e("Cocos2dxLuaJavaBridge", "callLuaFunctionWithString " + luaFunctionId, e);
            return 0;
        }
    }

    public static int releaseLuaFunctionSafe(int luaFunctionId) {
        try {
            return releaseLuaFunction(luaFunctionId);
        } catch (Throwable e) {
            Log.e("Cocos2dxLuaJavaBridge", "releaseLuaFunction " + luaFunctionId, e);
            return 0;
        }
    }
}
