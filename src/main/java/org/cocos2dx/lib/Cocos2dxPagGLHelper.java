/*
 * Keeps a registry of Cocos2dxPagGLView objects keyed by an int tag and exposes static methods
 * that look views up by that tag. The constructor stores itself in the static instance, so it must
 * run before any static method, each of which dereferences instance. Calls with an unknown or
 * released tag do nothing or return 0.
 */
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

public class Cocos2dxPagGLHelper {
    private Cocos2dxActivity mActivity = null;
    /**
     * Set by the most recent constructor call; every static method reads views through it.
     */
    static Cocos2dxPagGLHelper instance;
    private SparseArray<Cocos2dxPagGLView> sVideoViews = null;
    static VideoHandler mVideoHandler;
    /**
     * Next tag to hand out; static, so it keeps counting across helper instances.
     */
    private static int videoTag;

    Cocos2dxPagGLHelper(Cocos2dxActivity activity)
    {

        mActivity = activity;
        mVideoHandler = new VideoHandler(this);
        sVideoViews = new SparseArray<>();

        instance = this;

    }

    public static int CreatePagWidget(String srcPath, int textureID, int width, int height) {

        Cocos2dxPagGLView vs = new Cocos2dxPagGLView(instance.mActivity, videoTag, textureID, width, height);
        // The view is registered before its file is set.
        instance.sVideoViews.put(videoTag, vs);
        vs.SetPagFile(srcPath);
        // Returns the tag and then increments it, e.g. the first widget gets 0 and the next gets
        // 1.
        return videoTag++;
    }

    public static void SetPagFile(int vtag, String srcPath) {
        Cocos2dxPagGLView vs = instance.sVideoViews.get(vtag);
        if (vs != null) {
            vs.SetPagFile(srcPath);
        }
    }
    
     public static  void Flush(int vtag)
     {

         Cocos2dxPagGLView vs = instance.sVideoViews.get(vtag);
         if(vs != null){
             vs.flush();
         }

     }
     

    public static  void Release(int vtag)
    {
        Cocos2dxPagGLView vs = instance.sVideoViews.get(vtag);
        if(vs != null){
            // Removed from the map before release so later calls with this tag find nothing.
            instance.sVideoViews.remove(vtag);
            vs.release();
        }
    }

    public static int GetTexture(int vtag){
        Cocos2dxPagGLView vs = instance.sVideoViews.get(vtag);
        if(vs != null){
          return  vs.getTexture();
        }
        // 0 for a tag with no registered view.
        return 0;
    }

    public static int GetDuration(int vtag){
        Cocos2dxPagGLView vs = instance.sVideoViews.get(vtag);
        if(vs != null){
            return  vs.getDuration();
        }
        return 0;
    }
    
    public static float GetProgress(int vtag)
    {
        Cocos2dxPagGLView vs = instance.sVideoViews.get(vtag);
        if(vs != null){
            return  vs.getProgress();
        }
        return 0;
    }

    public static  void SetProgress(int vtag, float per)
    {
        Cocos2dxPagGLView vs = instance.sVideoViews.get(vtag);
        if(vs != null){
            vs.setProgress(per);
        }
    }
    
     public static void SetVideoEnabled(int vtag, boolean enable)
     {
         Cocos2dxPagGLView vs = instance.sVideoViews.get(vtag);
         if(vs != null){
             vs.setVideoEnabled(enable);
         }
     }


    /**
     * Holds the helper only through a WeakReference so the static handler does not keep it alive;
     * handleMessage only calls super.
     */
    static class VideoHandler extends Handler {
        public WeakReference<Cocos2dxPagGLHelper> mReference;
        VideoHandler(Cocos2dxPagGLHelper appActivity) {
            mReference = new WeakReference<>(appActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
           
        }
    }
}
