/*
 * Plays one voice clip at a time for the game through a single MediaPlayer, reusing it while the
 * requested path stays the same and replacing it when the path changes. A Lua function handle
 * passed to playNpcVoice is called on the GL thread with the current path when the clip ends, and
 * the previous handle is released on the GL thread when a new one replaces it. Pause state is
 * split into mPaused, set by any pause, and mManualPaused, set only by pauseNpcVoice, so returning
 * to the foreground resumes only audio paused by going to the background.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.chukong.cocosplay.client.CocosPlayClient;

import java.io.FileInputStream;

public class Cocos2dxNpcVoice {
    private static final String TAG = "Cocos2dxNpcVoice";
    private final Context mContext;

    private boolean mIsLoop = false;
    /**
     * Lua function handle for the completion callback; 0 means none is held.
     */
    private int completeCallback = 0;
    private MediaPlayer mNpcVoiceMediaPlayer;
    /**
     * True while the player is paused, whether by pauseNpcVoice or onEnterBackground.
     */
    private boolean mPaused;
    private float mLeftVolume;
    private float mRightVolume;

    // If user pauses the audio manually, we should not auto resume the audio when game returns foreground.
    // Therefore, we need a flag to indicate whether the user pause the audio.
    private boolean mManualPaused = false;

    /**
     * Path of the clip loaded in mNpcVoiceMediaPlayer; null forces the next play or preload to
     * build a new player.
     */
    private String mCurrentPath;

    public Cocos2dxNpcVoice(final Context context) {
        this.mContext = context;
        this.initData();
    }

    public void preloadNpcVoice(final String path) {
        // Builds a new player only when the path differs, so preloading the current clip again
        // does nothing.
        if ((this.mCurrentPath == null) || (!this.mCurrentPath.equals(path))) {

            // Preload a new music
            if (this.mNpcVoiceMediaPlayer != null) {
                this.mNpcVoiceMediaPlayer.release();
            }

            this.mNpcVoiceMediaPlayer = this.createMediaplayer(path);
            this.mCurrentPath = path;
        }
    }

    //结束回调
    public void playNpcVoice(final String path, final boolean isLoop, final int callback) {
        // The old handle is copied into the Runnable's own field because completeCallback is
        // overwritten below before the Runnable may run on the GL thread.
        if (this.completeCallback != 0) {
            ((Cocos2dxActivity)this.mContext).runOnGLThread(new Runnable() {
                private final int tmpCallback = completeCallback;

                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(tmpCallback);
                }
            });
        }

        this.completeCallback = callback;

        // No current path or a different path gives a fresh player; an equal path reuses the
        // existing one.
        if (this.mCurrentPath == null) {
            this.mNpcVoiceMediaPlayer = this.createMediaplayer(path);
            this.mCurrentPath = path;
        } else if (!this.mCurrentPath.equals(path)) {
            // Release old resource and create a new one
            if (this.mNpcVoiceMediaPlayer != null) {
                this.mNpcVoiceMediaPlayer.release();
            }

            this.mNpcVoiceMediaPlayer = this.createMediaplayer(path);
            this.mCurrentPath = path;
        }

        // Covers the reused-player case, where createMediaplayer did not run after the new
        // callback was stored.
        this.checkCallback(this.mNpcVoiceMediaPlayer);

        // Clearing the path makes the next call try to create the player again.
        if (this.mNpcVoiceMediaPlayer == null) {
            this.mCurrentPath = null;
            Log.e(TAG, "playNpcVoice: NpcVoice media player is null");
        } else {
            try {
                // If this object had been pause, start play
                if (this.mPaused) {
                    // A paused clip restarts from the beginning rather than resuming where it
                    // stopped.
                    this.mNpcVoiceMediaPlayer.seekTo(0);
                    this.mNpcVoiceMediaPlayer.start();

                    // If current music is playing, seek to 0.
                } else if (this.mNpcVoiceMediaPlayer.isPlaying()) {
                    // A clip already playing is rewound without calling start again.
                    this.mNpcVoiceMediaPlayer.seekTo(0);

                    // If this object had been stop, start play current music.
                } else {
                    this.mNpcVoiceMediaPlayer.start();
                }

                this.mNpcVoiceMediaPlayer.setLooping(isLoop);
                this.mPaused = false;
                this.mManualPaused = false;
                this.mIsLoop = isLoop;
            } catch (Exception e) {
                // On a player error the path is cleared so the next play builds a new player.
                this.mCurrentPath = null;
                Log.e(TAG, "playNpcVoice: error state");
            }
        }
    }

    public void checkCallback(MediaPlayer player) {
        // No listener is attached when the callback handle is 0.
        if ((player != null) && (this.completeCallback != 0)) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ((Cocos2dxActivity)Cocos2dxNpcVoice.this.mContext).runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // The listener reads completeCallback and mCurrentPath when the clip
                            // ends, not when it was attached, so it reports the values current at
                            // completion.
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(Cocos2dxNpcVoice.this.completeCallback, Cocos2dxNpcVoice.this.mCurrentPath);
                        }
                    });
                }
            });
        }
    }

    public void stopNpcVoice() {
        if (this.mNpcVoiceMediaPlayer != null) {
            // A released player cannot be used again, so the field is nulled to keep later calls
            // from touching it.
            this.mNpcVoiceMediaPlayer.release();
            this.mNpcVoiceMediaPlayer = null;
            this.mPaused = false;
            // The next play of this path makes a new player.
            this.mCurrentPath = null;
        }
    }

    public void pauseNpcVoice() {
        if (this.mNpcVoiceMediaPlayer != null) {
            // Pausing only acts on a playing clip and marks it manual so onEnterForeground will
            // not resume it.
            if (this.mNpcVoiceMediaPlayer.isPlaying()) {
                this.mNpcVoiceMediaPlayer.pause();
                this.mPaused = true;
                this.mManualPaused = true;
            }
        }
    }

    public void resumeNpcVoice() {
        if (this.mNpcVoiceMediaPlayer != null) {
            // Resume only follows a pause; a stopped or unpaused player is left alone.
            if (this.mPaused) {
                this.mNpcVoiceMediaPlayer.start();
                this.mPaused = false;
                this.mManualPaused = false;
            }
        }
    }

    public void rewindNpcVoice() {
        if (this.mNpcVoiceMediaPlayer != null) {
            // The callback is handed on, not released: playNpcVoice releases only the one it holds.
            int callback = this.completeCallback;
            this.completeCallback = 0;
            // With mCurrentPath unchanged, playNpcVoice reuses the same player and restarts it
            // from 0 with the stored loop flag.
            this.playNpcVoice(mCurrentPath,this.mIsLoop,callback);
        }
    }

    public boolean isNpcVoicePlaying() {
        // A missing player counts as not playing.
        return (this.mNpcVoiceMediaPlayer == null ? false : this.mNpcVoiceMediaPlayer.isPlaying());
    }

    /**
     * Releases the player and resets fields through initData, which leaves completeCallback and
     * mIsLoop as they were.
     */
    public void end() {
        if (this.mNpcVoiceMediaPlayer != null) {
            this.mNpcVoiceMediaPlayer.release();
        }

        this.initData();
    }

    public float getNpcVoiceVolume() {
        if (this.mNpcVoiceMediaPlayer != null) {
            // Returns the mean of both channels, e.g. 0.5 and 0.5 give 0.5, but 0 when no player
            // exists even though the stored volumes remain.
            return (this.mLeftVolume + this.mRightVolume) / 2;
        } else {
            return 0.0f;
        }
    }

    public void setNpcVoiceVolume(float volume) {
        // Clamps to 0..1, e.g. 1.3 becomes 1.0 and -0.2 becomes 0.0.
        if (volume < 0.0f) {
            volume = 0.0f;
        }
        if (volume > 1.0f) {
            volume = 1.0f;
        }
        // The value is kept even with no player, since createMediaplayer applies the stored
        // volumes to every new player.
        this.mLeftVolume = this.mRightVolume = volume;
        if (this.mNpcVoiceMediaPlayer != null) {
            this.mNpcVoiceMediaPlayer.setVolume(this.mLeftVolume, this.mRightVolume);
        }
    }

    public void onEnterBackground() {
        if (this.mNpcVoiceMediaPlayer != null) {
            if (this.mNpcVoiceMediaPlayer.isPlaying()) {
                this.mNpcVoiceMediaPlayer.pause();
                // Only mPaused is set, so onEnterForeground can undo this pause.
                this.mPaused = true;
            }
        }
    }

    public void onEnterForeground() {
        // Skipped when the user paused manually, which keeps that clip paused.
        if (!this.mManualPaused) {
            if (this.mNpcVoiceMediaPlayer != null) {
                if (this.mPaused) {
                    this.mNpcVoiceMediaPlayer.start();
                    this.mPaused = false;
                }
            }
        }
    }

    private void initData() {
        // Default volume is 0.5 on both channels.
        this.mLeftVolume = 0.5f;
        this.mRightVolume = 0.5f;
        this.mNpcVoiceMediaPlayer = null;
        this.mPaused = false;
        this.mCurrentPath = null;
    }

    private MediaPlayer createMediaplayer(final String path) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            // With CocosPlay enabled and not in demo mode, the asset is updated before loading.
            if (CocosPlayClient.isEnabled() && !CocosPlayClient.isDemo()) {
                CocosPlayClient.updateAssets(path);
            }
            CocosPlayClient.notifyFileLoaded(path);

            // Paths starting with / are read from the file system; others are opened from the
            // app's assets.
            if (path.startsWith("/")) {
                FileInputStream fis = new FileInputStream(path);
                mediaPlayer.setDataSource(fis.getFD());
                // MediaPlayer allows the caller to close the descriptor once setDataSource
                // returns.
                fis.close();

            } else {
                AssetFileDescriptor assetFileDescriptor = this.mContext.getAssets().openFd(path);
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                        assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                assetFileDescriptor.close();
            }

            // prepare is synchronous, so the returned player is ready to start.
            mediaPlayer.prepare();
            mediaPlayer.setVolume(this.mLeftVolume, this.mRightVolume);
        } catch (Exception e) {
            // Any failure releases the half-built player and returns null, which callers treat as
            // no player.
            mediaPlayer.release();
            mediaPlayer = null;
            Log.e(TAG, "error: " + e.getMessage(), e);
        }
        // Attaches the completion listener using the completeCallback stored now; checkCallback
        // ignores a null player.
        this.checkCallback(mediaPlayer);
        return mediaPlayer;
    }

}
