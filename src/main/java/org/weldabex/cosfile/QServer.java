/*
 * Uploads local files to COS object storage buckets and reports progress and results either to Lua
 * callbacks or to QCFileMgr. One QServer is kept per bucket key in InstanceDict, and each upload
 * first calls attach, which lazily builds that instance's CosXmlService from the static region and
 * the given sign URL. release does not tear anything down at once: it sets a flag under the class
 * lock, and the next attach rebuilds the service. UploadFileSimple sends one PutObject request
 * with metadata and JSON callbacks, while UploadFile goes through TransferManager and forwards
 * results to QCFileMgr.
 */
package org.weldabex.cosfile;

import android.content.Context;
import android.util.Log;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Dictionary;
import java.util.Hashtable;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class QServer {
    public static final String TAG = "[pisces]cosxmlfile";
    /**
     * Created lazily in attach and replaced after a release; null until the first attach for this
     * instance.
     */
    public CosXmlService cosXmlService;
    public MyCredentialProvider credentialProvider;
    public Context context;
    /**
     * Set by release and consumed by attach, both under the QServer.class lock, so a rebuild
     * happens on the next attach rather than during an upload already in flight.
     */
    public boolean signUrlWillChange = false;
    /**
     * Relative path appended to the SD card path in attach; changing it affects only services
     * built afterwards.
     */
    public static String appcache = "/pisces/croped/";
    public static String appid = "";
    public static String bucket = "";
    /**
     * Read only when attach builds a service, so SetRegion does not affect an instance whose
     * service already exists until it is released and attached again.
     */
    public static String region = "ap-guangzhou";
   

    private QServer(Context ctx) {
        context = ctx;
    }

    /**
     * Reuses the current service unless a release was requested, in which case the old service is
     * released and a new one is made with this call's signUrl; otherwise signUrl is ignored while
     * a service exists.
     */
    public void attach( String signUrl ) {
        synchronized( QServer.class )
        {
            if( signUrlWillChange ) {
                if ( cosXmlService != null ) {
                    cosXmlService.release();
                    cosXmlService = null;
                }
                signUrlWillChange = false;
            }
            if ( cosXmlService == null ) {
                //创建 CosXmlServiceConfig 对象，根据需要修改默认的配置参数
                CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                    .isHttps(true)
                    .setRegion(region)
                    .setDebuggable(true)
                    .builder();

                //创建 CosXmlService 对象，实现对象存储服务各项操作.
                credentialProvider = new MyCredentialProvider( signUrl, this );
                cosXmlService = new CosXmlService(context, serviceConfig, credentialProvider);

                // appCachePath is static on CosXmlSimpleService, so every rebuild of any instance
                // sets it for all of them.
                CosXmlSimpleService.appCachePath = Cocos2dxHelper.getSDCardPath() + appcache;
            }
        }
    }
    /**
     * Keyed by bucket name; entries are never removed, so each key keeps the same QServer and its
     * service for the life of the process.
     */
    public static Dictionary<String, QServer> InstanceDict = new Hashtable<String, QServer>();
    /**
     * Returns the existing instance for the key, or creates and stores one; the Context is used
     * only when a new instance is created.
     */
    public static QServer GetInstance(Context ctx, String bucket) {
        QServer q = InstanceDict.get(bucket);
        if (q == null) {
            q = new QServer(ctx);
            InstanceDict.put(bucket, q);
        }
        return q;
    }

    /**
     * Calling this for a key with no instance creates one first, then flags it for rebuild.
     */
    public static void release(String bucket) {
        QServer q = GetInstance( Cocos2dxActivity.getContext(), bucket );
        synchronized( QServer.class )
        {
            q.signUrlWillChange = true;
        }
    }

    public static void SetBucket(String b) {
        bucket = b;
    }
    public static void SetQCAppCache( String cachePath ) {
        appcache = cachePath;
    }
    public static void SetAppID(String id) {
        appid = id;
    }
    public static void SetRegion(String rg) {
        region = rg;
    }

    /**
     * 创建一个指定大小的文件
     * @param fileLength 文件大小
     * @throws IOException
     */
    public static String createFile(Context context, long fileLength) throws IOException {
        // The file name is the current time in milliseconds, so two calls in the same millisecond
        // get the same path and the second resizes the first file.
        String path = context.getExternalCacheDir().getPath() + File.separator + System.currentTimeMillis() + ".txt";
        final RandomAccessFile r = new RandomAccessFile(path, "rws");
        try {
            r.setLength(fileLength);
        } finally {
            r.close();
        }
        return path;
    }

    /**
     * Runs the Lua function on the GL thread; canRelease frees the handle after the call, so pass
     * true only for the last callback a handle will get, as the success and failure paths do,
     * while progress passes false.
     */
    public static void CallLua(final int callback, final String jsonString, final boolean canRelease) {
        ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, jsonString);
                if ( canRelease ) {
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                }
            }
        });
    }

    public static void UploadFileSimple(String strLocalPath, String strRemotePath, String signUrl, String customMeta, String cosMeta, final int callback)
    {
        // customMeta is used both as the instance key here and as the bucket name of the request
        // below.
        QServer q = QServer.GetInstance( Cocos2dxActivity.getContext(), customMeta );
        q.attach( signUrl );
        PutObjectRequest putObjectRequest = new PutObjectRequest(customMeta, strRemotePath, strLocalPath);
        putObjectRequest.setProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                // Percent as a float, e.g. complete 512 of target 2048 gives 512/2048*100 = 25.0;
                // a target of 0 gives NaN or infinity instead of an exception.
                float progress = complete*1.0f/target*100;
                Log.d(TAG, String.format("progress = %d%%", (int) progress));
                QCFileMgr.onProgressCallback( complete, target );
                try {
                    JSONObject json = new JSONObject();
                    json.put("status", "progress");
                    json.put("progress", progress);
                    QServer.CallLua(callback, json.toString(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Attaches cosMeta to the object as the x-cos-meta-client header.
        putObjectRequest.setXCOSMeta("x-cos-meta-client", cosMeta);

        // 使用异步回调方法
        q.cosXmlService.putObjectAsync(putObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                Log.d(TAG, "onSuccess: " + result.accessUrl);

                try {
                    JSONObject json = new JSONObject();
                    json.put("status", "ok");
                    json.put("url", result.accessUrl);
                    QServer.CallLua(callback, json.toString(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Fallback so the Lua callback still gets a final message and its handle is
                    // released even if building the JSON fails.
                    QServer.CallLua(callback, "{ \"status\": \"fail\" }", true);
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                if(exception != null){
                    exception.printStackTrace();
                }else{
                    serviceException.printStackTrace();
                }
                Log.d(TAG, "Failed: " + (exception == null ? serviceException.getMessage() : exception.toString()));

                try {
                    // Prefers the client exception text and uses the service exception message
                    // only when the client exception is null.
                    String ans = exception == null ? serviceException.getMessage() : exception.toString();
                    JSONObject json = new JSONObject();
                    json.put("status", "fail");
                    json.put("msg", ans);
                    QServer.CallLua(callback, json.toString(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                    QServer.CallLua(callback, "{ \"status\": \"fail\" }", true);
                }
            }
        });
    }

    // 上传文件
    public static void UploadFile(String strLocalPath, String strRemotePath, String signUrl)
    {
        UploadFile( Cocos2dxActivity.getContext(), strLocalPath, strRemotePath, signUrl );
    }

    // 上传文件
    public static void UploadFile(Context context, String strLocalPath, String strRemotePath, String signUrl)
    {
        // Uses the static bucket as both the instance key and the upload target, so SetBucket must
        // be called before uploading.
        QServer q = QServer.GetInstance( context, bucket );
		
		
		
        q.attach( signUrl );

        //若存在初始化分块上传的 UploadId，则赋值对应的 uploadId 值用于续传；否则，赋值 null
        String uploadId = null;  

        TransferConfig transferConfig = new TransferConfig.Builder().build();
        //初始化 TransferManager
        TransferManager transferManager = new TransferManager(q.cosXmlService, transferConfig);

        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucket, strRemotePath, strLocalPath, uploadId);

        //设置进度回调
        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                float progress = complete*1.0f/target*100;
                Log.d(TAG, String.format("progress = %d%%", (int) progress));
		QCFileMgr.onProgressCallback( complete, target );
            }
        });
        //设置返回结果回调
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // Code 0 means success with the object URL; code 1 below means failure with an
                // error message.
                QCFileMgr.onFinished(0, result.accessUrl);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                Log.d(TAG, "Failed: " + (exception == null ? serviceException.getMessage() : exception.toString()));
                QCFileMgr.onFinished(1, exception == null ? serviceException.getMessage() : exception.toString());
            }
        });
        //设置任务状态回调, 可以查看任务过程
        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
                Log.d(TAG, "Task state:" + state.name());
                // Forwards each state name so QCFileMgr can follow the task's stages as well as
                // its final result.
                QCFileMgr.onStateChanged(state.name());
            }
        });
    }
}
