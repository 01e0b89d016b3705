/*
 * Implements the in-app billing AIDL stub by checking each call's package and API version, then
 * forwarding store requests through StoreService. Every public method first requires packageName
 * to equal this app's own package. consumePurchase, getPurchases and getSkuDetails run the network
 * call in a Callable on a new single-thread executor and block on future.get(), so the binder
 * thread waits for the result. Server error codes are mapped to the codes this interface returns:
 * null or 0 becomes 0, 500 becomes 6, and any other code is reduced by 250.
 */
package net.melsafen.jhub.billing;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.melsafen.jhub.CharkhoneSdkApp;
import net.melsafen.jhub.json.SonPurchaseList;
import net.melsafen.jhub.json.SonSkuDetails;
import net.melsafen.jhub.json.SonSuccess;
import net.melsafen.jhub.util.AccountUtil;
import net.melsafen.jhub.webservice.StoreService;

public class InAppBillingServiceImpl extends IInAppBillingService.Stub {
	/**
	 * Owning Service, used only as the Context for the PendingIntent built in getBuyIntent.
	 */
	private InAppBillingService2 service;

	public InAppBillingServiceImpl(InAppBillingService2 service) {
		super();
		this.service = service;
	}

	/**
	 * Compares the caller-supplied name with this app's package name, so a null argument gives
	 * false rather than an exception.
	 */
	private boolean isOwnPackage(String packageName) {
		return CharkhoneSdkApp.getContext().getPackageName().equals(packageName);
	}

	/**
	 * Returns 3 for a foreign package or for apiVersion below 3, and 0 otherwise. type is never
	 * read, so callers may pass null. For example, apiVersion 2 is logged and returns 3, while
	 * apiVersion 5 returns 0.
	 */
	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
		if (!isOwnPackage(packageName))
			return 3;

		if (apiVersion >= 3)
			return 0;
		else
			Log.e(CharkhoneSdkApp.TAG, "IInAppBillingServiceImp2#Billing not supported for api version: " + apiVersion);

