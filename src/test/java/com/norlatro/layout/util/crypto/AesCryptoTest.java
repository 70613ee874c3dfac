/*
 * Checks that AesCrypto decrypts its own output with the same 16-character key and IV, on text
 * mixing Chinese and ASCII. It also checks that a key differing by one character fails with an
 * exception, that empty Base64 input gives null, and that encryptToBase64 without an explicit key
 * throws UnsupportedOperationException.
 */
package com.norlatro.layout.util.crypto;

import static org.junit.Assert.*;

import org.cocos2dx.lua.CapricornActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesCryptoTest {
    @Test
    public void keyIvRoundTripAndEmptyInput() throws Exception {
        Robolectric.buildActivity(CapricornActivity.class).setup();
        String key = "0123456789abcdef", iv = "fedcba9876543210";
        String enc = AesCrypto.encryptWithKeyIv("角色 hello", key, iv);
        System.out.println("encryptWithKeyIv: " + enc);
        assertEquals("角色 hello", AesCrypto.decryptWithKeyIv(enc, key, iv));
        try {
            // Only the last key character differs; any exception type passes.
            AesCrypto.decryptWithKeyIv(enc, "0123456789abcdeX", iv);
            fail("wrong key decrypted");
        } catch (Exception e) {
            System.out.println("wrong key: " + e);
        }
        assertNull(AesCrypto.base64Decode(""));
        assertNull(AesCrypto.decryptFromBase64(""));
        try {
            AesCrypto.encryptToBase64("x");
            fail();
        } catch (UnsupportedOperationException e) {
            System.out.println("hidden table: " + e.getMessage());
        }
    }
}
