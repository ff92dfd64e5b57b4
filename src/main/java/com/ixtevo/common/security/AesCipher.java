/*
 * Turns text into Base64 AES ciphertext and back, building the key from the raw bytes of a key
 * string. Both directions catch any failure, print its stack trace and return null instead of
 * throwing.
 */
package com.ixtevo.common.security;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * AES解密
     *
     * @param key  key
     * @param data 待解密数据
     * @return 明文，解密失败时为 null
     */
    public static String decrypt(String key, String data) {
        byte[] result = null;
        try {
            Key aesKey = buildKey(key);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey);
            result = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Bytes are turned into text with the platform default charset and then trimmed, so
        // leading or trailing whitespace in the plaintext is lost.
        return result == null ? null : new String(result).trim();
    }

    /**
     * AES加密
     *
     * @param key key
     * @param str 待加密字符串
     * @return 密文，加密失败（如 key 长度不对）时为 null
     */
    public static String encrypt(String key, String str) {
        byte[] result = null;
        try {
            Key aesKey = buildKey(key);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey);
            result = cipher.doFinal(str.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result == null ? null : Base64.encodeToString(result, Base64.NO_WRAP);
    }

    private static Key buildKey(String key) throws Exception {
        try {
            // SecretKeySpec takes a non-empty key of any byte length; a length other than 16, 24
            // or 32 bytes is rejected later by cipher.init, and the callers' catch blocks turn
            // that into a null result.
            return new SecretKeySpec(key.getBytes(), "AES");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
}
