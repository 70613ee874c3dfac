/*
 * Replacement for the Tencent COS XML SDK (com.tencent.cos.xml), not to be had here.
 */
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    final String region;

    private CosXmlServiceConfig(String region) {
        this.region = region;
    }

    public static class Builder {
        private String region;

        /**
         * Ignored in this stub; in the COS SDK it chooses HTTPS or HTTP.
         */
        public Builder isHttps(boolean isHttps) {
            return this;
        }

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(region);
        }
    }
}
