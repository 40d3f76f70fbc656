/*
 * Request body naming an item by sku, type and package, with an optional payment delay.
 * delayPayment is boxed, so an unset value stays null rather than 0.
 */
package net.melsafen.jhub.json;

public class ReqInApp {

    private String sku;
    private String type;
    private String packageName;
    private Integer delayPayment;

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDelayPayment(Integer delayPayment) {
        this.delayPayment = delayPayment;
    }
}
