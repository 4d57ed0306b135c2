package com.fog.core.crypto.codec;

/**
 * Stand-in for the StringFog codec library (outside code, not served): it decodes and encodes
 * nothing and hands the text back as given.
 */
public final class FogCodec {

    public static String decrypt(String data, String key) {
        return data;
    }

    public static String encrypt(String data, String key) {
        return data;
    }
}
