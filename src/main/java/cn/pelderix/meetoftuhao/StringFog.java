/*
 * Thin wrappers that pass strings through FogCodec's decrypt and encrypt, always with the same
 * fixed key argument.
 */
package cn.pelderix.meetoftuhao;

import com.fog.core.crypto.codec.FogCodec;

public final class StringFog {
    public static String decode(String data) {
        return FogCodec.decrypt(data, "");
    }

    public static String encode(String data) {
        return FogCodec.encrypt(data, "");
    }
}
