/*
 * Decrypts Base64 text with a PKCS#8 private key built from a Base64 key string. It uses the key
 * algorithm held in the algorithm field and a Cipher transformation supplied by the caller, and
 * returns the plaintext decoded as UTF-8.
 */
package com.github.ralmelia.spider.merge.ui;

import android.util.Base64;

import com.github.ralmelia.spider.merge.Debug;
import com.github.ralmelia.spider.merge.StringTable;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class RsaDecryptor {
    /**
     * Key algorithm name handed to KeyFactory, resolved once when the class loads.
     */
    public static final String algorithm = StringTable.Decoder.decode(new byte[]{}, new byte[]{});

    static {
        StringTable.Decoder.decode(new byte[]{}, new byte[]{});
    }

    public static String decryptRsa(String encryptedData, String transformation)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
                    BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key is rebuilt on every call: decoded, parsed as a PKCS8EncodedKeySpec and turned
        // into a PrivateKey, so a malformed key string fails with InvalidKeySpecException each
        // time.
        byte[] keyBytes = Base64.decode(Debug.decode(""), Base64.NO_WRAP);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(keyBytes);
        PrivateKey privateKey = keyFactory.generatePrivate(spec);
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // The input must be unwrapped Base64. Cipher errors are not caught here and reach the
        // caller as the declared checked exceptions.
        byte[] decryptedBytes = cipher.doFinal(Base64.decode(encryptedData, Base64.NO_WRAP));
        return new String(decryptedBytes, StandardCharsets.UTF_8);
    }
}
