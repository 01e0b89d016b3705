/*
 * Declares the app's HTTP calls for Retrofit, which builds an implementation that turns each
 * method into a request on the configured base URL. Most paths are relative and carry a store id,
 * product id or device id as path segments, while request bodies are Gson JsonObjects that callers
 * build. Calls typed ResponseBody or JsonObject leave parsing to the caller, and the rest are
 * converted into model classes by the registered converter. Each method returns a Call that does
 * nothing until it is executed or enqueued.
 */
package com.tallenex.educationalfilm.api;

import com.google.gson.JsonObject;
import com.tallenex.educationalfilm.model.AppConfig;
import com.tallenex.educationalfilm.model.Category;
import com.tallenex.educationalfilm.model.Collection;
import com.tallenex.educationalfilm.model.CreditItem;
import com.tallenex.educationalfilm.model.DownloadQuality;
import com.tallenex.educationalfilm.model.Home;
import com.tallenex.educationalfilm.model.IntroMessage;
import com.tallenex.educationalfilm.model.LoginResponse;
import com.tallenex.educationalfilm.model.ProductComment;
import com.tallenex.educationalfilm.model.Profile;
import com.tallenex.educationalfilm.model.PurchaseResponse;
import com.tallenex.educationalfilm.model.RegisterResponse;
import com.tallenex.educationalfilm.model.SimpleProduct;
import com.tallenex.educationalfilm.model.Store;
import com.tallenex.educationalfilm.model.SummaryComment;
import com.tallenex.educationalfilm.model.Transaction;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    @GET("store_operator/{storeId}/{operator}")
    Call<AppConfig> checkAppUpdate(@Path("storeId") int storeId, @Path("operator") String operator);

    @GET("store/{storeId}")
    Call<Store> getStoreData(@Path("storeId") int storeId);

    @GET("module/{moduleId}")
    Call<List<SimpleProduct>> getModuleProducts(@Path("moduleId") long moduleId, @Query("limit") int limit, @Query("offset") int offset);

    /**
     * Top-level categories: the parent segment is fixed at 0, the same request the overload below
     * makes with parentId 0.
     */
    @GET("category/{storeId}/0")
    Call<List<Category>> getCategories(@Path("storeId") int storeId);

    @GET("category/{storeId}/{parentId}")
    Call<List<Category>> getCategories(@Path("storeId") int storeId, @Path("parentId") Long parentId);

    @GET("homeitem/{storeId}/{parentId}")
    Call<Home> getHomeItems(@Path("storeId") int storeId, @Path("parentId") Long parentId);

    @GET("listproducts/{categoryId}")
    Call<List<SimpleProduct>> getCategoryProducts(@Path("categoryId") long categoryId, @Query("limit") int limit, @Query("offset") int offset);

    @GET("get_creditunits/{storeId}")
    Call<List<CreditItem>> getCreditUnits(@Path("storeId") int storeId);

    @GET("get_store_message/{storeId}")
    Call<IntroMessage> getIntroMessage(@Path("storeId") int storeId);

    /**
     * Returns the raw body, so the caller parses the product itself; deviceOS is sent as the
     * device_os query parameter.
     */
    @GET("product/{productId}")
    Call<ResponseBody> getProductDetails(@Path("productId") long productId, @Query("device_os") String deviceOS);

    @GET("related_products/{productId}")
    Call<List<SimpleProduct>> getRelatedProducts(@Path("productId") long productId);

    /**
     * Mobile login is two calls, step 1 and then step 2, each posting a caller-built JSON body and
     * returning a LoginResponse.
     */
    @POST("mobile_login_step1/{storeId}")
    Call<LoginResponse> attemptLogin(@Path("storeId") int storeId, @Body JsonObject body);

    @POST("mobile_login_step2/{storeId}")
    Call<LoginResponse> verifyLogin(@Path("storeId") int storeId, @Body JsonObject body);

    @POST("create_email_user/{storeId}/{deviceId}")
    Call<RegisterResponse> createEmailUser(@Path("storeId") int storeId, @Path("deviceId") String deviceId, @Body JsonObject body);

    @POST("login_email/{storeId}/{deviceId}")
    Call<LoginResponse> loginWithEmail(@Path("storeId") int storeId, @Path("deviceId") String deviceId, @Body JsonObject body);

    @POST("user_password_recover/{storeId}")
    Call<ResponseBody> recoverPassword(@Path("storeId") int storeId, @Body JsonObject body);

    @POST("login_google/{storeId}")
    Call<LoginResponse> verifyGoogleLogin(@Path("storeId") int storeId, @Body JsonObject body);

    @GET("profile")
    Call<Profile> getProfile();

    /**
     * saveProfile and saveAvatar post to the same profile path, the first as a JSON body and the
     * second as a multipart form with a single file part.
     */
    @POST("profile")
    Call<ResponseBody> saveProfile(@Body JsonObject body);

    @POST("profile")
    @Multipart
    Call<ResponseBody> saveAvatar(@Part MultipartBody.Part multipartFile);

    @POST("user_purchases")
    Call<List<SimpleProduct>> getPurchasedProducts();

    @POST("search/{storeId}")
    Call<ResponseBody> search(@Path("storeId") int storeId, @Body JsonObject body);

    /**
     * Bookmarking and unbookmarking share one path and differ only by HTTP method: POST adds and
     * DELETE removes.
     */
    @POST("update_bookmark_product/{productId}")
    Call<ResponseBody> bookmark(@Path("productId") long productId);

    @DELETE("update_bookmark_product/{productId}")
    Call<ResponseBody> removeBookmark(@Path("productId") long productId);

    @GET("get_bookmark_product")
    Call<List<SimpleProduct>> getBookmarks();

    /**
     * The type and file id go in the path, and the watched length goes in the watched_length query
     * parameter.
     */
    @GET("logger/avfile_audit/{type}/{fileId}")
    Call<ResponseBody> logVideo(@Path("type") String type, @Path("fileId") long fId, @Query("watched_length") long watchedSecond);

    @GET("comment/{productId}")
    Call<List<ProductComment>> getComments(@Path("productId") long productId);

    /**
     * The leading slash makes Retrofit resolve this path against the host root and drop any path
     * part of the base URL; the same holds for both login_and_pay calls.
     */
    @GET("/comment_user/{productId}")
    Call<SummaryComment> getSummaryComments(@Path("productId") long productId);

    @POST("comment/{productId}")
    Call<ResponseBody> addComment(@Path("productId") long productId, @Body JsonObject body);

    @GET("get_store_allowed_payments/{storeId}")
    Call<JsonObject> getAvailableGateways(@Path("storeId") int storeId, @Query("product_id") Long productId);

    @POST("mobile_purchase/{storeId}/{deviceId}/{targetId}/{targetType}")
    Call<PurchaseResponse> purchase(@Path("storeId") int storeId, @Path("deviceId") String deviceId, @Path("targetId") long targetId, @Path("targetType") String targetType, @Body JsonObject body);

    /**
     * Two-step flow whose JSON bodies and JsonObject replies are built and read entirely by the
     * caller.
     */
    @POST("/login_and_pay/step1/")
    Call<JsonObject> loginAndPay(@Body JsonObject body);

    @POST("/login_and_pay/step2/")
    Call<JsonObject> login(@Body JsonObject body);

    @GET("deactivate_sub_renew/{paymentId}")
    Call<Transaction> deActiveSubscription(@Path("paymentId") int paymentId);

    @GET("hamrahbank_payment/")
    Call<JsonObject> attemptHamrahcard(@Query("sku") String sku, @Query("mobile") String mobile);

    @POST("fino_payment/check/")
    Call<ResponseBody> verifyFinaPay(@Body JsonObject body);

    @POST("consume_bazaar")
    Call<ResponseBody> consumeCafebazaar(@Body JsonObject body);

    @POST("consume_charkhune")
    Call<ResponseBody> consumeCharkhune(@Body JsonObject body);

    /**
     * All three values go into the path, so Retrofit percent-encodes any slash or other reserved
     * character they contain.
     */
    @GET("consume_raad/{pay_auth}/{user_token}/{credit_id}")
    Call<ResponseBody> verifyRaadPayment(@Path("pay_auth") String payAuth, @Path("user_token") String userToken, @Path("credit_id") int creditId);

    @POST("fino_payment/")
    Call<ResponseBody> requestFinoPay(@Body JsonObject body);

    /**
     * getDownloadQuality and requestDownloadGenericFile hit the same endpoint with the same
     * parameters; only the expected reply differs, a parsed list of qualities versus a raw body.
     */
    @GET("download_apk/{fileId}")
    Call<List<DownloadQuality>> getDownloadQuality(@Path("fileId") long fileId, @Query("file_type") String fileType, @Query("redirect_response") int redirectResponse);

    @GET("download_apk/{fileId}")
    Call<ResponseBody> requestDownloadGenericFile(@Path("fileId") long fileId, @Query("file_type") String fileType, @Query("redirect_response") int redirectResponse);

    @GET("voucher/get_voucher/{giftCode}")
    Call<ResponseBody> redeem(@Path("giftCode") String code);

    @GET("validate_mobile_change/{verificationCode}")
    Call<ResponseBody> validateMobileChange(@Path("verificationCode") String code);

    @GET("available_subs/{storeId}")
    Call<List<Collection>> getSubscribes(@Path("storeId") int storeId);

    @GET("user_transactions")
    Call<List<Transaction>> getUserTransactions();

    @GET("user_active_subs")
    Call<List<Transaction>> getUserSubscriptions();

    @GET("producer_products/{producerId}")
    Call<List<SimpleProduct>> getProducerProducts(@Path("producerId") int producerId);

    @GET
    Call<JsonObject> getCustomUrl(@Url String url);
}
