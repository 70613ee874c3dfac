/*
 * Wraps AES encryption and decryption with Base64 text transport in two modes: one whose key, IV,
 * transformation and key algorithm are looked up by name from Config, and one whose key and IV are
 * passed in. The Config-based pair converts strings with the platform default charset and the
 * explicit pair mostly with UTF-8, so both ends of a round trip must use the same pair.
 */
package com.norlatro.layout.util.crypto;

import com.norlatro.layout.util.Config;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String CHARSET = "UTF-8";

    public static byte[] encryptBytes(String cleartext) throws Exception {
        // Key, IV, transformation and key algorithm are re-read from Config on every call, so a
        // changed Config entry affects the next call, and no Cipher is kept between calls.
        SecretKeySpec skeySpec = createKeySpec(Config.get().decodeString("String_VIPARA_Info"));
        Cipher cipher = Cipher.getInstance(Config.get().decodeString("String_CipherMode"));
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(Config.get().decodeString("String_iv_key_Info").getBytes()));
        return cipher.doFinal(cleartext.getBytes());
    }

    public static String decryptBytes(byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = createKeySpec(Config.get().decodeString("String_VIPARA_Info"));
        Cipher cipher = Cipher.getInstance(Config.get().decodeString("String_CipherMode"));
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(Config.get().decodeString("String_iv_key_Info").getBytes()));
        byte[] decrypted = cipher.doFinal(encrypted);
        // Decodes with the platform default charset, matching the plain getBytes in encryptBytes.
        return new String(decrypted);
    }

    // Uses at most the first 16 bytes of the seed as key, zero-padded
    private static SecretKeySpec createKeySpec(String seed) throws Exception {
        // E.g. a 10-byte seed fills res[0..9] and leaves res[10..15] zero, while a 20-byte seed
        // keeps only its first 16 bytes.
        byte[] res = new byte[16];
        byte[] raw = seed.getBytes();
        System.arraycopy(raw, 0, res, 0, raw.length < 16 ? raw.length : 16);
        return new SecretKeySpec(res, Config.get().decodeString("String_EncryptAlg"));
    }

    public static String base64Encode(byte[] bs) {
        Base64Encoder encoder = new Base64Encoder();
        return encoder.encode(bs);
    }

    public static byte[] base64Decode(String str) throws Exception {
        // An empty string yields null rather than an empty array.
        if (str.isEmpty()) {
            return null;
        }
        Base64Decoder decoder = new Base64Decoder();
        return decoder.decodeBuffer(str);
    }

    public static String encryptToBase64(String cleartext) throws Exception {
        return base64Encode(encryptBytes(cleartext));
    }

    public static String decryptFromBase64(String base64Str) throws Exception {
        // Empty input returns null before any decoding is tried.
        if (base64Str.isEmpty()) {
            return null;
        }
        return decryptBytes(base64Decode(base64Str));
    }

    public static String encryptWithKeyIv(String sSrc, String sKey, String ivParameter) throws Exception {
        byte[] raw = sSrc.getBytes(CHARSET);
        byte[] keyBytes = sKey.getBytes(CHARSET);
        // The key bytes are used as given with no padding or truncation, so sKey must encode to a
        // valid AES key length (16, 24 or 32 bytes) or init throws.
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, ALGORITHM);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // For CBC the IV string must encode to exactly 16 bytes, the AES block size.
        IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes(CHARSET));
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        return base64Encode(cipher.doFinal(raw));

    }

    /**
     * Reverses encryptWithKeyIv: Base64-decodes sSrc, decrypts with the same key and IV strings,
     * and decodes the plaintext as UTF-8.
     */
    public static String decryptWithKeyIv(String sSrc, String sKey, String ivParameter) throws Exception {
        byte[] encrypted = base64Decode(sSrc);
        byte[] sk = sKey.getBytes(CHARSET);
        SecretKeySpec skeySpec = new SecretKeySpec(sk, ALGORITHM);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        byte[] original = cipher.doFinal(encrypted);
        return new String(original, CHARSET);
    }
}
