/*
 * Plays one video for the engine and exposes where it should appear. setVideoFileName or
 * setVideoURL opens a new MediaPlayer that prepares asynchronously. Before onPrepared, start and
 * seekTo only record intent in mStartWhenPrepared and mSeekWhenPrepared, and onPrepared replays
 * it. The GL side calls genTexture, then setupGLSurface with that id, then updateFrame once per
 * frame. Because openVideo and setupGLSurface each attach the Surface to whatever already exists,
 * the surface and the player may be created in either order. Each placement setter, onPrepared and
 * each video size change reruns fixSize, so mVisible* follows the latest inputs.
 */
package org.cocos2dx.lib;

import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;
import android.view.View;

/**
 * One video widget of Cocos2dxVideoGLHelper. A MediaPlayer plays the file or URL; its frames go
 * into the GL texture the engine hands to setupGLSurface (through a SurfaceTexture), and
 * updateFrame latches the newest one. The view is never laid out: its rect, full screen and keep
 * ratio only decide the area fixSize works out for the engine. Playing, paused, stopped and
 * completed reach the OnVideoEventListener as (tag, event).
 */
public class Cocos2dxVideoGLView extends View {
    private static final String TAG = "Cocos2dxVideoGLView";

    /**
     * Receives mViewTag and one of the EVENT_* codes below.
     */
    public interface OnVideoEventListener {
        void onVideoEvent(int tag, int event);
    }

    /**
     * These are the codes onVideoEvent receives as its second argument.
     */
    static final int EVENT_PLAYING = 0;
    static final int EVENT_PAUSED = 1;
    static final int EVENT_STOPPED = 2;
    static final int EVENT_COMPLETED = 3;

    /**
     * setVideoFileName strips this prefix, so "assets/a.mp4" and "a.mp4" open the same asset.
     */
    private final String assetResourceRoot = "assets/";
    /**
     * Sent with every event so the listener can tell which view it came from.
     */
    private final int mViewTag;
    private OnVideoEventListener mListener = null;

    /**
     * Null until openVideo succeeds, and null again after stopPlayback.
     */
    private MediaPlayer mMediaPlayer = null;
    private String mVideoPath = null;
    private String mAssetName = null;
    /**
     * Set only in onPrepared and reset by stopPlayback; while it is false, start and seekTo defer
     * through mStartWhenPrepared and mSeekWhenPrepared.
     */
    private boolean mPrepared = false;
    private boolean mStartWhenPrepared = false;
    /**
     * True only after pause succeeds, which is the one case where resume plays; stop, completion,
     * start and stopPlayback clear it.
     */
    private boolean mPaused = false;
    /**
     * A value of 0 also means "no pending seek", so a deferred seek to 0 ms is simply not
     * replayed; stopPlayback does not clear this value.
     */
    private int mSeekWhenPrepared = 0;
    /**
     * Looping and volume are kept here so that openVideo can apply them to each new player.
     */
    private boolean mLooping = false;
    private float mVolume = 1.0f;
    /**
     * Video size in pixels, 0 until known; while either value is 0, fixSize ignores keep ratio.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    /**
     * The texture last given to setupGLSurface, or 0 after releaseSurface.
     */
    int mTextureId = 0;
    /**
     * The player renders into mSurface, which wraps mSurfaceTexture; setupGLSurface creates the
     * two together and releaseSurface clears them together.
     */
    private SurfaceTexture mSurfaceTexture = null;
    private Surface mSurface = null;

    // Placement: the rect the engine set, full screen, keep ratio, and the area fixSize works out.
    int mViewLeft, mViewTop, mViewWidth, mViewHeight;
    boolean mFullScreenEnabled = false;
    int mFullScreenWidth, mFullScreenHeight;
    boolean mKeepRatio = false;
    boolean mOnTop = false;
    /**
     * Written only by fixSize: the rect the video actually fills.
     */
    int mVisibleLeft, mVisibleTop, mVisibleWidth, mVisibleHeight;

    /**
     * The activity becomes the View's context, and openVideo reads assets through it.
     */
    public Cocos2dxVideoGLView(Cocos2dxActivity activity, int tag) {
        super(activity);
        mViewTag = tag;
    }

    /**
     * Despite its name, this listener gets all four events; null stops them.
     */
    public void setOnCompletionListener(OnVideoEventListener listener) {
        mListener = listener;
    }

