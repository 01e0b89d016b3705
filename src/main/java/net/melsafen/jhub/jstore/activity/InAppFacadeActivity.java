/*
 * Runs an in-app purchase as a dialog-sized activity. It first queries the requested item, and
 * finishes at once if the item is already paid. Otherwise it takes one of two paths. Without an
 * account ticket, it collects a mobile number and an SMS verification code to sign in. With a
 * ticket, it confirms the number linked to that account. Either path then creates an invoice and
 * pays it. The string field state selects which layout sections updateView shows and what the OK
 * button does through nextClickListener. Every network step is a BackgroundTask stored in
 * currentTask, and starting a new one cancels the previous one. finishWithResult reports the
 * outcome to the caller.
 */
package net.melsafen.jhub.jstore.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.melsafen.text.TextUtil;
import net.melsafen.jhub.CharkhoneSdkApp;
import net.melsafen.jhub.PermissionUtil;
import net.melsafen.jhub.inappsdk.R;
import net.melsafen.jhub.json.SonAccount;
import net.melsafen.jhub.json.SonContent;
import net.melsafen.jhub.json.SonFactor;
import net.melsafen.jhub.json.SonSignIn;
import net.melsafen.jhub.json.SonSignUp;
import net.melsafen.jhub.json.SonSuccess;
import net.melsafen.jhub.util.AccountUtil;
import net.melsafen.jhub.util.AppUtil;
import net.melsafen.jhub.util.BackgroundTask;
import net.melsafen.jhub.util.DialogUtil;
import net.melsafen.jhub.util.PrefUtil;
import net.melsafen.jhub.webservice.StoreService;

/**
 * retry() only re-runs refresh, which reloads the item only while the activity is still in the
 * intro state.
 */
public class InAppFacadeActivity extends Activity implements RetryListener {

	/**
	 * Both values are read from intent extras and stay null when absent; msisdn, when non-empty,
	 * prefills the phone field.
	 */
	private String packageName, msisdn;
	/**
	 * Holds the single in-flight request; every start method cancels it before replacing it, so at
	 * most one task drives the UI.
	 */
	protected BackgroundTask<Void, Void, ? extends SonSuccess> currentTask;

	/**
	 * One of STATE_INTRO, STATE_INSERT_TELL, STATE_INSERT_VERIFY, STATE_INSERT_VERIFY_USER or
	 * STATE_VERIFY; any other value makes updateView and the OK button do nothing.
	 */
	private String state;
	private LifecycleHelper lifecycleHelper;
	/**
	 * Null while an item query runs. updateView reads it in the tell and verify states, and
	 * FactorTask reads it too, so those steps must come after a content task has set it.
	 */
	private SonContent content;
	/**
	 * Set by AccountLookupTask; SignInTask reads its user name, and smsReceiver only submits a
	 * code once it is non-null.
	 */
	private SonAccount account;
	/**
	 * Kept only when the number query returned a non-empty error detail; that detail is then used
	 * to prefill the phone field.
	 */
	private SonSuccess lastResponse;
	/**
	 * Set only when the ticket's account has a verified number; STATE_VERIFY reads its user code
	 * and number.
	 */
	private SonSignUp signUpResult;

	private Button okButton;

	private View contentLayout;
	private View tellLayout;
	private View userLayout;
	private View verifyLayout;
	private View buyVerifyLayout;

	private TextView titleView;
	private TextView typeView;
	private TextView producerView;
	private TextView descriptionView;
	private TextView amountView;
	private TextView verifyTextView;
	private TextView buyVerifyTextView;
	private TextView userNameView;

	private EditText tellEditText;
	private EditText verifyEditText;

	/**
	 * Read from intent extras (null when absent) and passed unchanged to the item query and the
	 * invoice request.
	 */
	private String sku, developerPayload, productType;

	/**
	 * Becomes true once a code arrives by broadcast. AccountLookupTask clears it before each
	 * lookup so that a stale code from an earlier attempt is not used.
	 */
	private boolean waitingForSms = false;

	/**
	 * The action is prefixed with the app's package name; a broadcast carrying the code must use
	 * this exact action to reach smsReceiver, which AccountLookupTask registers with it.
	 */
	public static String getVerifyCodeAction() {
		return CharkhoneSdkApp.getInstance().getPackageName() + ".set_mtn_verify_code";
	}

