/*
 * Replacement for the Tencent COS XML SDK (com.tencent.cos.xml), not to be had here.
 * The bucket is a local folder: <app files dir>/cos/<region>/<bucket>/, each object a file under
 * its key there. An upload runs on its own thread: the local file must exist, the credential
 * provider is asked, then the file is copied with progress; every callback is posted to the main
 * thread, in order, and the result's accessUrl is the stored object's file URL.
 */
package com.tencent.cos.xml;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CosXmlSimpleService {
    /** Where the SDK keeps its own files; set by the app, nothing is kept here locally. */
    public static String appCachePath;

    private final Context context;
    private final CosXmlServiceConfig config;
    private final BasicLifecycleCredentialProvider credentialProvider;
    private final Handler main = new Handler(Looper.getMainLooper());

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentialProvider) {
        this.context = context;
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    /** Nothing stays open between uploads. */
    public void release() {
    }

    public void putObjectAsync(PutObjectRequest request, CosXmlResultListener listener) {
        putObjectAsync(request, listener, null);
    }

    /** As putObjectAsync, telling states to states (may be null). */
    public void putObjectAsync(final PutObjectRequest request, final CosXmlResultListener listener,
                               final TransferStateListener states) {
        state(states, TransferState.WAITING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final PutObjectResult result = new PutObjectResult();
                    result.accessUrl = Uri.fromFile(store(request, states)).toString();
                    state(states, TransferState.COMPLETED);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(request, result);
                        }
                    });
                } catch (QCloudClientException | IOException e) {
                    final CosXmlClientException error = e instanceof CosXmlClientException
                            ? (CosXmlClientException) e : new CosXmlClientException(e.getMessage(), e);
                    state(states, TransferState.FAILED);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(request, error, null);
                        }
                    });
                }
            }
        }, "cos-upload").start();
    }

    private File store(PutObjectRequest request, TransferStateListener states) throws QCloudClientException, IOException {
        File source = new File(request.getSrcPath());
        if (!source.isFile()) {
            throw new CosXmlClientException("local file does not exist: " + source);
        }
        if (credentialProvider.getCredentials() == null) {
            throw new CosXmlClientException("no credentials");
        }
        state(states, TransferState.IN_PROGRESS);
        File object = new File(context.getFilesDir(),
                "cos/" + config.region + "/" + request.getBucket() + "/" + request.getCosPath());
        object.getParentFile().mkdirs();
        final CosXmlProgressListener progress = request.getProgressListener();
        final long target = source.length();
        long complete = 0;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(object)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                complete += n;
                if (progress != null) {
                    final long done = complete;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            progress.onProgress(done, target);
                        }
                    });
                }
            }
        }
        return object;
    }

    private void state(final TransferStateListener states, final TransferState state) {
        if (states != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    states.onStateChanged(state);
                }
            });
        }
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }
}
