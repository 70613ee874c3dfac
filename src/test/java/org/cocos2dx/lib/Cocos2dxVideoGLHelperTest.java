/*
 * Exercises the static Cocos2dxVideoGLHelper API against MediaPlayers shadowed by Robolectric.
 * ShadowVideoNative replaces the native callback and records each tag:event pair, setUp collects
 * every MediaPlayer created and registers 1000 ms of media for the written file, and view() pulls
 * a widget's Cocos2dxVideoGLView out of the helper's private map. Commands run on the main looper,
 * so each test idles it before reading player or view state.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lua.CapricornActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Cocos2dxVideoGLHelperTest.ShadowVideoNative.class)
public class Cocos2dxVideoGLHelperTest {
    /** What reached the engine's C++ as (tag:event). */
    @Implements(Cocos2dxVideoGLHelper.class)
    public static class ShadowVideoNative {
        /**
         * Static so the shadow method can append to it; startGame clears it before each test.
         */
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected static void nativeExecuteVideoCallback(int tag, int event) {
            events.add(tag + ":" + event);
        }
    }

    private final List<MediaPlayer> players = new ArrayList<>();
    private String video;

    @Before
    public void startGame() throws Exception {
        ShadowVideoNative.events.clear();
        CapricornActivity activity = Robolectric.buildActivity(CapricornActivity.class).setup().get();
        File file = new File(activity.getFilesDir(), "intro.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        video = file.getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new MediaInfo(1000, 0));
        // Captures each player the widget creates so its shadow state can be read; players.get(0)
        // is the first one made in the test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static Cocos2dxVideoGLView view(int tag) throws Exception {
        Field views = Cocos2dxVideoGLHelper.class.getDeclaredField("sVideoViews");
        views.setAccessible(true);
        return ((SparseArray<Cocos2dxVideoGLView>) views.get(Cocos2dxVideoGLHelper._instance)).get(tag);
    }

    @Test
    public void videoWidgetPlaysAndReportsToNative() throws Exception {
        int t = Cocos2dxVideoGLHelper.createVideoWidget();
        // Tags are handed out consecutively.
        assertEquals(t + 1, Cocos2dxVideoGLHelper.createVideoWidget());
        Cocos2dxVideoGLHelper.setVideoUrl(t, 0, video);
        Cocos2dxVideoGLHelper.startVideo(t);
        idle();
        MediaPlayer player = players.get(0);
        ShadowMediaPlayer shadow = shadowOf(player);
        assertEquals(State.STARTED, shadow.getState());
        Cocos2dxVideoGLHelper.pauseVideo(t);
        idle();
        assertEquals(State.PAUSED, shadow.getState());
        Cocos2dxVideoGLHelper.resumeVideo(t);
        Cocos2dxVideoGLHelper.seekVideoTo(t, 300);
        Cocos2dxVideoGLHelper.setLooping(t, true);
        // Volume 50 reaches the player as 0.5.
        Cocos2dxVideoGLHelper.setVideoVolume(t, 50);
        Cocos2dxVideoGLHelper.setVideoVisible(t, false);
        Cocos2dxVideoGLHelper.setVideoKeepRatioEnabled(t, true);
        idle();
        assertEquals(State.STARTED, shadow.getState());
        assertEquals(300, shadow.getCurrentPositionRaw());
        assertTrue(player.isLooping());
        assertEquals(0.5f, shadow.getLeftVolume(), 0);
        assertEquals(View.INVISIBLE, view(t).getVisibility());
        assertTrue(view(t).mKeepRatio);
        // Restart then stop leaves the position at 0 and nothing playing.
        Cocos2dxVideoGLHelper.restartVideo(t);
        Cocos2dxVideoGLHelper.stopVideo(t);
        idle();
        assertEquals(0, shadow.getCurrentPositionRaw());
        assertFalse(player.isPlaying());
        Cocos2dxVideoGLHelper.setLooping(t, false);
        Cocos2dxVideoGLHelper.startVideo(t);
        idle();
        // With looping off, 1000 ms of looper time plays the whole clip to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        System.out.println("video " + t + " events to native: " + ShadowVideoNative.events);
        // Event codes traced against the calls: start 0, pause 1, resume 0, restart 0, stop 2,
        // start 0, end of media 3; seek, volume, looping, visibility and ratio send nothing.
        assertEquals(Arrays.asList(t + ":0", t + ":1", t + ":0", t + ":0", t + ":2", t + ":0", t + ":3"),
                ShadowVideoNative.events);

        // Removing releases the player (state END) and drops the view; later starts on the removed
        // tag or an unknown one add no events, so the count stays 7.
        Cocos2dxVideoGLHelper.removeVideoWidget(t);
        Cocos2dxVideoGLHelper.startVideo(t);
        Cocos2dxVideoGLHelper.startVideo(t + 100);
        idle();
        assertNull(view(t));
        assertEquals(State.END, shadow.getState());
        assertEquals(7, ShadowVideoNative.events.size());
    }

    @Test
    public void backKeyLeavesFullScreenForEveryWidget() throws Exception {
        int a = Cocos2dxVideoGLHelper.createVideoWidget();
        int b = Cocos2dxVideoGLHelper.createVideoWidget();
        Cocos2dxVideoGLHelper.setFullScreenEnabled(a, true, 800, 600);
        idle();
        assertTrue(view(a).mFullScreenEnabled);
        assertEquals(800, view(a).mVisibleWidth);
        // The back key message clears full screen and sends event 1000 for every widget, b
        // included, though only a was full screen.
        Cocos2dxVideoGLHelper.mVideoHandler.sendEmptyMessage(Cocos2dxVideoGLHelper.KeyEventBack);
        idle();
        assertFalse(view(a).mFullScreenEnabled);
        System.out.println("back key, events to native: " + ShadowVideoNative.events);
        assertEquals(Arrays.asList(a + ":1000", b + ":1000"), ShadowVideoNative.events);
    }

    @Test
    public void glTextureForWidgetAndZeroForUnknownTag() throws Exception {
        int t = Cocos2dxVideoGLHelper.createVideoWidget();
        idle();
        // Texture creation needs the widget's view, which exists after the idle above.
        int texture = Cocos2dxVideoGLHelper.genTexture(t);
        Cocos2dxVideoGLHelper.setupGLSurface(t, texture);
        Cocos2dxVideoGLHelper.setVideoUrl(t, 0, video);
        idle();
        Cocos2dxVideoGLHelper.updateFrame(t, texture);
        System.out.println("video " + t + " texture " + texture + ", unknown tag texture "
                + Cocos2dxVideoGLHelper.genTexture(t + 100));
        assertTrue(texture != 0);
        assertEquals(texture, view(t).mTextureId);
        // An unknown tag gets texture 0, and setup and frame updates on it do not throw.
        assertEquals(0, Cocos2dxVideoGLHelper.genTexture(t + 100));
        Cocos2dxVideoGLHelper.setupGLSurface(t + 100, texture);
        Cocos2dxVideoGLHelper.updateFrame(t + 100, texture);
    }
}
