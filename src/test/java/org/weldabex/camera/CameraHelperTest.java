/*
 * Exercises CameraHelper's camera, album, crop and video flows from CapricornActivity. Each
 * launched activity's result is fed back with receiveResult, and the tests read what reached the
 * native onCroped through ShadowOnCroped's static list. ShadowShot supplies the JPEG a picture
 * delivers. Echo answers content queries with a row naming what was asked, so GetAlbumImagePath's
 * Uri handling can be read off its return value. Saved pictures are checked by decoding the
 * written file and comparing its size; PermissionUtils' scaling and compression are checked last.
 */
package org.weldabex.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.soundcloud.android.crop.CropImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.CapricornActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraHelperTest.ShadowOnCroped.class, CameraHelperTest.ShadowShot.class,
        CameraHelperTest.ShadowNullToast.class})
public class CameraHelperTest {
    /** Records the paths handed to the native onCroped. */
    @Implements(CameraHelper.class)
    public static class ShadowOnCroped {
        static final List<String> paths = new ArrayList<>();

        @Implementation
        protected static void onCroped(String path) {
            paths.add(path);
        }
    }

    /** ShadowCamera's takePicture hands the JPEG callback no bytes; this hands it the test's JPEG. */
    @Implements(Camera.class)
    public static class ShadowShot extends ShadowCamera {
        /**
         * Set by the test before the shutter is pressed; whatever it holds at that moment is
         * delivered.
         */
        static byte[] jpeg;
        @RealObject Camera real;

        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback j) {
            // The shutter and raw callbacks are skipped; only the JPEG callback runs, and it gets
            // the real Camera.
            j.onPictureTaken(jpeg, real);
        }
    }

    /** ShadowToast fails on a null text, which Android shows (the code toasts a null path). */
    @Implements(Toast.class)
    public static class ShadowNullToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context c, CharSequence text, int d) {
            // String.valueOf turns a null text into "null", so the toast is still made.
            return ShadowToast.makeText(c, String.valueOf(text), d);
        }
    }

    /** Answers every query with one _data row naming the Uri, selection and argument asked. */
    public static class Echo extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"_data"});
            // A null selection and a null argument array both print as "null", so a Uri queried
            // without a selection echoes as the Uri followed by "null null".
            c.addRow(new Object[] {u + " " + s + " " + (a == null ? null : a[0])});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    CapricornActivity game;
    String sd;
    // The folder where the flows below expect nocropped.png and cropped.png to be written.
    String cache;

    @Before
    public void start() {
        ShadowOnCroped.paths.clear();
        game = Robolectric.buildActivity(CapricornActivity.class).setup().get();
        sd = Cocos2dxHelper.getSDCardPath();
        cache = sd + "/pisces/com.shdgfc.jswan/croped/";
    }

    void grant(String p) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(p);
    }

    IntentForResult started() {
        // Each call takes the next started-for-result activity off the queue; null means none was
        // started.
        return shadowOf(game).getNextStartedActivityForResult();
    }

    List<String> glRun() {
        // Idles the main looper so that work posted to it has run before the recorded paths are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowOnCroped.paths;
    }

    static Bitmap bitmap(int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    static byte[] jpeg(Bitmap b, int q) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, q, o);
        return o.toByteArray();
    }

    File write(String path, Bitmap b) throws Exception {
        // A relative name goes under the DCIM folder of sd, and an absolute path is used as is.
        // The file is always written as JPEG at quality 95, whatever its extension.
        File f = new File(path.startsWith("/") ? path : sd + "/DCIM/" + path);
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(jpeg(b, 95)); }
        return f;
    }

    /** Decodes the file, checks it is a JPEG and returns its size as "WxH". */
    static String jpegSize(String path) throws Exception {
        byte[] d = Files.readAllBytes(Paths.get(path));
        // Every JPEG opens with the bytes FF D8, so a file named .png still has to hold JPEG data.
        assertTrue(d[0] == (byte) 0xFF && d[1] == (byte) 0xD8);
        Bitmap b = BitmapFactory.decodeFile(path);
        return b.getWidth() + "x" + b.getHeight();
    }

    @Test
    public void camera() throws Exception {
        CameraHelper.openCamera();
        // Without the permission, openCamera asks for CAMERA. Robolectric records the request as
        // an activity started for result with code 4097, and no camera screen is started.
        assertEquals(Manifest.permission.CAMERA, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        IntentForResult ask = started();
        assertEquals(4097, ask.requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.intent.getAction());
        assertNull(started());

        grant(Manifest.permission.CAMERA);
        CameraHelper.openCamera();
        IntentForResult go = started();
        assertEquals(CameraViewActivity.class.getName(), go.intent.getComponent().getClassName());
        // The screen is built from the very intent the helper started.
        ActivityController<CameraViewActivity> shown = Robolectric.buildActivity(CameraViewActivity.class, go.intent).setup();
        CameraViewActivity screen = shown.get();
        // The preview surface is the view with id titleBar; firing surfaceCreated on its callbacks
        // opens the camera.
        FakeSurfaceHolder holder = shadowOf((SurfaceView) screen.findViewById(com.kyzh.sdk2.R.id.titleBar)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        // leaving the screen lets the camera go; returning opens it again
        Camera first = ReflectionHelpers.getField(screen, "camera");
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceDestroyed(holder);
        assertTrue(shadowOf(first).isReleased());
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        // A 40x20 picture, which the screen saves as 20x40, turned a quarter turn.
        ShadowShot.jpeg = jpeg(bitmap(40, 20), 100);
        screen.findViewById(com.kyzh.sdk2.R.id.tvAdd).performClick();

        // The screen returns result code 4355 with the saved file's path in the tlphotonname
        // extra, a 14-digit name under pisces/camera.
        assertEquals(4355, shadowOf(screen).getResultCode());
        String path = shadowOf(screen).getResultIntent().getStringExtra("tlphotonname");
        System.out.println("camera: request " + go.requestCode + ", result 4355, tlphotonname=" + path);
        assertTrue(path, path.matches(Pattern.quote(sd) + "/pisces/camera/\\d{14}\\.jpg"));
        assertEquals("20x40", jpegSize(path));
        assertTrue(screen.isFinishing());
        // Winds the screen down: pause, then the surface goes, then stop and destroy.
        shown.pause();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceDestroyed(holder);
        shown.stop().destroy();

        // A cancelled result arrives first and adds no path; the real one then gives exactly one
        // onCroped call, with nocropped.png in the cache folder.
        shadowOf(game).receiveResult(go.intent, Activity.RESULT_CANCELED, null);
        shadowOf(game).receiveResult(go.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        System.out.println("camera: onCroped " + glRun());
        assertEquals(Arrays.asList(cache + "nocropped.png"), ShadowOnCroped.paths);
        // 40x20 turned upright by the screen, then its longer side scaled to 1024
        assertEquals("512x1024", jpegSize(cache + "nocropped.png"));
    }

    @Test
    public void albumNoCrop() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        CameraHelper.openPhotosNoCrop();
        IntentForResult pick = started();
        assertEquals(4356, pick.requestCode);
        // Album without crop picks from the external images collection under request code 4356.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        File f = write("pick.jpg", bitmap(100, 200));
        ExifInterface exif = new ExifInterface(f.getPath());
        // Tags the 100x200 file with a 270 degree turn, which the helper applies after scaling.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_270);
        exif.saveAttributes();
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        System.out.println("album, no crop: onCroped " + glRun());
        assertEquals(Arrays.asList(cache + "nocropped.png"), ShadowOnCroped.paths);
        // 100x200 scaled to 512x1024, then turned by 270 degrees
        assertEquals("1024x512", jpegSize(cache + "nocropped.png"));

        // a picture that cannot be written reports nothing
        File out = new File(cache + "nocropped.png");
        // Replacing the output file with a directory makes the save fail, so the second result
        // adds no path.
        assertTrue(out.delete() && out.mkdir());
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        assertEquals(1, glRun().size());
    }

    @Test
    public void albumCrop() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        CameraHelper.openPhotos();
        IntentForResult pick = started();
        assertEquals(4354, pick.requestCode);
        Uri picked = Uri.fromFile(write("pick.jpg", bitmap(64, 64)));
        // After the pick, the helper starts the crop screen on the picked Uri under request code
        // 6709, with cropped.png in the cache folder as EXTRA_OUTPUT.
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        IntentForResult crop = started();
        assertEquals(6709, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(picked, crop.intent.getData());
        String out = cache + "cropped.png";
        assertEquals(Uri.fromFile(new File(out)), crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The crop screen accepts the intent: it is not finishing after setup.
        assertFalse(Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get().isFinishing());

        // Writes a 2048x2048 picture where the crop output goes. On the OK result the helper
        // reports that path and rewrites the file at 1024x1024.
        write(out, bitmap(2048, 2048));
        shadowOf(game).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        System.out.println("album, crop: request " + crop.requestCode + ", onCroped " + glRun());
        assertEquals(Arrays.asList(out), ShadowOnCroped.paths);
        assertEquals("1024x1024", jpegSize(out));

        // A cancelled crop reopens the album under 4354 and reports nothing.
        shadowOf(game).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertEquals(4354, started().requestCode);
        assertEquals(1, glRun().size());
    }

    @Test
    public void video() {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        CameraHelper.openVideo();
        IntentForResult pick = started();
        assertEquals(4357, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        String clip = sd + "/DCIM/clip.mp4";
        // The clip file need not exist. An OK result reports its path and a cancel reports the
        // empty string, in that order.
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(clip))));
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        System.out.println("video: onCroped " + glRun());
        assertEquals(Arrays.asList(clip, ""), ShadowOnCroped.paths);
    }

    static String path(String authority, String docId) {
        // With no document id, the first argument is parsed as a whole Uri; otherwise a document
        // Uri is built on that authority.
        Uri u = docId == null ? Uri.parse(authority) : DocumentsContract.buildDocumentUri(authority, docId);
        return CameraHelper.GetAlbumImagePath(new Intent().setData(u));
    }

    @Test
    public void paths() {
        // Echo answers the media and downloads content authorities, so paths resolved by a query
        // show the Uri, selection and argument that were used.
        Robolectric.setupContentProvider(Echo.class, "media");
        Robolectric.setupContentProvider(Echo.class, "downloads");
        String ext = "com.android.externalstorage.documents", dl = "com.android.providers.downloads.documents",
                media = "com.android.providers.media.documents", other = "org.example.documents";
        // Each authority gets a provider handling DocumentsContract.PROVIDER_INTERFACE, so Uris
        // built on it count as document Uris.
        for (String a : new String[] {ext, dl, media, other}) {
            ProviderInfo p = new ProviderInfo();
            p.authority = a;
            p.packageName = a;
            p.name = a + ".Provider";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(p);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addIntentFilterForProvider(new ComponentName(a, p.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        }
        // A file Uri gives its path directly; a plain content Uri is queried as is, with no
        // selection.
        assertEquals("/sdcard/DCIM/a.jpg", path("file:///sdcard/DCIM/a.jpg", null));
        assertEquals("content://media/external/images/media/5 null null", path("content://media/external/images/media/5", null));
        // A primary: id resolves under sd.
        assertEquals(sd + "/DCIM/a.jpg", path(ext, "primary:DCIM/a.jpg"));
        // For download ids, a number is queried under public_downloads, a raw: id gives the path
        // after the prefix, and msf: gives null.
        assertEquals("content://downloads/public_downloads/7 null null", path(dl, "7"));
        assertEquals("/storage/emulated/0/Download/a.jpg", path(dl, "raw:/storage/emulated/0/Download/a.jpg"));
        assertNull(path(dl, "msf:12"));
        // A media id picks the images, video or audio collection by its prefix, then queries _id=?
        // with the number.
        assertEquals("content://media/external/images/media _id=? 42", path(media, "image:42"));
        assertEquals("content://media/external/video/media _id=? 43", path(media, "video:43"));
        assertEquals("content://media/external/audio/media _id=? 44", path(media, "audio:44"));
        // An unknown document authority and a content authority with no provider both give null.
        assertNull(path(other, "primary:DCIM/a.jpg"));
        assertNull(path("content://org.example.none/images/1", null));
    }

    @Test
    public void imageUtils() throws Exception {
        // A missing file gives null.
        assertNull(PermissionUtils.getBitmapByPath(sd + "/DCIM/none.jpg", 100, 100));
        // 900x300 asked for at 200x200 comes back with both sides divided by 4; below, 300x900
        // asked for at 400x400 is divided by 2.
        Bitmap b = PermissionUtils.getBitmapByPath(write("wide.jpg", bitmap(900, 300)).getPath(), 200, 200);
        assertEquals("225x75", b.getWidth() + "x" + b.getHeight());
        b = PermissionUtils.getBitmapByPath(write("tall.jpg", bitmap(300, 900)).getPath(), 400, 400);
        assertEquals("150x450", b.getWidth() + "x" + b.getHeight());

        int[] px = new int[450 * 450];
        Random r = new Random(5);
        // Random opaque pixels, seeded for repeatability, keep the JPEG large enough to need
        // several tries.
        for (int i = 0; i < px.length; i++) px[i] = r.nextInt() | 0xff000000;
        Bitmap noise = Bitmap.createBitmap(px, 450, 450, Bitmap.Config.ARGB_8888);
        // Holds the same pixels, because compressImage recycles the bitmap it is given.
        Bitmap twin = Bitmap.createBitmap(px, 450, 450, Bitmap.Config.ARGB_8888);
        Bitmap got = PermissionUtils.compressImage(noise);
        // each compress the code makes is written into the shadow bitmap's description
        String tried = shadowOf(noise).getDescription(), want = "";
        System.out.println("image utils: 225x75, 150x450; compressImage: " + tried);
        // Rebuilds the expected quality sequence: 100, then 80, then down by 10 each try. It stops
        // at the first quality whose JPEG of the copy is at most 100 KB by integer division.
        for (int q = 100; ; q = q == 100 ? 80 : q - 10) {
            want += " compressed as JPEG with quality " + q;
            if (jpeg(twin, q).length / 1024 <= 100) break;
        }
        // The recorded tries must end with that sequence and include 80, which means quality 100
        // was too big, and the input must be left recycled.
        assertTrue(want, tried.endsWith(want) && want.contains("80") && noise.isRecycled());
        // Compression keeps the 450x450 size.
        assertEquals("450x450", got.getWidth() + "x" + got.getHeight());
    }
}
