package net.melsafen.jhub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the Charkhone store's web services (the billing SDK net.melsafen.jhub calls ServerConfig.BASE_URL +
 * "ws/..."), on 127.0.0.1. A billing stand-in: it charges nobody. It signs a number in with an SMS code that it prints
 * instead of sending, makes factors, and takes payByMtn as a payment request only: content stays unpaid until the
 * caller's own markPaid(). No signing key is made: purchases go with an empty signature, and the requests' signatures
 * are not checked.
 */
public class CharkhoneStoreServer extends Dispatcher {
	private final MockWebServer server = new MockWebServer();
	private final Random random = new Random();
	private final Map<String, JsonObject> products = new HashMap<>(); // by sku: {sku, title, cost, articleId}
	private final Map<String, String> smsCodes = new HashMap<>(); // by number
	private final Map<String, Account> accounts = new HashMap<>(); // by number
	private final Map<String, Account> tickets = new HashMap<>();
	private final List<JsonObject> factors = new ArrayList<>(); // factor id - 1: {account, sku, packageName, developerPayload, requested}

	private static class Account {
		String number, userName;
		final Map<String, JsonObject> purchases = new HashMap<>(); // purchase data, by sku
	}

	public CharkhoneStoreServer start() throws IOException {
		server.setDispatcher(this);
		server.start(InetAddress.getByName("127.0.0.1"), 0);
		return this;
	}

	/** The address to give ServerConfig.setBaseUrl (ends with '/'). */
	public String baseUrl() {
		return server.url("/").toString();
	}

	public void stop() throws IOException {
		server.shutdown();
	}

	public synchronized void addProduct(String sku, String title, long cost) {
		JsonObject product = new JsonObject();
		product.addProperty("sku", sku);
		product.addProperty("title", title);
		product.addProperty("cost", cost);
		product.addProperty("articleId", 1000 + products.size());
		products.put(sku, product);
	}

	/** The last SMS code sent to this number (what its owner reads on the phone). */
	public synchronized String smsCode(String number) {
		return smsCodes.get(number);
	}

	/** The carrier's confirmation of the number's last payment request for the sku: the content is now paid. */
	public synchronized void markPaid(String number, String sku) {
		for (int i = factors.size() - 1; i >= 0; i--) {
			JsonObject factor = factors.get(i);
			if (factor.get("account").getAsString().equals(number) && factor.get("sku").getAsString().equals(sku)
					&& factor.get("requested").getAsBoolean()) {
				JsonObject purchase = new JsonObject();
				purchase.addProperty("orderId", "CH." + (i + 1));
				purchase.add("packageName", factor.get("packageName"));
				purchase.addProperty("productId", sku);
				purchase.addProperty("purchaseTime", System.currentTimeMillis());
				purchase.addProperty("purchaseState", 0);
				purchase.add("developerPayload", factor.get("developerPayload"));
				purchase.addProperty("purchaseToken", UUID.randomUUID().toString());
				accounts.get(number).purchases.put(sku, purchase);
				return;
			}
		}
		throw new IllegalStateException("no payment request of " + number + " for " + sku);
	}

