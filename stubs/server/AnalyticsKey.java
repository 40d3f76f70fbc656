// Stands in for: the analytics server's RSA key pair (not available here). Made once (2048 bits);
// its public half, X.509 in Base64, is com.valreto.analytics.Utils.key, with which the app encrypts
// what it sends; the private half, PKCS#8 in Base64, reads it here.
package server;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

final class AnalyticsKey {

    private static final String PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQCRDo/KR0cTj9q+Lt4HHiJTbnsswEVxwOhygIk+kiCmK+zjQ/UZPAzGCb+L5ZecZPerCC5SjpJp0MEC77EKOjkuWv3vvnkjCBqAjLC3K0pdJ4SJaYcFaSiQdQfxMY7jGzEPMVlrXE2yEDrZeMEbUnFzhj///XykF9ge0cfs3ROLXb97+v002hRXeihxpVLpuWPLKpVihpKu/PYCZJTX9v01lHRyeyoqQUcdySrxjPHR9QFm1zUr/sTaF2tHOaZeH72QhkJsKyNumbTC1xEPOQeyanbejSrUXN2UajoG38v9Zm8cXzWmeyFUJUtjL6AvWOnz586+mUznGG6L84FbcthdAgMBAAECggEALKXaxFwkGHVS0u8CEBbKYfvDlgaoWVcTNQszMzsvKXajt2AXdOjy1ZHyj1Df1ZeOU+p0t5yCnGdQwWKdj5RUPVxshPqPtqSr451qVzbP8NRVCyacFKJFhhE/nJGwdV7NPuvlphIHKCOuuXldltdNbE2KLXUMhEWClBnl+5YgieieToeyfqMGCcMY7jfUg5uR7coSbiIsDtqg+iilipFwAdIE0IQASNxqkJ8/EQ51tPpRZhqPdR9uCb2Bmtb08ZRkg+SqCyMpHselvCvnC692FxMPebohliu/XvHZY9qJKE8HRADyxQZZNcEj+mpsF71Ds43UOTpWo7aMz7OgOIUJUQKBgQDMW9FoOU14rykkQxzEU8UxTNK1+qxCmPxx7BoQbznFtQnhMCrlgXVTQv+/BhJCJ+nOHfM6eIZL0bgt6mZ9v8A600dvJxv4HNMxx2n10pjsuprDrKN61deddUyJQap6TdecZgtTweyV4T1/X8hvvgrNiQHF/td6U6eYm2o+7uPXJwKBgQC1tnKRGFAW5rC41QcgVa+yp2kuIxyIA6Ru6KJXflOYnzo76eyPBFBz0Opr932lasrNWK2xgROd0kOU+dQ6OgwuauRkGbEm7dz+Se+7C5tcn6vhIDoOAReu9GiP9J9M4L7MyQGCR7wAGhcjIQS6Iui+V7DJQYbWTnArS4ypXtYm2wKBgQCnhrmzJA6TWZxzgqTpePbVhHHUBuwCKGICjheL03Jb1h6EQTVZMXhZyjnXggWjwA6WDs1e6IDHVOQUl+xvN6tBTgRoZXozOoYTb7M4du0wW4UV1ceqofUAurEEcBVt77RKHQk6H2ZwM9ZzPbUVjYhTl/YhNtm0CTICE53Ue4fBzwKBgF+RiUfOZbDlu2Q6hfj3l+R6L9NYHBVc9Qpvx5IEmqrWc6Y3LXc6aaW/5srJ64coV2kQjqmgnVSP1YNwsbG9/dIb3erXqFg1GdmTwUW6oQdh4uAQNvhOksotOSEdIvsn6LGDtgty9umGz0xmfTn4SjhxnkT69ZOYxV2/6kbZ3f+pAoGAUndNXuQO4gXrs+Mmhldx5OAV53yQ8FUob0gWYdMoW9SUWhYCIjobo0SQ6/P+kq6IoWWIUVLpziuGlnukCMzAJ159zysyZGYbUX+pQURzJ3F/WoVgnrP94cHyOotI3Xu21BasXS8tbrYPGCth1rkpcfYYaJ4pInmTkToelkQK/aI=";

    private AnalyticsKey() {}

    /** Reads a field of Utils.encrypt (Base64 of RSA/ECB/PKCS1Padding over the text's UTF-8), or null when it does not decrypt. */
    static String decrypt(String field) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
            return new String(cipher.doFinal(Base64.getDecoder().decode(field)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }
}
