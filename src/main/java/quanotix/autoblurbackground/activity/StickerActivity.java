/*
 * Lets the user place stickers over the image from EditingImageActivity.editedBitmap and writes
 * the composed result back to that static field. Each sticker is a StickerView added to
 * stickerLayer and recorded in stickers, and currentSticker tracks the one this code last put into
 * edit mode. The add button clears edit mode and opens AddStickerDialog; addSticker builds a view
 * from a drawable resource and makes it the active one. Next clears edit mode, captures mainLayout
 * and finishes, while Back finishes without writing.
 */
package quanotix.autoblurbackground.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import quanotix.autoblurbackground.R;
import quanotix.autoblurbackground.callback.Action;
import quanotix.autoblurbackground.widget.StickerView;

public class StickerActivity extends AppCompatActivity implements View.OnClickListener {

    private Bitmap originalBitmap;
    private ImageView backButton;
    private ImageView nextButton;
    private ImageView compareButton;
    private ImageView compareImageView;
    private ImageView addStickerButton;
    private ImageView originalImageView;
    private FrameLayout stickerLayer;
    private FrameLayout mainLayout;
    private int selectedResId;

    private StickerView currentSticker;
    /**
     * Stickers in the order they were added; onBringToFront moves one to the end, and onRemove
     * takes it out.
     */
    private ArrayList<View> stickers = new ArrayList<>();

    /**
     * Renders a view at its current size into a new ARGB_8888 bitmap; it needs a laid-out view,
     * since createBitmap rejects a width or height of zero.
     */
    private Bitmap captureView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    private void setupViews() {
        setupNavButtons();
        mainLayout = (FrameLayout) findViewById(R.id.sticker_fl_Main);
        stickerLayer = (FrameLayout) findViewById(R.id.fl_Sticker);
        originalImageView = (ImageView) findViewById(R.id.sticker_iv_Original_Image);
        originalImageView.setImageBitmap(originalBitmap);
        originalImageView.setOnClickListener(this);
        compareImageView = (ImageView) findViewById(R.id.sticker_iv_CompareImage);
        // Holds the input without stickers, so the compare button can show it while pressed.
        compareImageView.setImageBitmap(EditingImageActivity.editedBitmap);
        compareButton = (ImageView) findViewById(R.id.sticker_iv_Compare);
        compareButton.setOnTouchListener(new View.OnTouchListener() {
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
        setupAddButton();
    }

    /**
     * Turns off edit mode on the previous sticker, if there is one, before marking the new one, so
     * through this method only the latest sticker is in edit mode.
     */
    private void setActiveSticker(final StickerView sticker) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = sticker;
        currentSticker.setInEdit(true);
    }

    private void setupAddButton() {
        addStickerButton = (ImageView) findViewById(R.id.ll_Add_Sticker);
        addStickerButton.setOnClickListener(this);
    }

    private void setupNavButtons() {
        backButton = (ImageView) findViewById(R.id.sticker_Back);
        backButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.sticker_Next);
        nextButton.setOnClickListener(this);
    }

    // Leaves edit mode on the current sticker
    Action editListener = new Action() {
        @Override
        public void perform() {
            if (currentSticker != null)
                currentSticker.setInEdit(false);
        }
    };

    /**
     * Clears edit mode first so no sticker stays in edit state while the picker sheet is open.
     */
    private void showStickerPicker() {
        editListener.perform();
        AddStickerDialog stickerPickerBottomSheet = new AddStickerDialog();
        stickerPickerBottomSheet.show(getSupportFragmentManager(), "Dialog");
    }

    /**
     * Takes a drawable resource id, decodes it as the sticker's bitmap and adds the view to
     * stickerLayer above earlier stickers, since later children draw over earlier ones.
     */
    public void addSticker(Integer i) {
        final StickerView sticker = new StickerView(this);
        selectedResId = i;
        sticker.setBitmap(BitmapFactory.decodeResource(getResources(), selectedResId));
        sticker.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onRemove() {
                stickers.remove(sticker);
                stickerLayer.removeView(sticker);
            }

            @Override
            public void onSelect(StickerView sticker) {
                currentSticker.setInEdit(false);
                currentSticker = sticker;
                currentSticker.setInEdit(true);
            }

            // Moves the sticker to the end of stickers: with [A, B, C] and B chosen, pos 1 is not
            // the last index 2, so the list becomes [A, C, B]; choosing C leaves the list as it
            // is.
            @Override
            public void onBringToFront(StickerView sticker) {
                int pos = stickers.indexOf(sticker);
                if (pos != stickers.size() - 1) {
                    View temp = stickers.remove(pos);
                    stickers.add(stickers.size(), temp);
                }
            }
        });
        // addView applies these centered MATCH_PARENT params, so each sticker view spans the whole
        // of stickerLayer.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        sticker.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));

        stickerLayer.addView(sticker, layoutParams);

        stickers.add(sticker);
        setActiveSticker(sticker);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sticker_Back:
                finish();
                break;

            case R.id.sticker_Next:
                // Edit mode is cleared before the capture so the saved bitmap shows the stickers
                // as they look out of edit mode.
                editListener.perform();
                EditingImageActivity.editedBitmap = captureView(mainLayout);
                finish();
                break;

            // Tapping the image itself takes the active sticker out of edit mode.
            case R.id.sticker_iv_Original_Image:
                editListener.perform();
                break;

            case R.id.ll_Add_Sticker:
                showStickerPicker();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        // Must be read before setupViews, which displays this bitmap.
        originalBitmap = EditingImageActivity.editedBitmap;
        setupViews();
    }
}
