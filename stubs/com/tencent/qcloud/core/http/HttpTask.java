/*
 * Replacement for the Tencent Cloud core SDK (com.tencent.qcloud.core), not to be had here.
 * Sends its request over HttpURLConnection on the calling thread.
 */
package com.tencent.qcloud.core.http;

import com.tencent.qcloud.core.common.QCloudClientException;
import com.tencent.qcloud.core.common.QCloudServiceException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

public class HttpTask<T> {
    private final HttpRequest<T> request;

    HttpTask(HttpRequest<T> request) {
        this.request = request;
    }

    /** Any status comes back as a result; a request that cannot be made throws. */
    @SuppressWarnings("unchecked")
    public HttpResult<T> executeNow() throws QCloudClientException, QCloudServiceException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) request.url.openConnection();
            connection.setRequestMethod(request.method);
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = null;
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                body = new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
            return new HttpResult<T>(code, connection.getResponseMessage(), (T) body);
        } catch (IOException e) {
            throw new QCloudClientException("http request fails: " + request.url, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
