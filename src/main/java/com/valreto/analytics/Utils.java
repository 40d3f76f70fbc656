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
    public static String key = "YOUR_BASE64_ENCODED_RSA_PUBLIC_KEY";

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
        byte[] rawBytes = decrypted.getBytes();
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] encryptedBytes = cipher.doFinal(rawBytes);
        return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
    }
}
