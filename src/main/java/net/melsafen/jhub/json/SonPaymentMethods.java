package net.melsafen.jhub.json;

import java.util.List;

/**
 * Answer of ws/factor/paymentMethods, e.g. ["MTN", "IPG"].
 */
public class SonPaymentMethods extends SonSuccess {

    private List<String> methods;

    public List<String> getMethods() {
        return methods;
    }
}
