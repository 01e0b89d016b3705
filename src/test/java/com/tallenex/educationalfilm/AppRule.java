package com.tallenex.educationalfilm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tallenex.educationalfilm.api.ApiServer;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.fragment.HomeFragment;
import com.tallenex.educationalfilm.model.DbUser;
import com.tallenex.educationalfilm.model.LoginResponse;
import com.tallenex.educationalfilm.repository.UserRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper for the app's screens: the API replacement on 127.0.0.1 with the app pointed at it (AHelp's is started
 * by TestMainApplication), the app started from MainActivity, waiting for its background calls, a signed-in user, and
 * views found and tapped by their text. Use: {@code @Rule public final AppRule app = new AppRule();}
 */
public class AppRule extends ExternalResource {

    public ApiServer api;

    @Override
    protected void before() throws Throwable {
        // A fresh API server for each test; the URLs below are taken from it, so it must start
        // first.
        api = ApiServer.start();
        ServiceGenerator.setBaseUrl(api.url());
        // The home page reads its config from this same server rather than from a fixed address.
        HomeFragment.setConfigUrl(api.url() + "api/configs/5/?format=json");
        UserRepository.getDbUser(true); // each test has its own database: forget a former test's user
    }

    @Override
    protected void after() {
        // A failure to stop the server is swallowed, so after() never throws over the test's own
        // result.
        try {
            api.stop();
        } catch (Exception ignored) {
        }
    }

    /** Starts the app as its launcher does, and waits until the home page shows its rows. */
    public MainActivity startHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home page counts as shown once the main container holds any visible, non-empty text.
        waitFor(() -> !texts(activity.findViewById(R.id.main_container)).isEmpty());
        return activity;
    }

    /** Lets the main looper run until the condition holds (background calls post their answers to it). */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 10 seconds. A condition that already holds returns after one idle.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs what background calls posted before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // A short sleep lets background threads move on between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs a user in with a mobile number and the code the server sent, and keeps the user as the app does. */
    public void signIn(String mobile) throws Exception {
        ApiService service = ServiceGenerator.createService(ApiService.class, "");
        JsonObject body = new JsonObject();
        body.addProperty("mobile", mobile);
        // The first call makes the server issue a code for the number. The same body, now with the
        // code added, is sent to verify.
        service.attemptLogin(7, body).execute();
        body.addProperty("verification_code", api.codeFor(mobile));
        LoginResponse login = service.verifyLogin(7, body).execute().body();
        UserRepository.checkUserInstance(RuntimeEnvironment.getApplication());
        DbUser user = UserRepository.getDbUser(true);
        user.setMobile(mobile);
        user.setToken(login.getToken());
        user.setFinoToken(login.getFinoToken());
        user.setUserId(login.getUserId());
        UserRepository.updateDbUser(user);
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Views that are invisible or gone are skipped with all their children. A null view gives
        // an empty list.
        if (view == null || view.getVisibility() != View.VISIBLE) return texts;
        // Empty TextViews add nothing, so the result holds only shown words.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Taps the view under root that shows this text once it shows (or its nearest parent that listens for taps). */
    public static void tap(View root, String text) {
        waitFor(() -> find(root, text) != null);
        View view = find(root, text);
        // Climbs from the text's own view up to the nearest ancestor with a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the work the click posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, so the first match in layout order wins. Hidden subtrees are never searched.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