		return 3;
	}

	@Override
	public int consumePurchase(int apiVersion, final String packageName, final String purchaseToken) throws RemoteException {
		// isBillingSupported repeats the own-package check, so the first test only ends the call
		// earlier.
		if (!isOwnPackage(packageName) || isBillingSupported(apiVersion, packageName, null) != 0)
			return 3;

		Callable<Object> callable = new Callable<Object>() {
			
			@Override
			public Object call() throws Exception {
				Bundle buyIntentBundle;
				try {
					// A null ticket means there is no login: the consume request is not sent and
					// the result is 6.
					String ticket = AccountUtil.getTicket();

					if (ticket != null) {
						buyIntentBundle = new Bundle();
						SonSuccess res = StoreService.getInstance().consumePurchase(ticket, purchaseToken, packageName);
						if (res.getErrorCode() == null || res.getErrorCode() == 0)
							buyIntentBundle.putInt("RESPONSE_CODE", 0);
						else if (res.getErrorCode() == 500) {
							Log.e(CharkhoneSdkApp.TAG, "IInAppBillingServiceImp2#Server Error");
							buyIntentBundle.putInt("RESPONSE_CODE", 6);
						} else {
							// Other server codes are offset by 250, so for example 258 becomes 8.
							buyIntentBundle.putInt("RESPONSE_CODE", res.getErrorCode() - 250);
						}
					} else {
						Log.e(CharkhoneSdkApp.TAG, "IInAppBillingServiceImp2#failed consuming purchase: no login");
						buyIntentBundle = new Bundle();
						buyIntentBundle.putInt("RESPONSE_CODE", 6);
					}

				} catch (Throwable e) {
					// Any Throwable from the ticket lookup or the request, including a null res,
					// is reported as 6 instead of being thrown across the binder.
					Log.e(CharkhoneSdkApp.TAG, "IInAppBillingServiceImp2#failed consuming purchase", e);
					buyIntentBundle = new Bundle();
					buyIntentBundle.putInt("RESPONSE_CODE", 6);
				}
				return buyIntentBundle;
			}
		};
		// The Callable runs on a fresh one-thread pool, and future.get() blocks until it finishes,
		// so this method still returns synchronously.
		ExecutorService executor = Executors.newFixedThreadPool(1);
		Future<Object> future = executor.submit(callable);
		int result;
		try {
			// Only the response code is kept from the bundle. An interruption or an execution
			// failure also yields 6.
			result = ((Bundle) future.get()).getInt("RESPONSE_CODE");
		} catch (Throwable e) {
			Log.e(CharkhoneSdkApp.TAG, "IInAppBillingServiceImp2#failed consuming purchase", e);
			result = 6;
		}
		return result;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
		// A foreign package gets null instead of a bundle, unlike the unsupported-version case,
		// which gets a bundle with code 3.
		if (!isOwnPackage(packageName))
			return null;
		if (isBillingSupported(apiVersion, packageName, type) != 0) {
			Bundle buyIntentBundle = new Bundle();
			buyIntentBundle.putInt("RESPONSE_CODE", 3);
			return buyIntentBundle;
		}

		// packageName cannot be null here because isOwnPackage already passed. A missing sku or
		// type gives code 5.
		if (sku == null || packageName == null || type == null) {
			Bundle buyIntentBundle = new Bundle();
			buyIntentBundle.putInt("RESPONSE_CODE", 5);
			return buyIntentBundle;
		}
		// The intent names an activity action inside the caller's own package and carries the
		// purchase parameters as extras.
		Intent i = new Intent("net.melsafen.jhub.inappsdk.jstore.activity.InAppFacadeActivity");
		i.setPackage(packageName);
		i.putExtra("sku", sku);
		i.putExtra("developerPayload", developerPayload);
		i.putExtra("type", type);
		i.putExtra("packageName", packageName);

		// A random request code keeps each buy intent from matching an earlier PendingIntent, and
		// FLAG_ONE_SHOT lets each one be sent only once.
		PendingIntent pi = PendingIntent.getActivity(service, new Random(System.currentTimeMillis()).nextInt(), i,
				PendingIntent.FLAG_ONE_SHOT);

		Bundle buyIntentBundle = new Bundle();
		buyIntentBundle.putParcelable("BUY_INTENT", pi);
		buyIntentBundle.putInt("RESPONSE_CODE", 0);
		return buyIntentBundle;

	}

	@Override
	public Bundle getPurchases(int apiVersion, final String packageName, final String type, final String continuationToken) throws RemoteException {
		if (!isOwnPackage(packageName))
			return null;
		if (isBillingSupported(apiVersion, packageName, type) != 0) {
			Bundle buyIntentBundle = new Bundle();
			buyIntentBundle.putInt("RESPONSE_CODE", 3);
			return buyIntentBundle;
		}

		Callable<Object> callable = new Callable<Object>() {
			public Object call() throws Exception {
				Bundle buyIntentBundle;
				try {
					// The bundle is created before the ticket check, so every path inside the try
					// fills the same bundle, including the no-login path.
					buyIntentBundle = new Bundle();
					String ticket = AccountUtil.getTicket();
					if (ticket != null) {
						SonPurchaseList res = StoreService.getInstance().queryPurchases(ticket, type, packageName, continuationToken);

						if (res.getErrorCode() == null || res.getErrorCode() == 0) {
							try {
								// If a list is not an ArrayList, the cast fails and the inner
								// catch sets 6. Keys already added stay in the bundle.
								buyIntentBundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", (ArrayList<String>) res.getSkus());
								buyIntentBundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", (ArrayList<String>) res.getPurchases());
								buyIntentBundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", (ArrayList<String>) res.getSignatures());
								buyIntentBundle.putInt("RESPONSE_CODE", 0);
							} catch (Exception e) {
								Log.e(CharkhoneSdkApp.TAG, "IInAppBillingServiceImp2#failed", e);
								buyIntentBundle.putInt("RESPONSE_CODE", 6);
							}
						} else if (res.getErrorCode() == 500) {
							Log.e(CharkhoneSdkApp.TAG, "IInAppBillingServiceImp2#Server Error");
							buyIntentBundle.putInt("RESPONSE_CODE", 6);
						} else {
							// As in consumePurchase, any other server code is reduced by 250.
							buyIntentBundle.putInt("RESPONSE_CODE", res.getErrorCode() - 250);
						}
					} else {
						Log.e(CharkhoneSdkApp.TAG, "IInAppBillingServiceImp2#no login to query purchases.");
						buyIntentBundle.putInt("RESPONSE_CODE", 6);
					}

				} catch (Exception e) {
					Log.e(CharkhoneSdkApp.TAG, "IInAppBillingServiceImp2#failed querying purchases", e);
					buyIntentBundle = new Bundle();
					buyIntentBundle.putInt("RESPONSE_CODE", 6);
				}
				return buyIntentBundle;
			}
		};
		ExecutorService executor = Executors.newFixedThreadPool(1);
		Future<Object> future = executor.submit(callable);
		try {
			return (Bundle) future.get();
		} catch (Throwable e) {
			Log.e(CharkhoneSdkApp.TAG, "IInAppBillingServiceImp2#failed querying purchases", e);
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", 6);
			return bundle;
		}
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, final String packageName, final String type, final Bundle skusBundle) throws RemoteException {
		if (!isOwnPackage(packageName))
			return null;
		if (isBillingSupported(apiVersion, packageName, type) != 0) {
			Bundle buyIntentBundle = new Bundle();
			buyIntentBundle.putInt("RESPONSE_CODE", 3);
			return buyIntentBundle;
		}
		// A null skusBundle is a caller error and returns 5 without any network call.
		if (skusBundle == null) {
			Log.e(CharkhoneSdkApp.TAG, "IInAppBillingServiceImp2#null bundle sent to getSkuDetails");
			Bundle buyIntentBundle = new Bundle();
			buyIntentBundle.putInt("RESPONSE_CODE", 5);
			return buyIntentBundle;
		}

		// Declared final so the anonymous Callable can fill it. The same object comes back through
		// the future.
		final Bundle detailsBundle = new Bundle();
		Callable<Object> callable = new Callable<Object>() {
			public Object call() throws Exception {
				// A missing ITEM_ID_LIST is sent as an empty list, serialized by Gson into a JSON
				// array string.
				ArrayList<String> skuList = skusBundle.getStringArrayList("ITEM_ID_LIST");
				if (skuList == null)
					skuList = new ArrayList<String>();

				// Unlike the other calls, no account ticket is involved. Exceptions here,
				// including a null res, are not caught inside the Callable and surface from
				// future.get() as code 6.
				SonSkuDetails res = StoreService.getInstance().querySkuDetails(new Gson().toJson(skuList), type, packageName);
				if (res.getErrorCode() == null || res.getErrorCode() == 0) {
					try {
						detailsBundle.putStringArrayList("DETAILS_LIST", (ArrayList<String>) res.getSkus());
						detailsBundle.putInt("RESPONSE_CODE", 0);
					} catch (Throwable e) {
						detailsBundle.putInt("RESPONSE_CODE", 6);
						Log.e(CharkhoneSdkApp.TAG, "IInAppBillingServiceImp2#failed parsing result", e);
					}
				} else {
					// Every non-zero code is logged before mapping: 500 becomes 6, and others are
					// reduced by 250.
					Log.e(CharkhoneSdkApp.TAG, "IInAppBillingServiceImp2#query skuDetails returned error code " + res.getErrorCode());
					if (res.getErrorCode() == 500) {
						detailsBundle.putInt("RESPONSE_CODE", 6);
					} else {
						detailsBundle.putInt("RESPONSE_CODE", res.getErrorCode() - 250);
					}
				}
				return detailsBundle;
			}
		};

		ExecutorService executor = Executors.newFixedThreadPool(1);
		Future<Object> future = executor.submit(callable);

		try {
			return (Bundle) future.get();
		} catch (Throwable e) {
			e.printStackTrace();
			Bundle buyIntentBundle = new Bundle();
			buyIntentBundle.putInt("RESPONSE_CODE", 6);
			return buyIntentBundle;
		}
	}
}
