/*
 * Checks that a purchase payload was signed by the holder of a given RSA public key.
 * verifyPurchase rejects empty inputs first. It then has generatePublicKey turn the Base64 X.509
 * key text into a PublicKey, and verifySignature check the Base64 signature over the payload's
 * bytes. A malformed key spec surfaces as IOException, bad signature text or a failed check as
 * false, and a missing algorithm as RuntimeException.
 */
package com.jalnoren.plugin.googleplaypurchases.billing

import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.jalnoren.utils.ManifestUtil
import java.io.IOException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec

/**
 * Purchase security related methods for supporting In-app Billing.
 */
object PurchaseSignatureVerifier {

    private var TAG = "IABUtil/Security"
    private var keyAlgorithm = "RSA"
    private var signatureAlgorithm = "SHA1withRSA"
    /**
     * Initialized once, when this object is first used, from ManifestUtil; verifyPurchase does not
     * read it and takes its key as a parameter instead.
     */
    val publicKey = ManifestUtil.getValueWithSubString("A57")

    /**
     * Verifies that the signed data was signed with the given signature,
     * using the given base64 encoded public key.
     */
    @Throws(IOException::class)
    fun verifyPurchase(
        base64PublicKey: String,
        signedData: String,
        signature: String,
    ): Boolean {
        // Any one empty argument ends the check as false before any key parsing, so empty input
        // never reaches the key or signature code.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data.")
            return false
        }
        val key = generatePublicKey(base64PublicKey)
        return verifySignature(key, signedData, signature)
    }

    /**
     * Only an invalid key spec becomes the checked IOException seen by callers of verifyPurchase;
     * a missing RSA provider is rethrown unchecked as unrecoverable.
     */
    @Throws(IOException::class)
    private fun generatePublicKey(encodedPublicKey: String): PublicKey {
        try {
            val decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT)
            val keyFactory = KeyFactory.getInstance(keyAlgorithm)
            return keyFactory.generatePublic(X509EncodedKeySpec(decodedKey))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        } catch (e: InvalidKeySpecException) {
            val msg = "Invalid key specification: $e"
            Log.w(TAG, msg)
            throw IOException(msg)
        }
    }

    /**
     * Returns true only when verify succeeds; undecodable signature text, a rejected key or a
     * signature error all log a warning and yield false.
     */
    private fun verifySignature(key: PublicKey, signedData: String, signature: String): Boolean {
        val signatureBytes: ByteArray
        try {
            signatureBytes = Base64.decode(signature, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            Log.w(TAG, "Base64 decoding failed.")
            return false
        }

        try {
            val signatureInstance = Signature.getInstance(signatureAlgorithm).apply {
                initVerify(key)
                // The payload is fed as its UTF-8 bytes, so the signature must have been made over
                // exactly that byte sequence.
                update(signedData.toByteArray())
            }
            if (!signatureInstance.verify(signatureBytes)) {
                Log.w(TAG, "Signature verification failed...")
                return false
            }
            return true
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        } catch (e: InvalidKeyException) {
            Log.w(TAG, "Invalid key specification.")
        } catch (e: SignatureException) {
            Log.w(TAG, "Signature exception.")
        }
        // Reached only after InvalidKeyException or SignatureException, which are logged rather
        // than rethrown.
        return false
    }
}
