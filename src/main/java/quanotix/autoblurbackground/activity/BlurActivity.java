/*
 * Blurs the bitmap shared through EditingImageActivity.editedBitmap, lets the user paint a
 * BrushView mask over it, then hands the composed result back. onCreate takes the shared bitmap,
 * builds the mask view, wires the views and shows a first blur at radius 15. The seek bars re-blur
 * the image or resize the brush as they move. One click handler switches the bottom panels, resets
 * the edit or finishes. Next captures the blur container into the shared static field, where the
 * parent activity's onActivityResult picks it up for its undo history, while Back leaves that
 * field unchanged.
 */
package quanotix.autoblurbackground.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import jp.wasabeef.blurry.Blurry;
import quanotix.autoblurbackground.R;
import quanotix.autoblurbackground.util.AppConfig;
import quanotix.autoblurbackground.view.BrushView;

public class BlurActivity extends AppCompatActivity implements View.OnClickListener {

  private ImageView backButton;
  private ImageView nextButton;

  private FrameLayout blurContainer;
  private FrameLayout canvasContainer;

  private Bitmap originalBitmap;
  private Bitmap editedBitmap;
  private ImageView originalImageView;
  private ImageView compareImageView;
  private ImageView compareTouchView;

  private LinearLayout brushPanelButton;
  private LinearLayout blurPanelButton;
  private LinearLayout resetPanelButton;
  private TextView brushLabel;
  private TextView blurLabel;
  private TextView resetLabel;

  private ImageView brushIcon;
  private ImageView blurIcon;
  private ImageView resetIcon;

  private BrushView maskView;
  private SeekBar brushSizeSeekBar;
  private SeekBar blurRadiusSeekBar;

  private FrameLayout listPanel;
  private LinearLayout brushSizePanel;
  private LinearLayout blurImagePanel;


  /**
   * Starting blur radius; it equals the blur bar's starting progress 14 plus the 1 its listener
   * adds, and Reset blurs with it again.
   */
  private int blurRadius = 15;

