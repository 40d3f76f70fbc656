/*
 * Declares the remote calls the SDK makes. ApiClient implements them, and its getInstance hands
 * out a proxy of this interface. Each result type is read through SonSuccess, so failures arrive
 * as an error code inside the returned object.
 */
package net.melsafen.jhub.api;

import net.melsafen.jhub.json.SonAccount;
import net.melsafen.jhub.json.SonBought;
import net.melsafen.jhub.json.SonContent;
import net.melsafen.jhub.json.SonFactor;
import net.melsafen.jhub.json.SonIPG;
import net.melsafen.jhub.json.SonPaymentMethods;
import net.melsafen.jhub.json.SonPurchaseList;
import net.melsafen.jhub.json.SonSignIn;
import net.melsafen.jhub.json.SonSignUp;
import net.melsafen.jhub.json.SonSkuDetails;
import net.melsafen.jhub.json.SonSuccess;

public interface ApiService {

    /**
     * Takes no ticket and is sent to the HTTP form of the host.
     */
    public SonSuccess getMsisdn();

    public SonSignUp queryAccount(String ticket);

    public SonSkuDetails getSkuDetails(String skuList, String type, String packageName);

    public SonPaymentMethods getPaymentMethods(Long articleId);

    public SonIPG getIpgParams(Long payment, String ticket);

    public SonFactor makeFactor(String ticket, Long articleId, String type, String payment, String developerPayload, Integer delayPayment);

    public SonSignIn verifyMtnSign(String mtnNum, String username, String mtnCode);

    SonBought payByMtn(String ticket, Long factorId, String mode, Long amaroidSessionId);

    SonContent queryInApp(String ticket, String sku, String type, String packageName, Integer delayPayment);

    SonPurchaseList getPurchases(String ticket, String type, String packageName, String continuationToken);

    SonSuccess consumePurchase(String ticket, String purchaseToken, String packageName);

    SonAccount registerMtn(String mtnNum);
}
