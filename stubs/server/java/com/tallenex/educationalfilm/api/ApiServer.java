package com.tallenex.educationalfilm.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Replacement of the app's API server (every path of api/ApiService.java), on 127.0.0.1 for the tests and the run
 * commands. It serves the store of stubs/server/api-data.json (homes, categories, modules, products with their files,
 * comments, gift codes, producers) and keeps what users do: bookmarks, comments, profile edits and avatars, purchases
 * and transactions, watched time. Sign-in is a stand-in: step one makes a code and prints it, as the SMS (or the
 * password-recovery e-mail) would carry it ({@link #codeFor}); step two takes that code and refuses another. Payment
 * is a billing stand-in: every order stays unpaid until a test's own call marks it paid ({@link #markPaid}).
 * Use: {@code ApiServer server = ApiServer.start(); ServiceGenerator.setBaseUrl(server.url()); ... server.stop();}
 */
public class ApiServer extends Dispatcher {

    private static final String DATA_FILE = "stubs/server/api-data.json";
    private static final int PAID = 10;
    private static final int LOW_CREDIT = 25;

    private final MockWebServer server = new MockWebServer();
    private final JsonObject data;
    private final Map<Long, JsonObject> products = new LinkedHashMap<>();
    private final Map<Long, JsonObject> files = new HashMap<>();
    private final Map<Long, Long> fileProducts = new HashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> media = new HashMap<>();
    private final Random random = new Random();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    private boolean down;

    private ApiServer(JsonObject data) {
        this.data = data;
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject product = e.getAsJsonObject();
            products.put(product.get("id").getAsLong(), product);
            for (String key : new String[]{"files", "generic_files"}) {
                if (product.has(key)) {
                    for (JsonElement f : product.getAsJsonArray(key)) {
                        files.put(f.getAsJsonObject().get("id").getAsLong(), f.getAsJsonObject());
                        fileProducts.put(f.getAsJsonObject().get("id").getAsLong(), product.get("id").getAsLong());
                    }
                }
            }
        }
        for (JsonElement e : data.getAsJsonArray("comments")) {
            comments.add(e.getAsJsonObject());
        }
    }

    /** Starts the server on 127.0.0.1 (any free port) with the store of stubs/server/api-data.json. */
    public static ApiServer start() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            ApiServer apiServer = new ApiServer(new JsonParser().parse(reader).getAsJsonObject());
            apiServer.server.setDispatcher(apiServer);
            apiServer.server.start(InetAddress.getByName("127.0.0.1"), 0);
            return apiServer;
        }
    }

    /** The base URL to give to ServiceGenerator.setBaseUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** The last sign-in code sent to this mobile or telephone number (or e-mail, for a password recovery). */
    public synchronized String codeFor(String to) {
        return codes.get(to);
    }

    /**
     * Billing stand-in: the test's own call that pays an order (an order_id, a purchase token or a pay_auth). A store's
     * purchase token may be paid before the app hands it in: the order is then made now and its user's comes later.
     */
    public synchronized void markPaid(String orderId) {
        (orders.containsKey(orderId) ? orders.get(orderId) : order(null, null, 0, orderId)).paid = true;
    }

    /** The number of requests that have arrived. */
    public int requestCount() {
        return server.getRequestCount();
    }

    /** The id of the order made last (for paths whose answer does not carry it). */
    public synchronized String lastOrderId() {
        String last = null;
        for (String id : orders.keySet()) {
            last = id;
        }
        return last;
    }

    /** Publishes a version of the app: what the version check (store_operator) answers from now on. */
    public synchronized void publishVersion(int version, boolean force) {
        data.getAsJsonObject("app_config").addProperty("version", version);
        data.getAsJsonObject("app_config").addProperty("force", force);
    }

    /** The API's backend stops (true) or runs again: while it is down its web server answers with its own 502 page. */
    public synchronized void setDown(boolean down) {
        this.down = down;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        if (down) {
            return new MockResponse().setResponseCode(502).setBody("<html><body><h1>502 Bad Gateway</h1></body></html>");
        }
        try {
            return answer(request);
        } catch (RuntimeException e) {
            return error(400, "درخواست نادرست است: " + e);
        }
    }

    private MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> p = new ArrayList<>(url.pathSegments());
        p.remove("");
        String method = request.getMethod();
        User user = userOf(request);
        String first = p.isEmpty() ? "" : p.get(0);
        String last = p.isEmpty() ? "" : p.get(p.size() - 1);
        JsonObject body = method.equals("POST") && isJson(request)
                ? new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject() : new JsonObject();
        switch (first) {
            case "store_operator":
                return ok(data.get("app_config"));
            case "store":
                return ok(store(user));
            case "homeitem":
                return ok(home(homeById(Long.parseLong(last)), user));
            case "category":
                return ok(categories(Long.parseLong(last)));
            case "module":
                return ok(page(productList(data.getAsJsonObject("modules").getAsJsonArray(last), user), url));
            case "listproducts":
                return ok(page(productsWhere("category", Long.parseLong(last), user), url));
            case "producer_products":
                return ok(productsWhere("producer", Long.parseLong(last), user));
            case "related_products":
                return ok(related(Long.parseLong(last), user));
            case "product":
                return products.containsKey(Long.parseLong(last)) ? ok(product(Long.parseLong(last), user))
                        : error(404, "محصول یافت نشد");
            case "available_subs":
                return ok(productsWhere("product_type", 3, user));
            case "get_creditunits":
                return ok(data.get("credit_units"));
            case "get_store_message":
                return ok(data.get("store_message"));
            case "get_store_allowed_payments":
                JsonObject item = products.get(Long.parseLong(url.queryParameter("product_id")));
                return ok(object("payments", item.has("gateways") ? item.get("gateways") : data.get("gateways")));
            case "search":
                return ok(object("products", search(body, user)));
            case "comment":
                if (method.equals("GET")) {
                    return ok(commentsOf(Long.parseLong(last)));
                }
                break;
            case "comment_user":
                return ok(summaryComments(user, Long.parseLong(last)));
            case "api":
                return ok(object("url", data.get("custom_url")));
            case "media":
                return media.containsKey(url.encodedPath().substring(1))
                        ? new MockResponse().setBody(new Buffer().write(media.get(url.encodedPath().substring(1))))
                        : error(404, "فایل یافت نشد");
            case "mobile_login_step1":
                return sendCode(body.get("mobile"));
            case "mobile_login_step2":
                return verifyMobile(body);
            case "create_email_user":
                return createEmailUser(body);
            case "login_email":
                return loginEmail(body);
            case "user_password_recover":
                return recoverPassword(body);
            case "login_google":
                return loginGoogle(body);
            case "login_and_pay":
                return last.equals("step1") ? loginAndPayStep1(body) : loginAndPayStep2(body);
            default:
                break;
        }
        if (user == null) {
            return error(401, "ابتدا وارد حساب کاربری خود شوید");
        }
        switch (first) {
            case "profile":
                return method.equals("GET") ? ok(user.profile()) : editProfile(user, request, body);
            case "validate_mobile_change":
                return validateMobileChange(user, last);
            case "user_purchases":
                return ok(productList(ids(user.purchased), user));
            case "get_bookmark_product":
                return ok(productList(ids(user.bookmarks), user));
            case "update_bookmark_product":
                if (method.equals("DELETE")) {
                    user.bookmarks.remove(Long.parseLong(last));
                } else {
                    user.bookmarks.add(Long.parseLong(last));
                }
                return ok(new JsonObject());
            case "comment":
                return addComment(user, Long.parseLong(last), body);
            case "logger":
                return logWatched(user, p.get(2), Long.parseLong(last), url.queryParameter("watched_length"));
            case "download_apk":
                return download(user, Long.parseLong(last), url.queryParameter("file_type"));
            case "voucher":
                return redeem(user, last);
            case "user_transactions":
                return ok(transactions(user, false));
            case "user_active_subs":
                return ok(transactions(user, true));
            case "deactivate_sub_renew":
                return deactivate(user, last);
            case "fino_payment":
                return last.equals("check") ? checkOrder(body.get("order_id").getAsString())
                        : ok(object("order_id", order(user, bySku(body.get("sku").getAsString()), 10, null).id));
            case "hamrahbank_payment":
                order(user, bySku(url.queryParameter("sku")), 13, null);
                return ok(object("message", "درخواست پرداخت به شماره " + url.queryParameter("mobile") + " فرستاده شد"));
            case "mobile_purchase":
                return mobilePurchase(user, Long.parseLong(p.get(3)));
            case "consume_bazaar":
            case "consume_charkhune":
                order(user, bySku(body.get("sku").getAsString()), first.equals("consume_bazaar") ? 8 : 5,
                        body.get("purchase_token").getAsString());
                return checkOrder(body.get("purchase_token").getAsString());
            case "consume_raad":
                order(user, null, 7, p.get(1));
                return checkOrder(p.get(1));
            default:
                return error(404, "مسیر یافت نشد");
        }
    }

    // ---- the store ----

    private JsonObject store(User user) {
        JsonArray homes = new JsonArray();
        JsonObject store = object("homes", homes);
        for (JsonElement e : data.getAsJsonArray("homes")) {
            JsonObject home = e.getAsJsonObject();
            homes.add(object("id", home.get("id"), "title", home.get("title"), "is_visible", home.get("is_visible"),
                    "is_default", home.get("is_default")));
            if (home.get("is_default").getAsBoolean()) {
                JsonObject full = home(home, user);
                store.add("category", full.get("category"));
                store.add("headeritem", full.get("headeritem"));
                store.add("homeitem", full.get("homeitem"));
            }
        }
        return store;
    }

    private JsonObject homeById(long id) {
        for (JsonElement e : data.getAsJsonArray("homes")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject home(JsonObject home, User user) {
        JsonObject result = home.deepCopy();
        result.add("category", categories(home.get("id").getAsLong()));
        result.add("headeritem", productList(home.getAsJsonArray("headeritem"), user));
        JsonArray items = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("homeitem")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            JsonArray module = item.has("module")
                    ? data.getAsJsonObject("modules").getAsJsonArray(item.get("module").getAsString()) : new JsonArray();
            item.add("products", productList(module, user));
            items.add(item);
        }
        result.add("homeitem", items);
        return result;
    }

    /** The categories under a parent (a home, a category, or 0 for the top), each with its children. */
    private JsonArray categories(long parent) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("parent").getAsLong() == parent) {
                JsonObject category = e.getAsJsonObject().deepCopy();
                category.add("children", categories(category.get("id").getAsLong()));
                result.add(category);
            }
        }
        return result;
    }

    private JsonObject product(long id, User user) {
        JsonObject product = products.get(id).deepCopy();
        boolean purchased = user != null && user.purchased.contains(id);
        product.addProperty("is_purchased", purchased);
        product.addProperty("is_bookmarked", user != null && user.bookmarks.contains(id));
        JsonObject producer = byId(data.getAsJsonArray("producers"), product.get("producer").getAsLong());
        product.add("producer", producer);
        product.add("producer_name", producer.get("name"));
        JsonArray ratings = new JsonArray();
        int[] counts = new int[6];
        int total = 0;
        List<JsonObject> productComments = commentsList(id);
        for (JsonObject comment : productComments) {
            counts[comment.get("score").getAsInt()]++;
            total += comment.get("score").getAsInt();
        }
        for (int score = 1; score <= 5; score++) {
            ratings.add(object("score", score, "count", counts[score]));
        }
        product.add("comments_summery", ratings);
        product.addProperty("comments", productComments.size());
        product.addProperty("rank", productComments.isEmpty() ? 0f : (float) total / productComments.size());
        product.add("category_model", new JsonArray());
        for (JsonElement c : product.getAsJsonArray("category")) {
            JsonObject category = byId(data.getAsJsonArray("categories"), c.getAsLong());
            if (category != null) {
                product.getAsJsonArray("category_model").add(category);
            }
        }
        for (String key : new String[]{"files", "generic_files"}) {
            if (product.has(key)) {
                for (JsonElement e : product.getAsJsonArray(key)) {
                    JsonObject file = e.getAsJsonObject();
                    file.addProperty("is_purchased", purchased);
                    if (file.get("price").getAsInt() > 0 && !purchased) {
                        file.remove("file"); // as download() refuses it: a paid file's address is the buyer's
                    }
                }
            }
        }
        if (product.has("products")) {
            product.add("products", productList(product.getAsJsonArray("products"), user));
        }
        if (user != null && user.lastChecked.containsKey(id)) {
            product.add("last_checked_file", user.lastChecked.get(id));
        }
        return product;
    }

    private JsonArray productList(JsonArray ids, User user) {
        JsonArray result = new JsonArray();
        for (JsonElement id : ids) {
            result.add(product(id.getAsLong(), user));
        }
        return result;
    }

    /** Products whose field (a number or an array of numbers) holds the value. */
    private JsonArray productsWhere(String field, long value, User user) {
        JsonArray ids = new JsonArray();
        for (JsonObject product : products.values()) {
            JsonElement f = product.get(field);
            if (f.isJsonArray() ? f.getAsJsonArray().contains(new JsonPrimitive(value))
                    : f.getAsLong() == value) {
                ids.add(product.get("id"));
            }
        }
        return productList(ids, user);
    }

    private JsonArray related(long id, User user) {
        JsonArray result = new JsonArray();
        JsonArray categories = products.get(id).getAsJsonArray("category");
        for (JsonObject product : products.values()) {
            boolean shared = false;
            for (JsonElement c : product.getAsJsonArray("category")) {
                shared |= categories.contains(c);
            }
            if (shared && product.get("id").getAsLong() != id) {
                result.add(product(product.get("id").getAsLong(), user));
            }
        }
        return result;
    }

    private JsonArray search(JsonObject body, User user) {
        String tag = body.get("tag").getAsString();
        JsonArray ids = new JsonArray();
        for (JsonObject product : products.values()) {
            for (JsonElement t : product.getAsJsonArray("tags")) {
                if (t.getAsString().contains(tag) && !ids.contains(product.get("id"))) {
                    ids.add(product.get("id"));
                }
            }
        }
        return page(productList(ids, user), body.get("limit").getAsInt(), body.get("offset").getAsInt());
    }

    private JsonArray page(JsonArray list, HttpUrl url) {
        return page(list, Integer.parseInt(url.queryParameter("limit")), Integer.parseInt(url.queryParameter("offset")));
    }

    private static JsonArray page(JsonArray list, int limit, int offset) {
        JsonArray result = new JsonArray();
        for (int i = offset; i < list.size() && i < offset + limit; i++) {
            result.add(list.get(i));
        }
        return result;
    }

    // ---- comments, watched time, downloads ----

    private List<JsonObject> commentsList(long productId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject comment : comments) {
            if (comment.get("product").getAsLong() == productId) {
                result.add(0, comment);
            }
        }
        return result;
    }

    private JsonArray commentsOf(long productId) {
        JsonArray result = new JsonArray();
        for (JsonObject comment : commentsList(productId)) {
            result.add(comment);
        }
        return result;
    }

    private JsonObject summaryComments(User user, long productId) {
        JsonObject summary = object("last_comments", page(commentsOf(productId), 3, 0));
        for (JsonObject comment : commentsList(productId)) {
            if (user != null && comment.has("user_id") && comment.get("user_id").getAsInt() == user.id) {
                summary.add("user_comment", comment);
            }
        }
        return summary;
    }

    private MockResponse addComment(User user, long productId, JsonObject body) {
        for (JsonObject comment : commentsList(productId)) {
            if (comment.has("user_id") && comment.get("user_id").getAsInt() == user.id) {
                comments.remove(comment);
            }
        }
        comments.add(object("id", comments.size() + 100, "product", productId, "user_id", user.id,
                "user", user.nickname, "user_avatar", user.avatar, "score", body.get("score"),
                "comment_text", body.get("comment_text"), "likes", 0, "date_added", dateFormat.format(new Date()),
                "comment_reply", new JsonArray()));
        return ok(object("message", "نظر شما ثبت شد"));
    }

    private MockResponse logWatched(User user, String type, long fileId, String watchedLength) {
        if (type.equals("av") && files.containsKey(fileId)) {
            user.lastChecked.put(fileProducts.get(fileId), object("date", dateFormat.format(new Date()),
                    "watched_length", Long.parseLong(watchedLength), "id", fileId, "name", files.get(fileId).get("name")));
        }
        System.out.println("[ApiServer] watched " + type + " " + fileId + ": " + watchedLength + " s by user " + user.id);
        return ok(new JsonObject());
    }

    private MockResponse download(User user, long fileId, String fileType) {
        JsonObject file = files.get(fileId);
        if (file == null || !file.get("is_downloadable").getAsBoolean()) {
            return error(404, "این فایل قابل دریافت نیست");
        }
        if (file.get("price").getAsInt() > 0 && !user.purchased.contains(fileProducts.get(fileId))) {
            return error(403, "ابتدا این محصول را بخرید");
        }
        String path = "media/file/" + fileId;
        String extension = file.get("file_ext").getAsString();
        if ("generic_file".equals(fileType)) {
            return ok(object("download_url", path + extension, "size", file.get("size")));
        }
        JsonArray qualities = new JsonArray();
        for (JsonElement e : file.getAsJsonArray("qualities")) {
            JsonObject q = e.getAsJsonObject();
            qualities.add(object("path", path + "_" + q.get("quality").getAsString() + extension,
                    "size", q.get("size"), "quality", q.get("quality")));
        }
        return ok(qualities);
    }

    // ---- sign-in stand-in ----

    private MockResponse sendCode(JsonElement to) {
        if (to == null || to.getAsString().isEmpty()) {
            return error(400, "شماره را وارد کنید");
        }
        // mobile numbers (09...) get 5-digit codes, landlines 7-digit ones
        String code = to.getAsString().startsWith("09") ? String.valueOf(10000 + random.nextInt(90000))
                : String.valueOf(1000000 + random.nextInt(9000000));
        codes.put(to.getAsString(), code);
        System.out.println("[ApiServer] code for " + to.getAsString() + ": " + code);
        User user = findUser("mobile", to.getAsString()); // a known user's nickname is not asked again
        return ok(object("message", "کد تایید به " + to.getAsString() + " فرستاده شد", "error", 0,
                "nickname", user == null ? null : user.nickname));
    }

    private boolean codeMatches(String to, JsonElement code) {
        return codes.containsKey(to) && code != null && codes.get(to).equals(code.getAsString());
    }

    /** The user of this number, a new one at its first sign-in, once the code sent to it matches (it is used up). */
    private User signInWithCode(String mobile, JsonElement code) {
        if (!codeMatches(mobile, code)) {
            return null;
        }
        codes.remove(mobile);
        User user = findUser("mobile", mobile);
        if (user == null) {
            user = newUser();
            user.mobile = mobile;
        }
        return user;
    }

    private MockResponse verifyMobile(JsonObject body) {
        User user = signInWithCode(body.get("mobile").getAsString(), body.get("verification_code"));
        if (user == null) {
            return error(400, "کد تایید نادرست است");
        }
        if (body.has("nickname") && !body.get("nickname").getAsString().isEmpty()) {
            user.nickname = body.get("nickname").getAsString();
        }
        return login(user);
    }

    private MockResponse createEmailUser(JsonObject body) {
        if (findUser("email", body.get("email").getAsString()) != null) {
            return error(400, "این ایمیل قبلا ثبت شده است");
        }
        User user = newUser();
        user.email = body.get("email").getAsString();
        user.password = body.get("password").getAsString();
        user.nickname = body.get("nickname").getAsString();
        return ok(object("message", "ثبت نام انجام شد؛ با ایمیل خود وارد شوید"));
    }

    private MockResponse loginEmail(JsonObject body) {
        User user = findUser("email", body.get("email").getAsString());
        if (user == null || !user.password.equals(body.get("password").getAsString())) {
            return error(400, "ایمیل یا گذرواژه نادرست است");
        }
        return login(user);
    }

    private MockResponse recoverPassword(JsonObject body) {
        String email = body.get("email").getAsString();
        User user = findUser("email", email);
        if (user == null) {
            return error(404, "این ایمیل ثبت نشده است");
        }
        user.password = String.valueOf(100000 + random.nextInt(900000));
        codes.put(email, user.password);
        System.out.println("[ApiServer] new password for " + email + ": " + user.password);
        return ok(object("message", "گذرواژه تازه به ایمیل شما فرستاده شد"));
    }

    private MockResponse loginGoogle(JsonObject body) {
        String idToken = body.get("token_id").getAsString();
        if (idToken.isEmpty()) {
            return error(400, "ورود با گوگل انجام نشد");
        }
        User user = findUser("google", idToken);
        if (user == null) {
            user = newUser();
            user.google = idToken;
        }
        return login(user);
    }

    private MockResponse loginAndPayStep1(JsonObject body) {
        String phone = body.get("phone").getAsString();
        User user = findUser("mobile", phone);
        JsonObject product = bySku(body.get("sku").getAsString());
        boolean hasPackage = user != null && user.purchased.contains(product.get("id").getAsLong());
        if (!hasPackage) {
            Order order = order(user, product, operatorCode(body), null);
            order.phone = phone;
            order.autoRecharge = true; // an operator's subscription renews itself until it is cancelled
        }
        sendCode(body.get("phone"));
        return ok(object("message", "کد تایید به " + phone + " فرستاده شد", "has_package", hasPackage));
    }

    private MockResponse loginAndPayStep2(JsonObject body) {
        String phone = body.get("phone").getAsString();
        User user = signInWithCode(phone, body.get("pin_code"));
        if (user == null) {
            return error(400, "کد تایید نادرست است");
        }
        for (Order order : orders.values()) {
            if (phone.equals(order.phone)) {
                order.user = user;
                grant(order);
            }
        }
        return login(user);
    }

    private static int operatorCode(JsonObject body) {
        switch (body.get("payment_type").getAsString()) {
            case "MTN":
                return 5;
            case "TCT":
                return 6;
            case "BAZAAR":
                return 8;
            default:
                return 1;
        }
    }

    private MockResponse login(User user) {
        return ok(object("message", "خوش آمدید", "error", 0, "user_id", user.id, "token", user.token,
                "fino_token", user.finoToken, "nickname", user.nickname, "mobile", user.mobile));
    }

    private MockResponse editProfile(User user, RecordedRequest request, JsonObject body) {
        if (!isJson(request)) {
            String type = request.getHeader("Content-Type");
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            String multipart = new String(request.getBody().readByteArray(), StandardCharsets.ISO_8859_1);
            int start = multipart.indexOf("\r\n\r\n") + 4;
            if (!multipart.contains("name=\"avatar\"")) {
                return error(400, "تصویری فرستاده نشد");
            }
            user.avatar = "media/avatar/" + user.id + "_" + random.nextInt(1000) + ".jpg";
            media.put(user.avatar, multipart.substring(start, multipart.indexOf("\r\n" + boundary, start))
                    .getBytes(StandardCharsets.ISO_8859_1));
        } else if (body.has("mobile")) {
            user.pendingMobile = body.get("mobile").getAsString();
            sendCode(body.get("mobile"));
            return ok(object("data", user.profile(), "message", "کد تایید به " + user.pendingMobile + " فرستاده شد"));
        } else if (body.has("email")) {
            if (findUser("email", body.get("email").getAsString()) != null) {
                return error(400, "این ایمیل قبلا ثبت شده است");
            }
            user.email = body.get("email").getAsString();
            user.password = body.get("password").getAsString();
        } else if (body.has("nickname")) {
            user.nickname = body.get("nickname").getAsString();
        } else if (body.has("gender")) {
            user.gender = body.get("gender").getAsString();
        } else if (body.has("date_of_birth")) {
            user.dateOfBirth = body.get("date_of_birth").getAsString();
        } else {
            return error(400, "اطلاعاتی برای ویرایش فرستاده نشد");
        }
        return ok(object("data", user.profile(), "message", "اطلاعات شما ذخیره شد"));
    }

    private MockResponse validateMobileChange(User user, String code) {
        if (user.pendingMobile == null || !codeMatches(user.pendingMobile, new JsonPrimitive(code))) {
            return error(400, "کد تایید نادرست است");
        }
        codes.remove(user.pendingMobile);
        user.mobile = user.pendingMobile;
        user.pendingMobile = null;
        return ok(object("message", "شماره همراه شما تایید شد", "fino_token", user.finoToken));
    }

    // ---- billing stand-in ----

    private Order order(User user, JsonObject product, int paymentType, String id) {
        if (id != null && orders.containsKey(id)) {
            Order order = orders.get(id);
            if (order.user == null && order.product == null) {
                order.user = user;
                order.product = product;
                order.paymentType = paymentType;
            }
            return order;
        }
        Order order = new Order();
        order.number = 1000 + orders.size();
        order.id = id != null ? id : String.valueOf(order.number);
        order.user = user;
        order.product = product;
        order.paymentType = paymentType;
        order.created = new Date();
        orders.put(order.id, order);
        System.out.println("[ApiServer] order " + order.id + " made, unpaid");
        return order;
    }

    private void grant(Order order) {
        if (order.paid && order.user != null && order.product != null) {
            long id = order.product.get("id").getAsLong();
            order.user.purchased.add(id);
            if (order.product.has("products")) {
                for (JsonElement e : order.product.getAsJsonArray("products")) {
                    order.user.purchased.add(e.getAsLong());
                }
            }
        }
    }

    private MockResponse checkOrder(String orderId) {
        Order order = orders.get(orderId);
        if (order == null || !order.paid) {
            return error(402, "پرداخت انجام نشده است");
        }
        grant(order);
        return ok(object("message", "پرداخت با موفقیت انجام شد"));
    }

    private MockResponse mobilePurchase(User user, long productId) {
        Order order = null;
        for (Order o : orders.values()) {
            if (o.user == user && o.product == products.get(productId) && o.paymentType == 6) {
                order = o;
            }
        }
        if (order == null) {
            order = order(user, products.get(productId), 6, null);
        }
        grant(order);
        return ok(object("device_registered", true, "payment_status", order.paid ? PAID : LOW_CREDIT,
                "confirmed_payment", order.paid,
                "message", order.paid ? "خرید با موفقیت انجام شد" : "اعتبار شما برای این خرید کافی نیست"));
    }

    private MockResponse redeem(User user, String code) {
        for (JsonElement e : data.getAsJsonArray("gift_codes")) {
            JsonObject gift = e.getAsJsonObject();
            if (gift.get("code").getAsString().equals(code)) {
                if (!user.usedGifts.add(code)) {
                    return error(400, "این کد هدیه قبلا استفاده شده است");
                }
                Order order = order(user, bySku(gift.get("sku").getAsString()), 0, null);
                order.paid = true;
                grant(order);
                return ok(object("success", true, "message", gift.get("message")));
            }
        }
        return error(404, "کد هدیه نامعتبر است");
    }

    private JsonArray transactions(User user, boolean activeSubscriptions) {
        JsonArray result = new JsonArray();
        for (Order order : orders.values()) {
            if (order.user == user && order.product != null && (!activeSubscriptions
                    || order.paid && order.product.has("duration") && order.expire().after(new Date()))) {
                result.add(transaction(order));
            }
        }
        return result;
    }

    private JsonObject transaction(Order order) {
        JsonObject t = object("id", order.number, "purchase_type", String.valueOf(order.paymentType), "target_type", "Product",
                "product_title", order.product.get("name"), "price", order.product.get("price"),
                "created_time", dateFormat.format(order.created), "auto_recharge", order.autoRecharge,
                "status", order.paid ? PAID : 0, "status_message", order.paid ? "موفق" : "پرداخت نشده");
        if (order.product.has("duration")) {
            t.addProperty("expire_time", dateFormat.format(order.expire()));
        }
        return t;
    }

    private MockResponse deactivate(User user, String paymentId) {
        for (Order order : orders.values()) {
            if (order.user == user && order.product != null && String.valueOf(order.number).equals(paymentId)) {
                order.autoRecharge = false;
                return ok(transaction(order));
            }
        }
        return error(404, "تراکنش یافت نشد");
    }

    // ---- helpers ----

    private User userOf(RecordedRequest request) {
        String authorization = request.getHeader("Authorization");
        return authorization == null ? null : findUser("token", authorization.replaceFirst("^TOKEN ", ""));
    }

    private User findUser(String field, String value) {
        for (User user : users) {
            String v = field.equals("mobile") ? user.mobile : field.equals("email") ? user.email
                    : field.equals("google") ? user.google : user.token;
            if (value.equals(v)) {
                return user;
            }
        }
        return null;
    }

    private User newUser() {
        User user = new User();
        user.id = users.size() + 1;
        user.token = Long.toHexString(random.nextLong());
        user.finoToken = Long.toHexString(random.nextLong());
        user.nickname = "کاربر " + user.id;
        users.add(user);
        return user;
    }

    private JsonObject bySku(String sku) {
        for (JsonObject product : products.values()) {
            if (product.get("sku").getAsString().equals(sku)) {
                return product;
            }
        }
        return null;
    }

    private static JsonObject byId(JsonArray list, long id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray ids(Set<Long> set) {
        JsonArray result = new JsonArray();
        for (Long id : set) {
            result.add(id);
        }
        return result;
    }

    private static boolean isJson(RecordedRequest request) {
        String type = request.getHeader("Content-Type");
        return type != null && type.startsWith("application/json");
    }

    /** A JSON object of key, value pairs (values: JsonElement, String, Number or Boolean; null ones are left out). */
    private static JsonObject object(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            String k = (String) keyValues[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else if (v != null) {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    private static MockResponse ok(JsonElement body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    private static MockResponse error(int code, String message) {
        return ok(object("message", message, "error", 1)).setResponseCode(code);
    }

    private static class User {
        int id;
        String token;
        String finoToken;
        String nickname;
        String mobile;
        String pendingMobile;
        String email;
        String password;
        String google;
        String gender;
        String dateOfBirth;
        String avatar;
        final Set<Long> bookmarks = new HashSet<>();
        final Set<Long> purchased = new HashSet<>();
        final Set<String> usedGifts = new HashSet<>();
        final Map<Long, JsonObject> lastChecked = new HashMap<>();

        JsonObject profile() {
            return object("nickname", nickname, "mobile", mobile, "email", email, "gender", gender,
                    "date_of_birth", dateOfBirth, "avatar", avatar);
        }
    }

    private static class Order {
        int number;
        String id;
        User user;
        JsonObject product;
        int paymentType;
        String phone;
        Date created;
        boolean paid;
        boolean autoRecharge;

        Date expire() {
            return new Date(created.getTime() + product.get("duration").getAsLong() * 24 * 3600 * 1000);
        }
    }
}
