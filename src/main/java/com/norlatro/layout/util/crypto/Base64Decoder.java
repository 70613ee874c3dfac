package com.norlatro.layout.util.crypto;

import android.util.Base64;

/**
 * Plain Base64; line breaks in the input are skipped. Bad input throws IllegalArgumentException.
 */
public class Base64Decoder {

    public byte[] decodeBuffer(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
