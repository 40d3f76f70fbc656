/*
 * Implements each remote call the same way: fill a request object from the arguments, then post it
 * to a fixed relative path through the inherited request method. That method serializes, signs,
 * sends and verifies the request, then parses the reply into the given result class. Callers get
 * the client from getInstance, which wraps a new ApiClient in a dynamic proxy, so every ApiService
 * call passes through ProxyHandler before reaching these methods. A non-blank ticket argument
 * travels as a header, not in the JSON body.
 */
package net.melsafen.jhub.api;

import java.lang.reflect.Proxy;

import net.melsafen.jhub.MtnHelper;
import net.melsafen.jhub.api.proxy.ProxyHandler;
import net.melsafen.jhub.config.HostConfig;
import net.melsafen.jhub.json.ReqConsumePurchase;
import net.melsafen.jhub.json.ReqFactor;
import net.melsafen.jhub.json.ReqGeneric;
import net.melsafen.jhub.json.ReqIPG;
import net.melsafen.jhub.json.ReqInApp;
import net.melsafen.jhub.json.ReqMtn;
import net.melsafen.jhub.json.ReqNumber;
import net.melsafen.jhub.json.ReqPurchases;
import net.melsafen.jhub.json.ReqSkuListDetail;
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

public class ApiClient extends JsonApiBase implements ApiService {

    /**
     * Holds the proxy, not the raw client, and is shared by all callers once created.
     */
    private static ApiService instance;

    /**
     * The return type is the interface, so callers cannot reach the JsonApiBase methods through
     * it.
     */
    public static ApiService getInstance() {
        if (instance == null) {
            instance = (ApiService) Proxy.newProxyInstance(
                    ApiService.class.getClassLoader(),
                    new Class[]{ApiService.class},
                    new ProxyHandler(new ApiClient()));
        }
        return instance;
    }

    @Override
    public SonSuccess getMsisdn() {
        ReqNumber req = new ReqNumber();
        // Stamps the current epoch milliseconds, so each body differs from the last.
        req.setTime(System.currentTimeMillis());
        return (SonSuccess) request(HostConfig.getHttpHost(), "ws/account/msisdn", req, SonSuccess.class, null);
    }

    @Override
    public SonSignUp queryAccount(String ticket) {
        // Empty body; the account is identified only by the ticket header.
        ReqGeneric req = new ReqGeneric();
        // An empty or failed reply comes back as a SonSignUp carrying an error code, not as null.
        return (SonSignUp) request(HostConfig.getHost(), "ws/account/query", req, SonSignUp.class, ticket);
    }

    @Override
    public SonSkuDetails getSkuDetails(String skuList, String type, String packageName) {
        ReqSkuListDetail req = new ReqSkuListDetail();
        req.setSkuList(skuList);
        req.setType(type);
        req.setPackageName(packageName);
        // Passes a null ticket, so no ticket header is sent for this lookup.
        return (SonSkuDetails) request(HostConfig.getHost(), "ws/inApp2/skuDetails", req, SonSkuDetails.class, null);
    }

    @Override
    public SonPaymentMethods getPaymentMethods(Long articleId) {
        // Uses the same request class as makeFactor, but only the article id is set.
        ReqFactor req = new ReqFactor();
        req.setArticleId(articleId);
        return (SonPaymentMethods) request(HostConfig.getHost(), "ws/factor/paymentMethods", req, SonPaymentMethods.class, null);
    }

    @Override
    public SonIPG getIpgParams(Long payment, String ticket) {
        ReqIPG req = new ReqIPG();
        req.setPaymentId(payment);
        return (SonIPG) request(HostConfig.getHost(), "ws/factor/ipgParams", req, SonIPG.class, ticket);
    }

    @Override
    public SonFactor makeFactor(String ticket, Long articleId, String type, String payment, String developerPayload, Integer delayPayment) {
        ReqFactor req = new ReqFactor();
        req.setArticleId(articleId);
        req.setType(type);
        req.setPayment(payment);
        req.setDeveloperPayload(developerPayload);
        req.setDelayPayment(delayPayment);
        return (SonFactor) request(HostConfig.getHost(), "ws/factor/make", req, SonFactor.class, ticket);
    }

    @Override
    public SonSignIn verifyMtnSign(String mtnNum, String username, String mtnCode) {
        ReqMtn req = new ReqMtn();
        req.setMtnNum(mtnNum);
        req.setUsername(username);
        req.setMtnCode(mtnCode);
        // Runs after the three fields are filled, so the helper receives the complete request.
        MtnHelper.prepare(req);
        return (SonSignIn) request(HostConfig.getHost(), "ws/mtn/verifysign", req, SonSignIn.class, null);
    }

    @Override
    public SonBought payByMtn(String ticket, Long factorId, String mode, Long amaroidSessionId) {
        ReqFactor req = new ReqFactor();
        req.setType(mode);
        req.setFactorId(factorId);
        // May be null, for example when AmaroidTracker.getSessionId finds no tracking library.
        req.setAmaroidSessionId(amaroidSessionId);
        return (SonBought) request(HostConfig.getHost(), "ws/factor/payByMtn", req, SonBought.class, ticket);
    }

    @Override
    public SonContent queryInApp(String ticket, String sku, String type, String packageName, Integer delayPayment) {
        ReqInApp req = new ReqInApp();
        req.setSku(sku);
        req.setType(type);
        req.setPackageName(packageName);
        req.setDelayPayment(delayPayment);
        return (SonContent) request(HostConfig.getHost(), "ws/inApp2/query", req, SonContent.class, ticket);
    }

    @Override
    public SonPurchaseList getPurchases(String ticket, String type, String packageName, String continuationToken) {
        ReqPurchases req = new ReqPurchases();
        req.setType(type);
        req.setPackageName(packageName);
        // Gson's default configuration omits null fields, so a null token is left out of the JSON
        // for a first page.
        req.setContinuationToken(continuationToken);
        return (SonPurchaseList) request(HostConfig.getHost(), "ws/inApp2/purchases", req, SonPurchaseList.class, ticket);
    }

    @Override
    public SonSuccess consumePurchase(String ticket, String purchaseToken, String packageName) {
        ReqConsumePurchase req = new ReqConsumePurchase();
        req.setPurchaseToken(purchaseToken);
        req.setPackageName(packageName);
        return (SonSuccess) request(HostConfig.getHost(), "ws/inApp2/consumePurchase", req, SonSuccess.class, ticket);
    }

    @Override
    public SonAccount registerMtn(String mtnNum) {
        ReqMtn req = new ReqMtn();
        req.setMtnNum(mtnNum);
        // Applies the same preparation step as verifyMtnSign before the request is sent.
        MtnHelper.prepare(req);
        return (SonAccount) request(HostConfig.getHost(), "ws/mtn/regsign", req, SonAccount.class, null);
    }
}
