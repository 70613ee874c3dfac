package org.weldabex.cosfile;

/**
 * The native side of uploads (the engine's C++). QCFileMgr calls these on the GL thread.
 */
public class QCFileFunc {
    public static native void onProgressCallback(long complete, long target);

    public static native void onFinished(int ret, String result);

    public static native void onStateChanged(String state);
}
