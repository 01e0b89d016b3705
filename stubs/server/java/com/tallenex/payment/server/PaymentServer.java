package com.tallenex.payment.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in of the card-payment server that com.tallenex.payment talks to (a billing server), on 127.0.0.1 for the
 * tests and the run commands. {@code POST /api/payment/} makes the invoice of an order (its reference code and
 * amount) and lists the cards its user paid with before, with the public key of the server's own RSA key pair;
 * {@code POST /api/payment/{trace_number}/} takes the card data encrypted with that key, decrypts and checks it. Every
 * card payment stays unpaid unless a test's own call marks its order paid ({@link #markPaid}); a card that pays is saved.
 * Use: {@code PaymentServer pay = PaymentServer.start(); com.tallenex.payment.data.ServiceGenerator.setBaseUrl(pay.url());}
 */
public class PaymentServer extends Dispatcher {

    private static final int INVALID_PARAMETERS = 20;

    private final MockWebServer server = new MockWebServer();
    private final KeyPair keys;
    private final Map<String, JsonObject> invoices = new HashMap<>();
    private final Map<String, JsonArray> cards = new HashMap<>();
    private final Set<String> paidOrders = new HashSet<>();

    private PaymentServer() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
    }

    /** Starts the server on 127.0.0.1 (any free port) with a new key pair. */
    public static PaymentServer start() throws IOException, GeneralSecurityException {
        PaymentServer paymentServer = new PaymentServer();
        paymentServer.server.setDispatcher(paymentServer);
        paymentServer.server.start(InetAddress.getByName("127.0.0.1"), 0);
        return paymentServer;
    }

    /** The base URL to give to com.tallenex.payment.data.ServiceGenerator.setBaseUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** Billing stand-in: the test's own call that lets the card payments of this order (reference code) pay. */
    public synchronized void markPaid(String referenceCode) {
        paidOrders.add(referenceCode);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String authorization = request.getHeader("Authorization");
        String token = authorization == null ? "" : authorization.replaceFirst("^TOKEN ", "");
        List<String> path = new ArrayList<>(request.getRequestUrl().pathSegments());
        path.remove("");
        String body = request.getBody().readUtf8();
        try {
            if (path.size() == 2) {
                return ok(invoice(token, new JsonParser().parse(body).getAsJsonObject()));
            }
            JsonObject invoice = invoices.get(path.get(2));
            if (invoice == null || !invoice.get("token").getAsString().equals(token)) {
                return error(404, INVALID_PARAMETERS);
            }
            return pay(invoice, decrypt(body));
        } catch (RuntimeException | GeneralSecurityException e) {
            System.out.println("[PaymentServer] bad request: " + e);
            return error(400, INVALID_PARAMETERS);
        }
    }

    private JsonObject invoice(String token, JsonObject order) {
        String referenceCode = order.get("reference_code").getAsString();
        if (referenceCode.isEmpty() || order.get("amount").getAsInt() <= 0) {
            throw new IllegalArgumentException("no order");
        }
        for (JsonObject invoice : invoices.values()) {
            if (invoice.get("reference_code").getAsString().equals(referenceCode)) {
                return answer(invoice);
            }
        }
        JsonObject invoice = new JsonObject();
        invoice.addProperty("trace_number", String.valueOf(70000 + invoices.size()));
        invoice.addProperty("reference_code", referenceCode);
        invoice.addProperty("token", token);
        invoice.addProperty("paid", false);
        invoice.addProperty("verified", false);
        invoices.put(invoice.get("trace_number").getAsString(), invoice);
        return answer(invoice);
    }

    /** Takes a saved card (card_id) or a card number (card_pan) with its PIN; the order pays only when marked paid. */
    private MockResponse pay(JsonObject invoice, JsonObject card) {
        JsonArray saved = cardsOf(invoice.get("token").getAsString());
        String number = null;
        if (card.get("card_id").isJsonNull()) {
            number = card.get("card_pan").getAsString();
        } else {
            for (JsonElement e : saved) {
                if (e.getAsJsonObject().get("id").getAsLong() == card.get("card_id").getAsLong()) {
                    number = e.getAsJsonObject().get("pan").getAsString();
                }
            }
        }
        if (number == null || !number.matches("\\d{16}") || !card.get("card_pin").getAsString().matches("\\d{4,12}")) {
            return error(400, INVALID_PARAMETERS);
        }
        boolean paid = paidOrders.contains(invoice.get("reference_code").getAsString());
        invoice.addProperty("paid", paid);
        System.out.println("[PaymentServer] invoice " + invoice.get("trace_number").getAsString() + " with card "
                + number.substring(12) + ": " + (paid ? "paid" : "unpaid"));
        if (paid && card.get("card_id").isJsonNull()) {
            JsonObject savedCard = new JsonObject();
            savedCard.addProperty("id", saved.size() + 1);
            savedCard.addProperty("pan", number);
            savedCard.addProperty("card_number", number.substring(0, 4) + "-" + number.substring(4, 6) + "**-****-"
                    + number.substring(12));
            saved.add(savedCard);
        }
        return ok(answer(invoice));
    }

    private JsonObject answer(JsonObject invoice) {
        boolean paid = invoice.get("paid").getAsBoolean();
        JsonObject pay = new JsonObject();
        pay.addProperty("trace_number", invoice.get("trace_number").getAsString());
        pay.addProperty("title", "فروشگاه فیلم آموزشی");
        pay.addProperty("public_key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        JsonArray cardList = new JsonArray();
        for (JsonElement e : cardsOf(invoice.get("token").getAsString())) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.remove("pan");
            cardList.add(c);
        }
        pay.add("card_list", cardList);
        pay.addProperty("paid_status", paid);
        pay.addProperty("verify_status", invoice.get("verified").getAsBoolean());
        if (paid) {
            JsonObject result = new JsonObject();
            result.addProperty("message", "پرداخت انجام شد؛ شماره پیگیری " + invoice.get("trace_number").getAsString());
            pay.add("result", result);
            invoice.addProperty("verified", true); // its paid result is handed out: a later answer is a repeat
        }
        return pay;
    }

    private JsonArray cardsOf(String token) {
        if (!cards.containsKey(token)) {
            cards.put(token, new JsonArray());
        }
        return cards.get(token);
    }

    /**
     * The card data, encrypted by the client's bare "RSA" cipher: PKCS#1 v1.5 on a desktop JDK, raw RSA (no padding,
     * the plain text right-aligned behind zeros) on Android's provider. Both are read.
     */
    private JsonObject decrypt(String base64) throws GeneralSecurityException {
        byte[] data = Base64.getMimeDecoder().decode(base64);
        byte[] plain;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            plain = cipher.doFinal(data);
        } catch (GeneralSecurityException notPadded) {
            Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            plain = cipher.doFinal(data);
            int start = 0;
            while (start < plain.length && plain[start] == 0) {
                start++;
            }
            plain = Arrays.copyOfRange(plain, start, plain.length);
        }
        return new JsonParser().parse(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static MockResponse ok(JsonObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    private static MockResponse error(int status, int code) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        return ok(body).setResponseCode(status);
    }
}
