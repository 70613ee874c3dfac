/*
 * Plays an NPC voice file through Cocos2dxNpcVoice under Robolectric and checks the volume, pause
 * and background rules and what reaches Lua through ShadowLuaBridge. setUp writes a small file for
 * the player to open and gives every media source 400 ms, so play() advancing the main looper by
 * 400 ms runs a voice to its end.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.cocos2dx.lua.CapricornActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLuaBridge.class)
public class Cocos2dxNpcVoiceTest {
    CapricornActivity activity;
    String path;

    @Before
    public void start() throws Exception {
        // The recorded calls are static and outlive a test, so they are cleared first.
        ShadowLuaBridge.calls.clear();
        activity = Robolectric.buildActivity(CapricornActivity.class).setup().get();
        File file = new File(activity.getFilesDir(), "npc1.ogg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[32]);
        }
        path = file.getAbsolutePath();
        // the voice is opened by file descriptor: every source gets 400 ms of media
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(400, 0));
    }

    void play(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void npcVoicePlaysAndCallsLua() {
        Cocos2dxNpcVoice voice = new Cocos2dxNpcVoice(activity);
        // Starting a second voice releases the first Lua callback, 5, without calling it; only
        // callback 6 gets the path when playback ends.
        voice.playNpcVoice(path, false, 5);
        voice.playNpcVoice(path, false, 6);
        assertTrue(voice.isNpcVoicePlaying());
        play(400);
        System.out.println("npc voice, calls into Lua: " + ShadowLuaBridge.calls);
        assertEquals(Arrays.asList("release 5", "6 " + path), ShadowLuaBridge.calls);

        voice.playNpcVoice(path, false, 0);
        // Volume is clamped to 0..1: 2 reads back as 1 and -1 as 0.
        voice.setNpcVoiceVolume(2f);
        assertEquals(1f, voice.getNpcVoiceVolume(), 0);
        voice.setNpcVoiceVolume(-1f);
        assertEquals(0f, voice.getNpcVoiceVolume(), 0);
        // A voice paused by the caller stays paused across background and foreground; after
        // resume, background pauses it and foreground starts it again.
        voice.pauseNpcVoice();
        voice.onEnterBackground();
        voice.onEnterForeground();
        assertFalse(voice.isNpcVoicePlaying());
        voice.resumeNpcVoice();
        voice.onEnterBackground();
        assertFalse(voice.isNpcVoicePlaying());
        voice.onEnterForeground();
        assertTrue(voice.isNpcVoicePlaying());
        voice.stopNpcVoice();
        assertFalse(voice.isNpcVoicePlaying());
        voice.playNpcVoice(path, false, 0);
        assertTrue(voice.isNpcVoicePlaying());
        voice.stopNpcVoice();

        // A path that cannot be opened leaves nothing playing and keeps the clamped volume of 0
        // set earlier.
        voice.playNpcVoice(path + ".missing", false, 0);
        assertFalse(voice.isNpcVoicePlaying());
        assertEquals(0f, voice.getNpcVoiceVolume(), 0);
    }

    @Test
    public void preloadedAndRewoundVoicesTellLua() {
        Cocos2dxNpcVoice voice = new Cocos2dxNpcVoice(activity);
        // Preloading then playing still reports the end to callback 11; playing 12 afterwards
        // releases 11.
        voice.preloadNpcVoice(path);
        voice.playNpcVoice(path, false, 11);
        play(400);
        voice.playNpcVoice(path, false, 12);
        play(200);
        // Rewinding at 200 ms still yields a single completion call for 12 within the next 400 ms.
        voice.rewindNpcVoice();
        play(400);
        System.out.println("preload and rewind, calls into Lua: " + ShadowLuaBridge.calls);
        assertEquals(Arrays.asList("11 " + path, "release 11", "12 " + path), ShadowLuaBridge.calls);
    }
}
