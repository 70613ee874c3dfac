/*
 * Lets native code drive a set of video views keyed by integer tags. Each public static command
 * packs its arguments into a Message and posts it to a VideoHandler. That handler runs on the
 * Looper of the thread that built the helper and dispatches by message code to a private method,
 * which looks the tag up in sVideoViews and does nothing if it is absent. Messages from one thread
 * are handled in the order they are sent, so a tag returned by createVideoWidget can be used at
 * once even though its view is made later. Video events go the other way, posted to the GL thread
 * for nativeExecuteVideoCallback. The texture methods at the end bypass the handler and call the
 * current instance on the caller's own thread.
 */
package org.cocos2dx.lib;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class Cocos2dxVideoGLHelper {

    private FrameLayout mLayout = null;
    private Cocos2dxActivity mActivity = null;
    /**
     * Next tag to hand out; it only grows, so tags of removed videos are never reused.
     */
    private static int videoTag = 0;

    /**
     * Maps each tag to its view; the private methods other than _createVideoView look the tag up
     * here and skip work when it is missing.
     */
    private SparseArray<Cocos2dxVideoGLView> sVideoViews = null;
    static VideoHandler mVideoHandler;
    static Cocos2dxVideoGLHelper _instance;

    /**
     * Each static sender below tags its Message with one of these codes; KeyEventBack uses 1000,
     * outside this 0 to 17 range.
     */
    private static final int VideoTaskCreate = 0;
    private static final int VideoTaskRemove = 1;
    private static final int VideoTaskSetSource = 2;
    private static final int VideoTaskSetRect = 3;
    private static final int VideoTaskStart = 4;
    private static final int VideoTaskPause = 5;
    private static final int VideoTaskResume = 6;
    private static final int VideoTaskStop = 7;
    private static final int VideoTaskSeek = 8;
    private static final int VideoTaskSetVisible = 9;
    private static final int VideoTaskRestart = 10;
    private static final int VideoTaskKeepRatio = 11;
    private static final int VideoTaskFullScreen = 12;
    private static final int VideoTaskBringToTop = 13;
    private static final int VideoTaskSendToBack = 14;
    private static final int VideoTaskSetLooping = 15;
    private static final int VideoTaskUpdateFrame =16;
    private static final int VideoTaskVolume =17;
    static final int KeyEventBack = 1000;

    /**
     * Each new helper replaces the static handler and _instance, so later commands for tags made
     * under an earlier helper find nothing in the new map and are ignored.
     */
    Cocos2dxVideoGLHelper(Cocos2dxActivity activity,FrameLayout layout){
        mActivity = activity;
        mLayout = layout;

        mVideoHandler = new VideoHandler(this);
        sVideoViews = new SparseArray<Cocos2dxVideoGLView>();
        _instance = this;
    }

    /**
     * Returns the current tag and then increments it, so the first call yields 0 and the next 1;
     * the view itself is created only when the handler reaches this message.
     */
    public static int createVideoWidget() {
        Message msg = new Message();
        msg.what = VideoTaskCreate;
        msg.arg1 = videoTag;
        mVideoHandler.sendMessage(msg);
        return videoTag++;
    }

    /**
     * Registers the shared videoEventListener, so this view's events reach native code through the
     * GL thread.
     */
    private void _createVideoView(int video) {
        Cocos2dxVideoGLView videoView = new Cocos2dxVideoGLView(mActivity, video);
        sVideoViews.put(video, videoView);
        videoView.setOnCompletionListener(videoEventListener);
    }

    public static void removeVideoWidget(int video) {
        Message msg = new Message();
        msg.what = VideoTaskRemove;
        msg.arg1 = video;
        mVideoHandler.sendMessage(msg);
    }

    /**
     * Stops playback, drops the map entry, then calls DoDestroy; an unknown tag is ignored.
     */
    private void _removeVideoView(int video) {
        Cocos2dxVideoGLView videoView = sVideoViews.get(video);
        if (videoView != null) {
            videoView.stopPlayback();
            sVideoViews.remove(video);
            videoView.DoDestroy();
        }
    }

    public static void setVideoUrl(int index, int videoSource, String videoUrl) {
        Message msg = new Message();
        msg.what = VideoTaskSetSource;
        msg.arg1 = index;
        msg.arg2 = videoSource;
        msg.obj = videoUrl;
        mVideoHandler.sendMessage(msg);
    }

    private void _setVideoURL(int index, int videoSource, String videoUrl) {
        Cocos2dxVideoGLView videoView = sVideoViews.get(index);
        if (videoView != null) {
            // Source 0 is treated as a file name and 1 as a URL; any other value leaves the view
            // untouched.
            switch (videoSource) {
                case 0:
                    videoView.setVideoFileName(videoUrl);
                    break;
                case 1:
                    videoView.setVideoURL(videoUrl);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Booleans travel in arg2 as 1 or 0.
     */
    public static void setLooping(int index,boolean looping){
        Message msg = new Message();
        msg.what = VideoTaskSetLooping;
        msg.arg1 = index;
        if (looping){
            msg.arg2=1;
        }else{
            msg.arg2=0;
        }
        mVideoHandler.sendMessage(msg);
    }
    private void _setLooping(int index,boolean looping){
        Cocos2dxVideoGLView videoView = sVideoViews.get(index);
        if (videoView != null) {
            videoView.setLooping(looping);
        }
    }

    /**
     * Reached from the static updateFrame on the caller's thread and from the VideoTaskUpdateFrame
     * message on the handler's thread.
     */
    private void _updateFrame(int index,int textureId) {
        Cocos2dxVideoGLView videoView = sVideoViews.get(index);
        if (videoView != null) {
            videoView.updateFrame(textureId);
        }
    }
    /**
     * The volume is passed through arg2 unchanged.
     */
    public static void setVideoVolume(int index,int volume) {
        Message msg = new Message();
        msg.what = VideoTaskVolume;
        msg.arg1 = index;
        msg.arg2 = volume;
        mVideoHandler.sendMessage(msg);
    }
    private void _setVideoVolume(int index,int volume) {
        Cocos2dxVideoGLView videoView = sVideoViews.get(index);
        if (videoView != null) {
            videoView.setVideoVolume(volume);
        }
    }
    /**
     * Returns 0 for an unknown tag, the same value the static genTexture returns when the call
     * throws.
     */
    private int _genTexture(int index){
        Cocos2dxVideoGLView videoView = sVideoViews.get(index);
        int id=0;
        if (videoView != null) {
            id = videoView.genTexture();
        }
        return id;
    }
    /**
     * Reached only through the static setupGLSurface, on the caller's thread.
     */
    private void _setupGLSurface(int index,int textureId){
        Cocos2dxVideoGLView videoView = sVideoViews.get(index);
        if (videoView != null) {
            videoView.setupGLSurface(textureId);
        }
    }
    /**
     * Rect's fields are left, top, right, bottom, but right and bottom here carry width and
     * height, and the handler reads them back the same way: setVideoRect(3, 10, 20, 640, 360)
     * reaches _setVideoRect(3, 10, 20, 640, 360).
     */
    public static void setVideoRect(int video, int left, int top, int width, int height) {
        Message msg = new Message();
        msg.what = VideoTaskSetRect;
        msg.arg1 = video;
        msg.obj = new Rect(left, top, width, height);
        mVideoHandler.sendMessage(msg);
    }

    private void _setVideoRect(int video, int left, int top, int width, int height) {
        Cocos2dxVideoGLView videoView = sVideoViews.get(video);
        if (videoView != null) {
            videoView.setVideoRect(left, top, width, height);
        }
    }

    // C++ 进入全屏
    public static void setFullScreenEnabled(int index,boolean enabled,int width,int height){
        Message msg = new Message();
        msg.what = VideoTaskFullScreen;
        msg.arg1 = index;
        if (enabled){
            msg.arg2=1;
        }else{
            msg.arg2=0;
        }
        // As in setVideoRect, the Rect only carries the size: right holds width and bottom holds
        // height.
        msg.obj = new Rect(0,0,width,height);
        mVideoHandler.sendMessage(msg);
    }
    private void _setFullScreenEnabled(int index,boolean enabled,int width,int height) {
        Cocos2dxVideoGLView videoView = sVideoViews.get(index);
        if (videoView != null) {
            videoView.setFullScreenEnabled(enabled,width,height);
        }
    }
    // 全屏情况下，监控按键退出全屏
    private void onBackKeyEvent(){
        int len = sVideoViews.size();
        for(int i=0;i<len;i++){
            int index = sVideoViews.keyAt(i);
            Cocos2dxVideoGLView videoView = sVideoViews.get(index);
            if (videoView != null) {
                videoView.setFullScreenEnabled(false,0,0);
                mActivity.runOnGLThread(new VideoEventRunnable(index,KeyEventBack));
            }
        }
    }
    public void updateFrame() {
        int len = sVideoViews.size();
        for(int i=0;i<len;i++){
            int index = sVideoViews.keyAt(i);
            Cocos2dxVideoGLView videoView = sVideoViews.get(index);
        }
    }

    // C++调用播放视频
    public static void startVideo(int video) {
        Message msg = new Message();
        msg.what = VideoTaskStart;
        msg.arg1 = video;
        mVideoHandler.sendMessage(msg);
    }

    private void _startVideo(int video) {
        Cocos2dxVideoGLView videoView = sVideoViews.get(video);
        if (videoView != null) {
            videoView.start();
        }
    }

    // C++调用暂停视频
    public static void pauseVideo(int video) {
        Message msg = new Message();
        msg.what = VideoTaskPause;
        msg.arg1 = video;
        mVideoHandler.sendMessage(msg);
    }

    private void _pauseVideo(int video) {
        Cocos2dxVideoGLView videoView = sVideoViews.get(video);
        if (videoView != null) {
            videoView.pause();
        }
    }

    // C++调用继续播放视频
    public static void resumeVideo(int video) {
        Message msg = new Message();
        msg.what = VideoTaskResume;
        msg.arg1 = video;
        mVideoHandler.sendMessage(msg);
    }

    private void _resumeVideo(int video) {
        Cocos2dxVideoGLView videoView = sVideoViews.get(video);
        if (videoView != null) {
            videoView.resume();
        }
    }

    // C++停止播放视频
    public static void stopVideo(int video) {
        Message msg = new Message();
        msg.what = VideoTaskStop;
        msg.arg1 = video;
        mVideoHandler.sendMessage(msg);
    }

    private void _stopVideo(int video) {
        Cocos2dxVideoGLView videoView = sVideoViews.get(video);
        if (videoView != null) {
            videoView.stop();
        }
    }

    // C++ 置顶视频
    public static void bringToTop(int video) {
        Message msg = new Message();
        msg.what = VideoTaskBringToTop;
        msg.arg1 = video;
        mVideoHandler.sendMessage(msg);
    }

    private void _bringToTop(int video) {
        Cocos2dxVideoGLView videoView = sVideoViews.get(video);
        if (videoView != null) {
            videoView.bringToTop();
        }
    }

    // C++ 置底视频
    public static void sendToBack(int video) {
        Message msg = new Message();
        msg.what = VideoTaskSendToBack;
        msg.arg1 = video;
        mVideoHandler.sendMessage(msg);
    }

    private void _sendToBack(int video) {
        Cocos2dxVideoGLView videoView = sVideoViews.get(video);
        if (videoView != null) {
            videoView.sendToBack();
        }
    }

    // C++ 重播视频
    public static void restartVideo(int video) {
        Message msg = new Message();
        msg.what = VideoTaskRestart;
        msg.arg1 = video;
        mVideoHandler.sendMessage(msg);
    }

    private void _restartVideo(int video) {
        Cocos2dxVideoGLView videoView = sVideoViews.get(video);
        if (videoView != null) {
            videoView.restart();
        }
    }


    /**
     * The position rides in arg2, so it is an int count of milliseconds.
     */
    public static void seekVideoTo(int video, int msec) {
        Message msg = new Message();
        msg.what = VideoTaskSeek;
        msg.arg1 = video;
        msg.arg2 = msec;
        mVideoHandler.sendMessage(msg);
    }

    private void _seekVideoTo(int video, int msec) {
        Cocos2dxVideoGLView videoView = sVideoViews.get(video);
        if (videoView != null) {
            videoView.seekTo(msec);
        }
    }	



    // C++ 设置视频是否可见
    public static void setVideoVisible(int index, boolean visible) {
        Message msg = new Message();
        msg.what = VideoTaskSetVisible;
        msg.arg1 = index;
        if (visible) {
            msg.arg2 = 1;
        } else {
            msg.arg2 = 0;
        }
        mVideoHandler.sendMessage(msg);
    }

    /**
     * fixSize runs before the view is shown again; hiding uses INVISIBLE, which keeps the view's
     * place in the layout.
     */
    private void _setVideoVisible(int index, boolean visible) {
        Cocos2dxVideoGLView videoView = sVideoViews.get(index);
        if (videoView != null) {
            if (visible) {
                videoView.fixSize();
                videoView.setVisibility(View.VISIBLE);
            } else {
                videoView.setVisibility(View.INVISIBLE);
            }
        }
    }

    // C++ 设置视频尺寸是否保持比例
    public static void setVideoKeepRatioEnabled(int index, boolean enable) {
        Message msg = new Message();
        msg.what = VideoTaskKeepRatio;
        msg.arg1 = index;

        if (enable) {
            msg.arg2 = 1;
        } else {
            msg.arg2 = 0;
        }
        mVideoHandler.sendMessage(msg);
    }

    private void _setVideoKeepRatio(int index, boolean enable) {
        Cocos2dxVideoGLView videoView = sVideoViews.get(index);
        if (videoView != null) {
            videoView.setKeepRatio(enable);
        }
    }

    /**
     * Every view shares this listener; each event is posted with runOnGLThread, so
     * nativeExecuteVideoCallback runs on the GL thread, not on the thread that reported it.
     */
    Cocos2dxVideoGLView.OnVideoEventListener videoEventListener = new Cocos2dxVideoGLView.OnVideoEventListener() {
        @Override
        public void onVideoEvent(int tag, int event) {
            mActivity.runOnGLThread(new VideoEventRunnable(tag, event));
        }
    };

    /**
     * Captures one tag and event, delivered to native code when the GL thread runs it.
     */
    private class VideoEventRunnable implements Runnable {
        private int mVideoTag;
        private int mVideoEvent;
        public VideoEventRunnable(int videoTag, int event) {
            mVideoTag = videoTag;
            mVideoEvent = event;
        }

        @Override
        public void run() {
            nativeExecuteVideoCallback(mVideoTag, this.mVideoEvent);
        }
    }

    static class VideoHandler extends Handler {
        /**
         * Weak, so the handler does not keep the helper reachable; get() is called afresh for
         * every message.
         */
        public WeakReference<Cocos2dxVideoGLHelper> mReference;

        VideoHandler(Cocos2dxVideoGLHelper helper){
            mReference = new WeakReference<Cocos2dxVideoGLHelper>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes not listed just reach the base handler. Visibility, keep-ratio and full screen
            // read true only from arg2 == 1, while looping counts any nonzero arg2 as true.
            switch (msg.what) {
                case VideoTaskCreate:
                    mReference.get()._createVideoView(msg.arg1);
                    break;
                case VideoTaskRemove:
                    mReference.get()._removeVideoView(msg.arg1);
                    break;
                case VideoTaskSetSource:
                    mReference.get()._setVideoURL(msg.arg1, msg.arg2, (String)msg.obj);
                    break;
                case VideoTaskSetRect:
                {
                    Cocos2dxVideoGLHelper helper = mReference.get();
                    Rect rect = (Rect)msg.obj;
                    // right and bottom hold width and height, as packed by setVideoRect.
                    helper._setVideoRect(msg.arg1, rect.left, rect.top, rect.right, rect.bottom);
                    break;
                }
                case VideoTaskStart:
                    mReference.get()._startVideo(msg.arg1);
                    break;
                case VideoTaskPause:
                    mReference.get()._pauseVideo(msg.arg1);
                    break;
                case VideoTaskResume:
                    mReference.get()._resumeVideo(msg.arg1);
                    break;
                case VideoTaskStop:
                    mReference.get()._stopVideo(msg.arg1);
                    break;
                case VideoTaskSeek:
                    mReference.get()._seekVideoTo(msg.arg1, msg.arg2);
                    break;
                case VideoTaskSetVisible:
                {
                    Cocos2dxVideoGLHelper helper = mReference.get();
                    if (msg.arg2 == 1) {
                        helper._setVideoVisible(msg.arg1, true);
                    } else {
                        helper._setVideoVisible(msg.arg1, false);
                    }
                    break;
                }
                case VideoTaskRestart:
                    mReference.get()._restartVideo(msg.arg1);
                    break;
                case VideoTaskKeepRatio:
                {
                    Cocos2dxVideoGLHelper helper = mReference.get();
                    if (msg.arg2 == 1) {
                        helper._setVideoKeepRatio(msg.arg1, true);
                    } else {
                        helper._setVideoKeepRatio(msg.arg1, false);
                    }
                    break;
                }
                case VideoTaskFullScreen:
                {
                    Cocos2dxVideoGLHelper helper = mReference.get();
                    Rect rect = (Rect)msg.obj;
                    if (msg.arg2 == 1) {
                        helper._setFullScreenEnabled(msg.arg1, true,rect.right,rect.bottom);
                    } else {
                        helper._setFullScreenEnabled(msg.arg1, false,rect.right,rect.bottom);
                    }
                    break;
                }
                case VideoTaskBringToTop:
                    mReference.get()._bringToTop(msg.arg1);
                    break;
                case VideoTaskSendToBack:
                    mReference.get()._sendToBack(msg.arg1);
                    break;
                case VideoTaskSetLooping:
                    mReference.get()._setLooping(msg.arg1,msg.arg2!=0);
                    break;
                case VideoTaskUpdateFrame:
                    mReference.get()._updateFrame(msg.arg1,msg.arg2);
                    break;
                case VideoTaskVolume:
                    mReference.get()._setVideoVolume(msg.arg1,msg.arg2);
                    break;
                case KeyEventBack:
                    mReference.get().onBackKeyEvent();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Implemented in native code; receives the tag and event code, including KeyEventBack from
     * onBackKeyEvent.
     */
    public static native void nativeExecuteVideoCallback(int videoTag, int event);
    /**
     * Runs on the caller's thread, not through the handler; any exception, including a
     * NullPointerException before a helper exists, is printed and swallowed.
     */
    public static void setupGLSurface(int index,int textureId){
        try {
            _instance._setupGLSurface(index, textureId);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void updateFrame(int index,int texid){
        try {
            _instance._updateFrame(index, texid);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Returns 0 if the tag is unknown or the call throws.
     */
    public static int genTexture(int index){
        int id=0;
        try {
            id = _instance._genTexture(index);
        }catch (Exception e){
            e.printStackTrace();
        }
        return id;

    }
}