    private void sendEvent(int event) {
        if (mListener != null) {
            mListener.onVideoEvent(mViewTag, event);
        }
    }

    /**
     * A leading "assets/" is stripped; a name starting with "/" is a file, any other an asset.
     */
    public void setVideoFileName(String path) {
        // For example, "assets/a.mp4" becomes the asset "a.mp4", while "/data/a.mp4" is kept as a
        // file path.
        if (path.startsWith(assetResourceRoot)) {
            path = path.substring(assetResourceRoot.length());
        }
        if (path.startsWith("/")) {
            mVideoPath = path;
            mAssetName = null;
        } else {
            mVideoPath = null;
            mAssetName = path;
        }
        openVideo();
    }

    /**
     * The string goes straight to MediaPlayer.setDataSource and is not checked here.
     */
    public void setVideoURL(String url) {
        mVideoPath = url;
        mAssetName = null;
        openVideo();
    }

    private void openVideo() {
        // The old player is released first, so a view holds one player at most; a pending start is
        // dropped, but a pending seek carries over to the new video.
        stopPlayback();
        MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // mPrepared must be true before start() is called below; otherwise start would
                // just set mStartWhenPrepared again.
                mPrepared = true;
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
                fixSize();
                // The seek runs before the deferred start, so playback begins at the requested
                // position.
                if (mSeekWhenPrepared != 0) {
                    mp.seekTo(mSeekWhenPrepared);
                    mSeekWhenPrepared = 0;
                }
                if (mStartWhenPrepared) {
                    mStartWhenPrepared = false;
                    start();
                }
            }
        });
        // The size can change mid-stream, so the visible rect is recomputed.
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                mVideoWidth = width;
                mVideoHeight = height;
                fixSize();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion is not a pause, so resume does nothing afterwards and only start
                // plays again.
                mPaused = false;
                sendEvent(EVENT_COMPLETED);
            }
        });
        try {
            if (mAssetName != null) {
                // Assets live inside the package, so they are handed over as a descriptor with an
                // offset and a length; the descriptor is closed once the source is set.
                AssetFileDescriptor afd = getContext().getAssets().openFd(mAssetName);
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else {
                player.setDataSource(mVideoPath);
            }
            // If setupGLSurface ran first, the surface is attached now; otherwise setupGLSurface
            // attaches it later.
            if (mSurface != null) {
                player.setSurface(mSurface);
            }
            player.setLooping(mLooping);
            player.setVolume(mVolume, mVolume);
            // mMediaPlayer is assigned only after every setup step has passed; onPrepared fires
            // later on the looper.
            player.prepareAsync();
            mMediaPlayer = player;
        } catch (Exception e) {
            // On failure the player is released and mMediaPlayer stays null, so start returns at
            // once and seekTo only records a pending position.
            Log.e(TAG, "can't open video " + (mAssetName != null ? mAssetName : mVideoPath), e);
            player.release();
        }
    }

    /**
     * Before the player is prepared, the start waits for it.
     */
    public void start() {
        // No video is open, or opening it failed, so there is nothing to start or defer.
        if (mMediaPlayer == null) {
            return;
        }
        if (mPrepared) {
            mMediaPlayer.start();
            mPaused = false;
            sendEvent(EVENT_PLAYING);
        } else {
            mStartWhenPrepared = true;
        }
    }

    public void pause() {
        // A pause before preparing cancels a deferred start; if nothing is playing, no event is
        // sent.
        mStartWhenPrepared = false;
        if (mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mPaused = true;
            sendEvent(EVENT_PAUSED);
        }
    }

    public void resume() {
        // Plays only after pause(); after stop or completion this does nothing.
        if (mPaused) {
            start();
        }
    }

    /**
     * Stops at the first frame; start plays again from there.
     */
    public void stop() {
        mStartWhenPrepared = false;
        // Before preparing there is nothing to stop, and no event is sent.
        if (mPrepared) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            mMediaPlayer.seekTo(0);
            mPaused = false;
            sendEvent(EVENT_STOPPED);
        }
    }

    public void restart() {
        // Unlike start, this does nothing before preparing.
        if (mPrepared) {
            mMediaPlayer.seekTo(0);
            start();
        }
    }

    public void seekTo(int msec) {
        if (mPrepared) {
            mMediaPlayer.seekTo(msec);
        } else {
            // The pending seek is applied in onPrepared, before any deferred start.
            mSeekWhenPrepared = msec;
        }
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    /**
     * volume is in percent.
     */
    public void setVideoVolume(int volume) {
        // For example, 50 gives 0.5f on both channels.
        mVolume = volume / 100.0f;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(mVolume, mVolume);
        }
    }

    /**
     * The surface and placement are kept, so the next video reuses them.
     */
    public void stopPlayback() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mStartWhenPrepared = false;
        mPaused = false;
    }

    public void DoDestroy() {
        // The player is released before its surface, and the listener is dropped so no later event
        // is delivered.
        stopPlayback();
        releaseSurface();
        mListener = null;
    }

    /**
     * A new external (SurfaceTexture) texture, or 0 when GL gives none.
     */
    public int genTexture() {
        // The array is pre-filled with 0, which is returned if GL writes no name.
        int[] textures = new int[] { 0 };
        GLES20.glGenTextures(1, textures, 0);
        if (textures[0] != 0) {
            // SurfaceTexture writes into the external OES target; filtering and clamping are set
            // once here, then the texture is unbound.
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        }
        return textures[0];
    }

    /**
     * The player's frames go into textureId from now on.
     */
    public void setupGLSurface(int textureId) {
        // Calling this again replaces the old Surface and SurfaceTexture pair with a new one.
        releaseSurface();
        mSurfaceTexture = new SurfaceTexture(textureId);
        mSurface = new Surface(mSurfaceTexture);
        // An already open player switches to the new surface at once; otherwise openVideo attaches
        // it.
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        mTextureId = textureId;
    }

    /**
     * Latches the newest frame into the texture; runs on the GL thread.
     */
    public void updateFrame(int textureId) {
        // Does nothing before setupGLSurface or after releaseSurface.
        if (mSurfaceTexture != null) {
            mSurfaceTexture.updateTexImage();
        }
    }

    private void releaseSurface() {
        // The Surface is released before the SurfaceTexture it wraps.
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        mTextureId = 0;
    }

    public void setVideoRect(int left, int top, int width, int height) {
        mViewLeft = left;
        mViewTop = top;
        mViewWidth = width;
        mViewHeight = height;
        // Recomputing at once keeps mVisible* in step with the new rect.
        fixSize();
    }

    public void setFullScreenEnabled(boolean enabled, int width, int height) {
        mFullScreenEnabled = enabled;
        // When full screen is turned off, the old size is kept but fixSize ignores it.
        if (enabled) {
            mFullScreenWidth = width;
            mFullScreenHeight = height;
        }
        fixSize();
    }

    public void setKeepRatio(boolean enabled) {
        mKeepRatio = enabled;
        fixSize();
    }

    public void bringToTop() {
        mOnTop = true;
    }

    public void sendToBack() {
        mOnTop = false;
    }

    /**
     * The area the video fills: its rect, or the full screen; with keep ratio, the largest area
     * of the video's shape centred in it.
     */
    public void fixSize() {
        // Example with keep ratio: a 0,0,1000×1000 rect and a 1920×1080 video give fitHeight =
        // 1000·1080/1920 = 562 and top = (1000−562)/2 = 219, so the result is 0,219,1000×562.
        int left = mViewLeft, top = mViewTop, width = mViewWidth, height = mViewHeight;
        if (mFullScreenEnabled) {
            left = 0;
            top = 0;
            width = mFullScreenWidth;
            height = mFullScreenHeight;
        }
        if (mKeepRatio && mVideoWidth > 0 && mVideoHeight > 0) {
            // Comparing cross products compares the two aspect ratios without floats; a wider
            // video keeps the full width and loses height.
            if (mVideoWidth * height > width * mVideoHeight) {
                int fitHeight = width * mVideoHeight / mVideoWidth;
                top += (height - fitHeight) / 2;
                height = fitHeight;
            } else {
                // Example: a 1000×500 area and a 1280×720 video give fitWidth = 500·1280/720 = 888
                // and left = (1000−888)/2 = 56.
                int fitWidth = height * mVideoWidth / mVideoHeight;
                left += (width - fitWidth) / 2;
                width = fitWidth;
            }
        }
        mVisibleLeft = left;
        mVisibleTop = top;
        mVisibleWidth = width;
        mVisibleHeight = height;
    }
}
