/*
 * Replacement for the Tencent COS XML SDK (com.tencent.cos.xml), not to be had here.
 */
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
