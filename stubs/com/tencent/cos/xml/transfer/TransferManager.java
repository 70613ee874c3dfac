/*
 * Replacement for the Tencent COS XML SDK (com.tencent.cos.xml), not to be had here.
 * An upload is one put into the service's bucket folder.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.model.object.PutObjectRequest;

public class TransferManager {
    private final CosXmlSimpleService service;

    public TransferManager(CosXmlSimpleService service, TransferConfig config) {
        this.service = service;
    }

    /** Starts at once; listeners set on the task before its first callback get every one. */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask();
        PutObjectRequest request = new PutObjectRequest(bucket, cosPath, srcPath);
        request.setProgressListener(task.progress);
        service.putObjectAsync(request, task.result, task.states);
        return task;
    }
}
