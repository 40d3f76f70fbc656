/*
 * Request body with a type, a package name and a continuation token: three strings, set through
 * setters and left null if never set.
 */
package net.melsafen.jhub.json;

public class ReqPurchases {

    private String type;
    private String packageName;
    private String continuationToken;

    public void setType(String type) {
        this.type = type;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setContinuationToken(String continuationToken) {
        this.continuationToken = continuationToken;
    }
}
