/*
 * Checks a Google Play purchase signature. The signed data, key and signature must all be
 * non-empty. An RSA public key is then built from a Base64 X.509-encoded string, and the Base64
 * signature is checked over the data with SHA1withRSA. verifyPurchase is the entry point and calls
 * generatePublicKey and then verify. All methods are static and share no state. A bad key spec
 * surfaces as IOException, a missing algorithm as RuntimeException, and a bad signature encoding
 * or a mismatch as false.
 */
package com.lanvetec.emojistickers.wastickerapps.Billing;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class Security {

    String BASE_64_ENCODED_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArup8CAFNMLPLNAnBQRC8zyJ/lTotGEVNjElaM4e7DrRg5zFIxv8tOfFSba9RaWL3u/FKVEvuc5qnQWvYSDw9ad410wdc1OlSQrvifCHTEa2Qhdd5WWRyPC6cv2MC+uNBzvtxukqI3jyqMzxJyh+w+NcXBvVceyuNqKUyT5q7Xucx3YcYNv0PbbgewgeiissdTFngez23SUC8txmudW9wCwLsFvIeC4gDsSi5t+gV1NZ/Mkl/gPhKB9OsZXOV7c/5EaBeghyk6gi2rMtkIbox6gB5vNxyBSsag9H89Q1WwAXE2/uzd4vBMdoYF6EtEDIzmuJUI6ngWrl+ad6qQXQvoQIDAQAB";
    private static final String TAG = "IABUtil/Security";
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * Returns false before any crypto work when an input is null or empty, since TextUtils.isEmpty
     * treats null as empty. Otherwise it returns the result of verify, and an unparseable key
     * escapes as IOException.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        PublicKey key = generatePublicKey(base64PublicKey);
        return verify(key, signedData, signature);
    }

    /**
     * Generates a PublicKey instance from a string containing the base64 encoded public key.
     */
    public static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            // The decoded bytes must form an X.509 SubjectPublicKeyInfo structure, or
            // generatePublic throws InvalidKeySpecException.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // "RSA" is guaranteed to be available. So throw a RuntimeException
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            // Rethrown as a checked IOException, which BillingRepository's signature check catches
            // and turns into a failed verification.
            String msg = "Invalid key specification: " + e;
            Log.w(TAG, msg);
            throw new IOException(msg);
        }
    }

    /**
     * Verifies that the signature from the server matches the computed signature on the data.
     * Returns true if the data is correctly signed.
     */
    public static boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // A malformed Base64 signature throws IllegalArgumentException, which is turned into
            // false here rather than passed on.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Base64 decoding failed.");
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
            signatureAlgorithm.initVerify(publicKey);
            // The signature covers the exact bytes of the data string in the platform default
            // charset, so any change to the purchase JSON, even whitespace, makes verification
            // fail.
            signatureAlgorithm.update(signedData.getBytes());
            // Returns false on a mismatch. Malformed signature bytes can instead throw
            // SignatureException, which the catch below handles.
            if (!signatureAlgorithm.verify(signatureBytes)) {
                Log.w(TAG, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            // "SHA1withRSA" is expected to be available. So throw a RuntimeException
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            // InvalidKeyException and SignatureException both fall through to return false, so a
            // missing algorithm is the only case here that throws.
            Log.w(TAG, "Invalid key specification.");
        } catch (SignatureException e) {
            Log.w(TAG, "Signature exception.");
        }
        return false;
    }

}
