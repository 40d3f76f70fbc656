/*
 * Request body with an sku list, a type and a package name; skuList is held as one String rather
 * than a collection.
 */
package net.melsafen.jhub.json;

public class ReqSkuListDetail {

    private String skuList;
    private String type;
    private String packageName;

    public void setSkuList(String skuList) {
        this.skuList = skuList;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
