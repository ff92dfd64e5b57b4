/*
 * Provides a null check that returns the checked value, and turns a parameter map into a JSON
 * string encrypted by AesCipher with the caller's key.
 */
package sdk.base.lib.util;

import com.ixtevo.common.security.AesCipher;

import org.json.JSONObject;

import java.util.Map;

public class ParamUtils {

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    /**
     * 参数转 JSON 后 AES 加密
     */
    public static String encryptParams(String key, Map<String, Object> params) {
        return AesCipher.encrypt(key, new JSONObject(params).toString());
    }
}
