/*
 * Replacement for the Tencent Cloud core SDK (com.tencent.qcloud.core), not to be had here.
 */
package com.tencent.qcloud.core.common;

public class QCloudClientException extends Exception {
    public QCloudClientException(String message) {
        super(message);
    }

    public QCloudClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
