package com.norlatro.layout.util;

/**
 * The maker's hidden-string table. Its strings are not part of this project and none is decoded
 * here: every name is refused with an exception that names the key.
 */
public class Config {

    public static Config get() {
        return new Config();
    }

    public String decodeString(String name) {
        throw new UnsupportedOperationException("hidden string not available: " + name);
    }
}
