// Stand-in for TeamTalk's com.mogujie.tt.Security, a JNI cipher whose native library is not in the
// tree. This one is plain Java: AES-128/CBC/PKCS5 with a random IV, the IV put before the
// ciphertext and the whole Base64-encoded, so the bytes are ASCII text that callers may turn into a
// String and send as UTF-8. The stand-in server uses this same class, and so the same key.
package com.mogujie.tt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Security {

    /** The one key of the IM text cipher (16 bytes, AES-128). */
    private static final byte[] KEY = "tudou-im-msg-key".getBytes(StandardCharsets.US_ASCII);
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private static final Security INSTANCE = new Security();
    private final SecureRandom random = new SecureRandom();

    public static Security getInstance() {
        return INSTANCE;
    }

    /** Encrypts the UTF-8 bytes of the text; returns Base64 text (ASCII bytes) of IV + ciphertext. */
    public byte[] EncryptMsg(String text) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return Base64.getEncoder().encode(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reverses EncryptMsg and returns the UTF-8 bytes of the text. Text that is not Base64 of
     * IV + ciphertext under this key gives an empty array.
     */
    public byte[] DecryptMsg(String text) {
        try {
            byte[] in = Base64.getDecoder().decode(text.trim());
            if (in.length <= IV_LENGTH) {
                return new byte[0];
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"),
                    new IvParameterSpec(in, 0, IV_LENGTH));
            return cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return new byte[0];
        }
    }
}
