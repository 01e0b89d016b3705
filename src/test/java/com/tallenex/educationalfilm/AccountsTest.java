/*
 * Robolectric tests of log-in, operator sign-up, the profile menu, profile editing, gift codes,
 * subscriptions and log-out, driven through the real activities, fragments and dialogs against the
 * test API held by AppRule. Most tests reach the UI through profileTab, which stores the started
 * MainActivity in the activity field that top, profileFragment and the result deliveries read
 * later, so profileTab, directly or through logInDialog or profileEdit, must run before them.
 * Server calls finish asynchronously, so each step that depends on one polls with waitFor for a
 * visible effect: a view appearing, a toast's text or the fragment in main_container. Codes the
 * server would send by SMS or email are read back with app.api.codeFor.
 */
package com.tallenex.educationalfilm;

import static com.tallenex.educationalfilm.AppRule.tap;
import static com.tallenex.educationalfilm.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonObject;
import com.tallenex.educationalfilm.activity.AboutUsActivity;
import com.tallenex.educationalfilm.adapter.TransactionsAdapter;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.auth.AuthDialog;
import com.tallenex.educationalfilm.fragment.DownloadedFilesFragment;
import com.tallenex.educationalfilm.fragment.HomeFragment;
import com.tallenex.educationalfilm.fragment.ProductListFragment;
import com.tallenex.educationalfilm.fragment.ProfileFragment;
import com.tallenex.educationalfilm.fragment.TransactionsFragment;
import com.tallenex.educationalfilm.model.Profile;
import com.tallenex.educationalfilm.model.Transaction;
import com.tallenex.educationalfilm.otp.SignUpActivity;
import com.tallenex.educationalfilm.repository.UserRepository;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screens from MainActivity's profile tab (the operator sign-up from SignUpActivity as MainActivity starts it). */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Shared by the log-in flows, the code lookups and the checks on the stored user, so all of
     * them refer to one number.
     */
    private static final String MOBILE = "09121234567";

    /**
     * Provides startHome, signIn and the test API, which the tests also stop, take down or mark
     * paid.
     */
    @Rule
    public final AppRule app = new AppRule();

    /**
     * Assigned by profileTab; null until a test calls it.
     */
    private MainActivity activity;

    // ---- log in or register ----

    @Test
    public void mobileLogInWithTheCodeTheServerSent() {
        // With no user signed in, the profile tab opens the log-in dialog instead of the profile.
        View auth = logInDialog();
        // Buttons and tabs are found by their visible text; this one picks the mobile mode.
        tap(auth, string(R.string.hint_mobile));
        tap(auth, string(R.string.btn_send_code));
        // With the field empty, sending sets an error on the mobile field instead of asking the
        // server.
        assertEquals(string(R.string.error_enter_mobile), error(auth, R.id.login_edit_mobile));
        type(auth, R.id.login_edit_mobile, MOBILE);
        tap(auth, string(R.string.btn_send_code));
        // The code field exists only once the server has answered the send request.
        waitFor(() -> auth.findViewById(R.id.verify_edit_code) != null);
        type(auth, R.id.verify_edit_code, app.api.codeFor(MOBILE)); // five digits send it
        type(auth, R.id.verify_edit_nickname, "مریم");
        tap(auth, string(R.string.btn_submit));
        // The profile's nickname appears only after log-in completes and the profile reloads.
        waitFor(() -> "مریم".equals(text(top().getView(), R.id.profile_nickname)));
        // The stored user must carry the number that was typed.
        assertEquals(MOBILE, UserRepository.getDbUser(true).getMobile());
    }

    @Test
    public void telephoneLogInRefusesAWrongCode() {
        View auth = logInDialog();
        // The telephone mode accepts a landline number in the same field.
        tap(auth, string(R.string.hint_telephone));
        type(auth, R.id.login_edit_mobile, "02188776655");
        tap(auth, string(R.string.btn_send_code));
        waitFor(() -> auth.findViewById(R.id.verify_edit_code) != null);
        type(auth, R.id.verify_edit_code, "0000000"); // seven digits send a landline's code
        type(auth, R.id.verify_edit_nickname, "علی");
        tap(auth, string(R.string.btn_submit));
        // A wrong code is reported by toast, and no API token may be stored.
        waitFor(() -> "کد تایید نادرست است".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserRepository.hasApiToken());
    }

    @Test
    public void googleLogInWithTheAccountGoogleAnswers() {
        tap(logInDialog(), string(R.string.login_google));
        // Google sign-in is started for a result from MainActivity; its intent is taken here to
        // answer it.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.getAction());
        // The account the sign-in would return, built directly with the email checked at the end.
        GoogleSignInAccount account = GoogleSignInAccount.create("7", "google-id-token", "sara@example.com", "Sara",
                null, 0L, "7", Collections.emptySet());
        // Delivered as that intent's result, the account carried in the googleSignInAccount extra.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        waitFor(() -> !text(top().getView(), R.id.profile_nickname).isEmpty());
        assertEquals("sara@example.com", UserRepository.getDbUser(true).getEmail());
    }

    @Test
    public void emailRegistrationPasswordRecoveryAndLogIn() {
        View auth = logInDialog();
        // Switches the dialog to email mode and then to its registration form.
        tap(auth, string(R.string.title_email));
        tap(auth, string(R.string.btn_register));
        type(auth, R.id.register_nickname_input, "سارا");
        type(auth, R.id.register_email_input, "sara@example.com");
        type(auth, R.id.register_password_input, "secret1");
        tap(auth, string(R.string.btn_submit));
        // After registering, the dialog shows the email log-in form.
        waitFor(() -> auth.findViewById(R.id.login_email_input) != null);
        type(auth, R.id.login_email_input, "sara@example.com");
        // Recovery needs only the email; the toast confirms the server sent a new password.
        tap(auth, string(R.string.btn_recover_password));
        waitFor(() -> "گذرواژه تازه به ایمیل شما فرستاده شد".equals(ShadowToast.getTextOfLatestToast()));
        // The test API records that new password as the code for this email, so it is typed as the
        // password.
        type(auth, R.id.login_password_input, app.api.codeFor("sara@example.com"));
        tap(auth, string(R.string.btn_submit));
        waitFor(() -> "سارا".equals(text(top().getView(), R.id.profile_nickname)));
    }

    // ---- operator sign-up ----

    @Test
    public void operatorSignUpAsMainActivityStartsIt() {
        SignUpActivity signUp = startSignUp();
        View page = signUp.findViewById(R.id.sign_up_container);
        // The page title is checked by its leading text only.
        assertTrue(text(page, R.id.sign_up_with_phone_title_text_view).startsWith("اشتراک ماهانه"));
        type(page, R.id.sign_up_with_phone_number_edit_text, MOBILE);
        tap(page, string(R.string.btn_submit));
        waitFor(() -> page.findViewById(R.id.verification_code_edit_text) != null);
        type(page, R.id.verification_code_edit_text, app.api.codeFor(MOBILE));
        tap(page, string(R.string.btn_submit));
        // Sign-up ends by finishing SignUpActivity and starting MainActivity.
        waitFor(signUp::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MOBILE, UserRepository.getDbUser(true).getMobile());
        // Both the stored user and the API token must be set.
        assertTrue(UserRepository.hasApiToken());
    }

    @Test
    public void operatorSignUpLetsAWrongCodeOrALostConnectionBeTriedAgain() throws Exception {
        SignUpActivity signUp = startSignUp();
        View page = signUp.findViewById(R.id.sign_up_container);
        type(page, R.id.sign_up_with_phone_number_edit_text, MOBILE);
        tap(page, string(R.string.btn_submit));
        waitFor(() -> page.findViewById(R.id.verification_code_edit_text) != null);
        // The submit button is clicked directly so its enabled state can be checked after each
        // failure.
        View submit = page.findViewById(R.id.verification_code_submit_button);
        type(page, R.id.verification_code_edit_text, "00000");
        // A wrong code gives the log-in failed toast and leaves the button enabled for another
        // try.
        submit.performClick();
        waitFor(() -> string(R.string.error_login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(submit.isEnabled());
        // Stopping the test API makes the next submit fail with a connection error.
        app.api.stop(); // the connection is lost
        submit.performClick();
        waitFor(() -> string(R.string.error_connection).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(submit.isEnabled());
        // Neither failure may close the sign-up page.
        assertFalse(signUp.isFinishing());
    }

    /** MainActivity started by the log-in action with no user: it starts SignUpActivity, which is set up here. */
    private static SignUpActivity startSignUp() {
        // With no user, MainActivity started by the log-in action finishes and starts
        // SignUpActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent("com.tallenex.educationalfilm.ACTION_LOGIN")).setup().get();
        waitFor(main::isFinishing);
        // SignUpActivity is built from the intent MainActivity started, so it gets the same
        // extras.
        return Robolectric.buildActivity(SignUpActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    // ---- the profile and its menu ----

    @Test
    public void profileShowsTheUserAndOpensItsMenu() throws Exception {
        // Redeeming a gift code after sign-in gives the user a purchase for the purchases list to
        // show.
        app.signIn(MOBILE);
        service().redeem("GIFT30").execute();
        View profile = profileTab().getView();
        // The nickname the test API assigns to this user.
        waitFor(() -> "کاربر 1".equals(text(profile, R.id.profile_nickname)));
        tap(profile, string(R.string.profile_purchases));
        // Purchases opens a ProductListFragment in main_container listing the gifted subscription.
        waitFor(() -> top() instanceof ProductListFragment && AppRule.texts(top().getView()).contains("اشتراک یک‌ماهه"));
        tap(profile, string(R.string.profile_support));
        // Support and teachers open view intents; each getNextStartedActivity consumes one intent,
        // so taps and checks must stay in this order.
        assertEquals("https://telegram.me/examplesupport", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(profile, string(R.string.profile_teachers));
        assertEquals("http://panel.example", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(profile, string(R.string.profile_about_us));
        assertEquals(AboutUsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(profile, string(R.string.action_title_downloads));
        // Checked without waiting, since the downloads page makes no server call.
        assertTrue(top() instanceof DownloadedFilesFragment);
    }

    // ---- edit the profile ----

    @Test
    public void editNicknameEmailGenderAndBirthDate() throws Exception {
        // profileEdit signs in, waits for the profile and opens the edit page.
        View edit = profileEdit();
        tap(edit, string(R.string.title_nickname));
        submit(editDialog(), "نیما");
        waitFor(() -> "نیما".equals(text(edit, R.id.profile_edit_nickname)));
        tap(edit, string(R.string.title_email));
        Dialog email = editDialog();
        // Changing the email also needs the password, typed into the dialog's second input.
        type(email.findViewById(android.R.id.content), R.id.dialog_edit_password_input, "pass1");
        submit(email, "nima@example.com");
        waitFor(() -> "nima@example.com".equals(text(edit, R.id.profile_edit_email)));
        tap(edit, string(R.string.title_gender));
        Dialog gender = editDialog();
        ((Spinner) gender.findViewById(R.id.dialog_edit_spinner)).setSelection(1);
        // The gender spinner's second entry is expected to show as female; submitting with null
        // types nothing.
        submit(gender, null);
        waitFor(() -> string(R.string.gender_female).equals(text(edit, R.id.profile_edit_gender)));
        tap(edit, string(R.string.title_birthdate));
        Dialog birthDate = editDialog();
        ((NumberPicker) birthDate.findViewById(R.id.dialog_edit_picker_year)).setValue(1365);
        submit(birthDate, null);
        // Only the year is set, so the display expected is that year with month and day 1.
        waitFor(() -> "1365-1-1".equals(text(edit, R.id.profile_edit_birthdate)));
        // The profile fragment, found by tag under the edit page, must show the new nickname too.
        assertEquals("نیما", text(profileFragment().getView(), R.id.profile_nickname));
    }

    @Test
    public void anEditTheServerCannotTakeShowsAnError() throws Exception {
        View edit = profileEdit();
        tap(edit, string(R.string.title_nickname));
        Dialog nickname = editDialog();
        app.api.setDown(true); // its web server answers with its own error page
        submit(nickname, "نیما");
        // An error page from the server shows the response error toast.
        waitFor(() -> string(R.string.error_response).equals(ShadowToast.getTextOfLatestToast()));
        // The dialog stays open after the failure, so the edit can be retried.
        assertTrue(nickname.isShowing());
    }

    @Test
    public void editMobileWithTheCodeSentToIt() throws Exception {
        tap(profileEdit(), string(R.string.title_mobile));
        Dialog mobile = editDialog();
        submit(mobile, "09351112233");
        // A second dialog, not the first one, opens to take the code sent to the new number.
        waitFor(() -> ShadowDialog.getLatestDialog() != mobile && ShadowDialog.getLatestDialog().isShowing());
        submit(editDialog(), app.api.codeFor("09351112233"));
        // Confirming the code returns to the profile page.
        waitFor(() -> top() instanceof ProfileFragment);
        assertEquals("شماره همراه شما تایید شد", ShadowToast.getTextOfLatestToast());
        // The server's profile must hold the new number.
        assertEquals("09351112233", service().getProfile().execute().body().getMobile());
    }

    @Test
    public void avatarIsCroppedAndUploadedOnceTheStoragePermissionIsGiven() throws Exception {
        // Tapping the avatar first asks for storage permission.
        profileEdit().findViewById(R.id.profile_edit_avatar_layout).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Collections.singletonList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        assertTrue("Android grants only what the manifest declares", Arrays.asList(activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Robolectric grants only the permissions the manifest declares, which the assertion above
        // checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions); // the user's yes
        // The permission result is passed to the activity directly, as a user's yes would.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // With permission given, the app starts the crop activity for a result.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The cropper in turn starts its own image-picking intent for a result.
        Intent gallery = shadowOf(cropper).getNextStartedActivityForResult().intent;
        File photo = new File(cropper.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 400×300 PNG is written to stand in for the picked photo.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo is returned to the cropper, and the cropper's result is relayed to
        // MainActivity.
        shadowOf(cropper).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The toast confirms the upload was saved.
        waitFor(() -> "اطلاعات شما ذخیره شد".equals(ShadowToast.getTextOfLatestToast()));
        Profile profile = service().getProfile().execute().body();
        // The avatar is downloaded from the URL the server's profile now gives.
        byte[] avatar = new OkHttpClient().newCall(new Request.Builder().url(profile.getAvatarUrl()).build())
                .execute().body().bytes();
        // A width of 250 rather than the source's 400 shows the uploaded image went through the
        // crop step.
        assertEquals(250, BitmapFactory.decodeByteArray(avatar, 0, avatar.length).getWidth());
    }

    // ---- gift code ----

    @Test
    public void giftCodeIsRedeemedOnce() throws Exception {
        app.signIn(MOBILE);
        View profile = profileTab().getView();
        tap(profile, string(R.string.profile_gift));
        // An invalid code leaves the dialog open, so the valid code is typed into the same one.
        Dialog gift = giftDialog("NOPE");
        waitFor(() -> "کد هدیه نامعتبر است".equals(ShadowToast.getTextOfLatestToast()));
        type(gift.findViewById(android.R.id.content), R.id.gift_edit_code, "GIFT30");
        gift.findViewById(R.id.gift_submit).performClick();
        waitFor(() -> "اشتراک یک‌ماهه هدیه فعال شد".equals(ShadowToast.getTextOfLatestToast()));
        // A successful redemption closes the dialog.
        assertFalse(gift.isShowing());
        tap(profile, string(R.string.profile_gift));
        // A code is redeemable once; a second use is reported by toast.
        giftDialog("GIFT30");
        waitFor(() -> "این کد هدیه قبلا استفاده شده است".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- transactions and subscriptions ----

    @Test
    public void subscriptionsListsAnOperatorSubscriptionAndCancelsItsRenewal() throws Exception {
        // An empty token gives a service for calls made before any user exists.
        ApiService service = ServiceGenerator.createService(ApiService.class, "");
        JsonObject body = new JsonObject();
        body.addProperty("sku", "sub_30");
        body.addProperty("phone", MOBILE);
        body.addProperty("payment_type", "MCI");
        service.loginAndPay(body).execute();
        // The order the purchase created is marked paid so the log-in below finds an active
        // subscription.
        app.api.markPaid(app.api.lastOrderId()); // the operator's billing: this test's own call
        // The same body is reused with the pin code added for the log-in call.
        body.addProperty("pin_code", app.api.codeFor(MOBILE));
        service.login(body).execute();
        app.signIn(MOBILE);
        View profile = profileTab().getView();
        tap(profile, string(R.string.profile_subscriptions));
        waitFor(() -> top() instanceof TransactionsFragment && AppRule.texts(top().getView()).contains("اشتراک یک‌ماهه"));
        // Cancelling renewal shows a toast and then hides the row's cancel button.
        tap(top().getView(), string(R.string.btn_cancel));
        waitFor(() -> string(R.string.message_renew_canceled).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> top().getView().findViewById(R.id.subs_cancel).getVisibility() == View.GONE);
        tap(profile, string(R.string.action_title_transactions));
        // The transactions page lists the payment with its success status text.
        waitFor(() -> AppRule.texts(top().getView()).contains("موفق"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRecycledSubscriptionRowShowsCancelOnlyWhileItRenews() {
        // One subscription renews automatically, the other keeps the default flags.
        Transaction renewing = new Transaction();
        renewing.setAutoRecharge(true);
        RecyclerView.Adapter adapter = new TransactionsAdapter(null, Arrays.asList(renewing, new Transaction()),
                TransactionsAdapter.TYPE.SUBSCRIPTION);
        // A row of view type 0 is created once and reused for both bindings.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.subs_cancel).getVisibility());
        // Rebinding checks that binding sets the cancel button to GONE itself instead of leaving
        // the previous VISIBLE.
        adapter.bindViewHolder(row, 1); // the same row, scrolled to a gift subscription
        assertEquals(View.GONE, row.itemView.findViewById(R.id.subs_cancel).getVisibility());
    }

    // ---- log out ----

    @Test
    public void logOutGoesBackHome() throws Exception {
        app.signIn(MOBILE);
        tap(profileTab().getView(), string(R.string.profile_logout));
        // Log-out first asks for confirmation in a dialog with a yes button.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.toaster_yes) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.toaster_yes).performClick();
        // After log-out the home fragment is shown, the token is cleared and the home tab is
        // selected.
        waitFor(() -> top() instanceof HomeFragment);
        assertFalse(UserRepository.hasApiToken());
        assertTrue(activity.findViewById(R.id.tab_home).isSelected());
    }

    // ---- helpers ----

    /** The app started, with its profile tab tapped. */
    private Fragment profileTab() {
        // Starts the app and stores the activity the other helpers read.
        activity = app.startHome();
        tap(activity.findViewById(R.id.main_bottomBar), string(R.string.action_title_profile));
        return top();
    }

    /** The log-in dialog the profile tab opens when no one is logged in. */
    private View logInDialog() {
        profileTab();
        // The auth dialog is a fragment found by its tag once it has been shown.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(AuthDialog.FRAGMENT_NAME) != null);
        return activity.getSupportFragmentManager().findFragmentByTag(AuthDialog.FRAGMENT_NAME).getView();
    }

    /** The profile edit page of a logged-in user. */
    private View profileEdit() throws Exception {
        app.signIn(MOBILE);
        View profile = profileTab().getView();
        // Waits for the profile to load before opening its edit page.
        waitFor(() -> !text(profile, R.id.profile_nickname).isEmpty());
        tap(profile, string(R.string.action_title_profile_edit));
        return top().getView();
    }

    private Dialog editDialog() {
        // The latest dialog may still be a previous one, so it is polled until a showing dialog
        // with an edit input appears.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_input) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Types the value (when there is one) in the edit dialog and submits it. */
    private static void submit(Dialog dialog, String value) {
        // The dialog's content view serves as the root for the shared type helper.
        if (value != null) type(dialog.findViewById(android.R.id.content), R.id.dialog_edit_input, value);
        dialog.findViewById(R.id.dialog_edit_submit).performClick();
    }

    private Dialog giftDialog(String code) {
        // Waits for a showing dialog with a gift code field, then types the code and submits it.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.gift_edit_code) != null);
        Dialog gift = ShadowDialog.getLatestDialog();
        type(gift.findViewById(android.R.id.content), R.id.gift_edit_code, code);
        gift.findViewById(R.id.gift_submit).performClick();
        return gift;
    }

    private Fragment top() {
        // The fragment currently shown in MainActivity's main container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private Fragment profileFragment() {
        // Found by tag, so it is returned even when another page is on top of it.
        return activity.getSupportFragmentManager().findFragmentByTag(ProfileFragment.CLASS_NAME);
    }

    private static ApiService service() {
        // Uses the stored API token, so it reaches the user's account only after a sign-in.
        return ServiceGenerator.createService(ApiService.class, UserRepository.getApiToken());
    }

    private static String string(int id) {
        // Resolved from the application's resources, so it matches the text shown on buttons and
        // tabs.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String error(View root, int id) {
        // String.valueOf turns a missing error into the text "null".
        return String.valueOf(((TextView) root.findViewById(id)).getError());
    }
}
