/*
 * Holds one shared StoreService. Each of its methods builds a request object, posts it through
 * callService to a fixed path under ServerConfig.BASE_URL, and casts the reply to the matching
 * response type. Because callService turns thrown errors into an instance with an error code set,
 * callers check getErrorCode() instead of catching exceptions. querySkuDetails, registerMtn,
 * verifyMtnSign and queryMsisdn pass a null ticket, so no ticket header is sent for them.
 */
package net.melsafen.jhub.webservice;

import net.melsafen.jhub.RequestUtil;
import net.melsafen.jhub.json.ReqConsumePurchase;
import net.melsafen.jhub.json.ReqFactor;
import net.melsafen.jhub.json.ReqGeneric;
import net.melsafen.jhub.json.ReqInApp;
import net.melsafen.jhub.json.ReqMtn;
import net.melsafen.jhub.json.ReqPurchases;
import net.melsafen.jhub.json.ReqSkuListDetail;
import net.melsafen.jhub.json.SonAccount;
import net.melsafen.jhub.json.SonContent;
import net.melsafen.jhub.json.SonFactor;
import net.melsafen.jhub.json.SonPurchaseList;
import net.melsafen.jhub.json.SonSignIn;
import net.melsafen.jhub.json.SonSignUp;
import net.melsafen.jhub.json.SonSkuDetails;
import net.melsafen.jhub.json.SonSuccess;
import net.melsafen.jhub.jstore.config.ServerConfig;

public class StoreService extends JsonService {
	/**
	 * Single instance created by the first getInstance call. The private constructor keeps other
	 * instances from being made.
	 */
	private static StoreService instance;

	private StoreService() {

	}

	public static StoreService getInstance() {
		if (instance == null)
			instance = new StoreService();

		return instance;
	}

	/**
	 * Looks up one SKU of the given type for a package, sending the caller's ticket.
	 */
	public SonContent queryInApp(String ticket, String sku, String type, String packageName) {
		ReqInApp reqInApp = new ReqInApp();
		reqInApp.setSku(sku);
		reqInApp.setType(type);
		reqInApp.setPackageName(packageName);
		Object result = callService(ServerConfig.BASE_URL, "ws/inApp2/query", reqInApp,
				 SonContent.class, ticket);

		return (SonContent) result;
	}

	/**
	 * The ticket is sent as a header and is also covered by the request signature.
	 */
	public SonFactor makeFactor(String ticket, Long articleId, String type, String payment, String developerPayload){
		ReqFactor reqFactor = new ReqFactor();
		reqFactor.setArticleId(articleId);
		reqFactor.setType(type);
		reqFactor.setPayment(payment);
		reqFactor.setDeveloperPayload(developerPayload);
		Object result = callService(ServerConfig.BASE_URL, "ws/factor/make", reqFactor,
				 SonFactor.class, ticket);

		return (SonFactor) result;		
	}

	public SonSignUp queryAccount(String ticket)
	{
		// An empty ReqGeneric is still sent, so the request has a param body for the signature to
		// cover.
		ReqGeneric reqGeneric = new ReqGeneric();
		Object result = callService(ServerConfig.BASE_URL, "ws/account/query", reqGeneric,
				SonSignUp.class, ticket);
		return (SonSignUp)result;
	}
	
	/**
	 * skuList must already be a serialized JSON string, as getSkuDetails builds it with Gson. No
	 * ticket is sent.
	 */
	public SonSkuDetails querySkuDetails(String skuList,String type,String packageName)
	{
		ReqSkuListDetail reqSkuListDetail = new ReqSkuListDetail();
		reqSkuListDetail.setSkuList(skuList);
		reqSkuListDetail.setType(type) ;
		reqSkuListDetail.setPackageName(packageName);
		Object result = callService(ServerConfig.BASE_URL, "ws/inApp2/skuDetails", reqSkuListDetail,
				 SonSkuDetails.class, null);

		return (SonSkuDetails) result;		
	}

	/**
	 * Sets only type and factorId on the ReqFactor, so the article, payment and payload fields
	 * stay unset.
	 */
	public SonSuccess payFactorByMtn(String ticket,Long factorId,String type) {
		ReqFactor reqFactor = new ReqFactor();
		reqFactor.setType(type);
		reqFactor.setFactorId(factorId);
		Object result = callService(ServerConfig.BASE_URL, "ws/factor/payByMtn", reqFactor,
				 SonSuccess.class, ticket);

		return (SonSuccess) result;		
	}

	public SonAccount registerMtn(String mobile)
	{
		ReqMtn reqMtn = new ReqMtn();
		reqMtn.setMtnNum(mobile);
		// RequestUtil.prepare runs on the request before it is posted, so anything it sets is part
		// of the signed param.
		RequestUtil.prepare(reqMtn);
		Object result = callService(ServerConfig.BASE_URL, "ws/mtn/regsign", reqMtn,
				SonAccount.class, null);
		return (SonAccount)result;		
	}
	
	public SonSignIn verifyMtnSign(String mobile,String name,String mtnCode)
	{
		ReqMtn reqMtn = new ReqMtn();
		reqMtn.setMtnNum(mobile);
		reqMtn.setUsername(name);
		reqMtn.setMtnCode(mtnCode);
		RequestUtil.prepare(reqMtn);
		Object result = callService(ServerConfig.BASE_URL, "ws/mtn/verifysign", reqMtn,
				SonSignIn.class, null);
		return (SonSignIn)result;		
		
	}
	
	public SonPurchaseList queryPurchases(String ticket,String type,String packageName,String continuationToken)
	{
		ReqPurchases reqPurchases = new ReqPurchases();
		reqPurchases.setType(type); 
		reqPurchases.setPackageName(packageName);
		// continuationToken is forwarded as given, null included.
		reqPurchases.setContinuationToken(continuationToken);		
		Object result = callService(ServerConfig.BASE_URL, "ws/inApp2/purchases", reqPurchases,
				SonPurchaseList.class,ticket);
		return (SonPurchaseList)result;		
	}

	public SonSuccess queryMsisdn()
	{
		// Sent without a ticket and with an empty ReqGeneric body.
		ReqGeneric reqGeneric = new ReqGeneric();
		Object result = callService(ServerConfig.BASE_URL, "ws/account/msisdn", reqGeneric,
				SonSuccess.class, null);
		return (SonSuccess)result;
	}

	public SonSuccess consumePurchase(String ticket,String purchaseToken,String packageName)
	{
		// The reply is a plain SonSuccess, and its error code decides the response code that
		// InAppBillingServiceImpl returns.
		ReqConsumePurchase reqConsumePurchase = new ReqConsumePurchase();
		reqConsumePurchase.setPurchaseToken(purchaseToken);
		reqConsumePurchase.setPackageName(packageName);		
		Object result = callService(ServerConfig.BASE_URL, "ws/inApp2/consumePurchase", reqConsumePurchase,
				SonSuccess.class,ticket);
		return (SonSuccess)result;		
	}
}
