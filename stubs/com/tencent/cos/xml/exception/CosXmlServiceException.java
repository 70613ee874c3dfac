/*
 * Replacement for the Tencent COS XML SDK (com.tencent.cos.xml), not to be had here.
 * An upload refused by the service (the local bucket refuses none).
 */
package com.tencent.cos.xml.exception;

import com.tencent.qcloud.core.common.QCloudServiceException;

public class CosXmlServiceException extends QCloudServiceException {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
