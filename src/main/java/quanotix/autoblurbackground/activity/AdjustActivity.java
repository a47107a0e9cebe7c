/*
 * Lets the user tune hue, saturation, brightness, contrast, glow, lightness and color temperature
 * of the bitmap found in EditingImageActivity.editedBitmap on entry. Five of the sliders rerun one
 * fixed chain: hue and saturation from sourceBitmap into hueBitmap, then brightness and contrast
 * into contrastBitmap, glow into glowBitmap and lightness into lightBitmap, which is shown in
 * originalImage. The temperature slider only sets a color filter on originalImage, picked from a
 * palette kept in AppConfig. Next stores a capture of the rendered main layout back into
 * editedBitmap, and holding the compare button shows the entry bitmap.
 */
package quanotix.autoblurbackground.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import quanotix.autoblurbackground.R;
import quanotix.autoblurbackground.util.AppConfig;
import quanotix.autoblurbackground.model.RgbTriple;

public class AdjustActivity extends AppCompatActivity implements OnClickListener {
	/**
	 * A 4x5 color matrix laid out row by row, starting as identity; applyLightness overwrites
	 * indices 4, 9 and 14, the red, green and blue offsets, and leaves the rest as they are.
	 */
	public float[] matrixValues = { 1F, 0, 0, 0, 0, 0, 1F, 0, 0, 0, 0, 0, 1F,
			0, 0, 0, 0F, 0F, 1F, 0 };
	private FrameLayout mainLayout, panelLayout;
	private ImageView originalImage, compareImage, compareButton, hueIcon,
			satIcon, brightIcon, contIcon, tempIcon, glowIcon, lightIcon,
			backButton, nextButton;
	private LinearLayout hueButton, satButton, brightButton, contButton,
			tempButton, glowButton, lightButton, huePanel, satPanel,
			brightPanel, contPanel, tempPanel, glowPanel, lightPanel;
	private HorizontalScrollView footerScroll;
	/**
	 * Each stage of the chain stores its result here for the next stage to read, so these stay
	 * null until a chained slider first moves; only originalBitmap and sourceBitmap are set in
	 * onCreate.
	 */
	private Bitmap originalBitmap, hueBitmap, contrastBitmap, glowBitmap,
			lightBitmap, sourceBitmap;
	private SeekBar hueBar, satBar, brightBar, contBar, tempBar, glowBar,
			lightBar;
	private ColorMatrix hueMatrix;
	private ColorMatrix contrastMatrix;
	private ColorMatrix tempMatrix;
	private int tempIndex;
	private TextView hueLabel, satLabel, brightLabel, contLabel, tempLabel,
			glowLabel, lightLabel;
	private InterstitialAd adInterstitial;

