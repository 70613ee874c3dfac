/*
 * Replacement for the Tencent COS XML SDK (com.tencent.cos.xml), not to be had here.
 * Hands the service's callbacks to the listeners set at that time.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

/**
 * Unlike the COS SDK's upload task, this stub has no pause, resume or cancel; it only passes
 * callbacks on to the listeners.
 */
public class COSXMLUploadTask {
    private volatile CosXmlProgressListener progressListener;
    private volatile CosXmlResultListener resultListener;
    private volatile TransferStateListener stateListener;

    final CosXmlProgressListener progress = new CosXmlProgressListener() {
        @Override
        public void onProgress(long complete, long target) {
            if (progressListener != null) {
                progressListener.onProgress(complete, target);
            }
        }
    };

    final CosXmlResultListener result = new CosXmlResultListener() {
        @Override
        public void onSuccess(CosXmlRequest request, CosXmlResult cosXmlResult) {
            if (resultListener != null) {
                resultListener.onSuccess(request, cosXmlResult);
            }
        }

        @Override
        public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
            if (resultListener != null) {
                resultListener.onFail(request, exception, serviceException);
            }
        }
    };

    final TransferStateListener states = new TransferStateListener() {
        @Override
        public void onStateChanged(TransferState state) {
            if (stateListener != null) {
                stateListener.onStateChanged(state);
            }
        }
    };

    COSXMLUploadTask() {
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }
}
