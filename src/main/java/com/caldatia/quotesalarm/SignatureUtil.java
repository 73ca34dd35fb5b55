package com.caldatia.quotesalarm;

import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Security-related methods.
 */
public final class SignatureUtil
{
    /** Generates a PublicKey instance from a string containing the
     * Base64-encoded public key.
     *
     * @param encodedPublicKey Base64-encoded public key
     * @throws IOException if the key specification is invalid
     */
    public static PublicKey decodePublicKey(String encodedPublicKey) throws IOException
    {
        try
        {
            // A malformed Base64 string throws IllegalArgumentException, which is not caught here
            // and reaches the caller.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        }
        catch (NoSuchAlgorithmException e)
        {
            // Treated as unrecoverable rather than passed on as a checked failure.
            throw new RuntimeException(e);
        }
        catch (InvalidKeySpecException e)
        {
            String msg = "Invalid key specification: " + e;
            com.android.billingclient.util.BillingHelper.logWarn( "IABUtil/Sec", msg);
            // A malformed key reaches callers as IOException, the only checked exception this
            // method declares.
            throw new IOException(msg);
        }
    }

    /**
     * Verifies that the signature matches the computed
     * signature on the data.  Returns true if the data is correctly signed.
     *
     * @param publicKey public key used for verification
     * @param signedData signed data
     * @param signature Base64-encoded signature
     * @return true if the data and signature match
     */
    public static boolean verifySignature(PublicKey publicKey, String signedData, String signature)
    {
        Signature sig;
        byte[] sigbytes;
        try
        {
            // Bad Base64 in the signature gives false instead of an exception.
            sigbytes = Base64.decode(signature, Base64.DEFAULT);
        }
        catch (IllegalArgumentException e)
        {
            com.android.billingclient.util.BillingHelper.logWarn( "IABUtil/Sec", "Base64 decoding failed.");
            return false;
        }
        try
        {
            sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            // The platform default charset is used, so these bytes must match the ones that were
            // signed.
            sig.update(signedData.getBytes());
            if (!sig.verify(sigbytes))
            {
                com.android.billingclient.util.BillingHelper.logWarn( "IABUtil/Sec", "Signature verification failed.");
                return false;
            }
            return true;
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new RuntimeException(e);
        }
        catch (InvalidKeyException e)
        {
            com.android.billingclient.util.BillingHelper.logWarn( "IABUtil/Sec", "Invalid key specification.");
        }
        catch (SignatureException e)
        {
            com.android.billingclient.util.BillingHelper.logWarn( "IABUtil/Sec", "Signature exception.");
        }
        // An invalid key or a signature error falls through to false.
        return false;
    }
}
