/*
 * Checks PurchaseSignatureVerifier against SHA1withRSA signatures the test makes with fresh
 * 2048-bit RSA key pairs. One good case passes, then changing the data, the signature or the key,
 * one at a time, must each fail.
 */
package com.jalnoren.plugin.googleplaypurchases.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

/**
 * The purchase signature check, with key pairs the test makes.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseSignatureVerifierTest {

    private static final String DATA = "{\"productId\":\"remove_ads\",\"purchaseState\":0}";

    /**
     * A new random pair on every call, so two calls give unrelated keys.
     */
    private static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /**
     * Standard Base64 with padding; keys are passed as the Base64 of the X.509 encoding that
     * getEncoded gives for an RSA public key.
     */
    private static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    @Test
    public void acceptsOnlyAValidSignatureUnderItsKey() throws Exception {
        KeyPair pair = keyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(DATA.getBytes(StandardCharsets.UTF_8));
        String signature = base64(signer.sign());
        String key = base64(pair.getPublic().getEncoded());
        PurchaseSignatureVerifier verifier = PurchaseSignatureVerifier.INSTANCE;

        assertTrue(verifier.verifyPurchase(key, DATA, signature));
        // The same signature over data that differs only in the product id no longer verifies.
        assertFalse(verifier.verifyPurchase(key, DATA.replace("remove_ads", "remove_ads_7days"), signature));
        // A signature of the right length, 256 bytes for a 2048-bit key, whose bytes do not
        // verify.
        assertFalse(verifier.verifyPurchase(key, DATA, base64(new byte[256])));
        // Right data and signature, but the public key of a different pair.
        assertFalse(verifier.verifyPurchase(base64(keyPair().getPublic().getEncoded()), DATA, signature));
        assertFalse(verifier.verifyPurchase("", DATA, signature));
        // The app ships no key, so nothing passes in the app itself.
        assertEquals("", verifier.getPublicKey());
        assertFalse(verifier.verifyPurchase(verifier.getPublicKey(), DATA, signature));
    }
}
