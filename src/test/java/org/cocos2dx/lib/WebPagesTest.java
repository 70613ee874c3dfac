/*
 * Tests three pieces of web and privacy code in Robolectric: PermissionWebViewActivity showing and
 * following pages, the face-verify WebView's file chooser answering the page through
 * CapricornActivity.onActivityResult with request code 2, and the PermissionPreferences flags kept
 * in shared preferences. Each test builds its own activity; the preferences test reads the
 * application context directly.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.CapricornActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void permissionPageShowsTheGivenPageAndCloses() {
        // Title and URL reach the page as intent extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionWebViewActivity.class)
                .putExtra("title", "Privacy").putExtra("url", "https://game.example/privacy.html");
        PermissionWebViewActivity page = Robolectric.buildActivity(PermissionWebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.permission_window_webview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("https://game.example/privacy.html", shadow.getLastLoadedUrl());
        assertEquals("Privacy", ((TextView) page.findViewById(R.id.permission_proto_title)).getText().toString());

        // Links stay in the same WebView: the client returns true and loads the new URL itself.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://game.example/terms.html"));
        assertEquals("https://game.example/terms.html", shadow.getLastLoadedUrl());

        page.findViewById(R.id.permission_window_back).performClick();
        assertTrue(page.isFinishing());

        // Without extras the page falls back to a built-in default URL.
        PermissionWebViewActivity plain = Robolectric.buildActivity(PermissionWebViewActivity.class).setup().get();
        assertEquals("http://www.163.com",
                shadowOf((WebView) plain.findViewById(R.id.permission_window_webview)).getLastLoadedUrl());
    }

    @Test
    public void faceVerifyFileChooserAnswersThePageWithThePick() {
        CapricornActivity game = Robolectric.buildActivity(CapricornActivity.class).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The face-verify WebView is added on the main looper, so the idle must come before taking
        // the last child of content.
        game.StartFaceVerify("https://verify.example/h5", "https://game.example/close");
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = (WebView) content.getChildAt(content.getChildCount() - 1);
        MyWebChromeClient chrome = (MyWebChromeClient) shadowOf(page).getWebChromeClient();
        final List<Object> answers = new ArrayList<>();
        ValueCallback<Object> callback = new ValueCallback<Object>() {
            @Override
            public void onReceiveValue(Object value) {
                answers.add(value);
            }
        };
        ShadowActivity shadowGame = shadowOf(game);

        // Returning true claims the request; the chooser intent is started for result with code 2.
        assertTrue(chrome.onShowFileChooser(page, callback, null));
        ShadowActivity.IntentForResult picker = shadowGame.getNextStartedActivityForResult();
        assertEquals(2, picker.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/12");
        // An OK result with data answers the pending callback with a one-element Uri array.
        game.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, (Uri[]) answers.get(0));

        chrome.onShowFileChooser(page, callback, null);
        // A cancelled result answers null.
        game.onActivityResult(2, Activity.RESULT_CANCELED, null);
        assertNull(answers.get(1));
        // a second chooser while one is pending: the first gets null, the second the pick
        List<Object> second = new ArrayList<>();
        chrome.onShowFileChooser(page, callback, null);
        assertTrue(chrome.onShowFileChooser(page, (ValueCallback<Object>) second::add, null));
        game.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(3, answers.size());
        // Removes the null given to the first callback so the indices below line up with later
        // answers.
        assertNull(answers.remove(2));
        assertArrayEquals(new Uri[]{picked}, (Uri[]) second.get(0));

        // The legacy openFileChooser path also uses request code 2 but answers a single Uri: the
        // .txt pick gives null, the .JPG photo is passed on as is.
        chrome.openFileChooser(callback);
        assertEquals(2, shadowGame.getNextStartedActivityForResult().requestCode);
        game.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new java.io.File("/sdcard/notes.txt"))));
        assertNull(answers.get(2));
        chrome.openFileChooser(callback);
        Uri photo = Uri.fromFile(new java.io.File("/sdcard/DCIM/a.JPG"));
        game.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, answers.get(3));
    }

    @Test
    public void privacyFlags() {
        Context context = RuntimeEnvironment.getApplication();
        // Fresh preferences: not agreed, and the first-active flag starts true.
        PermissionPreferences prefs = PermissionPreferences.getInstance(context);
        assertFalse(prefs.hasAgreePrivacyAgreement());
        assertTrue(prefs.isFirstDouYinLinkDataFirstActive());

        // Setting false from the unset state marks no change; setting true marks one, and the mark
        // stays on after setting true again.
        prefs.setAgreePrivacyAgreement(false);
        assertFalse(prefs.isAgreementStateChange());
        prefs.setAgreePrivacyAgreement(true);
        assertTrue(prefs.hasAgreePrivacyAgreement());
        assertTrue(prefs.isAgreementStateChange());
        prefs.setAgreePrivacyAgreement(true);
        assertTrue(prefs.isAgreementStateChange());

        prefs.setFirstDouYinLinkDataFirstActive(false);
        assertFalse(prefs.isFirstDouYinLinkDataFirstActive());
        // Values live in the tlpisces_setting_nov preferences file under the privacy_agreement
        // key.
        assertTrue(context.getSharedPreferences("tlpisces_setting_nov", Context.MODE_PRIVATE).contains("privacy_agreement"));
    }
}