  /**
   * Draws the view into a new ARGB_8888 bitmap of its current size; the view must already be laid
   * out, since a zero width or height makes createBitmap throw.
   */
  private Bitmap captureView(View v) {
    Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);
    v.draw(c);
    return b;
  }

  private void initViews() {
    initBackAndNextButtons();

    blurContainer = (FrameLayout) findViewById(R.id.blur_fl_Main);
    // Sizes the container to the edited bitmap's pixel size, which EditingImageActivity stores in
    // AppConfig, so the capture taken on Next comes out at that size.
    blurContainer.setLayoutParams(
        new FrameLayout.LayoutParams(
            AppConfig.width, AppConfig.height, Gravity.CENTER));

    // Looks up the same id as blurContainer, so the mask view goes into that container and is
    // drawn into the capture on Next.
    canvasContainer = (FrameLayout) findViewById(R.id.blur_fl_Main);
    canvasContainer.setLayoutParams(
        new FrameLayout.LayoutParams(
            AppConfig.width, AppConfig.height, Gravity.CENTER));
    // maskView must already exist here; onCreate builds it before calling initViews.
    canvasContainer.addView(maskView);

    originalImageView = (ImageView) findViewById(R.id.blur_iv_Original_Image);
    originalImageView.setImageBitmap(originalBitmap);
    // Clicks on the image reach onClick, where no case matches its id, so they fall to the default
    // branch.
    originalImageView.setOnClickListener(this);

    compareImageView = (ImageView) findViewById(R.id.blur_iv_CompareImage);
    compareImageView.setImageBitmap(EditingImageActivity.editedBitmap);

    compareTouchView = (ImageView) findViewById(R.id.blur_iv_Compare);
    // Holding the compare button shows the parent's current edited bitmap over the blurred
    // preview, and lifting hides it; returning true on ACTION_DOWN keeps the following ACTION_UP
    // coming to this listener.
    compareTouchView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            compareImageView.setVisibility(View.VISIBLE);
            return true;
          case MotionEvent.ACTION_UP:
            compareImageView.setVisibility(View.GONE);
            return true;
        }
        return false;
      }
    });


    listPanel = (FrameLayout) findViewById(R.id.fl_ListPanel);
    brushSizePanel = (LinearLayout) findViewById(R.id.ll_Brush_Size_Panel);
    blurImagePanel = (LinearLayout) findViewById(R.id.ll_Blur_Image_Panel);

    brushSizeSeekBar = (SeekBar) findViewById(R.id.seek_Brush_Size);
    // Bar range 0..100 maps to brush point sizes 30..130, so the start value 20 gives 50; it is
    // set before the listener is attached, so it does not reach maskView here.
    brushSizeSeekBar.setMax(100);
    brushSizeSeekBar.setProgress(20);
    brushSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        maskView.setPOINTSIZE(progress + 30);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    blurRadiusSeekBar = (SeekBar) findViewById(R.id.seek_Blur_Radious);
    // Progress 0..25 gives radius 1..26, and every step while dragging runs a new blur of the full
    // bitmap.
    blurRadiusSeekBar.setMax(25);
    blurRadiusSeekBar.setProgress(14);
    blurRadiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        applyBlur(blurRadiusSeekBar.getProgress() + 1);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    initPanelButtons();
  }

  // Blurs the edited bitmap with the given radius into the original image view.
  private void applyBlur(int radius) {
    // Blurry always starts from editedBitmap, which applyBlur never changes, so repeated blurs do
    // not stack; each result replaces what originalImageView showed.
    Blurry.with(this)
        .radius(radius)
        .from(editedBitmap)
        .into(originalImageView);

  }

  private void initPanelButtons() {
    brushPanelButton = (LinearLayout) findViewById(R.id.iiv_Brush);
    brushPanelButton.setOnClickListener(this);
    blurPanelButton = (LinearLayout) findViewById(R.id.iiv_Blur);
    blurPanelButton.setOnClickListener(this);
    resetPanelButton = (LinearLayout) findViewById(R.id.iiv_Reset);
    resetPanelButton.setOnClickListener(this);


    brushIcon = (ImageView) findViewById(R.id.iv_Brush);
    blurIcon = (ImageView) findViewById(R.id.iv_Blur);
    resetIcon = (ImageView) findViewById(R.id.iv_Reset);

    brushLabel = (TextView) findViewById(R.id.tv_Brush);
    blurLabel = (TextView) findViewById(R.id.tv_Blur);
    resetLabel = (TextView) findViewById(R.id.tv_Reset);

    brushIcon = (ImageView) findViewById(R.id.iv_Brush);
    brushIcon.setOnClickListener(this);
    blurIcon = (ImageView) findViewById(R.id.iv_Blur);
    blurIcon.setOnClickListener(this);
    resetIcon = (ImageView) findViewById(R.id.iv_Reset);
    resetIcon.setOnClickListener(this);
  }


  private void initBackAndNextButtons() {
    backButton = (ImageView) findViewById(R.id.blur_Back);
    backButton.setOnClickListener(this);

    nextButton = (ImageView) findViewById(R.id.blur_Next);
    nextButton.setOnClickListener(this);
  }

  private void resetPanelColors() {
    brushIcon.setColorFilter(getResources().getColor(R.color.text_color));
    blurIcon.setColorFilter(getResources().getColor(R.color.text_color));
    resetIcon.setColorFilter(getResources().getColor(R.color.text_color));

    brushLabel.setTextColor(getResources().getColor(R.color.text_color));
    blurLabel.setTextColor(getResources().getColor(R.color.text_color));
    resetLabel.setTextColor(getResources().getColor(R.color.text_color));
  }

  @Override
  public void onClick(View v) {

    // Slides the panel from 200 px below up to its place; it is built on every click but started
    // only for Brush and Blur.
    TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);

    switch (v.getId()) {
      // Both the row and its icon use this handler, so each pair of ids shares a case.
      case R.id.iiv_Brush:
      case R.id.iv_Brush:
        resetPanelColors();
        brushIcon.setColorFilter(getResources().getColor(R.color.custom_main));
        brushLabel.setTextColor(getResources().getColor(R.color.custom_main));
        brushSizePanel.setVisibility(View.VISIBLE);
        blurImagePanel.setVisibility(View.GONE);

        animation.setDuration(500);
        // Keeps the panel at the animation's end position after the 500 ms run.
        animation.setFillAfter(true);
        listPanel.setBackgroundColor(getResources().getColor(R.color.black_trans));
        listPanel.startAnimation(animation);
        break;
      case R.id.iiv_Blur:
      case R.id.iv_Blur:
        resetPanelColors();
        blurIcon.setColorFilter(getResources().getColor(R.color.custom_main));
        blurLabel.setTextColor(getResources().getColor(R.color.custom_main));
        brushSizePanel.setVisibility(View.GONE);
        blurImagePanel.setVisibility(View.VISIBLE);

        animation.setDuration(500);
        animation.setFillAfter(true);
        listPanel.setBackgroundColor(getResources().getColor(R.color.black_trans));
        listPanel.startAnimation(animation);
        break;
      case R.id.iiv_Reset:
      case R.id.iv_Reset:
        resetPanelColors();
        resetIcon.setColorFilter(getResources().getColor(R.color.custom_main));
        resetLabel.setTextColor(getResources().getColor(R.color.custom_main));

        // Reset hides both panels, blurs again at the start radius, returns the bars to their
        // start values and clears the painted mask; setProgress notifies a bar's listener only
        // when the value actually changes.
        listPanel.setBackgroundColor(Color.TRANSPARENT);
        brushSizePanel.setVisibility(View.INVISIBLE);
        blurImagePanel.setVisibility(View.GONE);

        applyBlur(blurRadius);
        brushSizeSeekBar.setProgress(20);
        blurRadiusSeekBar.setProgress(14);
        maskView.reset();
        break;

      case R.id.blur_Back:
        finish();
        break;
      case R.id.blur_Next:
        // Replaces the shared bitmap with the container's capture, so the parent's
        // onActivityResult sees a new object and appends it to its undo history; Back skips this,
        // so nothing is appended.
        EditingImageActivity.editedBitmap = captureView(blurContainer);
        finish();
        break;
      default:

        break;
    }
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_blur);

    // The shared bitmap and the mask must exist before initViews, which adds maskView to the
    // layout and attaches listeners that use it.
    editedBitmap = EditingImageActivity.editedBitmap;
    maskView = new BrushView(this, editedBitmap);

    initViews();
    applyBlur(blurRadius);
  }

}
