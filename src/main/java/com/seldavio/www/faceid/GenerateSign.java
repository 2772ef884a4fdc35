/*
 * Builds a signed credential string from an API key, a secret and two times. A random number in
 * the text makes the result differ on every call, even for equal arguments.
 */
package com.seldavio.www.faceid;

import com.megvii.faceidiol.sdk.util.Base64Encoder;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The FaceID API's hmac_sha1 sign.
 */
public class GenerateSign {

    /**
     * Raw text a=apiKey&amp;b=expired&amp;c=now&amp;d=random, its HMAC-SHA1 keyed by the secret,
     * answered as the Base64 of the digest followed by the raw text.
     */
    public static String appSign(String apiKey, String secret, long now, long expired) {
        // If nextInt returns Integer.MIN_VALUE, Math.abs gives it back unchanged, so d can then be
        // negative.
        String raw = "a=" + apiKey + "&b=" + expired + "&c=" + now + "&d=" + Math.abs(new Random().nextInt());
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // A SHA-1 digest is always 20 bytes, so the decoded block splits at byte 20 into
            // digest and text.
            byte[] digest = mac.doFinal(raw.getBytes(StandardCharsets.UTF_8));
            byte[] rawBytes = raw.getBytes(StandardCharsets.UTF_8);
            // For example, apiKey "k", expired 2, now 1 and random 5 give raw "a=k&b=2&c=1&d=5",
            // which is 15 bytes, so signed is 35 bytes before encoding.
            byte[] signed = new byte[digest.length + rawBytes.length];
            System.arraycopy(digest, 0, signed, 0, digest.length);
            System.arraycopy(rawBytes, 0, signed, digest.length, rawBytes.length);
            return new String(Base64Encoder.encodeBytes(signed));
        } catch (GeneralSecurityException e) {
            // Every Java platform must provide HmacSHA1, so the checked exception is wrapped
            // instead of being put on callers.
            throw new IllegalStateException("HmacSHA1 is not available", e);
        }
    }
}
