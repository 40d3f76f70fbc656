// Stands in for: the purchase SDK's re-packaged BouncyCastle RSA digest signature
// (net.melsafen.bouncycastle, not on Maven Central). It hands the work on to the JDK's signature of
// the same algorithm.
package net.melsafen.bouncycastle.jcajce.provider.asymmetric.rsa;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

public class DigestSignatureSpi {

    private final Signature signature;

    protected DigestSignatureSpi(String algorithm) {
        try {
            signature = Signature.getInstance(algorithm);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public void engineInitVerifyWrapper(PublicKey publicKey) throws InvalidKeyException {
        signature.initVerify(publicKey);
    }

    public void engineUpdateWrapper(byte[] data) throws SignatureException {
        signature.update(data);
    }

    public boolean engineVerifyWrapper(byte[] sigBytes) throws SignatureException {
        return signature.verify(sigBytes);
    }

    public static class SHA256 extends DigestSignatureSpi {
        public SHA256() {
            super("SHA256withRSA");
        }
    }
}
