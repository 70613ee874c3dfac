/*
 * Starts CapricornActivity under Robolectric and checks its splash screen, the platform SDK
 * manager it creates, its forwarding of lifecycle callbacks into OUniApi's recorded calls, the
 * face-verify WebView and a few static getters. setUp clears the OUniApi call list and disallows
 * splash hiding because both are static and survive between tests in the sandbox; tests that need
 * hiding turn it on themselves.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.oding.gamesdk.api.OUniApi;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.sdk.TL3rdSDKManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CapricornActivityTest {

    @Before
    public void setUp() {
        OUniApi.calls.clear();
        CapricornActivity.setCanHideSplash(false);
    }

    @Test
    public void startShowsSplashAndCreatesThePlatformManager() throws Exception {
        CapricornActivity activity = Robolectric.buildActivity(CapricornActivity.class).setup().get();

        FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
        FrameLayout gameLayout = (FrameLayout) frame.getChildAt(0);
        // The splash is the last child of the game layout, so it draws on top of the game view.
        assertSame(activity.splashLayout, gameLayout.getChildAt(gameLayout.getChildCount() - 1));
        assertEquals(Color.BLACK, ((ColorDrawable) activity.splashLayout.getBackground()).getColor());
        ImageView image = (ImageView) activity.splashLayout.getChildAt(0);
        assertEquals(com.shdgfc.jswan.R.drawable.welcome,
                shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromResId());
        // The screen-on flag is set on the window at start.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        Field cache = Class.forName("org.weldabex.camera.CameraHelper").getDeclaredField("PhotoCache");
        cache.setAccessible(true);
        // Starting the activity leaves CameraHelper's private photo cache path set to a folder
        // that contains the app's package name.
        assertEquals("/pisces/com.shdgfc.jswan/croped/", cache.get(null));

        // Once the activity is created, getSDKManager returns the YouLong manager, which holds the
        // activity in a static field and has already called onCreate, auth and
        // registerLogoutCallBack.
        assertSame(TL3rdSDKManagerYouLong.class, CapricornActivity.getSDKManager().getClass());
        Field stored = TL3rdSDKManagerYouLong.class.getDeclaredField("mActivity");
        stored.setAccessible(true);
        assertSame(activity, stored.get(null));
        assertTrue(OUniApi.calls.containsAll(Arrays.asList("onCreate", "auth", "registerLogoutCallBack")));
        assertTrue(OUniApi.logoutCallBack != null);
    }

    @Test
    public void splashHidesAfterDelayOnlyWhenAllowed() {
        CapricornActivity activity = Robolectric.buildActivity(CapricornActivity.class).setup().get();
        View splash = activity.splashLayout;
        // The delay passes with hiding disallowed, so the splash stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CapricornActivity.SPLASH_DELAY_MILLIS));
        assertEquals(View.VISIBLE, splash.getVisibility());

        CapricornActivity.setCanHideSplash(true);
        // hideSplash posts its work: after idling, the splash is GONE and the activity drops its
        // reference.
        CapricornActivity.hideSplash();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, splash.getVisibility());
        assertNull(activity.splashLayout);

        // Hiding is still allowed here, so this splash hides by itself once SPLASH_DELAY_MILLIS
        // have elapsed, and not 100 ms earlier.
        CapricornActivity second = Robolectric.buildActivity(CapricornActivity.class).setup().get();
        View secondSplash = second.splashLayout;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CapricornActivity.SPLASH_DELAY_MILLIS - 100));
        assertEquals(View.VISIBLE, secondSplash.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, secondSplash.getVisibility());
    }

    @Test
    public void lifecycleReachesThePlatformThroughTheManager() {
        // With no instance, getSDKManager builds a fresh base TL3rdSDKManager on every call.
        CapricornActivity.pInstance = null;
        TL3rdSDKManager early = CapricornActivity.getSDKManager();
        assertSame(TL3rdSDKManager.class, early.getClass());
        assertNotSame(early, CapricornActivity.getSDKManager());

        ActivityController<CapricornActivity> controller = Robolectric.buildActivity(CapricornActivity.class).setup();
        CapricornActivity activity = controller.get();
        activity.onActivityResult(7, -1, null);
        activity.onRequestPermissionsResult(9, new String[0], new int[0]);
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change returns the same activity object, so the activity is not
        // recreated.
        assertSame(activity, controller.configurationChange(turned).get());
        // Walks the rest of the lifecycle; each step listed below must have reached OUniApi.
        controller.newIntent(new Intent()).pause().stop().restart().start().resume().pause().stop().destroy();

        for (String call : new String[]{"onStart", "onResume", "onActivityResult 7 -1",
                "onRequestPermissionsResult 9", "onNewIntent", "onPause", "onStop", "onRestart", "onDestroy"}) {
            assertTrue(call, OUniApi.calls.contains(call));
        }
    }

    @Test
    public void faceVerifyShowsThePageUntilItReachesClose() {
        CapricornActivity activity = Robolectric.buildActivity(CapricornActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();

        // StartFaceVerify returns 1 and adds the WebView on the main looper, at the index right
        // after the existing children.
        assertEquals(1, activity.StartFaceVerify("https://verify.example/h5?id=1", "https://game.example/close"));
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = (WebView) content.getChildAt(before);
        ShadowWebView shadow = shadowOf(page);
        assertEquals("https://verify.example/h5?id=1", shadow.getLastLoadedUrl());

        // A page start on a URL other than the close URL keeps the WebView attached.
        shadow.getWebViewClient().onPageStarted(page, "https://verify.example/h5/step2", null);
        assertSame(content, page.getParent());
        // A load whose URL starts with the close URL, query included, is taken over and removes
        // the page.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(page, "https://game.example/close?ok=1"));
        assertEquals(before, content.getChildCount());
        assertTrue(Cocos2dxActivity.getContext() == activity);
    }

    @Test
    public void smallStatics() {
        // getToufangID returns the empty string by default.
        assertEquals("", CapricornActivity.getToufangID());
        CapricornActivity.setXPushToken("tok-1");
        assertEquals("tok-1", CapricornActivity.getXPushToken());
        // initRemote resets the push token to the empty string, not null.
        CapricornActivity.initRemote();
        assertEquals("", CapricornActivity.getXPushToken());
        assertFalse(CapricornActivity.getXPushToken() == null);
    }
}
