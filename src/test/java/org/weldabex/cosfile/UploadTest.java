/*
 * Drives the game's two COS upload paths, QCFileMgr.uploadQCFile and QServer.UploadFileSimple,
 * against a local HttpServer that plays the credential endpoint, and checks what reaches the
 * callbacks and Lua. The server picks its answer from the request path and records every path in
 * hits, so a test can count the credential fetches each upload caused. Each test starts the game
 * activity, clears the recorded calls and the QServer instance table, and writes a 20000-byte
 * photo to upload. Uploads finish asynchronously, so the helpers poll with await until a final
 * entry appears and then compare the recorded sequence.
 */
package org.weldabex.cosfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.cos.xml.CosXmlSimpleService;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.ShadowLuaBridge;
import org.cocos2dx.lua.CapricornActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/** Uploads from the started game; the STS URL is served on 127.0.0.1 by the test. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowLuaBridge.class, UploadTest.ShadowQCFileFunc.class})
public class UploadTest {
    // Robolectric runs these static bodies in place of QCFileFunc's, so progress, state and finish
    // notices become strings in calls, which mgrUpload compares.
    @Implements(QCFileFunc.class)
    public static class ShadowQCFileFunc {
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void onProgressCallback(long complete, long target) {
            calls.add(complete + "/" + target);
        }

        @Implementation
        protected static void onFinished(int ret, String result) {
            calls.add("finished " + ret + " " + result);
        }

        @Implementation
        protected static void onStateChanged(String state) {
            calls.add(state);
        }
    }

    // Served bare for /top and wrapped under result for /result; the log check in credentials
    // searches for the tmpSecret prefix of its key names.
    private static final String CRED = "{\"credentials\":{\"tmpSecretId\":\"i\",\"tmpSecretKey\":\"k\","
            + "\"sessionToken\":\"t\"},\"startTime\":1,\"expiredTime\":4102444800}";
    // Synchronized because the handler adds paths on the server's thread while the test thread
    // reads the list.
    private final List<String> hits = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private File photo;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which sts reads back, so no fixed port has to
        // be free.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String p = ex.getRequestURI().getPath();
            hits.add(p);
            // Example: "/result" answers {"errno":0,"result":CRED}; "/errno" answers errno 5 with
            // msg denied; any other path, such as "/text" or "/500", gets "<html>", which is not
            // JSON.
            String body = p.equals("/top") ? CRED : p.equals("/result") ? "{\"errno\":0,\"result\":" + CRED + "}"
                    : p.equals("/errno") ? "{\"errno\":5,\"msg\":\"denied\"}" : p.equals("/none") ? "{}" : "<html>";
            byte[] b = body.getBytes("UTF-8");
            // Only /500 changes the status, and its body is still "<html>"; credentials expects
            // "fetch new credentials error" here but "parse session json fails" for /text.
            ex.sendResponseHeaders(p.equals("/500") ? 500 : 200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        // The activity is set up before the lists are cleared, so nothing it reports while
        // starting counts in the tests.
        Robolectric.buildActivity(CapricornActivity.class).setup().get();
        ShadowLuaBridge.calls.clear();
        ShadowQCFileFunc.calls.clear();
        // InstanceDict is static; a fresh table means no instance is left from an earlier test.
        QServer.InstanceDict = new Hashtable<>();
        // Every test begins in ap-guangzhou, which the path checks expect, even after
        // releaseAndSettings switches to ap-beijing.
        QServer.SetRegion("ap-guangzhou");
        photo = new File(Cocos2dxActivity.getContext().getCacheDir(), "photo.jpg");
        // i*31 truncated to a byte (i=9 gives 279, stored as 23) makes a non-uniform pattern, so
        // the byte-for-byte comparison notices shifted or lost chunks; the size also fixes the
        // progress steps checked later.
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31);
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(data);
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String sts(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    // Polls at most 1000 times with 10 ms sleeps, about ten seconds, idling Robolectric's main
    // looper each pass so work posted to the main thread runs; the final idle and assert make a
    // timeout fail instead of reading incomplete lists.
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Uploads through QCFileMgr; answers the stored object's path. */
    private String mgrUpload(Runnable upload) throws Exception {
        ShadowQCFileFunc.calls.clear();
        upload.run();
        await(() -> ShadowQCFileFunc.calls.stream().anyMatch(c -> c.startsWith("finished")));
        List<String> c = ShadowQCFileFunc.calls;
        System.out.println("QCFileFunc: " + c);
        // The 20000 bytes are expected in 8192-byte steps: 8192, 16384, then the last 3616 for
        // 20000, between IN_PROGRESS and COMPLETED.
        assertEquals(List.of("WAITING", "IN_PROGRESS", "8192/20000", "16384/20000", "20000/20000", "COMPLETED"),
                c.subList(0, 6));
        assertTrue(c.get(6).startsWith("finished 0 file://"));
        // substring(11) drops the eleven characters "finished 0 " to leave the file URI; its path
        // is the stored copy compared with the photo.
        String path = Uri.parse(c.get(6).substring(11)).getPath();
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(path).toPath()));
        return path;
    }

    /** Uploads through UploadFileSimple; answers what Lua got. */
    private String simpleUpload(String local, String meta, String url, int callback) throws Exception {
        ShadowLuaBridge.calls.clear();
        QServer.UploadFileSimple(local, "face/" + callback + ".png", url, meta, "client", callback);
        // "release <callback>" marks the end of that upload's messages to Lua.
        await(() -> ShadowLuaBridge.calls.contains("release " + callback));
        List<String> c = ShadowLuaBridge.calls;
        // Exactly one release and nothing after it; the entry before it is the final status, e.g.
        // "8 {"status":"fail",...}".
        assertEquals(1, Collections.frequency(c, "release " + callback));
        assertEquals("release " + callback, c.get(c.size() - 1));
        String last = c.get(c.size() - 2);
        System.out.println("Lua: " + last);
        return last;
    }

    @Test
    public void uploadForQCFileMgr() throws Exception {
        QServer.SetBucket("photos");
        String root = ".*/files/cos/ap-guangzhou/photos/";
        String jpg = mgrUpload(() -> QCFileMgr.uploadQCFile(photo.getPath(), 3, 12, 1, sts("/top")));
        // (3, 12, 1) is expected to give "3/", four spaces or digits, "12", more digits and
        // ".jpg"; a fourth argument of 0 gives ".png".
        assertTrue(jpg, jpg.matches(root + "3/[ \\d]{4}12\\d+\\.jpg"));
        String png = mgrUpload(() -> QCFileMgr.uploadQCFile(photo.getPath(), 3, 12, 0, sts("/top")));
        assertTrue(png, png.matches(root + "3/[ \\d]{4}12\\d+\\.png"));
        assertTrue(mgrUpload(() -> QCFileMgr.uploadQCFile(photo.getPath(), "avatar/a.png", sts("/top")))
                .endsWith("/photos/avatar/a.png"));
        // One /top hit per upload: each of the three uploads fetched credentials once.
        assertEquals(List.of("/top", "/top", "/top"), hits);
    }

    @Test
    public void simpleUpload() throws Exception {
        QServer.UploadFileSimple(photo.getPath(), "face/1.png", sts("/top"), "faces", "client", 7);
        await(() -> ShadowLuaBridge.calls.contains("release 7"));
        List<String> c = ShadowLuaBridge.calls;
        System.out.println("Lua: " + c);
        // The first progress is 8192 of 20000 bytes, 40.96 percent, so only "40.9" is compared;
        // index 1 is not checked.
        assertTrue(c.get(0).startsWith("7 {\"status\":\"progress\",\"progress\":40.9"));
        assertEquals("7 {\"status\":\"progress\",\"progress\":100}", c.get(2));
        String file = Cocos2dxActivity.getContext().getFilesDir() + "/cos/ap-guangzhou/faces/face/1.png";
        // substring(2) strips the prefix "7 "; the url sits under files/cos/ap-guangzhou/faces,
        // the meta argument taking the place the bucket has in mgrUpload's paths.
        JSONObject ok = new JSONObject(c.get(3).substring(2));
        assertEquals("ok", ok.getString("status"));
        assertEquals(Uri.fromFile(new File(file)).toString(), ok.getString("url"));
        assertEquals(List.of("release 7"), c.subList(4, c.size()));
        // a missing local file fails with a client exception
        assertTrue(simpleUpload("/no/such.png", "faces", sts("/top"), 8).startsWith(
                "8 {\"status\":\"fail\",\"msg\":\"com.tencent.cos.xml.exception.CosXmlClientException: local file"));
    }

    @Test
    public void credentials() throws Exception {
        // The errno-0 wrapper from /result is accepted like the bare credential JSON.
        assertTrue(simpleUpload(photo.getPath(), "k1", sts("/result"), 1).contains("\"ok\""));
        String[][] fails = {{"/errno", "get credentials error"}, {"/500", "fetch new credentials error"},
                {"/text", "parse session json fails"}, {"/none", "no credentials"}};
        int n = 2;
        for (String[] f : fails) {
            String lua = simpleUpload(photo.getPath(), "k2", sts(f[0]), n++);
            assertTrue(lua, lua.contains("\"fail\"") && lua.contains(f[1]));
            // Every kind of credential failure must leave the "k2" instance flagged with
            // signUrlWillChange; the same key then succeeds with /top.
            assertTrue(QServer.GetInstance(null, "k2").signUrlWillChange);
        }
        assertTrue(simpleUpload(photo.getPath(), "k2", sts("/top"), n).contains("\"ok\""));
        // Each of the six uploads fetched credentials exactly once, the retries on k2 included.
        assertEquals(List.of("/result", "/errno", "/500", "/text", "/none", "/top"), hits);
        // the temporary keys stay out of the log
        assertTrue(ShadowLog.getLogsForTag(MyCredentialProvider.TAG).stream().noneMatch(l -> l.msg.contains("tmpSecret")));
    }

    @Test
    public void releaseAndSettings() throws Exception {
        QServer.SetBucket("shots");
        mgrUpload(() -> QCFileMgr.uploadQCFile(photo.getPath(), "a.png", sts("/top")));
        // Kept to show that the settings below do not reach the manager until QCFileMgr.release().
        String cache = CosXmlSimpleService.appCachePath;
        QServer.SetRegion("ap-beijing");
        QServer.SetQCAppCache("/game/cache/");
        // Region and cache set after the first upload have no effect yet: the object stays under
        // ap-guangzhou and appCachePath is unchanged.
        assertTrue(mgrUpload(() -> QCFileMgr.uploadQCFile(photo.getPath(), "b.png", sts("/top"))).contains("/ap-guangzhou/"));
        assertEquals(cache, CosXmlSimpleService.appCachePath);
        QCFileMgr.release();
        // After release the next upload takes ap-beijing, and appCachePath becomes the SD card
        // path joined with "/game/cache/".
        assertTrue(mgrUpload(() -> QCFileMgr.uploadQCFile(photo.getPath(), "c.png", sts("/result"))).contains("/ap-beijing/shots/c.png"));
        assertEquals(Cocos2dxHelper.getSDCardPath() + "/game/cache/", CosXmlSimpleService.appCachePath);
        simpleUpload(photo.getPath(), "k", sts("/top"), 1);
        QServer.release("k");
        simpleUpload(photo.getPath(), "k", sts("/result"), 2);
        // a, b and c fetched once each; key k fetched /top, then /result after release("k").
        assertEquals(List.of("/top", "/top", "/result", "/top", "/result"), hits);
        File f = new File(QServer.createFile(Cocos2dxActivity.getContext(), 1234));
        System.out.println("createFile: " + f + " " + f.length());
        assertEquals(1234, f.length());
    }
}
