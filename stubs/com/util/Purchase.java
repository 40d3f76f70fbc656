// Stands in for: the in-app billing helper sample classes (com.util, not a published artifact).
// One purchase of an item.
package com.util;

public class Purchase {

    private final String sku;
    private final String token;

    Purchase(String sku, String token) {
        this.sku = sku;
        this.token = token;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }
}
