/*
 * Builds, entirely in code, the overlay drawn over a video ad: a bottom bar holding a skip badge
 * on the left, a call-to-action group on the right and a thin progress bar under them, plus a logo
 * in the top-right corner. Each constructor leads to init, which converts the dp sizes and then
 * creates the views, builds their layout params, sets alignment and margins, assembles the tree
 * and applies colors, icons and the hidden starting state, in that order. Callers then drive the
 * overlay through setTextTimer, setTextAction, setPrgProgress and skipFinished. The getters hand
 * out the live child views so that callers can show, animate or wire them.
 */
package com.dallero.sdk.inadvideo.View.Video;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dallero.sdk.inadvideo.R;
import com.dallero.sdk.inadvideo.Store.FileHandler;
import com.dallero.sdk.inadvideo.View.Defined.ADTextView;
import com.dallero.sdk.inadvideo.View.Defined.Expandable.ExpandableLayoutListener;
import com.dallero.sdk.inadvideo.View.Defined.Expandable.ExpandableLinearLayout;
import com.dallero.sdk.inadvideo.View.Defined.RoundedImageView;
import com.dallero.sdk.inadvideo.View.Defined.Utils;

/**
 * Layout direction is forced to LTR in init, so the skip group stays on the left and the action
 * group on the right even under an RTL locale.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class DalleroVideoController extends RelativeLayout {

	/**
	 * Kept for creating every child view and for loading resources in the init steps.
	 */
	private Context mContext;

	private LinearLayout linMainController, linMainActions, linSkip,
			linSkipTimer, linAction;
	/**
	 * Collapsible pills; skipFinished swaps linActionTxt and linActionDownload between collapsed
	 * and expanded.
	 */
	private ExpandableLinearLayout linSkipTxt, linActionTxt, linActionDownload;
	private RoundedImageView imgAction;
	private ProgressBar prg;
	private ImageView imgIcDownload, imgIcActionDownload,imgIcLogo, imgIcClose;
	private ADTextView txtAction, txtSkip;
	private TextSwitcher txtTimer;
	private RelativeLayout.LayoutParams linMainControllerParam, imgIcLogoParam;
	private LinearLayout.LayoutParams linMainActionParam, linSkipParam,
			linSkipTimerParam, linSkipTxtParam, linActionParam,
			linActionTxtParam, linActionDownloadParam, imgActionParam,
			txtTimerParam, imgIcDownloadParam, imgIcActionDownloadParam,
			txtActionParam, prgParam;

	/**
	 * Makes the download pill's animation-end listener expand the text pill only the first time it
	 * fires.
	 */
	private boolean isLinActionTxtShowed = false;

	// defined const

	private final String BGCOLOR_CIRCLE_LAYER = "#ffffff",
			BGCOLOR_ROUND_LAYER = "#b33a3a3a", COLOR_TXTS = "#ffffff",
			COLOR_TIMER_TXT = "#1f9a6b", COLOR_PROGRESS = "#1f9a6b",
			BGCOLOR_PROGRESS = "#e1e1e1",
			TXT_DEFAULT_CALL_TO_ACTION = "تپلیغ ...",
			TXT_DEFAULT_SKIP = "رد تبلیغ",
			TXT_DEFAULT_TIMER_SKIP = "8";
	// sizes in dp, converted to px in init()
	private int DP3 = 3, DP4 = 4, DP7 = 7, DP10 = 10, DP15 = 15, DP20 = 20,
			DP30 = 30, DP50 = 50, DP60 = 60, LAYERS_RADIUS = 10,
			LARGE_LAYERS_RADIUS = 100;

	public DalleroVideoController(Context context) {
		this(context, null);
	}

	public DalleroVideoController(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The two shorter constructors chain here, so every instance builds its whole child tree
	 * during construction.
	 */
	public DalleroVideoController(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		init();
	}

	/**
	 * The order is required: sizes must be in px before createParams reads them, views must exist
	 * before alignAndMargins sets them up, params must exist before addViews, and the tree must
	 * exist before loadController. The DP fields are overwritten in place, so they hold px
	 * (truncated by the int cast) from here on.
	 */
	private void init() {
		// setLayoutDirection exists only from API 17, so older devices go through ViewCompat.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			setLayoutDirection(LAYOUT_DIRECTION_LTR);
		else
			ViewCompat.setLayoutDirection(this, ViewCompat.LAYOUT_DIRECTION_LTR);
		DP3 = (int) Utils.dp2px(mContext.getResources(), DP3);
		DP4 = (int) Utils.dp2px(mContext.getResources(), DP4);
		DP7 = (int) Utils.dp2px(mContext.getResources(), DP7);
		DP10 = (int) Utils.dp2px(mContext.getResources(), DP10);
		DP15 = (int) Utils.dp2px(mContext.getResources(), DP15);
		DP20 = (int) Utils.dp2px(mContext.getResources(), DP20);
		DP30 = (int) Utils.dp2px(mContext.getResources(), DP30);
		DP50 = (int) Utils.dp2px(mContext.getResources(), DP50);
		DP60 = (int) Utils.dp2px(mContext.getResources(), DP60);
		LAYERS_RADIUS = (int) Utils.dp2px(mContext.getResources(),
				LAYERS_RADIUS);
		LARGE_LAYERS_RADIUS = (int) Utils.dp2px(mContext.getResources(),
				LARGE_LAYERS_RADIUS);
		makeNew();
		createParams();
		alignAndMargins();
		addViews();
		loadController();
	}

	/**
	 * Each child is created once. imgIcClose is never added to the tree; it only holds the close
	 * icon drawable, which skipFinished and getIcCloseDrawable reuse.
	 */
	private void makeNew() {

		linMainController = new LinearLayout(mContext);
		linMainActions = new LinearLayout(mContext);
		linSkip = new LinearLayout(mContext);
		txtSkip = new ADTextView(mContext);
		txtTimer = new TextSwitcher(mContext);
		linSkipTxt = new ExpandableLinearLayout(mContext);
		linSkipTimer = new LinearLayout(mContext);
		imgIcClose = new ImageView(mContext);
		linAction = new LinearLayout(mContext);
		txtAction = new ADTextView(mContext);
		imgAction = new RoundedImageView(mContext);
		linActionTxt = new ExpandableLinearLayout(mContext);
		linActionDownload = new ExpandableLinearLayout(mContext);
		imgIcDownload = new ImageView(mContext);
		imgIcActionDownload = new ImageView(mContext);
		// The horizontal style attribute makes this a flat bar rather than a spinner.
		prg = new ProgressBar(mContext, null,
				android.R.attr.progressBarStyleHorizontal);
		imgIcLogo = new ImageView(mContext);
	}

	/**
	 * All fixed sizes here are the px values from init. For example, the timer box is a DP30 by
	 * DP30 square and imgAction is DP60 square.
	 */
	private void createParams() {
		linMainControllerParam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linMainActionParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		linSkipParam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtTimerParam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linSkipTxtParam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, DP30);
		linSkipTimerParam = new LinearLayout.LayoutParams(DP30, DP30);

		linActionParam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtActionParam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgActionParam = new LinearLayout.LayoutParams(DP60, DP60);
		linActionTxtParam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, DP30);
		linActionDownloadParam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, DP30);
		imgIcDownloadParam = new LinearLayout.LayoutParams(DP15, DP15);
		imgIcActionDownloadParam = new LinearLayout.LayoutParams(DP15, DP15);
		// Spans the full width and is only DP3 tall, a thin strip under the buttons.
		prgParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DP3);

		// RelativeLayout params, because the logo is added directly to this view rather than to a
		// LinearLayout.
		imgIcLogoParam = new LayoutParams(DP50, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Only adjusts params and views that already exist, so it must run after makeNew and
	 * createParams.
	 */
	public void alignAndMargins() {
		linMainController.setOrientation(LinearLayout.VERTICAL);
		// Pins the whole vertical bar to the bottom edge of this overlay.
		linMainControllerParam.addRule(ALIGN_PARENT_BOTTOM);
		linMainActionParam.setMargins(0, DP10, 0, DP10);
		linMainActions.setGravity(Gravity.LEFT);
		imgIcDownloadParam.setMargins(DP4, 0, DP7, 0);
		imgIcActionDownloadParam.setMargins(DP10, 0, DP10, 0);
		linSkipTxtParam.bottomMargin = DP7;
		linActionTxtParam.bottomMargin = DP7;
		linActionDownloadParam.bottomMargin = DP7;
		imgActionParam.rightMargin = DP15;

		linSkipTimerParam.gravity = Gravity.CENTER;
		linSkipTimer.setGravity(Gravity.CENTER);
		linSkipTimerParam.gravity = Gravity.CENTER;
		linSkipTxt.setGravity(Gravity.CENTER);
		linActionTxt.setGravity(Gravity.CENTER);
		linActionDownload.setGravity(Gravity.CENTER);

		// Bottom gravity lines up the DP30 pills with the bottom of the taller DP60 action image
		// rather than with its top.
		linSkipTxtParam.gravity = Gravity.BOTTOM;
		linActionTxtParam.gravity = Gravity.BOTTOM;
		linActionDownloadParam.gravity = Gravity.BOTTOM;
		linSkipParam.gravity = Gravity.BOTTOM;
		this.setGravity(Gravity.BOTTOM);

		txtSkip.setPadding(DP10, 0, DP10, 0);
		txtAction.setPadding(DP10, 0, DP4, 0);

		// Places the logo in the top-right corner, independent of the bottom bar.
		imgIcLogoParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imgIcLogoParam.addRule(ALIGN_PARENT_TOP);

	}

	/**
	 * Assembles the tree: linMainController stacks the row linMainActions above prg. The row holds
	 * linSkip, a filler and linAction.
	 */
	private void addViews() {

		linSkipTimer.addView(txtTimer, txtTimerParam);
		linSkipTxt.addView(linSkipTimer, linSkipTimerParam);

		linSkip.addView(linSkipTxt, linSkipTxtParam);

		linActionTxt.addView(txtAction, txtActionParam);
		linActionTxt.addView(imgIcDownload, imgIcDownloadParam);

		linActionDownload.addView(imgIcActionDownload, imgIcActionDownloadParam);

		// Order inside the action group is text pill, download pill, then image. Both pills start
		// collapsed, so at first only the image shows.
		linAction.addView(linActionTxt, linActionTxtParam);
		linAction.addView(linActionDownload, linActionDownloadParam);
		linAction.addView(imgAction, imgActionParam);

		// Zero width with weight 1 makes the filler take all spare width, which pushes linAction
		// to the right edge.
		LinearLayout linFillSpace = new LinearLayout(mContext);
		LinearLayout.LayoutParams linFillSpaceParam = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		linFillSpaceParam.weight = 1;
		linMainActions.addView(linSkip, linSkipParam);
		linMainActions.addView(linFillSpace, linFillSpaceParam);
		linMainActions.addView(linAction, linActionParam);

		linMainController.addView(linMainActions, linMainActionParam);
		linMainController.addView(prg, prgParam);

		// The logo is added after the bar, so it draws above it where the two overlap.
		this.addView(linMainController, linMainControllerParam);
		this.addView(imgIcLogo, imgIcLogoParam);
	}

	/**
	 * Icons are read from files through FileHandler.getResource and shown by file Uri; only the
	 * logo comes from a packaged drawable.
	 */
	private void loadController() {

		setProgressDrawable();

		txtSkip.setTextColor(Color.parseColor(COLOR_TXTS));
		txtAction.setTextColor(Color.parseColor(COLOR_TXTS));

		imgIcDownload.setImageURI(Uri.fromFile(FileHandler.getResource(mContext, FileHandler.ic_download)));
		imgIcActionDownload.setImageURI(Uri.fromFile(FileHandler.getResource(mContext, FileHandler.ic_download)));
		imgAction.setImageURI(Uri.fromFile(FileHandler.getResource(mContext, FileHandler.ic_default_bg)));
		imgIcClose.setImageURI(Uri.fromFile(FileHandler.getResource(mContext,
				FileHandler.ic_close)));

		imgIcLogo.setImageResource(R.drawable.ic_logo);
		imgIcLogo.setAlpha(0.95f);

		// The factory builds the two text views the switcher alternates between. It must be set
		// before the first setText below.
		txtTimer.setFactory(new ViewSwitcher.ViewFactory() {

			@Override
			public View makeView() {
				ADTextView switcherTextView = new ADTextView(mContext);
				switcherTextView.setTextColor(Color
						.parseColor(COLOR_TIMER_TXT));
				switcherTextView.setTypeface(Typeface.DEFAULT_BOLD);
				return switcherTextView;
			}
		});
		// Both groups start hidden and fully transparent; skipFinished fades linSkip's alpha to 1.
		linSkip.setVisibility(INVISIBLE);
		linAction.setVisibility(INVISIBLE);
		linSkip.setAlpha(0);
		linAction.setAlpha(0);

		// With these framework fades, each timer text change cross-fades the old value out and the
		// new one in.
		Animation animationOut = AnimationUtils.loadAnimation(mContext,
				android.R.anim.fade_out);
		Animation animationIn = AnimationUtils.loadAnimation(mContext,
				android.R.anim.fade_in);
		txtTimer.setOutAnimation(animationOut);
		txtTimer.setInAnimation(animationIn);

		giveRoundStyleToLayer();

		txtAction.setText(TXT_DEFAULT_CALL_TO_ACTION);
		txtSkip.setText("");
		txtTimer.setText(TXT_DEFAULT_TIMER_SKIP);
		// Both action pills start collapsed, leaving only the image visible in the action group.
		linActionTxt.setExpanded(false);
		linActionDownload.setExpanded(false);
	}

	/**
	 * Shows the close state: the timer text is hidden and the round badge takes the close icon as
	 * its background. linSkip then fades in over 200 ms. After the fade, the download pill
	 * collapses, and 2000 ms later the text pill collapses and the download pill expands.
	 */
	public void skipFinished() {
		txtTimer.setVisibility(GONE);
		// Reuses the very drawable held by imgIcClose, so the badge and getIcCloseDrawable share
		// one object.
		linSkipTimer.setBackground(imgIcClose.getDrawable());
		linSkip.animate().alpha(1f).setDuration(200)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						linActionDownload.collapse();
						linActionDownload
								.setListener(new ExpandableLayoutListener() {

									@Override
									public void onClosed() {
									}

									@Override
									public void onAnimationStart() {
									}

									@Override
									public void onAnimationEnd() {
										// The flag stops later animation ends, such as the expand
										// posted below, from opening the text pill again.
										if (!isLinActionTxtShowed) {
											linActionTxt.expand();
											isLinActionTxtShowed = true;

										}
									}

									@Override
									public void onPreOpen() {
									}

									@Override
									public void onPreClose() {
									}

									@Override
									public void onOpened() {
									}
								});
						// withEndAction runs on the UI thread, so this Handler binds to its looper
						// and the delayed swap also touches views there.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								linActionTxt.collapse();
								linActionDownload.expand();
							}
						}, 2000);
					}
				});
	}

	/**
	 * Corner radii come as four x,y pairs: top-left, top-right, bottom-right, bottom-left.
	 * valuesLeft rounds only the right corners, so the skip pill has a flat left edge; valuesRight
	 * rounds only the left corners of both action pills.
	 */
	public void giveRoundStyleToLayer() {
		float[] valuesLeft = { 0, 0, LARGE_LAYERS_RADIUS, LARGE_LAYERS_RADIUS,

		LARGE_LAYERS_RADIUS, LARGE_LAYERS_RADIUS, 0, 0 };
		GradientDrawable skipTxtBackground = new GradientDrawable();
		skipTxtBackground.setColor(Color.parseColor(BGCOLOR_ROUND_LAYER));
		skipTxtBackground.setCornerRadii(valuesLeft);
		linSkipTxt.setBackground(skipTxtBackground);

		float[] valuesRight = { LAYERS_RADIUS, LAYERS_RADIUS, 0, 0, 0, 0,
				LAYERS_RADIUS, LAYERS_RADIUS };
		GradientDrawable actionTxtBackground = new GradientDrawable();
		actionTxtBackground.setColor(Color.parseColor(BGCOLOR_ROUND_LAYER));
		actionTxtBackground.setCornerRadii(valuesRight);
		linActionTxt.setBackground(actionTxtBackground);

		GradientDrawable actionDownloadBackground = new GradientDrawable();
		actionDownloadBackground.setColor(Color.parseColor(BGCOLOR_ROUND_LAYER));
		actionDownloadBackground.setCornerRadii(valuesRight);
		linActionDownload.setBackground(actionDownloadBackground);

		GradientDrawable skipTimerBackground = new GradientDrawable();
		skipTimerBackground.setColor(Color.parseColor(BGCOLOR_CIRCLE_LAYER));
		// A single large radius on the white DP30 square badge gives it a round look.
		skipTimerBackground.setCornerRadius(LARGE_LAYERS_RADIUS);
		linSkipTimer.setBackground(skipTimerBackground);

	}

	/**
	 * Layer 0 is the grey track, and layer 1 is the green fill wrapped in a ClipDrawable that
	 * clips horizontally from the start edge. The ids let ProgressBar find each layer and drive
	 * the clip level. For example, progress 40 against the default max of 100 shows the left 40
	 * percent of the green fill.
	 */
	private void setProgressDrawable() {

		ShapeDrawable shape = new ShapeDrawable();
		shape.getPaint().setStyle(Paint.Style.FILL);
		shape.getPaint().setColor(Color.parseColor(BGCOLOR_PROGRESS));

		ShapeDrawable shapeD = new ShapeDrawable();
		shapeD.getPaint().setStyle(Paint.Style.FILL);
		shapeD.getPaint().setColor(Color.parseColor(COLOR_PROGRESS));
		ClipDrawable clipD = new ClipDrawable(shapeD, Gravity.START,
				ClipDrawable.HORIZONTAL);

		LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { shape,
				clipD });
		layerDrawable.setId(0, android.R.id.background);
		layerDrawable.setId(1, android.R.id.progress);

		prg.setProgressDrawable(layerDrawable);
	}

	/**
	 * Goes through the switcher, so each change cross-fades.
	 */
	public void setTextTimer(String txt) {
		txtTimer.setText(txt);
	}

	public void setTextAction(String txt) {
		txtAction.setText(txt);
	}

	/**
	 * The value is taken against the ProgressBar's default max of 100; ProgressBar clamps values
	 * outside 0 to max.
	 */
	public void setPrgProgress(int percent) {
		prg.setProgress(percent);
	}

	// getters
	public LinearLayout getLinTimer() {
		return linSkipTimer;
	}

	/**
	 * The getters return the live child views, not copies, so any change a caller makes appears
	 * directly in the overlay.
	 */
	public LinearLayout getLinSkip() {
		return linSkip;
	}

	public ImageView getImgCallToAction() {
		return imgAction;
	}

	/**
	 * This is the drawable loaded from the close icon file in loadController.
	 */
	public Drawable getIcCloseDrawable() {
		return imgIcClose.getDrawable();
	}

	public LinearLayout getLinAction() {
		return linAction;
	}

	public ExpandableLinearLayout getLinActionTxt() {
		return linActionTxt;
	}

	public ExpandableLinearLayout getLinActionDownload() {
		return linActionDownload;
	}

	public ExpandableLinearLayout getLinSkipTxt() {
		return linSkipTxt;
	}

	public TextView getTxtAction() {
		return txtAction;
	}

	public TextView getTxtSkip() {
		return txtSkip;
	}

}
