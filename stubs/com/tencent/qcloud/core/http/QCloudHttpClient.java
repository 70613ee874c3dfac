/*
 * Replacement for the Tencent Cloud core SDK (com.tencent.qcloud.core), not to be had here.
 */
package com.tencent.qcloud.core.http;

public class QCloudHttpClient {
    private static final QCloudHttpClient DEFAULT = new QCloudHttpClient();

    public static QCloudHttpClient getDefault() {
        return DEFAULT;
    }

    public <T> HttpTask<T> resolveRequest(HttpRequest<T> request) {
        return new HttpTask<T>(request);
    }
}
