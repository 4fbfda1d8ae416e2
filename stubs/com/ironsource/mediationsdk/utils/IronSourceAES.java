// Stand-in for ironSource's (an AAR) decryption of bid data: Base64 text, AES (ECB, PKCS5 padding)
// under the SHA-256 digest of the key, cut to 128 bits.
package com.ironsource.mediationsdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class IronSourceAES {
    private IronSourceAES() {
    }

    public static String decode(String key, String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot decode bid data", e);
        }
    }
}
