/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine itself, its GL surface and its
 * C++ side cannot be had here). It makes the frame layout the content view, creates the video and
 * PAG GL helpers (their constructors are package-private), calls init(), runs
 * runOnGLThread's queue on the main looper in place of the GL thread, and hands activity results
 * to Cocos2dxHelper's listeners.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;
    private final Handler mGLHandler = new Handler(Looper.getMainLooper());
    protected FrameLayout mFrameLayout = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        onRealCreate(savedInstanceState);
    }

    protected void onRealCreate(Bundle savedInstanceState) {
        if (mFrameLayout == null) {
            mFrameLayout = new FrameLayout(this);
            new Cocos2dxVideoGLHelper(this, mFrameLayout);
            new Cocos2dxPagGLHelper(this);
            setContentView(mFrameLayout);
            init();
        }
    }

    public void init() {
    }

    public void runOnGLThread(final Runnable runnable) {
        mGLHandler.post(runnable);
    }

    public int StartFaceVerify(final String url, final String close) {
        return 0;
    }

    public void onAppTerminal() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Cocos2dxHelper.onActivityResult(requestCode, resultCode, data);
    }
}
