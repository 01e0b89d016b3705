/*
 * Lets the user view and edit their profile, one field at a time. onCreate unpacks the profile and
 * an optional edit type from the arguments and builds the API client, default preferences and a
 * progress dialog. onCreateView binds each row to a listener that opens a ProfileEditDialog with
 * an edit type, a title and a pattern string. initialize fills the views from the shared profile
 * field and can auto-open one editor. The avatar path runs permission check, crop activity,
 * onActivityResult, multipart upload, SaveAvatarCallback and finally onProfileUpdated. A persisted
 * preference flag marks a changed mobile as awaiting a code and decides which mobile editor opens.
 */
package com.tallenex.educationalfilm.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImage;
import com.tallenex.educationalfilm.GlideApp;
import com.tallenex.educationalfilm.MainActivity;
import com.tallenex.educationalfilm.R;
import com.tallenex.educationalfilm.api.ApiService;
import com.tallenex.educationalfilm.api.ServiceGenerator;
import com.tallenex.educationalfilm.contract.ProfileContract;
import com.tallenex.educationalfilm.model.EditType;
import com.tallenex.educationalfilm.model.Profile;
import com.tallenex.educationalfilm.repository.UserRepository;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileEditFragment extends Fragment implements ProfileContract.ProfileUpdateListener {

    public static final String CLASS_NAME = ProfileEditFragment.class.getName();
    private static final String KEY_EDIT_TYPE_EXTRA = "key_edit_type_extra";
    /**
     * Preference key persisted across fragment instances: set true by onProfileUpdated for a
     * mobile change, false by onMobileVerified and onMobileVerifyReset, and read by initialize and
     * OnMobileClickListener.
     */
    private static final String PREFERENCE_NEED_VERIFICATION = "mobile_edit_need_verification";
    private static final String TAG = ProfileEditFragment.class.getSimpleName();
    /**
     * Request code sent with the storage permission request from OnAvatarClickListener.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 789;

    /**
     * Stays null when no arguments were supplied, in which case initialize only shows an error
     * toast; non-mobile updates are copied into this same object rather than replacing it.
     */
    private Profile profile;
    /**
     * One-shot request to open an editor on first display; initialize clears it after use.
     */
    private EditType editType;
    private Uri currentPhotoPath;

    private ImageView ivAvatar;
    private FrameLayout layoutAvatar;

    private TextView tvNicknameTitle;
    private TextView tvNickname;
    private ImageView ivNickname;

    private TextView tvMobileTitle;
    private TextView tvMobile;
    private ImageView ivMobile;
    private TextView btnMobileVerify;

    private TextView tvEmailTitle;
    private TextView tvEmail;
    private ImageView ivEmail;

    private TextView tvBirthdateTitle;
    private TextView tvBirthdate;
    private ImageView ivBirthdate;

    private TextView tvGenderTitle;
    private TextView tvGender;
    private ImageView ivGender;

    private ProgressDialog pDialog;
    private ApiService apiService;

    private SharedPreferences preferences;

    /**
     * Profile is wrapped with Parceler under its class name and the edit type stored as
     * Serializable; onCreate reads them back with the same keys.
     */
    public static ProfileEditFragment newInstance(Profile profile, EditType editType) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(Profile.class.getName(), Parcels.wrap(Profile.class, profile));
        arguments.putSerializable(KEY_EDIT_TYPE_EXTRA, editType);
        ProfileEditFragment fragment = new ProfileEditFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both profile and editType keep their null defaults.
        if (getArguments() != null) {
            profile = Parcels.unwrap(getArguments().getParcelable(Profile.class.getName()));
            editType = (EditType) getArguments().getSerializable(KEY_EDIT_TYPE_EXTRA);
        }
        // The client is built once, with the API token current at creation time.
        apiService = ServiceGenerator.createService(ApiService.class, UserRepository.getApiToken());
        if (getContext() != null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
            // The dialog cannot be cancelled by the user; attemptUploadAvatar shows it and
            // SaveAvatarCallback dismisses it on both response and failure.
            pDialog = new ProgressDialog(getContext());
            pDialog.setMessage(getString(R.string.message_waiting));
            pDialog.setCancelable(false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_profile_edit, container, false);

        layoutAvatar = (FrameLayout) root.findViewById(R.id.profile_edit_avatar_layout);
        ivAvatar = (ImageView) root.findViewById(R.id.profile_edit_avatar);
        // The avatar frame has one listener; each text row below shares one listener across its
        // title, value and icon, so tapping any of them opens the same editor.
        OnAvatarClickListener avatarClickListener = new OnAvatarClickListener();
        layoutAvatar.setOnClickListener(avatarClickListener);

        tvNicknameTitle = (TextView) root.findViewById(R.id.profile_edit_nickname_title);
        tvNickname = (TextView) root.findViewById(R.id.profile_edit_nickname);
        ivNickname = (ImageView) root.findViewById(R.id.profile_edit_nickname_icon);
        OnNicknameClickListener nicknameClickListener = new OnNicknameClickListener();
        tvNicknameTitle.setOnClickListener(nicknameClickListener);
        tvNickname.setOnClickListener(nicknameClickListener);
        ivNickname.setOnClickListener(nicknameClickListener);

        tvEmailTitle = (TextView) root.findViewById(R.id.profile_edit_email_title);
        tvEmail = (TextView) root.findViewById(R.id.profile_edit_email);
        ivEmail = (ImageView) root.findViewById(R.id.profile_edit_email_icon);
        OnEmailClickListener emailClickListener = new OnEmailClickListener();
        tvEmailTitle.setOnClickListener(emailClickListener);
        tvEmail.setOnClickListener(emailClickListener);
        ivEmail.setOnClickListener(emailClickListener);

        tvMobileTitle = (TextView) root.findViewById(R.id.profile_edit_mobile_title);
        tvMobile = (TextView) root.findViewById(R.id.profile_edit_mobile);
        ivMobile = (ImageView) root.findViewById(R.id.profile_edit_mobile_icon);
        // The verify button shares the mobile listener, which chooses between editing the number
        // and entering a code from the preference flag.
        btnMobileVerify = (TextView) root.findViewById(R.id.profile_edit_mobile_verify);
        OnMobileClickListener mobileClickListener = new OnMobileClickListener();
        tvMobileTitle.setOnClickListener(mobileClickListener);
        tvMobile.setOnClickListener(mobileClickListener);
        ivMobile.setOnClickListener(mobileClickListener);
        btnMobileVerify.setOnClickListener(mobileClickListener);

        tvGenderTitle = (TextView) root.findViewById(R.id.profile_edit_gender_title);
        tvGender = (TextView) root.findViewById(R.id.profile_edit_gender);
        ivGender = (ImageView) root.findViewById(R.id.profile_edit_gender_icon);
        OnGenderClickListener genderClickListener = new OnGenderClickListener();
        tvGenderTitle.setOnClickListener(genderClickListener);
        tvGender.setOnClickListener(genderClickListener);
        ivGender.setOnClickListener(genderClickListener);

        tvBirthdateTitle = (TextView) root.findViewById(R.id.profile_edit_birthdate_title);
        tvBirthdate = (TextView) root.findViewById(R.id.profile_edit_birthdate);
        ivBirthdate = (ImageView) root.findViewById(R.id.profile_edit_birthdate_icon);
        OnBirthDateClickListener birthDateClickListener = new OnBirthDateClickListener();
        tvBirthdateTitle.setOnClickListener(birthDateClickListener);
        tvBirthdate.setOnClickListener(birthDateClickListener);
        ivBirthdate.setOnClickListener(birthDateClickListener);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialize runs here, after every view field was bound in onCreateView, because it
        // writes into those views.
        initialize();
    }

    /**
     * Refreshes every field view from profile; called again after a non-mobile update and after a
     * verification reset so the screen tracks the current state.
     */
    void initialize() {
        if (profile == null) {
            Toast.makeText(getContext(), R.string.error_empty_profile, Toast.LENGTH_LONG).show();
        } else {
            // DiskCacheStrategy.ALL keeps the image in Glide's disk cache.
            GlideApp.with(getContext())
                    .load(profile.getAvatarUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivAvatar);
            // Each empty or null value is replaced with a placeholder string so the row never
            // appears blank.
            tvNickname.setText(TextUtils.isEmpty(profile.getNickname()) ?
                    getString(R.string.title_nickname_empty) : profile.getNickname());
            tvMobile.setText(TextUtils.isEmpty(profile.getMobile()) ?
                    getString(R.string.title_mobile_empty) : profile.getMobile());
            tvEmail.setText(TextUtils.isEmpty(profile.getEmail()) ?
                    getString(R.string.title_email_empty) : profile.getEmail());
            tvBirthdate.setText(TextUtils.isEmpty(profile.getDateOfBirth()) ?
                    getString(R.string.title_birthdate_empty) : profile.getDateOfBirth());

            // A pending verification shows the verify button and hides the mobile icon with
            // INVISIBLE, which keeps its layout space, while the button is removed with GONE when
            // not needed.
            boolean needVerify = preferences.getBoolean(PREFERENCE_NEED_VERIFICATION, false);
            btnMobileVerify.setVisibility(needVerify ? View.VISIBLE : View.GONE);
            ivMobile.setVisibility(needVerify ? View.INVISIBLE : View.VISIBLE);

            // Starts empty so a null gender, or a value other than Male or Female, falls through
            // to the empty-gender placeholder.
            String gender = "";
            if (profile.getGender() != null) {
                switch (profile.getGender()) {
                    case Male:
                        gender = getString(R.string.gender_male);
                        break;
                    case Female:
                        gender = getString(R.string.gender_female);
                        break;
                }
            }
            tvGender.setText(TextUtils.isEmpty(gender) ? getString(R.string.title_gender_empty) : gender);

            // callOnClick runs the row's listener as if tapped; for example editType mobile opens
            // the mobile dialog, while other edit types open nothing and are only cleared.
            if (editType != null) {
                switch (editType) {
                    case avatar:
                        layoutAvatar.callOnClick();
                        break;
                    case nickname:
                        tvNickname.callOnClick();
                        break;
                    case mobile:
                        tvMobile.callOnClick();
                        break;
                }
                // Cleared so later initialize calls after updates do not reopen the editor.
                editType = null;
            }
        }

    }

    @Override
    public void onProfileUpdated(Profile profile, EditType editType) {
        // A mobile change is not copied into profile; it switches the screen into verification
        // mode and opens the code editor instead.
        if (editType == EditType.mobile) {
            SharedPreferences.Editor editor = preferences.edit();
            // The flag is written before the click below because OnMobileClickListener reads it;
            // apply updates the in-memory preferences at once, so that read sees true and the
            // mobileVerify dialog opens.
            editor.putBoolean(PREFERENCE_NEED_VERIFICATION, true);
            editor.apply();
            btnMobileVerify.setVisibility(View.VISIBLE);
            ivMobile.setVisibility(View.INVISIBLE);
            btnMobileVerify.callOnClick();
        } else {
            Log.d(TAG, "onProfileUpdated: " + profile);
            // Only nickname, avatar, date of birth, email and gender are copied into the existing
            // object, then the views are refreshed from it.
            this.profile.setNickname(profile.getNickname());
            this.profile.setAvatar(profile.getAvatar());
            this.profile.setDateOfBirth(profile.getDateOfBirth());
            this.profile.setEmail(profile.getEmail());
            this.profile.setGender(profile.getGender());
            initialize();

            if (getActivity() != null) {
                // The profile screen is looked up by its tag and cast to ProfileChangeListener; if
                // it is not in the fragment manager nothing is notified.
                ProfileContract.ProfileChangeListener contract = (ProfileContract.ProfileChangeListener) getActivity()
                        .getSupportFragmentManager()
                        .findFragmentByTag(ProfileFragment.CLASS_NAME);
                if (contract != null) contract.onProfileChanged(this.profile);
            }
        }

    }

    @Override
    public void onMobileVerified() {
        // Clearing the flag makes the next mobile tap open the number editor again.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREFERENCE_NEED_VERIFICATION, false);
        editor.apply();
        if (getActivity() != null) {
            // Flag 0 pops back to the entry named ProfileFragment.CLASS_NAME and keeps that entry,
            // so the profile screen becomes visible again.
            getActivity().getSupportFragmentManager().popBackStack(ProfileFragment.CLASS_NAME, 0);
            ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.action_title_profile), true);
            ProfileContract.ProfileChangeListener contract = (ProfileContract.ProfileChangeListener) getActivity()
                    .getSupportFragmentManager()
                    .findFragmentByTag(ProfileFragment.CLASS_NAME);
            // The listener is passed null here rather than the local profile, whose mobile field
            // was never updated.
            if (contract != null) contract.onProfileChanged(null);
        }
    }

    @Override
    public void onMobileVerifyReset() {
        // After clearing the flag, initialize hides the verify button and shows the mobile icon
        // again.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREFERENCE_NEED_VERIFICATION, false);
        editor.apply();
        initialize();
    }

    /**
     * Both callers pass null and the uri is only logged; the crop library is started for this
     * fragment so its result arrives in onActivityResult below.
     */
    private void doCrop(Uri uri) {
        Log.d(TAG, "doCrop() called with: uri = [" + uri + "]");
        if (getContext() != null) {
            // Crop is forced to a 1:1 aspect with a requested 250 by 250 output size.
            CropImage.activity()
                    .setAspectRatio(1, 1)
                    .setAutoZoomEnabled(false)
                    .setRequestedSize(250, 250)
                    .start(getContext(), this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so nothing is uploaded.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    CropImage.ActivityResult cropResult = CropImage.getActivityResult(data);
                    attemptUploadAvatar(cropResult.getUri());
                    break;
            }
        }
    }

    private void attemptUploadAvatar(Uri uri) {
        // The crop result uri is read as a local file path; if no file exists there only a toast
        // is shown and no request is made.
        File avatarFile = new File(uri.getPath());
        if (!avatarFile.exists()) {
            Toast.makeText(getContext(), R.string.error_file_not_exists, Toast.LENGTH_LONG).show();
        } else {
            // The file is sent as a multipart form part named avatar carrying the file's own name.
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), avatarFile);
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("avatar", avatarFile.getName(), reqFile);
            // The blocking dialog is shown before the asynchronous call is queued;
            // SaveAvatarCallback dismisses it.
            pDialog.show();
            Call<ResponseBody> call = apiService.saveAvatar(body);
            call.enqueue(new SaveAvatarCallback());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; on denial nothing happens and the user must tap
        // the avatar again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            doCrop(null);
        }
    }

    /*Listener for Avatar*/
    private class OnAvatarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Without storage permission it is requested first, and onRequestPermissionsResult
            // starts the crop once granted; otherwise the crop starts at once.
            if (getContext() != null) {
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_STORAGE_PERMISSION);
                } else {
                    doCrop(null);
                }
            }
        }
    }

    private class OnNicknameClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The third argument is a regex source string; nickname, gender and birth date pass an
            // empty one while email and mobile pass patterns.
            ProfileEditDialog dialog = ProfileEditDialog.newInstance(EditType.nickname,
                    getString(R.string.title_nickname), "");
            dialog.show(getChildFragmentManager(), null);
        }
    }

    private class OnEmailClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Email uses the platform's standard email address pattern source.
            ProfileEditDialog dialog = ProfileEditDialog.newInstance(EditType.email,
                    getString(R.string.title_email), Patterns.EMAIL_ADDRESS.pattern());
            dialog.show(getChildFragmentManager(), null);
        }
    }

    private class OnMobileClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // needVerify true opens a mobileVerify dialog with a code hint and no pattern;
            // otherwise the number editor gets the pattern. Trace: 09121234567 matches as 0, 9, 1
            // from the set 0,1,2,3,9, then eight digits; +989121234567 matches through the +98
            // prefix; 09412345678 fails because 4 is not in the set.
            boolean needVerify = preferences.getBoolean(PREFERENCE_NEED_VERIFICATION, false);
            ProfileEditDialog dialog = ProfileEditDialog
                    .newInstance(needVerify ? EditType.mobileVerify : EditType.mobile,
                            needVerify ? getString(R.string.hint_verification_code) : getString(R.string.title_mobile),
                            needVerify ? "" : "^(\\+?98|0)9[01239]\\d{8}$");
            dialog.show(getChildFragmentManager(), null);
        }
    }

    private class OnGenderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ProfileEditDialog dialog = ProfileEditDialog.newInstance(EditType.gender,
                    getString(R.string.title_gender), "");
            dialog.show(getChildFragmentManager(), null);
        }
    }

    private class OnBirthDateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ProfileEditDialog dialog = ProfileEditDialog.newInstance(EditType.date_of_birth,
                    getString(R.string.title_birthdate), "");
            dialog.show(getChildFragmentManager(), null);
        }
    }

    /**
     * Handles the avatar upload reply; on success it feeds the returned profile into
     * onProfileUpdated so the avatar row refreshes.
     */
    private class SaveAvatarCallback implements Callback<ResponseBody> {

        @Override
        public void onResponse(@NonNull Call<ResponseBody> call,
                               @NonNull Response<ResponseBody> response) {
            // If the fragment is no longer attached, the reply is dropped entirely, including the
            // dialog dismissal.
            if (getContext() != null && getActivity() != null) {
                pDialog.dismiss();
                String message = "";
                if (!response.isSuccessful()) {
                    // The error body is expected to be a JSON object with a message string; a
                    // missing body, bad JSON or a missing key leaves message empty and the generic
                    // error text is shown.
                    try {
                        ResponseBody errorBody = response.errorBody();
                        if (errorBody != null) {
                            String result = errorBody.string();
                            JsonObject jsonObject = new Gson().fromJson(result, JsonObject.class);
                            message = jsonObject.get("message").getAsString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getContext(),
                            TextUtils.isEmpty(message) ?
                                    getString(R.string.error_response) : message,
                            Toast.LENGTH_SHORT)
                            .show();
                } else {
                    try {
                        ResponseBody body = response.body();
                        if (body != null) {
                            String result = body.string();
                            Log.d(TAG, "onResponse: result : " + result);
                            // The data member is parsed into a Profile and message is read before
                            // updating; an exception at any step skips the update and the toast,
                            // and only a stack trace is printed.
                            JsonObject jsonObject = new Gson().fromJson(result, JsonObject.class);
                            Profile profile = new Gson().fromJson(jsonObject.get("data"), Profile.class);
                            message = jsonObject.get("message").getAsString();
                            // Passing EditType.avatar takes the non-mobile branch, which copies
                            // the returned fields, redraws the views and notifies the profile
                            // screen.
                            onProfileUpdated(profile, EditType.avatar);
                            Toast.makeText(getContext(),
                                    TextUtils.isEmpty(message) ?
                                            getString(R.string.message_profile_updated) : message,
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            if (getContext() != null && getActivity() != null) {
                pDialog.dismiss();
                Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
