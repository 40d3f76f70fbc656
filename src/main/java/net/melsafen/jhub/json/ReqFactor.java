/*
 * Request body carrying an article id with its type, the payment choice, a payload and a delay,
 * plus optional factor and session ids, all set through setters only. Boxed types let each field
 * stay null until it is set, where a primitive would read 0.
 */
package net.melsafen.jhub.json;

public class ReqFactor {

    private Long articleId;
    private String type;
    private String payment;
    private String developerPayload;
    private Integer delayPayment;
    private Long factorId;
    private Long amaroidSessionId;

    public void setArticleId(Long articleId) {
        this.articleId = articleId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setDelayPayment(Integer delayPayment) {
        this.delayPayment = delayPayment;
    }

    public void setFactorId(Long factorId) {
        this.factorId = factorId;
    }

    public void setAmaroidSessionId(Long amaroidSessionId) {
        this.amaroidSessionId = amaroidSessionId;
    }
}
