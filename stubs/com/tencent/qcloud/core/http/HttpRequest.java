/*
 * Replacement for the Tencent Cloud core SDK (com.tencent.qcloud.core), not to be had here.
 * A request to a URL with a method; its answer body is read as text.
 */
package com.tencent.qcloud.core.http;

import java.net.URL;

public class HttpRequest<T> {
    final URL url;
    final String method;

    private HttpRequest(URL url, String method) {
        this.url = url;
        this.method = method;
    }

    public static class Builder<T> {
        private URL url;
        private String method = "GET";

        public Builder<T> url(URL url) {
            this.url = url;
            return this;
        }

        public Builder<T> method(String method) {
            this.method = method;
            return this;
        }

        public HttpRequest<T> build() {
            return new HttpRequest<T>(url, method);
        }
    }
}
