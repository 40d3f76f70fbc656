/*
 * Encrypts a string with the RSA public key stored as base64 X.509 text in key and returns the
 * ciphertext as base64. encrypt decodes and parses the key on each call and hands the work to
 * encode; Client and Event send their JSON bodies through it. Any failure gives an empty string
 * instead of an exception.
 */
package com.valreto.analytics;

import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class Utils {
    public static String key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkQ6PykdHE4/avi7eBx4iU257LMBFccDocoCJPpIgpivs40P1GTwMxgm/i+WXnGT3qwguUo6SadDBAu+xCjo5Llr97755IwgagIywtytKXSeEiWmHBWkokHUH8TGO4xsxDzFZa1xNshA62XjBG1Jxc4Y///18pBfYHtHH7N0Ti12/e/r9NNoUV3oocaVS6bljyyqVYoaSrvz2AmSU1/b9NZR0cnsqKkFHHckq8Yzx0fUBZtc1K/7E2hdrRzmmXh+9kIZCbCsjbpm0wtcRDzkHsmp23o0q1FzdlGo6Bt/L/WZvHF81pnshVCVLYy+gL1jp8+fOvplM5xhui/OBW3LYXQIDAQAB";

    /**
     * Errors from parsing the key or from encode are caught here, and the method returns ""
     * instead of throwing.
     */
    public static String encrypt(String orignalString) {
        String encodedKey;
        byte[] pubKeyByte = Base64.decode(key, Base64.DEFAULT);
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(pubKeyByte);
            Key publicKey = keyFactory.generatePublic(x509KeySpec);
            encodedKey = encode(publicKey, orignalString);
            Log.d("WSA", "encoded key is: " + encodedKey);
        } catch (Exception e) {
            e.printStackTrace();
            encodedKey = "";
        }
        return encodedKey;
    }

    public static String encode(Key publicKey, String decrypted) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {
        // Uses the platform default charset, which on Android is UTF-8.
        byte[] rawBytes = decrypted.getBytes();
        // With PKCS#1 v1.5 padding the input fits in one block of the key's byte length minus 11,
        // e.g. 245 bytes for a 2048-bit key; longer input makes doFinal throw, which encrypt turns
        // into "".
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] encryptedBytes = cipher.doFinal(rawBytes);
        // NO_WRAP keeps the base64 output on one line with no newlines.
        return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
    }
}
