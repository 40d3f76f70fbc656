/*
 * Request body with a purchase token and a package name, set through setters only; nothing here
 * reads them back.
 */
package net.melsafen.jhub.json;

public class ReqConsumePurchase {

    private String purchaseToken;
    private String packageName;

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
