/*
 * Round-trips a phone number through EncryptionDecryption with its KEY: the sent text must not
 * contain the plain number, and a second instance with the same key must decrypt it back.
 */
package com.cq.wsj.beancare.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptionDecryptionTest {

    @Test
    public void phoneNumberSentEncryptedDecryptsWithTheSameKey() throws Exception {
        String sent = new EncryptionDecryption(EncryptionDecryption.KEY).encrypt("13812345678");
        assertFalse(sent.contains("13812345678"));
        assertEquals("13812345678", new EncryptionDecryption(EncryptionDecryption.KEY).decrypt(sent));
    }
}
