/*
 * Request body holding only a payment id, boxed so it can stay null.
 */
package net.melsafen.jhub.json;

public class ReqIPG {

    private Long paymentId;

    public void setPaymentId(Long paymentId) {
        this.paymentId = paymentId;
    }
}