	private void updateSubscriptionLabel(TextView typeView) {
		// Because && binds tighter than ||, the label is hidden when the type is null or is none
		// of the five subscription types.
		if (content.getType() == null || !content.getType().equals("Subscription_Day")
				&& !content.getType().equals("Subscription_Week")
				&& !content.getType().equals("Subscription_Month")
				&& !content.getType().equals("Subscription_Year")
				&& !content.getType().equals("Subscription_Month_DayPay")) {
			typeView.setVisibility(View.GONE);
		} else {
			typeView.setVisibility(View.VISIBLE);
			// The label is built as the subscription word plus the period name. The day-pay type
			// adds a "with" phrase, and a renewable flag of true adds another. For example, a
			// renewable Subscription_Month_DayPay gets the month period followed by both phrases.
			typeView.setText(TextUtil.toPersian(getString(R.string.CH_SDK_subscription)) + " " + getPeriodName(content.getType())
					+ (content.getType().equals("Subscription_Month_DayPay") ? (" " + getString(R.string.CH_SDK_with) + " " + getString(R.string.CH_SDK_Subscription_Month_DayPay)) : "")
					+ ((content.getRenewable() != null && content.getRenewable()) ? (" " + getString(R.string.CH_SDK_with) + " " + getString(R.string.CH_SDK_renewable)) : ""));
		}
	}

	/**
	 * Takes the invoice id produced by FactorTask.
	 */
	private void startBuy(Long contentId) {
		showError(null);
		if (currentTask != null)
			currentTask.cancel(true);
		currentTask = new BuyTask(contentId);
		currentTask.execute();
	}

