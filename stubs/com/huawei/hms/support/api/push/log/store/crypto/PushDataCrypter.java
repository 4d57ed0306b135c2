package com.huawei.hms.support.api.push.log.store.crypto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.hms.support.api.push.store.PushKeys;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the HMS push data crypter (outside code, not served): AES-CBC with a random IV,
 * the key taken from PushKeys and the package name; the text is Base64 of IV and cipher text.
 */
public final class PushDataCrypter {

    public static String encrypt(Context context, String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, context, iv).doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, 16 + sealed.length);
            System.arraycopy(sealed, 0, out, 16, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(Context context, String data) throws GeneralSecurityException {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        byte[] in = Base64.decode(data, Base64.NO_WRAP);
        byte[] plain = cipher(Cipher.DECRYPT_MODE, context, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, Context context, byte[] iv) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("SHA-256")
                .digest((PushKeys.getKey() + context.getPackageName()).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