	@Override
	public synchronized MockResponse dispatch(RecordedRequest request) {
		JsonObject req = param(request.getBody().readUtf8());
		Account account = tickets.get(request.getHeader("ticket"));
		JsonObject res = new JsonObject();
		String path = request.getPath().substring(1);
		if (account == null && (path.startsWith("ws/factor/") || path.equals("ws/account/query")
				|| path.equals("ws/inApp2/purchases") || path.equals("ws/inApp2/consumePurchase"))) {
			return reply(error(500, "not signed in"));
		}
		switch (path) {
		case "ws/inApp2/query": {
			JsonObject product = products.get(string(req, "sku"));
			if (product == null)
				return reply(error(254, "no such item"));
			JsonObject purchase = account != null ? account.purchases.get(product.get("sku").getAsString()) : null;
			res.addProperty("paid", purchase != null);
			res.add("title", product.get("title"));
			res.add("producerTitle", req.get("packageName"));
			res.add("cost", product.get("cost"));
			res.add("articleId", product.get("articleId"));
			if (purchase != null) {
				res.addProperty("shortDesc", purchase.toString());
				res.addProperty("author", "");
			}
			break;
		}
		case "ws/inApp2/skuDetails": {
			JsonArray details = new JsonArray();
			for (JsonElement sku : new JsonParser().parse(string(req, "skuList")).getAsJsonArray()) {
				JsonObject product = products.get(sku.getAsString());
				if (product == null)
					continue;
				JsonObject detail = new JsonObject();
				detail.add("productId", sku);
				detail.add("type", req.get("type"));
				detail.addProperty("price", product.get("cost").getAsString());
				detail.add("title", product.get("title"));
				details.add(detail.toString());
			}
			res.add("skus", details);
			break;
		}
		case "ws/inApp2/purchases": {
			JsonArray skus = new JsonArray(), purchases = new JsonArray(), signatures = new JsonArray();
			for (JsonObject purchase : account.purchases.values()) {
				if (!purchase.get("packageName").getAsString().equals(string(req, "packageName")))
					continue;
				skus.add(purchase.get("productId"));
				purchases.add(purchase.toString());
				signatures.add("");
			}
			res.add("skus", skus);
			res.add("purchases", purchases);
			res.add("signatures", signatures);
			break;
		}
		case "ws/inApp2/consumePurchase":
			if (!account.purchases.values().removeIf(p -> p.get("purchaseToken").getAsString().equals(string(req, "purchaseToken"))))
				return reply(error(258, "item not owned"));
			break;
		case "ws/account/msisdn":
			break; // no carrier network here to tell the caller's number
		case "ws/account/query":
			res.addProperty("mtnNum", account.number);
			res.addProperty("mtnVerify", true);
			res.addProperty("userCode", account.userName);
			break;
		case "ws/mtn/regsign": {
			String number = string(req, "mtnNum");
			String code = String.format("%05d", random.nextInt(100000));
			smsCodes.put(number, code);
			System.out.println("[Charkhone store stand-in] SMS to " + number + ": your code is " + code);
			if (accounts.containsKey(number))
				res.addProperty("userName", accounts.get(number).userName);
			break;
		}
		case "ws/mtn/verifysign": {
			String number = string(req, "mtnNum");
			String code = smsCodes.get(number);
			if (code == null || !code.equals(string(req, "mtnCode")))
				return reply(error(401, "wrong code"));
			smsCodes.remove(number);
			Account signedIn = accounts.get(number);
			if (signedIn == null) {
				signedIn = new Account();
				signedIn.number = number;
				signedIn.userName = "user" + (accounts.size() + 1);
				accounts.put(number, signedIn);
			}
			String ticket = UUID.randomUUID().toString();
			tickets.put(ticket, signedIn);
			res.addProperty("ticket", ticket);
			break;
		}
		case "ws/factor/make": {
			JsonObject product = null;
			for (JsonObject p : products.values())
				if (p.get("articleId").equals(req.get("articleId")))
					product = p;
			if (product == null)
				return reply(error(254, "no such item"));
			JsonObject factor = new JsonObject();
			factor.addProperty("account", account.number);
			factor.add("sku", product.get("sku"));
			factor.addProperty("packageName", request.getHeader("callerId"));
			factor.add("developerPayload", req.get("developerPayload"));
			factor.addProperty("requested", false);
			factors.add(factor);
			res.addProperty("factorId", factors.size());
			break;
		}
		case "ws/factor/payByMtn": {
			long id = req.has("factorId") ? req.get("factorId").getAsLong() : 0;
			if (id < 1 || id > factors.size() || !factors.get((int) id - 1).get("account").getAsString().equals(account.number))
				return reply(error(254, "no such factor"));
			factors.get((int) id - 1).addProperty("requested", true);
			res.addProperty("errorDetail", "Payment request sent to MTN " + account.number);
			break;
		}
		default:
			return new MockResponse().setResponseCode(404);
		}
		return reply(res);
	}

	private static JsonObject param(String form) {
		try {
			for (String field : form.split("&"))
				if (field.startsWith("param="))
					return new JsonParser().parse(URLDecoder.decode(field.substring(6), "UTF-8")).getAsJsonObject();
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return new JsonObject();
	}

	private static String string(JsonObject object, String name) {
		JsonElement value = object.get(name);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private static JsonObject error(int code, String detail) {
		JsonObject res = new JsonObject();
		res.addProperty("errorCode", code);
		res.addProperty("errorDetail", detail);
		return res;
	}

	private MockResponse reply(JsonObject res) {
		return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(new Gson().toJson(res));
	}
}