	// receives the verification code forwarded from an incoming SMS
	private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only acts when the intent has extras; the code is read from the "verifyCode" extra.
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Setting the flag first stops the delayed runnable in onAccount from switching to
				// manual entry.
				waitingForSms = true;
				verifyEditText.setText(bundle.getString("verifyCode"));
				// A null account means the lookup has not returned yet; onAccount then submits the
				// code itself when it sees the flag.
				if (account != null)
					submitVerifyCode();
			}
		}
	};

	/**
	 * Pays the invoice. On success it shows a dialog and, when that is dismissed, reloads the item
	 * so that a now-paid item ends with an OK result. On failure, dismissing the dialog finishes
	 * the activity.
	 */
	private class BuyTask extends BackgroundTask<Void, Void, SonSuccess> {

		private Long contentId;

		public BuyTask(Long contentId) {
			this.contentId = contentId;
		}

		protected SonSuccess fetch(Void... args) {
			return StoreService.getInstance().payFactorByMtn(getAccountTicket(), contentId,
					"CONTENT");
		}


		@Override
		protected void onResult(SonSuccess result) {
			if (isFinishing())
				return;
			setBusy(false);
			// Prefers the server's non-empty error detail as the success message, otherwise shows
			// the generic purchase-done text.
			DialogUtil.showDialog(InAppFacadeActivity.this, getString(R.string.CH_SDK_success),
					(result.getErrorDetail() != null && result.getErrorDetail().length() > 0) ? result.getErrorDetail() : getString(R.string.CH_SDK_buy_done),
					new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// InitialContentTask re-reads the paid flag; if it is true, that task
							// calls finishWithResult.
							loadContent();
						}
					} );
		}

		@Override
		protected void onError(SonSuccess result) {
			DialogUtil.showDialog(InAppFacadeActivity.this, getString(R.string.CH_SDK_error),
					(result.getErrorDetail() != null && result.getErrorDetail().length() > 0) ? result.getErrorDetail() : AppUtil.errorMessage(InAppFacadeActivity.this, result),
					new OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// finishWithResult reports a cancel unless the held content is already
							// marked paid.
							finishWithResult();
						}
					});
		}

		@Override
		protected SonSuccess doInBackground(Void... args) {
			// Every task follows this shape: doInBackground only delegates to fetch, and onResult
			// or onError route to a typed handler.
			return fetch(args);
		}

		@Override
		protected void onPreExecute() {
			// Input stays disabled and the spinner visible until a callback calls setBusy(false).
			setBusy(true);
		}

	}

	/**
	 * Null hides and clears the error text. A message makes it visible and scrolls to the top so
	 * the message is in view.
	 */
	private void showError(String errorMessage) {
		TextView errorMessageTextView = (TextView) findViewById(R.id.textError);
		errorMessageTextView.setVisibility(errorMessage != null ? View.VISIBLE : View.GONE);
		errorMessageTextView.setText(errorMessage != null ? errorMessage : "");
		if (errorMessage != null)
			((ScrollView) findViewById(R.id.login_scroller)).scrollTo(0, 0);
	}

	/**
	 * Only the first message is shown; a null or empty list leaves the current error view
	 * untouched.
	 */
	private void showErrors(List<String> errorMessages) {
		if (!(errorMessages != null && errorMessages.size() > 0))
			return;
		showError(errorMessages.get(0));
	}

	private void setBusy(boolean busy) {
		// Disabling the button and fields while busy keeps a second tap from starting another task
		// mid-request.
		okButton.setEnabled(!busy);
		tellEditText.setEnabled(!busy);
		verifyEditText.setEnabled(!busy);
		findViewById(R.id.progressOnscreen).setVisibility(busy ? View.VISIBLE : View.GONE);
	}

	/**
	 * Unknown types give an empty string. Subscription_Month and Subscription_Month_DayPay both
	 * yield the month name.
	 */
	private String getPeriodName(String type) {
		String res = "";
		switch (type) {
		case "Subscription_Day":
			res = getString(R.string.CH_SDK_Subscription_Day);
			break;
		case "Subscription_Week":
			res = getString(R.string.CH_SDK_Subscription_Week);
			break;
		case "Subscription_Month":
			res = getString(R.string.CH_SDK_Subscription_Month);
		case "Subscription_Month_DayPay":
			res = getString(R.string.CH_SDK_Subscription_Month);
			break;
		case "Subscription_Year":
			res = getString(R.string.CH_SDK_Subscription_Year);
			break;
		}
		return res;
	}

	/**
	 * Unlike getPeriodName, this maps Subscription_Month_DayPay to the day name, so the price
	 * suffix shows a day period while the subscription label shows a month.
	 */
	private String getPeriodShortName(String type) {
		String res = "";
		switch (type) {
		case "Subscription_Day":
			res = getString(R.string.CH_SDK_Subscription_Day);
			break;
		case "Subscription_Month_DayPay":
			res = getString(R.string.CH_SDK_Subscription_Day);
			break;
		case "Subscription_Week":
			res = getString(R.string.CH_SDK_Subscription_Week);
			break;
		case "Subscription_Month":
			res = getString(R.string.CH_SDK_Subscription_Month);
			break;
		case "Subscription_Year":
			res = getString(R.string.CH_SDK_Subscription_Year);
			break;
		}
		return res;
	}

	private void showPermissionDialog() {
		// Dismissing the dialog opens this app's system settings page under request code 72, which
		// onActivityResult matches.
		DialogUtil.showDialog(this, getString(R.string.CH_SDK_permission), getString(R.string.CH_SDK_permission_detail), getString(R.string.CH_SDK_setting), true, new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				intent.setData(uri);
				startActivityForResult(intent, 72);
			}
		});
	}

	/**
	 * Called from onCreate and onConfigurationChanged so the width follows rotation.
	 */
	private void adjustLayoutWidth() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Orientation is taken from the default display's width versus height.
		boolean landscape = display.getWidth() > display.getHeight();

		RelativeLayout linearRoot = (RelativeLayout) findViewById(R.id.linearRoot);
		ViewGroup.LayoutParams layoutParams = linearRoot.getLayoutParams();
		// Tablets get a fixed dimension. Phones get 52% of the screen width in landscape and 80%
		// in portrait: a 1080 px portrait screen gives 864 px, and a 2400 px landscape screen
		// gives 1248 px.
		layoutParams.width = AppUtil.isTablet(this) ? (int) getResources().getDimension(R.dimen.CH_SDK_activity_dialog_width) : landscape ? (int) (getResources().getDisplayMetrics().widthPixels * 0.52) : (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
		linearRoot.setLayoutParams(layoutParams);
	}

	private void updateView() {
		switch (state) {
		case "STATE_INTRO":
			// Nothing is loaded yet, so the button and content panel stay hidden and content is
			// not read.
			okButton.setVisibility(View.INVISIBLE);
			contentLayout.setVisibility(View.INVISIBLE);
			break;
		case "STATE_INSERT_TELL":
			okButton.setVisibility(View.VISIBLE);
			titleView.setText(content.getTitle());
			updateSubscriptionLabel(typeView);
			producerView.setText(content.getProducerTitle());
			if (content.getDescription() != null && !content.getDescription().isEmpty())
				descriptionView.setText(content.getDescription());
			else
				descriptionView.setVisibility(View.GONE);
			// The price format receives the period prefix plus the formatted cost. A one-off item
			// shows ": " followed by the price, and a weekly subscription shows " " plus the week
			// name, then ": " and the price.
			amountView.setText(TextUtil.toPersian(String.format(getString(R.string.CH_SDK_price), getPricePrefix() + AppUtil.formatPrice(content.getCost()))));
			contentLayout.setVisibility(View.VISIBLE);
			tellLayout.setVisibility(View.VISIBLE);
			// Prefill order: the intent's msisdn first, then the number query's error detail, and
			// otherwise an empty field is focused.
			if (msisdn != null && !msisdn.isEmpty()) {
				tellEditText.setText(msisdn);
			} else {
				if (lastResponse != null && lastResponse.getErrorDetail() != null && !lastResponse.getErrorDetail().isEmpty()) {
					tellEditText.setText(lastResponse.getErrorDetail());
				} else
					tellEditText.requestFocus();
			}
			// Puts the cursor after any prefilled text.
			tellEditText.setSelection(tellEditText.getText().length());
			// Keyboard failures are ignored; the field stays usable without the soft input.
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(tellEditText, InputMethodManager.SHOW_IMPLICIT);
			} catch (Exception ignored) {
			}
			break;
		case "STATE_INSERT_VERIFY":
		case "STATE_INSERT_VERIFY_USER":
			// Only the user-name variant shows the account's user name above the code field.
			if ("STATE_INSERT_VERIFY_USER".equals(state)) {
				userNameView.setText(account.getUserName());
				userLayout.setVisibility(View.VISIBLE);
			}
			tellLayout.setVisibility(View.GONE);
			// Echoes the number entered in the tell step next to the code field.
			verifyTextView.setText(TextUtil.toPersian(tellEditText.getText().toString()));
			verifyLayout.setVisibility(View.VISIBLE);
			verifyEditText.requestFocus();
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(verifyEditText, InputMethodManager.SHOW_IMPLICIT);
			} catch (Exception ignored) {
			}
			break;
		// Reached only from SignUpTask for an account that already has a ticket and a verified
		// number. The entry sections are hidden, and OK goes straight to requestFactor.
		case "STATE_VERIFY":
			tellLayout.setVisibility(View.GONE);
			userLayout.setVisibility(View.GONE);
			verifyLayout.setVisibility(View.GONE);

			okButton.setVisibility(View.VISIBLE);
			titleView.setText(content.getTitle());
			updateSubscriptionLabel(typeView);
			producerView.setText(content.getProducerTitle());
			if (content.getDescription() != null && !content.getDescription().isEmpty())
				descriptionView.setText(content.getDescription());
			else
				descriptionView.setVisibility(View.GONE);
			amountView.setText(TextUtil.toPersian(String.format(getString(R.string.CH_SDK_price), getPricePrefix() + AppUtil.formatPrice(content.getCost()))));
			contentLayout.setVisibility(View.VISIBLE);

			// signUpResult is non-null here because SignUpTask assigns it just before entering
			// this state.
			userNameView.setText(signUpResult.getUserCode());
			userLayout.setVisibility(View.VISIBLE);

			buyVerifyTextView.setText(String.format(getString(R.string.CH_SDK_will_be_pay_by_mtn), TextUtil.toPersian(signUpResult.getMtnNum())));
			buyVerifyLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	private String getPricePrefix() {
		// Uses the same five-type test as the label. For example, Subscription_Week gives " " plus
		// the short week name and ": ", while a null type gives ": ".
		return (content.getType() == null || !content.getType().equals("Subscription_Day") && !content.getType().equals("Subscription_Week") && !content.getType().equals("Subscription_Month") && !content.getType().equals("Subscription_Year") && !content.getType().equals("Subscription_Month_DayPay")) ? ": " : " " + getPeriodShortName(content.getType()) + ": ";
	}

	/**
	 * Called from onResume and retry. In the intro state it starts the item query, which is how
	 * loading begins on first launch. In every other state it only clears the error.
	 */
	private void refresh() {
		showError(null);
		switch (state) {
		case "STATE_INTRO":
			loadContent();
			break;
		}
	}

	private void loadContent() {
		showError(null);
		if (currentTask != null)
			currentTask.cancel(true);
		// Clearing content first means no stale item is used if the query fails.
		content = null;
		currentTask = new InitialContentTask();
		currentTask.execute();
	}

	/**
	 * IntroTask first asks the server for the number and then shows the tell step whether or not
	 * that request succeeds.
	 */
	private void startTellStep() {
		showError(null);
		if (currentTask != null)
			currentTask.cancel(true);
		currentTask = new IntroTask();
		currentTask.execute();
	}

	/**
	 * Used when a ticket already exists, to check whether its account has a verified number.
	 */
	private void startSignUp() {
		showError(null);
		if (currentTask != null)
			currentTask.cancel(true);
		currentTask = new SignUpTask();
		currentTask.execute();
	}

	private OnClickListener nextClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Intro has no case because the button is invisible there.
			switch (state) {
			case "STATE_INSERT_TELL":
				checkPhonePermission();
				break;
			case "STATE_INSERT_VERIFY":
			case "STATE_INSERT_VERIFY_USER":
				submitVerifyCode();
				break;
			case "STATE_VERIFY":
				requestFactor();
				break;
			}
		}
	};

	private void checkPhonePermission() {
		// When the phone-state permission is not required, the number is submitted directly.
		// Otherwise the runtime chain runs phone state, then SMS reception, then submitMobile.
		if (!AppUtil.isPhoneStateRequired(InAppFacadeActivity.this)) {
			submitMobile();
		} else {
			requestPhoneStatePermission();
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void requestPhoneStatePermission() {
		if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			// The keyboard is hidden before the system permission dialog appears; the request code
			// is matched in onRequestPermissionsResult.
			AppUtil.hideKeyboard(getWindow().getDecorView());
			requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE }, 15454);
		} else {
			requestSmsPermission();
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void requestSmsPermission() {
		// Once SMS reception is granted, the number is submitted.
		if (checkSelfPermission(Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
			AppUtil.hideKeyboard(getWindow().getDecorView());
			requestPermissions(new String[] { Manifest.permission.RECEIVE_SMS }, 64564);
		} else {
			submitMobile();
		}
	}

	private void submitMobile() {
		showError(null);
		List<String> errors = new ArrayList<String>();
		// An empty field gets the mandatory message; otherwise the trimmed text must pass
		// AppUtil.isValidMobile.
		if (TextUtils.isEmpty(tellEditText.getText())) {
			errors.add(getString(R.string.CH_SDK_mobile_no) + " " + getString(R.string.CH_SDK_is_mandatory));
		} else if (!AppUtil.isValidMobile(tellEditText.getText().toString().trim())) {
			errors.add(getString(R.string.CH_SDK_invalid_mobile_no));
		}
		if (errors.size() > 0) {
			showErrors(errors);
		} else {
			AppUtil.hideKeyboard(getWindow().getDecorView());
			if (currentTask != null)
				currentTask.cancel(true);
			// The trimmed number is registered; the receiver for the code is set up in that task's
			// onPreExecute.
			currentTask = new AccountLookupTask(tellEditText.getText().toString().trim());
			currentTask.execute();
		}
	}

	private void submitVerifyCode() {
		try {
			// Unregistering first stops a later broadcast from submitting again; the Throwable is
			// swallowed when the receiver is not registered.
			unregisterReceiver(smsReceiver);
		} catch (Throwable ignored) {
		}
		showError(null);
		List<String> errors = new ArrayList<String>();
		// A code must be present and at least 4 characters long before sign-in runs.
		if (TextUtils.isEmpty(verifyEditText.getText())) {
			errors.add(getString(R.string.CH_SDK_mtn_verify_code) + " " + getString(R.string.CH_SDK_is_mandatory));
		} else if (verifyEditText.getText().length() < 4) {
			errors.add(getString(R.string.CH_SDK_mtn_verify_code) + " " + getString(R.string.CH_SDK_must_be_4_letters_at_least));
		}
		if (errors.size() > 0) {
			showErrors(errors);
		} else {
			AppUtil.hideKeyboard(getWindow().getDecorView());
			if (currentTask != null)
				currentTask.cancel(true);
			currentTask = new SignInTask(tellEditText.getText().toString(), verifyEditText.getText().toString().trim());
			currentTask.execute();
		}
	}

	/**
	 * Runs after sign-in with the new ticket. A paid item finishes with OK; otherwise it goes
	 * straight to invoicing.
	 */
	private void loadPurchaseContent() {
		showError(null);
		if (currentTask != null)
			currentTask.cancel(true);
		content = null;
		currentTask = new PurchaseContentTask();
		currentTask.execute();
	}

	private void requestFactor() {
		showError(null);
		if (currentTask != null)
			currentTask.cancel(true);
		currentTask = new FactorTask();
		currentTask.execute();
	}

	/**
	 * Routes after the first query: a paid item finishes with OK, a missing ticket leads to the
	 * phone-number step, and an existing ticket leads to the account check.
	 */
	private class InitialContentTask extends BackgroundTask<Void, Void, SonContent> {

		protected SonContent fetch(Void... args) {
			return StoreService.getInstance().queryInApp(getAccountTicket(), sku, productType, packageName);
		}

		protected void onContent(SonContent response) {
			if (isFinishing())
				return;
			setBusy(false);
			content = response;

			if (content.getPaid())
				finishWithResult();
			else if (getAccountTicket() == null) {
					startTellStep();
			} else {
				startSignUp();
			}
		}

		@Override
		protected void onResult(SonSuccess result) {
			// The cast holds because fetch returns a SonContent; the other tasks rely on the same
			// pairing.
			onContent((SonContent) result);
		}

		protected void onContentError(SonContent response) {
			if (isFinishing())
				return;
			setBusy(false);
				// error codes are reported with an offset of 250
				if ((response.getErrorCode() - 250) == 4)
					showError(getString(R.string.CH_SDK_invalid_buy_id));
				else if ((response.getErrorCode() - 250) == 5)
					showError(getString(R.string.CH_SDK_developer_error));
				else if ((response.getErrorCode() - 250) == 3)
					showError(getString(R.string.CH_SDK_billing_unavailable));
				else
					showError(AppUtil.errorMessage(InAppFacadeActivity.this, response));
		}

		@Override
		protected void onError(SonSuccess result) {
			onContentError((SonContent) result);
		}

		@Override
		protected SonContent doInBackground(Void... args) {
			return fetch(args);
		}

		@Override
		protected void onPreExecute() {
			setBusy(true);
		}

	}

	/**
	 * Same query as InitialContentTask, but an unpaid item goes straight to invoicing instead of a
	 * UI step.
	 */
	private class PurchaseContentTask extends BackgroundTask<Void, Void, SonContent> {

		protected SonContent fetch(Void... args) {
			return StoreService.getInstance().queryInApp(getAccountTicket(), sku, productType, packageName);
		}

		protected void onContent(SonContent response) {
			if (isFinishing())
				return;
			setBusy(false);
			content = response;
			if (content.getPaid())
				finishWithResult();
			else requestFactor();
		}

		@Override
		protected void onResult(SonSuccess result) {
			onContent((SonContent) result);
		}

		protected void onContentError(SonContent response) {
			if (isFinishing())
				return;
			setBusy(false);
			showError(AppUtil.errorMessage(InAppFacadeActivity.this, response));
		}

		@Override
		protected void onError(SonSuccess result) {
			onContentError((SonContent) result);
		}

		@Override
		protected SonContent doInBackground(Void... args) {
			return fetch(args);
		}

		@Override
		protected void onPreExecute() {
			setBusy(true);
		}

	}

	private class FactorTask extends BackgroundTask<Void, Void, SonFactor> {

		protected SonFactor fetch(Void... args) {
			// Needs content to be loaded, since it reads the article id; the caller's
			// developerPayload is sent along with the invoice.
			return StoreService.getInstance().makeFactor(getAccountTicket(), content.getArticleId(), "CONTENT", "MTN", developerPayload);
		}

		protected void onFactor(SonFactor response) {
			if (isFinishing())
				return;
			setBusy(false);
			// The new invoice id is passed straight to the payment step.
			startBuy(response.getFactorId());
		}

		@Override
		protected void onResult(SonSuccess result) {
			onFactor((SonFactor) result);
		}

		protected void onFactorError(SonFactor response) {
			if (isFinishing())
				return;
			setBusy(false);
			showError(AppUtil.errorMessage(InAppFacadeActivity.this, response));
		}

		@Override
		protected void onError(SonSuccess result) {
			onFactorError((SonFactor) result);
		}

		@Override
		protected SonFactor doInBackground(Void... args) {
			return fetch(args);
		}

		@Override
		protected void onPreExecute() {
			setBusy(true);
		}

	}

	/**
	 * Registers the number on the server while listening for the SMS code in parallel.
	 */
	private class AccountLookupTask extends BackgroundTask<Void, Void, SonAccount> {

		private String mobile;

		public AccountLookupTask(String mobile) {
			this.mobile = mobile;
		}

		protected SonAccount fetch(Void... args) {
			return StoreService.getInstance().registerMtn(mobile);
		}

		protected void onAccount(SonAccount response) {
			if (isFinishing())
				return;

			account = response;
			// When the code was broadcast before this response, it is submitted at once.
			if (waitingForSms) { // the code came before the account
				setBusy(false);
				submitVerifyCode();
				return;
			}
			// give the SMS receiver time to fill in the code before asking for it manually
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					setBusy(false);
					if (!waitingForSms) {
						if (account.getUserName() == null) {
							state = "STATE_INSERT_VERIFY";
						} else {
							state = "STATE_INSERT_VERIFY_USER";
						}
						updateView();
					}
				}
			}, 5000);
		}

		@Override
		protected void onResult(SonSuccess result) {
			onAccount((SonAccount) result);
		}

		protected void onAccountError(SonAccount response) {
			if (isFinishing())
				return;
			// No code is expected after a failed lookup, so the receiver is removed.
			try {
				unregisterReceiver(smsReceiver);
			} catch (Throwable ignored) {
			}
			setBusy(false);
			showError(AppUtil.errorMessage(InAppFacadeActivity.this, response));
		}

		@Override
		protected void onError(SonSuccess result) {
			onAccountError((SonAccount) result);
		}

		@Override
		protected SonAccount doInBackground(Void... args) {
			return fetch(args);
		}

		@Override
		protected void onPreExecute() {
			setBusy(true);
			waitingForSms = false;
			// Records in the preferences the time in milliseconds at which the wait for an SMS
			// began.
			PrefUtil.put("PREFS_WAITING_FOR_SMS_TIMESTAMP", System.currentTimeMillis());
			try {
				// Unregistering before registering avoids a double registration when the number is
				// resubmitted.
				unregisterReceiver(smsReceiver);
			} catch (Throwable t) {
			}
			IntentFilter verifyCodeFilter = new IntentFilter(getVerifyCodeAction());
			// From API 33 the flag is passed; RECEIVER_NOT_EXPORTED means only broadcasts from
			// this app reach the receiver.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(smsReceiver, verifyCodeFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(smsReceiver, verifyCodeFilter);
			}
		}

	}

	private class IntroTask extends BackgroundTask<Void, Void, SonSuccess> {

		protected SonSuccess fetch(Void... args) {
			return StoreService.getInstance().queryMsisdn();
		}

		@Override
		protected void onResult(SonSuccess response) {
			if (isFinishing())
				return;
			// Only a non-empty error detail is kept; updateView then uses it to prefill the phone
			// field.
			if (response != null && response.getErrorDetail() != null && !response.getErrorDetail().isEmpty()) {
				lastResponse = response;
			} else
				lastResponse = null;
			setBusy(false);
			state = "STATE_INSERT_TELL";
			updateView();
		}

		@Override
		protected void onError(SonSuccess result) {
			if (isFinishing())
				return;
			setBusy(false);
			// A failed number query still leads to manual entry of the phone number.
			state = "STATE_INSERT_TELL";
			updateView();
		}

		@Override
		protected SonSuccess doInBackground(Void... args) {
			return fetch(args);
		}

		@Override
		protected void onPreExecute() {
			setBusy(true);
		}

	}

	private class SignUpTask extends BackgroundTask<Void, Void, SonSignUp> {

		protected SonSignUp fetch(Void... args) {
			return StoreService.getInstance().queryAccount(getAccountTicket());
		}

		protected void onSignUp(SonSignUp response) {
			if (isFinishing())
				return;
			setBusy(false);
			// Both a linked number and a true verified flag are needed for STATE_VERIFY; otherwise
			// it falls back to the phone-number step.
			if ((response.getMtnNum() != null) && response.getMtnVerify()) {
				signUpResult = response;
				state = "STATE_VERIFY";
				updateView();
			} else
				startTellStep();
		}

		@Override
		protected void onResult(SonSuccess result) {
			onSignUp((SonSignUp) result);
		}

		protected void onSignUpError(SonSignUp response) {
			if (isFinishing())
				return;
			setBusy(false);
			showError(AppUtil.errorMessage(InAppFacadeActivity.this, response));
		}

		@Override
		protected void onError(SonSuccess result) {
			onSignUpError((SonSignUp) result);
		}

		@Override
		protected SonSignUp doInBackground(Void... args) {
			return fetch(args);
		}

		@Override
		protected void onPreExecute() {
			setBusy(true);
		}

	}

	private class SignInTask extends BackgroundTask<Void, Void, SonSignIn> {

		private String mobile, verifyCode;

		public SignInTask(String mobile, String verifyCode) {
			this.mobile = mobile;
			this.verifyCode = verifyCode;
		}

		protected SonSignIn fetch(Void... args) {
			// Uses the user name returned by the account lookup together with the entered number
			// and code.
			return StoreService.getInstance().verifyMtnSign(mobile, account.getUserName(), verifyCode);
		}

		protected void onSignIn(SonSignIn response) {
			if (isFinishing())
				return;
			// The ticket must be stored before loadPurchaseContent, because that query reads it
			// through getAccountTicket.
			AccountUtil.setTicket(response.getTicket());
			setBusy(false);
			loadPurchaseContent();
		}

		@Override
		protected void onResult(SonSuccess result) {
			onSignIn((SonSignIn) result);
		}

		protected void onSignInError(SonSignIn response) {
			if (isFinishing())
				return;
			setBusy(false);
			showError(AppUtil.errorMessage(InAppFacadeActivity.this, response));
		}

		@Override
		protected void onError(SonSuccess result) {
			onSignInError((SonSignIn) result);
		}

		@Override
		protected SonSignIn doInBackground(Void... args) {
			return fetch(args);
		}

		@Override
		protected void onPreExecute() {
			setBusy(true);
		}

	}

	/**
	 * The ticket is read fresh on every request, so calls made after sign-in use the newly stored
	 * one.
	 */
	private String getAccountTicket() {
		return AccountUtil.getTicket();
	}

	private void finishWithResult() {
		Intent intent = new Intent();
		// A paid item returns RESULT_OK with RESPONSE_CODE 0, the purchase data from shortDesc and
		// the signature from author. Anything else, including null content or a null flag, returns
		// RESULT_CANCELED with code 1.
		if (content != null && content.getPaid() != null && content.getPaid()) {
			intent.putExtra("RESPONSE_CODE", 0);
			intent.putExtra("INAPP_PURCHASE_DATA", content.getShortDesc());
			intent.putExtra("INAPP_DATA_SIGNATURE", content.getAuthor());
			setResult(RESULT_OK, intent);
		} else {
			intent.putExtra("RESPONSE_CODE", 1);
			setResult(RESULT_CANCELED, intent);
		}
		finish();
	}

	@Override
	public void retry() {
		refresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 72 is the settings page opened by showPermissionDialog; permissions may have
		// changed there.
		if (requestCode == 72)
			PermissionUtil.refresh();
	}

	@Override
	public void onBackPressed() {
		// Cancels pending work and stops listening for codes. Back then returns OK only if the
		// item is already known to be paid.
		if (currentTask != null)
			currentTask.cancel(true);
		try {
			unregisterReceiver(smsReceiver);
		} catch (Throwable ignored) {
		}
		finishWithResult();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recomputes the dialog width after rotation or other configuration changes.
		adjustLayoutWidth();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The helper is created before super.onCreate and later receives onPause and onResume.
		lifecycleHelper = new LifecycleHelper(this);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.ch_sdk_inapp_activity);
		adjustLayoutWidth();

		if (getIntent().hasExtra("sku")) {
			sku = getIntent().getExtras().getString("sku");
		}
		if (getIntent().hasExtra("developerPayload")) {
			developerPayload = getIntent().getExtras().getString("developerPayload");
		}
		if (getIntent().hasExtra("type")) {
			productType = getIntent().getExtras().getString("type");
		}
		if (getIntent().hasExtra("packageName")) {
			packageName = getIntent().getExtras().getString("packageName");
		}

		if (getIntent().hasExtra("msisdn")) {
			msisdn = getIntent().getExtras().getString("msisdn");
		}

		okButton = (Button) findViewById(R.id.buttonOk);
		okButton.setOnClickListener(nextClickListener);

		contentLayout = findViewById(R.id.linearContent);
		tellLayout = findViewById(R.id.linearTell);
		userLayout = findViewById(R.id.linearUser);
		verifyLayout = findViewById(R.id.linearVerify);
		buyVerifyLayout = findViewById(R.id.linearBuyVerify);

		titleView = (TextView) findViewById(R.id.contentTitle);
		typeView = (TextView) findViewById(R.id.contentType);
		producerView = (TextView) findViewById(R.id.contentProducer);
		descriptionView = (TextView) findViewById(R.id.contentDesc);
		amountView = (TextView) findViewById(R.id.contentAmount);
		verifyTextView = (TextView) findViewById(R.id.verifyTextView);
		buyVerifyTextView = (TextView) findViewById(R.id.verifyBuyTextView);
		userNameView = (TextView) findViewById(R.id.userNameTextView);

		tellEditText = (EditText) findViewById(R.id.tellEditText);
		verifyEditText = (EditText) findViewById(R.id.verifyEditText);

		// Tapping the title area opens a web page in a browser; the failure is ignored when no app
		// can handle it.
		findViewById(R.id.dialogpal_title_section).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.store.example/")));
				} catch (Exception ignored) {
				}
			}
		});

		// Only the intro view is set up here; the item query starts from onResume through refresh.
		state = "STATE_INTRO";
		updateView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		lifecycleHelper.pause(this);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// An empty result array, as for a cancelled request, does nothing in either case.
		switch (requestCode) {
		case 15454:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				PermissionUtil.refresh();
				requestSmsPermission();
			} else if (grantResults.length > 0) {
				// A denial with no rationale to show is treated as permanent and leads to the
				// settings dialog; any other denial asks again.
				if ((grantResults[0] == PackageManager.PERMISSION_DENIED) && !(shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE))) {
					showPermissionDialog();
				} else {
					requestPhoneStatePermission();
				}
			}
			break;
		case 64564:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				submitMobile();
			} else if (grantResults.length > 0) {
				if ((grantResults[0] == PackageManager.PERMISSION_DENIED) && !(shouldShowRequestPermissionRationale(Manifest.permission.RECEIVE_SMS))) {
					showPermissionDialog();
				} else {
					// An SMS denial that can still be asked again restarts the chain from the
					// phone-state request.
					requestPhoneStatePermission();
				}
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		lifecycleHelper.resume(this);
		// Runs after the helper resumes, so the item query starts here on first launch and again
		// whenever the activity resumes in the intro state.
		refresh();
	}

}
