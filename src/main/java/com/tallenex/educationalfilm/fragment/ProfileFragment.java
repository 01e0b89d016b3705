/*
 * Shows the signed-in user's profile (avatar and nickname) and a menu of rows, each opening
 * another screen, dialog or outside app. On view creation, checkLogin decides the layout. With a
 * stored API token it hides the login card and fetches the profile through Retrofit, and
 * ProfileCallback fills the views. Without a token it shows the login card and opens the auth
 * dialog automatically. When that dialog is dismissed, the API service is rebuilt with any new
 * token and checkLogin runs again. Through onProfileChanged, a non-null Profile is shown directly
 * while null triggers a fresh fetch.
 */
package com.tallenex.educationalfilm.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallenex.educationalfilm.GlideApp;
import com.tallenex.educationalfilm.MainActivity;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.activity.AboutUsActivity;
import com.tallenex.educationalfilm.adapter.TransactionsAdapter;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.auth.AuthContract;
import com.tallenex.educationalfilm.auth.AuthDialog;
import com.tallenex.educationalfilm.contract.MainContract;
import com.tallenex.educationalfilm.contract.ProfileContract;
import com.tallenex.educationalfilm.model.EditType;
import com.tallenex.educationalfilm.model.Profile;
import com.tallenex.educationalfilm.repository.UserRepository;
import com.tallenex.educationalfilm.util.Toaster;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment implements ProfileContract.ProfileChangeListener {
    /**
     * Fully qualified class name; it is also joined into the back-stack names used by the
     * purchases and bookmarks rows.
     */
    public static final String CLASS_NAME = ProfileFragment.class.getName();
    private static final String TAG = ProfileFragment.class.getSimpleName();
    private static final int CAFEBAZAAR_REQUEST_CODE = 2341;
    private static final int CHARKHUNE_REQUEST_CODE = 1432;

    /**
     * Built with the token present at creation time, so it must be rebuilt after a login (see
     * LoginDismissListener) before authenticated calls can succeed.
     */
    private ApiService apiService;
    /**
     * Last profile shown; it stays null until the first successful fetch, and attemptEditProfile
     * passes it on as it is.
     */
    private Profile profile;
    private TextView tvNickname;
    private ImageView ivAvatar;
    private Button btnLogin;
    private CardView cardLogin;
    private NestedScrollView layoutProfile;
    private ProgressBar mProgressBar;

    /**
     * The arguments bundle is empty; the fragment needs no input because it reads login state from
     * UserRepository.
     */
    public static ProfileFragment newInstance() {
        Bundle args = new Bundle();
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_profile, container, false);

        // Before any login this is created with whatever UserRepository.getApiToken returns at
        // that moment.
        apiService = ServiceGenerator
                .createService(ApiService.class, UserRepository.getApiToken());

        mProgressBar = root.findViewById(R.id.profile_progress);

        layoutProfile = root.findViewById(R.id.profile_layout);
        cardLogin = root.findViewById(R.id.profile_login_card);
        btnLogin = root.findViewById(R.id.profile_login_btn);

        ivAvatar = root.findViewById(R.id.profile_avatar);
        ivAvatar.setOnClickListener(new OnAvatarClickListener());

        tvNickname = root.findViewById(R.id.profile_nickname);
        tvNickname.setOnClickListener(new OnNicknameClickListener());

        // Each menu row gets its own listener class below; the rows only trigger navigation and
        // keep no state.
        RelativeLayout supportLayout = root.findViewById(R.id.profile_support_layout);
        supportLayout.setOnClickListener(new OnSupportClickListener());

        RelativeLayout purchaseListLayout = root.findViewById(R.id.profile_purchase_layout);
        purchaseListLayout.setOnClickListener(new OnPurchaseClickListener());

        RelativeLayout giftLayout = root.findViewById(R.id.profile_gift_layout);
        giftLayout.setOnClickListener(new OnGiftClickListener());

        RelativeLayout bookmarksLayout = root.findViewById(R.id.profile_bookmarks_layout);
        bookmarksLayout.setOnClickListener(new OnBookmarksClickListener());

        RelativeLayout transactionLayout = root.findViewById(R.id.profile_transactions_layout);
        transactionLayout.setOnClickListener(new OnTransactionsClickListener());

        RelativeLayout subscriptionsLayout = root.findViewById(R.id.profile_subscriptions_layout);
        subscriptionsLayout.setOnClickListener(new OnSubscriptionsClickListener());

        RelativeLayout downloadedLayout = root.findViewById(R.id.profile_downloaded_layout);
        downloadedLayout.setOnClickListener(new OnDownloadedClickListener());

        RelativeLayout editLayout = root.findViewById(R.id.profile_edit_layout);
        editLayout.setOnClickListener(new OnEditClickListener());

        RelativeLayout aboutUsLayout = root.findViewById(R.id.profile_about_us_layout);
        aboutUsLayout.setOnClickListener(new OnAboutUsClickListener());

        RelativeLayout teachersLayout = root.findViewById(R.id.profile_teachers_layout);
        teachersLayout.setOnClickListener(new OnTeachersClickListener());

        RelativeLayout logoutLayout = root.findViewById(R.id.profile_logout_layout);
        logoutLayout.setOnClickListener(new OnLogoutClickListener());

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated: ");

        // Order matters: checkLogin installs OnLoginClickListener on btnLogin in its no-token
        // branch, so callOnClick afterwards opens the auth dialog. Called before that, the button
        // would have no listener and nothing would happen.
        checkLogin();
        if (!UserRepository.hasApiToken())
            btnLogin.callOnClick();
    }

    private void setProgressIndicator(boolean active) {
        // Guards against network callbacks that arrive after the fragment has been detached from
        // its activity.
        if (!isAdded()) return;
        if (active)
            mProgressBar.setVisibility(View.VISIBLE);
        else
            mProgressBar.setVisibility(View.GONE);
    }

    private void checkLogin() {
        if (!isAdded()) return;
        // The profile layout is not made visible here; showUserProfile does that only once a
        // successful response arrives.
        if (UserRepository.hasApiToken()) {
            cardLogin.setVisibility(View.GONE);

            setProgressIndicator(true);
            apiService.getProfile().enqueue(new ProfileCallback());
        } else {
            cardLogin.setVisibility(View.VISIBLE);
            layoutProfile.setVisibility(View.GONE);
            // Reassigned on every no-token pass, replacing any earlier listener rather than
            // stacking them.
            btnLogin.setOnClickListener(new OnLoginClickListener());
        }
    }

    private void showUserProfile(Profile profile) {
        // Makes the profile section visible, which the no-token branch of checkLogin hid.
        layoutProfile.setVisibility(View.VISIBLE);

        this.profile = profile;
        // Glide shows the gray circle while the avatar loads and also if it fails. dontAnimate
        // skips the crossfade into the ImageView.
        GlideApp.with(getContext())
                .load(profile.getAvatarUrl())
                .placeholder(R.drawable.bg_gray_circle)
                .error(R.drawable.bg_gray_circle)
                .dontAnimate()
                .into(ivAvatar);
        tvNickname.setText(profile.getNickname());
    }

    @Override
    public void onProfileChanged(Profile profile) {
        // A null profile means the caller has no new values, so the profile is fetched again from
        // the server with the spinner shown.
        if (profile == null) {
            //reset profile values
            Log.d(TAG, "onProfileChanged: changed profile is null");
            setProgressIndicator(true);
            apiService.getProfile().enqueue(new ProfileCallback());
        } else {
            //just notify user changes
            this.profile = profile;
            // A non-null profile is displayed straight away with no network call; showUserProfile
            // also stores it in the field.
            showUserProfile(this.profile);
        }

    }


    /**
     * Uses add rather than replace, so this fragment stays underneath and reappears on back. A
     * null editType comes from the general edit row, while the avatar and nickname taps pass their
     * own type.
     */
    private void attemptEditProfile(EditType editType) {
        if (getActivity() == null) return;
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.main_container,
                        ProfileEditFragment.newInstance(profile, editType),
                        ProfileEditFragment.CLASS_NAME)
                .addToBackStack(ProfileEditFragment.CLASS_NAME)
                .commit();

        ((MainActivity) getActivity())
                .setActionBarTitle(getString(R.string.action_title_profile_edit), true);
    }

    /**
     * Handles the profile fetch made by both checkLogin and onProfileChanged; either outcome hides
     * the spinner.
     */
    private class ProfileCallback implements Callback<Profile> {
        @Override
        public void onResponse(@NonNull Call<Profile> call,
                               @NonNull Response<Profile> response) {
            if (!isAdded()) return;
            Log.d(TAG, "onResponse: " + response.body());
            setProgressIndicator(false);
            // For a non-2xx response, it shows an error toast and then leaves the screen through
            // the activity's back handling instead of showing an empty profile.
            if (!response.isSuccessful()) {
                Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_LONG).show();
                if (getActivity() != null)
                    getActivity().onBackPressed();
                return;
            }
            showUserProfile(response.body());
        }

        @Override
        public void onFailure(@NonNull Call<Profile> call, @NonNull Throwable t) {
            // Guards on context and activity instead of isAdded, because both are dereferenced
            // below for the toast and the back press.
            if (getContext() == null || getActivity() == null) return;
            t.printStackTrace();
            setProgressIndicator(false);

            Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
            getActivity().onBackPressed();
        }
    }

    private class OnLoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "onClick() called with: v = [");
            if (getActivity() == null) return;
            // Hands AuthDialog the activity's fragment manager together with a listener that
            // re-checks login state once the dialog closes.
            AuthDialog.newInstance(
                    getActivity().getSupportFragmentManager(),
                    new LoginDismissListener());
        }

    }

    private class LoginDismissListener implements AuthContract.AuthDismissListener {
        @Override
        public void onAuthDismiss() {
            // The service is rebuilt only when a token now exists. checkLogin reruns either way,
            // so a dismissal without logging in simply leaves the login card showing.
            if (UserRepository.hasApiToken())
                apiService = ServiceGenerator.createService(ApiService.class,
                        UserRepository.getApiToken());
            checkLogin();
        }
    }

    private class OnGiftClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (getActivity() == null) return;

            // Shown on the activity's fragment manager under GiftDialog.FRAGMENT_NAME as its tag.
            GiftDialog.newInstance().show(getActivity().getSupportFragmentManager()
                    , GiftDialog.FRAGMENT_NAME);
        }
    }

    private class OnSupportClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String telegramUrl = "https://telegram.me/examplesupport";
            intent.setData(Uri.parse(telegramUrl));
            // Restricting the intent to the Telegram app package means startActivity throws when
            // that app is missing; the catch turns that into a toast.
            intent.setPackage("org.telegram.messenger");
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), R.string.error_telegram_not_exists, Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    private class OnTeachersClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // No package is set, so any app that handles the URL can open it. The catch covers the
            // case of no such app being installed.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String url = "http://panel.example";
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
            } catch (Throwable t) {
                t.printStackTrace();
                Toast.makeText(getContext(), R.string.error_no_browser, Toast.LENGTH_LONG).show();
            }
        }
    }

    private class OnLogoutClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Toaster logoutToaster = new Toaster();
            // Asks for confirmation in a two-button Toaster dialog. It is cancelable, so tapping
            // outside behaves like choosing no.
            logoutToaster.from(getContext())
                    .setLayout(R.layout.toaster_two_button)
                    .setText(R.id.toaster_text, getString(R.string.message_logout_confirm))
                    .setButton(R.id.toaster_yes, getString(R.string.btn_yes), new OnLogoutYesClickListener())
                    .setButton(R.id.toaster_no, getString(R.string.btn_no), new OnLogoutNoClickListener())
                    .setCancelable(true)
                    .show();
        }

        private class OnLogoutYesClickListener implements Toaster.ClickListener {
            @Override
            public void onClick(View view, Dialog dialog) {
                // Closes the dialog before clearing the stored login, then notifies the activity.
                // The activity must implement MainContract or the cast throws.
                dialog.dismiss();
                UserRepository.logout();
                if (getActivity() != null)
                    ((MainContract) getActivity()).onUserLoggedOut();
            }
        }

        private class OnLogoutNoClickListener implements Toaster.ClickListener {
            @Override
            public void onClick(View view, Dialog dialog) {
                dialog.dismiss();
            }
        }

    }

    private class OnAvatarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            attemptEditProfile(EditType.avatar);
        }
    }

    private class OnNicknameClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            attemptEditProfile(EditType.nickname);
        }
    }

    private class OnAboutUsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Starts a separate activity rather than adding a fragment, so nothing is pushed onto
            // the fragment back stack.
            startActivity(new Intent(getActivity(), AboutUsActivity.class));
        }
    }

    private class OnDownloadedClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (getActivity() == null) return;

            // Pushed on top of this fragment with its own back-stack entry; the false title flag
            // differs from the true used for the edit screen.
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.main_container,
                            DownloadedFilesFragment.newInstance(),
                            DownloadedFilesFragment.FRAGMENT_NAME)
                    .addToBackStack(DownloadedFilesFragment.FRAGMENT_NAME)
                    .commit();

            ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.action_title_downloads), false);
        }
    }

    private class OnEditClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Passes a null EditType, in contrast to the avatar and nickname listeners, which each
            // name the field to edit.
            attemptEditProfile(null);
        }
    }

    private class OnTransactionsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (getActivity() == null) return;
            // Same fragment class and tag as the subscriptions row, distinguished only by the TYPE
            // argument (TRANSACTION here).
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.main_container,
                            TransactionsFragment.newInstance(TransactionsAdapter.TYPE.TRANSACTION),
                            TransactionsFragment.CLASS_NAME)
                    .addToBackStack(TransactionsFragment.CLASS_NAME)
                    .commit();
        }
    }

    private class OnSubscriptionsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (getActivity() == null) return;
            // Same as the transactions row but with TYPE.SUBSCRIPTION, so both entries share the
            // name TransactionsFragment.CLASS_NAME on the back stack.
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.main_container,
                            TransactionsFragment.newInstance(TransactionsAdapter.TYPE.SUBSCRIPTION),
                            TransactionsFragment.CLASS_NAME)
                    .addToBackStack(TransactionsFragment.CLASS_NAME)
                    .commit();
        }
    }

    private class OnPurchaseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (getActivity() == null) return;
            // The tag is ProductListFragment.CLASS_NAME, but the back-stack entry name is that
            // name plus "." plus this class's CLASS_NAME.
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.main_container,
                            ProductListFragment.newInstance(ProductListFragment.RequestType.purchases),
                            ProductListFragment.CLASS_NAME)
                    .addToBackStack(ProductListFragment.CLASS_NAME + "." + CLASS_NAME)
                    .commit();

        }
    }

    private class OnBookmarksClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (getActivity() == null) return;
            // Same composite back-stack name as the purchases row; only RequestType.bookmarks
            // differs.
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.main_container,
                            ProductListFragment.newInstance(ProductListFragment.RequestType.bookmarks),
                            ProductListFragment.CLASS_NAME)
                    .addToBackStack(ProductListFragment.CLASS_NAME + "." + CLASS_NAME)
                    .commit();
        }
    }

}
