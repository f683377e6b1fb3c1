/*
 * A single static helper turns plaintext into AES/ECB/PKCS5Padding ciphertext, returned as one
 * line of Base64; it keeps no state, so calls can come in any order.
 */
package com.eldero.android.product.base.user;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    /**
     * AES/ECB/PKCS5Padding 加密，密钥取 key 的 UTF-8 字节，结果为 Base64 文本（不换行）
     */
    public static String Encrypt(String src, String key) throws Exception {
        // The UTF-8 byte length of key must be 16, 24 or 32, or cipher.init throws; for example, a
        // 16-character ASCII key gives AES-128.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        return Base64.encodeToString(cipher.doFinal(src.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
