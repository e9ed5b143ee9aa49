package com.github.ralmelia.spider.merge.ui;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.NoSuchAlgorithmException;

@RunWith(RobolectricTestRunner.class)
public class RsaDecryptorTest {
    // The key algorithm (and the key) are hidden strings: KeyFactory finds no "" algorithm
    @Test
    public void decryptStopsAtHiddenAlgorithm() {
        // Any input fails at this point, so only the exception type is pinned.
        assertThrows(NoSuchAlgorithmException.class,
                () -> RsaDecryptor.decryptRsa("AAAA", "RSA/ECB/PKCS1Padding"));
    }
}
