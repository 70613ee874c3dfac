/*
 * Robolectric shadow that replaces three static Lua bridge calls with recorders: each appends a
 * line to the static calls list and returns 0, so tests can assert the exact order of callbacks
 * and releases. The list is shared by every test in the JVM and must be cleared before use.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records what reaches Lua through the engine's native bridge. */
@Implements(Cocos2dxLuaJavaBridge.class)
public class ShadowLuaBridge {
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        // Recorded as function id, a space, then the value, for example 6 followed by the voice
        // path.
        calls.add(luaFunctionId + " " + value);
        return 0;
    }

    @Implementation
    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        calls.add(luaFunctionName + " " + value);
        return 0;
    }

    @Implementation
    public static int releaseLuaFunction(int luaFunctionId) {
        // Releases carry a release prefix so they stay apart from calls.
        calls.add("release " + luaFunctionId);
        return 0;
    }
}
