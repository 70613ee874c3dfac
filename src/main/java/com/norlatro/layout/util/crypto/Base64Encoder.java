package com.norlatro.layout.util.crypto;

import android.util.Base64;

/**
 * Plain Base64 on one line.
 */
public class Base64Encoder {

    public String encode(byte[] bs) {
        return Base64.encodeToString(bs, Base64.NO_WRAP);
    }
}