	private void initMainViews() {
		initNavButtons();
		// Main Container
		mainLayout = (FrameLayout) findViewById(R.id.adjust_fl_Main);
		originalImage = (ImageView) findViewById(R.id.adjust_iv_Original_Image);
		// At creation this is the entry bitmap, so the screen starts unadjusted.
		originalImage.setImageBitmap(originalBitmap);
		compareImage = (ImageView) findViewById(R.id.adjust_iv_CompareImage);
		// The static field still holds the entry bitmap here, so the compare overlay always shows
		// the image as it was before any adjustment on this screen.
		compareImage.setImageBitmap(EditingImageActivity.editedBitmap);

		compareButton = (ImageView) findViewById(R.id.adjust_iv_Compare);
		// Returning true for ACTION_DOWN is what makes the view receive the matching ACTION_UP, so
		// the overlay is visible only while the button is held.
		compareButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					handled = true;
					compareImage.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_UP:
					handled = true;
					compareImage.setVisibility(View.GONE);
					break;
				}
				return handled;
			}
		});

		panelLayout = (FrameLayout) findViewById(R.id.fl_ListPanel);

		initFooterViews();
	}

	private void initFooterViews() {
		// Footer
		footerScroll = (HorizontalScrollView) findViewById(R.id.adjust_ll_Footer);
		hueButton = (LinearLayout) findViewById(R.id.lll_Hue);
		hueButton.setOnClickListener(this);
		satButton = (LinearLayout) findViewById(R.id.lll_Sat);
		satButton.setOnClickListener(this);
		brightButton = (LinearLayout) findViewById(R.id.lll_Br);
		brightButton.setOnClickListener(this);
		contButton = (LinearLayout) findViewById(R.id.lll_Cont);
		contButton.setOnClickListener(this);
		tempButton = (LinearLayout) findViewById(R.id.lll_Temp);
		tempButton.setOnClickListener(this);
		glowButton = (LinearLayout) findViewById(R.id.lll_Glow);
		glowButton.setOnClickListener(this);
		lightButton = (LinearLayout) findViewById(R.id.lll_Lightness);
		lightButton.setOnClickListener(this);
		// Footer Icons
		hueIcon = (ImageView) findViewById(R.id.ll_Hue);
		satIcon = (ImageView) findViewById(R.id.ll_Sat);
		brightIcon = (ImageView) findViewById(R.id.ll_Br);
		contIcon = (ImageView) findViewById(R.id.ll_Cont);
		tempIcon = (ImageView) findViewById(R.id.ll_Temp);
		glowIcon = (ImageView) findViewById(R.id.ll_Glow);
		lightIcon = (ImageView) findViewById(R.id.ll_Lightness);
		// Footer Label
		hueLabel = (TextView) findViewById(R.id.tv_Hue);
		satLabel = (TextView) findViewById(R.id.tv_Sat);
		brightLabel = (TextView) findViewById(R.id.tv_Br);
		contLabel = (TextView) findViewById(R.id.tv_Cont);
		tempLabel = (TextView) findViewById(R.id.tv_Temp);
		glowLabel = (TextView) findViewById(R.id.tv_Glow);
		lightLabel = (TextView) findViewById(R.id.tv_Lightness);

		initHueControls();
		initSatControls();
		initBrightControls();
		initContrastControls();
		initTempControls();
		initGlowControls();
		initLightControls();
	}

	private void initHueControls() {
		huePanel = (LinearLayout) findViewById(R.id.ll_Hue_Panel);
		hueBar = (SeekBar) findViewById(R.id.huebar);
		// Progress 0 to 450 becomes a hue offset of -225 to 225 degrees; applyHueRotation clamps
		// it to ±180, so the last 45 steps at each end give the same result. Progress is set
		// before the listener is attached, so no processing runs during setup.
		hueBar.setMax(450);
		hueBar.setProgress(225);
		hueBar.setOnSeekBarChangeListener(new AdjustSeekListener());

	}

	private void initSatControls() {

		satPanel = (LinearLayout) findViewById(R.id.ll_Saturation_Panel);
		satBar = (SeekBar) findViewById(R.id.satbar);
		// Saturation is (progress + 18) / 256: the start value 237 gives 255/256, about 0.996, the
		// minimum gives about 0.07 and the maximum 475 gives about 1.93.
		satBar.setMax(475);
		satBar.setProgress(237);
		satBar.setOnSeekBarChangeListener(new AdjustSeekListener());
	}

	private void initBrightControls() {
		brightPanel = (LinearLayout) findViewById(R.id.ll_Bright_Panel);
		brightBar = (SeekBar) findViewById(R.id.brightbar);
		// Progress minus 65 is the brightness offset, so the range is -65 to 65 and the start
		// value adds nothing.
		brightBar.setMax(130);
		brightBar.setProgress(65);
		brightBar.setOnSeekBarChangeListener(new AdjustSeekListener());

	}

	private void initContrastControls() {
		contPanel = (LinearLayout) findViewById(R.id.ll_Contrast_Panel);
		contBar = (SeekBar) findViewById(R.id.contbar);
		// Contrast factor is progress / 100 + 1, a range of 1 to 2, so contrast can only be
		// raised, and the start value 0 leaves pixels unscaled.
		contBar.setMax(100);
		contBar.setProgress(0);
		contBar.setOnSeekBarChangeListener(new AdjustSeekListener());

	}

	private void initTempControls() {
		// The palette must be filled before any temperature change can index into it.
		initTempPalette();

		tempPanel = (LinearLayout) findViewById(R.id.ll_Temp_Panel);
		tempBar = (SeekBar) findViewById(R.id.tempbar);
		tempBar.setMax(100);
		// Progress 50 maps to palette index 18, the (255, 255, 255) entry, so the starting
		// temperature filter changes nothing.
		tempBar.setProgress(50);
		// This listener does not run the bitmap chain; the temperature filter sits on the
		// ImageView and is applied over whichever bitmap is shown.
		tempBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				applyTemperature();
			}
		});
	}

	private void initGlowControls() {
		glowPanel = (LinearLayout) findViewById(R.id.ll_Glow_Panel);
		glowBar = (SeekBar) findViewById(R.id.glowbar);
		// Glow progress 0 to 50 becomes a per-channel scale of 250/255 to 300/255, about 0.98 to
		// 1.18, so even the start value darkens slightly once the chain runs.
		glowBar.setMax(50);
		glowBar.setProgress(0);
		glowBar.setOnSeekBarChangeListener(new AdjustSeekListener());

	}

	private void initLightControls() {
		lightPanel = (LinearLayout) findViewById(R.id.ll_Lightness_Panel);
		lightBar = (SeekBar) findViewById(R.id.lightbar);
		// Lightness offset is progress - 200, so the range is -200 to 200 color units and the
		// start value 200 adds nothing.
		lightBar.setMax(400);
		lightBar.setProgress(200);
		lightBar.setOnSeekBarChangeListener(new AdjustSeekListener());
	}

	private void applyLightness() {
		// Progress 250 gives 250 + 100 - 300 = 50, added to red, green and blue alike through the
		// shared matrix offsets.
		final float v = lightBar.getProgress() + 100 - 300;
		matrixValues[4] = v;
		matrixValues[9] = v;
		matrixValues[14] = v;
		// Reads glowBitmap, so applyGlow must have run first; the filtered pixels are drawn into a
		// scratch bitmap and then copied through an identity matrix into lightBitmap, which
		// becomes the displayed image.
		Bitmap bm = Bitmap.createBitmap(glowBitmap.getWidth(),
				glowBitmap.getHeight(), glowBitmap.getConfig());
		Canvas can = new Canvas(bm);

		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrixValues));
		can.drawBitmap(glowBitmap, 0, 0, paint);
		lightBitmap = Bitmap.createBitmap(glowBitmap.getWidth(),
				glowBitmap.getHeight(), glowBitmap.getConfig());
		Canvas can2 = new Canvas(lightBitmap);
		ColorMatrix cm2 = new ColorMatrix();
		Paint paint2 = new Paint();
		paint2.setColorFilter(new ColorMatrixColorFilter(cm2));
		can2.drawBitmap(bm, 0, 0, paint2);
		originalImage.setImageBitmap(lightBitmap);

	}

	private void applyHueSaturation() {
		// Subtracting 225 centres the hue slider at zero degrees.
		int hue = hueBar.getProgress() - 225;
		hueMatrix = new ColorMatrix();
		float saturation = (satBar.getProgress() + 18) / 256F;
		// setSaturation resets the matrix before applying saturation, and the rotation is
		// post-concatenated, so saturation acts first and hue rotation second.
		hueMatrix.setSaturation(saturation);

		applyHueRotation(hueMatrix, hue);
		// The chain always starts from sourceBitmap, the untouched entry bitmap, so repeated
		// slider moves never stack on earlier output.
		Bitmap bm = Bitmap.createBitmap(sourceBitmap.getWidth(),
				sourceBitmap.getHeight(), sourceBitmap.getConfig());
		Canvas can = new Canvas(bm);

		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(hueMatrix));
		can.drawBitmap(sourceBitmap, 0, 0, paint);
		hueBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
				sourceBitmap.getHeight(), sourceBitmap.getConfig());
		Canvas can2 = new Canvas(hueBitmap);
		ColorMatrix cm2 = new ColorMatrix();
		Paint paint2 = new Paint();
		paint2.setColorFilter(new ColorMatrixColorFilter(cm2));
		can2.drawBitmap(bm, 0, 0, paint2);

	}

	private void initNavButtons() {
		backButton = (ImageView) findViewById(R.id.adjust_Back);
		backButton.setOnClickListener(this);
		nextButton = (ImageView) findViewById(R.id.adjust_Next);
		nextButton.setOnClickListener(this);
	}

	/**
	 * Appends 37 entries to the shared AppConfig list, running from blue-tinted through white at
	 * index 18 to orange-tinted at index 36; applyTemperature only reads indices 0 to 36.
	 */
	private void initTempPalette() {
		// map temperature values to a color palette
		AppConfig.tempPalette.add(new RgbTriple(161, 183, 255));
		AppConfig.tempPalette.add(new RgbTriple(166, 187, 255));
		AppConfig.tempPalette.add(new RgbTriple(171, 191, 255));
		AppConfig.tempPalette.add(new RgbTriple(176, 195, 255));
		AppConfig.tempPalette.add(new RgbTriple(181, 199, 255));
		AppConfig.tempPalette.add(new RgbTriple(186, 203, 255));
		AppConfig.tempPalette.add(new RgbTriple(191, 207, 255));
		AppConfig.tempPalette.add(new RgbTriple(196, 210, 255));
		AppConfig.tempPalette.add(new RgbTriple(201, 214, 255));
		AppConfig.tempPalette.add(new RgbTriple(206, 217, 255));
		AppConfig.tempPalette.add(new RgbTriple(211, 221, 255));
		AppConfig.tempPalette.add(new RgbTriple(216, 224, 255));
		AppConfig.tempPalette.add(new RgbTriple(221, 228, 255));
		AppConfig.tempPalette.add(new RgbTriple(227, 232, 255));
		AppConfig.tempPalette.add(new RgbTriple(236, 238, 255));
		AppConfig.tempPalette.add(new RgbTriple(241, 241, 255));
		AppConfig.tempPalette.add(new RgbTriple(247, 245, 255));
		AppConfig.tempPalette.add(new RgbTriple(254, 250, 255));
		AppConfig.tempPalette.add(new RgbTriple(255, 255, 255));
		AppConfig.tempPalette.add(new RgbTriple(255, 248, 248));
		AppConfig.tempPalette.add(new RgbTriple(255, 244, 242));
		AppConfig.tempPalette.add(new RgbTriple(255, 243, 234));
		AppConfig.tempPalette.add(new RgbTriple(255, 240, 228));
		AppConfig.tempPalette.add(new RgbTriple(255, 235, 220));
		AppConfig.tempPalette.add(new RgbTriple(255, 232, 213));
		AppConfig.tempPalette.add(new RgbTriple(255, 231, 204));
		AppConfig.tempPalette.add(new RgbTriple(255, 223, 194));
		AppConfig.tempPalette.add(new RgbTriple(255, 219, 186));
		AppConfig.tempPalette.add(new RgbTriple(255, 215, 177));
		AppConfig.tempPalette.add(new RgbTriple(255, 209, 163));
		AppConfig.tempPalette.add(new RgbTriple(255, 204, 153));
		AppConfig.tempPalette.add(new RgbTriple(255, 199, 143));
		AppConfig.tempPalette.add(new RgbTriple(255, 193, 132));
		AppConfig.tempPalette.add(new RgbTriple(255, 187, 120));
		AppConfig.tempPalette.add(new RgbTriple(255, 177, 101));
		AppConfig.tempPalette.add(new RgbTriple(255, 169, 87));
		AppConfig.tempPalette.add(new RgbTriple(255, 161, 72));

	}

	/**
	 * Each step reads the bitmap field written by the step before it, so this order is required;
	 * moving a step earlier would make it read a null or stale bitmap.
	 */
	private void applyAllAdjustments() {
		applyHueSaturation();
		applyBrightnessContrast();
		applyGlow();
		applyLightness();

	}

	/**
	 * Clears the highlight from every footer icon and label so the caller can highlight just the
	 * chosen one.
	 */
	private void resetPanelColors() {
		hueIcon.setColorFilter(null);
		satIcon.setColorFilter(null);
		brightIcon.setColorFilter(null);
		contIcon.setColorFilter(null);
		tempIcon.setColorFilter(null);
		glowIcon.setColorFilter(null);
		lightIcon.setColorFilter(null);

		hueLabel.setTextColor(getResources().getColor(R.color.text_color));
		satLabel.setTextColor(getResources().getColor(R.color.text_color));
		brightLabel.setTextColor(getResources().getColor(R.color.text_color));
		contLabel.setTextColor(getResources().getColor(R.color.text_color));
		tempLabel.setTextColor(getResources().getColor(R.color.text_color));
		glowLabel.setTextColor(getResources().getColor(R.color.text_color));
		lightLabel.setTextColor(getResources().getColor(R.color.text_color));
	}

	/**
	 * Hides every slider panel so exactly one can be shown afterwards.
	 */
	private void hidePanels() {
		huePanel.setVisibility(View.GONE);
		satPanel.setVisibility(View.GONE);
		brightPanel.setVisibility(View.GONE);
		contPanel.setVisibility(View.GONE);
		tempPanel.setVisibility(View.GONE);
		glowPanel.setVisibility(View.GONE);
		lightPanel.setVisibility(View.GONE);
	}

	/**
	 * When an ad is closed, the listener requests a new one so a later showAdIfReady call has a
	 * loaded ad to show.
	 */
	private InterstitialAd createAdInterstitial() {
		InterstitialAd adInterstitial = new InterstitialAd(this);
		adInterstitial
				.setAdUnitId(getString(R.string.admob_interstitial));
		adInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdClosed() {
				loadAdRequest();
			}

		});
		return adInterstitial;
	}

	private void loadAdRequest() {
		adInterstitial.loadAd(new AdRequest.Builder().build());
	}

	private void showAdIfReady() {
		// Shows the ad only when the field is non-null and isLoaded() returns true.
		if (adInterstitial != null && adInterstitial.isLoaded())
			adInterstitial.show();
	}

	/**
	 * Bounds c to the range [-max, max]; for example clamp(225, 180) gives 180 and clamp(-200,
	 * 180) gives -180.
	 */
	private static float clamp(float c, float max) {
		float r = c;
		if (r > max)
			r = max;
		if (r < -max)
			r = -max;
		return r;
	}

	public void applyGlow() {
		// Progress 20 gives 270, so each color channel is scaled by 270/255, about 1.06, while
		// alpha keeps its scale of 1.
		final int glow = glowBar.getProgress() + 250;
		ColorMatrix cm = new ColorMatrix();
		cm.set(new float[] { glow / 255F, 0, 0, 0, 0, 0,
				glow / 255F, 0, 0, 0, 0, 0,
				glow / 255F, 0, 0, 0, 0, 0, 1, 0, });

		// Reads contrastBitmap, so applyBrightnessContrast must have run first; draws through the
		// scale into a scratch bitmap, then copies it through an identity matrix into glowBitmap.
		Bitmap bm = Bitmap.createBitmap(contrastBitmap.getWidth(),
				contrastBitmap.getHeight(), contrastBitmap.getConfig());
		Canvas can = new Canvas(bm);

		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		can.drawBitmap(contrastBitmap, 0, 0, paint);
		glowBitmap = Bitmap.createBitmap(contrastBitmap.getWidth(),
				contrastBitmap.getHeight(), contrastBitmap.getConfig());
		Canvas can2 = new Canvas(glowBitmap);
		ColorMatrix cm2 = new ColorMatrix();
		Paint paint2 = new Paint();
		paint2.setColorFilter(new ColorMatrixColorFilter(cm2));
		can2.drawBitmap(bm, 0, 0, paint2);

	}

	/**
	 * Rotates hue about the gray axis, using luminance weights 0.213, 0.715 and 0.072 so a gray
	 * pixel stays gray; the degrees are turned into radians before the sine and cosine are taken.
	 * At 90 degrees cos is 0 and sin is 1, so the red-from-red term is 0.213 - 0.213 = 0.
	 */
	public void applyHueRotation(ColorMatrix cmat, float hue) {
		float cosVal, sinVal, lumR, lumG, lumB;
		// degrees clamped to [-180, 180], converted to radians
		hue = clamp(hue, 180F) / 180F * (float) Math.PI;
		// A zero angle leaves cmat exactly as the caller built it.
		if (hue != 0) {
			cosVal = (float) Math.cos(hue);
			sinVal = (float) Math.sin(hue);
			lumR = 0.213f;
			lumG = 0.715f;
			lumB = 0.072f;
			float[] mat = new float[] {
					lumR + cosVal * (1 - lumR) + sinVal * (-lumR),
					lumG + cosVal * (-lumG) + sinVal * (-lumG),
					lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0,
					lumR + cosVal * (-lumR) + sinVal * (0.143f),
					lumG + cosVal * (1 - lumG) + sinVal * (0.140f),
					lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0, 0,
					lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)),
					lumG + cosVal * (-lumG) + sinVal * (lumG),
					lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0, 0, 0,
					0, 1, 0, 0, 0, 0, 0, 1, };
			// Post-concatenation applies this rotation after whatever cmat already holds, here the
			// saturation step.
			cmat.postConcat(new ColorMatrix(mat));
		} else {
			return;
		}
	}

	public void applyTemperature() {
		// Maps progress 0 to 100 onto palette indices 0 to 36: 100 / 2.78 is about 35.97, which
		// rounds to 36, and 50 gives 18.
		tempIndex = (int) Math.round(tempBar.getProgress() / 2.78);

		final int red = AppConfig.tempPalette.get(tempIndex).red();
		final int green = AppConfig.tempPalette.get(tempIndex).green();
		final int blue = AppConfig.tempPalette.get(tempIndex).blue();
		tempMatrix = new ColorMatrix();

		// Scales each channel by its palette value over 255; index 0, (161, 183, 255), scales red
		// to about 0.63 and green to about 0.72 and keeps blue.
		tempMatrix
				.set(new float[] { red / 255.0f, 0, 0, 0, 0, 0,
						green / 255.0f, 0, 0, 0, 0, 0, blue / 255.0f, 0, 0, 0,
						0, 0, 1.0f, 0, });

		// Being set on the view, the filter stays in effect when the chain later swaps in a new
		// bitmap, and it is drawn into the capture that Next takes.
		originalImage.setColorFilter(new ColorMatrixColorFilter(tempMatrix));

	}

	public void applyBrightnessContrast() {

		float brightness = brightBar.getProgress() - 65;

		final float contrast = contBar.getProgress() / 100F + 1;
		// Records the raw slider positions in shared AppConfig fields.
		AppConfig.brightnessProgress = brightBar.getProgress();
		AppConfig.contrastProgress = contBar.getProgress();
		// Each channel is scaled by contrast with no pivot, then brightness is added. For example,
		// contrast 1.5 and brightness 10 turn 100 into 160.
		contrastMatrix = new ColorMatrix(new float[] { contrast, 0, 0, 0,
				brightness, 0, contrast, 0, 0, brightness, 0, 0, contrast, 0,
				brightness, 0, 0, 0, 1, 0, });
		// Reads hueBitmap, so applyHueSaturation must have run first; the result is drawn into a
		// scratch bitmap and then copied through an identity matrix into contrastBitmap.
		Bitmap bm = Bitmap.createBitmap(hueBitmap.getWidth(),
				hueBitmap.getHeight(), hueBitmap.getConfig());
		Canvas can = new Canvas(bm);

		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(contrastMatrix));
		can.drawBitmap(hueBitmap, 0, 0, paint);
		contrastBitmap = Bitmap.createBitmap(hueBitmap.getWidth(),
				hueBitmap.getHeight(), hueBitmap.getConfig());
		Canvas can2 = new Canvas(contrastBitmap);
		ColorMatrix cm2 = new ColorMatrix();
		Paint paint2 = new Paint();
		paint2.setColorFilter(new ColorMatrixColorFilter(cm2));
		can2.drawBitmap(bm, 0, 0, paint2);

	}

	/**
	 * Shared by the hue, saturation, brightness, contrast, glow and lightness bars; it ignores
	 * which bar changed and reruns the whole chain, because each stage depends on the ones before
	 * it.
	 */
	private class AdjustSeekListener implements OnSeekBarChangeListener {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			applyAllAdjustments();
		}
	}

	/**
	 * The view must already be laid out, because Bitmap.createBitmap throws for a zero width or
	 * height.
	 */
	private Bitmap captureView(View view) {
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b;
	}

	@Override
	public void onClick(View v) {
		// Slides the panel container up from 200 pixels below its place; each case sets a 500 ms
		// duration and keeps the end position.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 200, 0);

		switch (v.getId()) {
		case R.id.adjust_Back:

			finish();
			break;
		case R.id.adjust_Next:
			// The capture takes what mainLayout draws, including the temperature filter on
			// originalImage, and replaces the shared bitmap before the screen closes.
			EditingImageActivity.editedBitmap = captureView(mainLayout);
			finish();
			break;
		case R.id.lll_Hue:
			resetPanelColors();
			hueIcon.setColorFilter(getResources()
					.getColor(R.color.custom_main));
			hueLabel.setTextColor(getResources()
					.getColor(R.color.custom_main));
			hidePanels();
			huePanel.setVisibility(View.VISIBLE);
			animation.setDuration(500);
			animation.setFillAfter(true);
			panelLayout.setBackgroundColor(getResources().getColor(
					R.color.black_trans));
			panelLayout.startAnimation(animation);
			break;
		case R.id.lll_Sat:
			resetPanelColors();
			satIcon.setColorFilter(getResources()
					.getColor(R.color.custom_main));
			satLabel.setTextColor(getResources()
					.getColor(R.color.custom_main));
			hidePanels();
			satPanel.setVisibility(View.VISIBLE);
			animation.setDuration(500);
			animation.setFillAfter(true);
			panelLayout.setBackgroundColor(getResources().getColor(
					R.color.black_trans));
			panelLayout.startAnimation(animation);
			break;
		case R.id.lll_Br:
			resetPanelColors();
			brightIcon.setColorFilter(getResources().getColor(
					R.color.custom_main));
			brightLabel.setTextColor(getResources().getColor(
					R.color.custom_main));
			hidePanels();
			brightPanel.setVisibility(View.VISIBLE);
			animation.setDuration(500);
			animation.setFillAfter(true);
			panelLayout.setBackgroundColor(getResources().getColor(
					R.color.black_trans));
			panelLayout.startAnimation(animation);
			// Opening the brightness panel also shows the interstitial if one has loaded; the
			// lightness panel does the same.
			showAdIfReady();
			break;
		case R.id.lll_Cont:
			resetPanelColors();
			contIcon.setColorFilter(getResources()
					.getColor(R.color.custom_main));
			contLabel.setTextColor(getResources()
					.getColor(R.color.custom_main));
			hidePanels();
			contPanel.setVisibility(View.VISIBLE);
			animation.setDuration(500);
			animation.setFillAfter(true);
			panelLayout.setBackgroundColor(getResources().getColor(
					R.color.black_trans));
			panelLayout.startAnimation(animation);
			break;
		case R.id.lll_Temp:
			resetPanelColors();
			tempIcon.setColorFilter(getResources()
					.getColor(R.color.custom_main));
			tempLabel.setTextColor(getResources()
					.getColor(R.color.custom_main));
			hidePanels();
			tempPanel.setVisibility(View.VISIBLE);
			animation.setDuration(500);
			animation.setFillAfter(true);
			panelLayout.setBackgroundColor(getResources().getColor(
					R.color.black_trans));
			panelLayout.startAnimation(animation);
			break;
		case R.id.lll_Glow:
			resetPanelColors();
			glowIcon.setColorFilter(getResources()
					.getColor(R.color.custom_main));
			glowLabel.setTextColor(getResources()
					.getColor(R.color.custom_main));
			hidePanels();
			glowPanel.setVisibility(View.VISIBLE);
			animation.setDuration(500);
			animation.setFillAfter(true);
			panelLayout.setBackgroundColor(getResources().getColor(
					R.color.black_trans));
			panelLayout.startAnimation(animation);
			break;
		case R.id.lll_Lightness:
			resetPanelColors();
			lightIcon.setColorFilter(getResources().getColor(
					R.color.custom_main));
			lightLabel.setTextColor(getResources().getColor(
					R.color.custom_main));
			hidePanels();
			lightPanel.setVisibility(View.VISIBLE);
			animation.setDuration(500);
			animation.setFillAfter(true);
			panelLayout.setBackgroundColor(getResources().getColor(
					R.color.black_trans));
			panelLayout.startAnimation(animation);
			showAdIfReady();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adjust);
		// The ad is built and its first load requested before the views are set up.
		adInterstitial = createAdInterstitial();
		loadAdRequest();
		originalBitmap = EditingImageActivity.editedBitmap;
		// Both fields refer to the incoming bitmap and must be set before initMainViews, which
		// shows originalBitmap and whose sliders later read sourceBitmap.
		sourceBitmap = originalBitmap;
		initMainViews();
	}
}
