/*
 * Applies a texture overlay to the image held in EditingImageActivity.editedBitmap and hands the
 * result back through that same static field. onCreate copies the input into originalBitmap, and
 * setupViews wires the views and shows a first blend. Each pick in the horizontal list calls
 * onFrameSelected, which loads that item's overlay and blend mode and blends again from
 * originalBitmap, so overlays replace each other rather than stack. The static blendMode is state
 * that blend reads, so it has to be set before every call. Next captures the whole frame layout as
 * the new edited bitmap, while Back leaves the input untouched.
 */
package quanotix.autoblurbackground.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import quanotix.autoblurbackground.R;
import quanotix.autoblurbackground.adapter.FrameAdapter;
import quanotix.autoblurbackground.util.AppConfig;
import quanotix.autoblurbackground.model.FrameItem;

public class OverlayActivity extends AppCompatActivity implements View.OnClickListener, FrameAdapter.FrameSelectListener {
    private RecyclerView overlayList;
    private FrameAdapter overlayAdapter;
    /**
     * Overlay choices in display order; an adapter position is an index into this list, and index
     * 0 gets special handling in onFrameSelected.
     */
    private ArrayList<FrameItem> overlayItems;
    private ImageView originalImageView;
    private ImageView overlayImageView;
    private ImageView backButton;
    private ImageView nextButton;
    private ImageView compareButton;
    private ImageView compareImageView;
    private FrameLayout mainLayout;

    /**
     * Input image from the previous screen; every blend starts from it and draws into a new
     * bitmap, never into this one.
     */
    private Bitmap originalBitmap;
    private Bitmap overlayBitmap;


    /**
     * Static and read inside the static blend method rather than passed in, so setupViews and
     * onFrameSelected assign it before each blend call.
     */
    private static PorterDuff.Mode blendMode;

    /**
     * Renders a view at its current size into a new ARGB_8888 bitmap; the view must already be
     * laid out, because createBitmap rejects a width or height of zero.
     */
    private Bitmap captureView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * Draws layer1 unchanged into a new bitmap of its size and config, then draws layer2 over it
     * using the current blendMode as the transfer mode. layer2 is first stretched to layer1's size
     * without filtering, so a 500x500 texture over a 1080x720 photo becomes 1080x720 and covers it
     * edge to edge, whatever its aspect ratio.
     */
    public static Bitmap blend(Bitmap layer1, Bitmap layer2) {
        Bitmap bmOut = Bitmap.createBitmap(layer1.getWidth(), layer1.getHeight(), layer1.getConfig());
        Bitmap layer2Temp = Bitmap.createScaledBitmap(layer2, layer1.getWidth(), layer1.getHeight(), false);
        Canvas canvas = new Canvas(bmOut);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(blendMode));
        canvas.drawBitmap(layer1, new Matrix(), null);
        canvas.drawBitmap(layer2Temp, 0, 0, paint);
        return bmOut;
    }

    private void setupViews() {
        setupNavButtons();
        mainLayout = (FrameLayout) findViewById(R.id.overlay_fl_Main);
        // Fixes the frame that Next captures to AppConfig's width and height, centered in its
        // parent.
        mainLayout.setLayoutParams(new FrameLayout.LayoutParams(AppConfig.width, AppConfig.height, Gravity.CENTER));
        overlayImageView = (ImageView) findViewById(R.id.iv_Overlay);
        originalImageView = (ImageView) findViewById(R.id.overlay_iv_Original_Image);
        originalImageView.setImageBitmap(originalBitmap);
        originalImageView.setOnClickListener(this);
        compareImageView = (ImageView) findViewById(R.id.overlay_iv_CompareImage);
        compareImageView.setImageBitmap(EditingImageActivity.editedBitmap);
        compareButton = (ImageView) findViewById(R.id.overlay_iv_Compare);
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true on DOWN keeps the gesture's later events, including UP, coming to
                // this listener, so the input shows only while the button is held.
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
        overlayList = (RecyclerView) findViewById(R.id.overlay_list);
        overlayList.setHasFixedSize(true);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(OverlayActivity.this, LinearLayoutManager.HORIZONTAL, false);
        overlayList.setLayoutManager(horizontalLayoutManagaer);
        // setupList marks position 0 as selected, which matches the OVERLAY mode and the
        // R.drawable.tr overlay used for this first preview.
        setupList();
        blendMode = PorterDuff.Mode.OVERLAY;
        overlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tr);
        originalImageView.setImageBitmap(blend(originalBitmap, overlayBitmap));
    }

    /**
     * Each entry holds a first drawable, the overlay drawable returned by getOverlayRes and the
     * mode returned by getBlendMode; the order of adds sets the adapter positions.
     */
    private void populateOverlays() {
        overlayItems = new ArrayList<>();
        overlayItems.add(new FrameItem(R.drawable.ic_panel_none, R.drawable.ic_panel_none, PorterDuff.Mode.OVERLAY));
        overlayItems.add(new FrameItem(R.drawable.t_overlay_17, R.drawable.overlay_17, PorterDuff.Mode.MULTIPLY));
        overlayItems.add(new FrameItem(R.drawable.t_overlay_18, R.drawable.overlay_18, PorterDuff.Mode.MULTIPLY));
        overlayItems.add(new FrameItem(R.drawable.t_overlay_19, R.drawable.overlay_19, PorterDuff.Mode.MULTIPLY));
        overlayItems.add(new FrameItem(R.drawable.t_overlay_20, R.drawable.overlay_20, PorterDuff.Mode.MULTIPLY));
        overlayItems.add(new FrameItem(R.drawable.t_overlay_21, R.drawable.overlay_21, PorterDuff.Mode.MULTIPLY));
        overlayItems.add(new FrameItem(R.drawable.t_overlay_22, R.drawable.overlay_22, PorterDuff.Mode.MULTIPLY));
        overlayItems.add(new FrameItem(R.drawable.t_overlay_1, R.drawable.overlay_1, PorterDuff.Mode.OVERLAY));
        overlayItems.add(new FrameItem(R.drawable.t_overlay_2, R.drawable.overlay_2, PorterDuff.Mode.OVERLAY));
        overlayItems.add(new FrameItem(R.drawable.t_overlay_3, R.drawable.overlay_3, PorterDuff.Mode.MULTIPLY));
        overlayItems.add(new FrameItem(R.drawable.t_overlay_4, R.drawable.overlay_4, PorterDuff.Mode.MULTIPLY));
        overlayItems.add(new FrameItem(R.drawable.t_overlay_5, R.drawable.overlay_5, PorterDuff.Mode.OVERLAY));
        overlayItems.add(new FrameItem(R.drawable.t_overlay_6, R.drawable.overlay_6, PorterDuff.Mode.OVERLAY));
        overlayItems.add(new FrameItem(R.drawable.t_overlay_8, R.drawable.overlay_8, PorterDuff.Mode.OVERLAY));
        overlayItems.add(new FrameItem(R.drawable.t_overlay_9, R.drawable.overlay_9, PorterDuff.Mode.OVERLAY));
        overlayItems.add(new FrameItem(R.drawable.t_overlay_10, R.drawable.overlay_10, PorterDuff.Mode.OVERLAY));
        overlayItems.add(new FrameItem(R.drawable.t_overlay_11, R.drawable.overlay_11, PorterDuff.Mode.OVERLAY));
        overlayItems.add(new FrameItem(R.drawable.t_overlay_12, R.drawable.overlay_12, PorterDuff.Mode.OVERLAY));
        overlayItems.add(new FrameItem(R.drawable.t_overlay_13, R.drawable.overlay_13, PorterDuff.Mode.OVERLAY));
        overlayItems.add(new FrameItem(R.drawable.t_overlay_14, R.drawable.overlay_14, PorterDuff.Mode.OVERLAY));
        overlayItems.add(new FrameItem(R.drawable.t_overlay_15, R.drawable.overlay_15, PorterDuff.Mode.OVERLAY));
        overlayItems.add(new FrameItem(R.drawable.t_overlay_16, R.drawable.overlay_16, PorterDuff.Mode.OVERLAY));

    }

    private void setupNavButtons() {
        backButton = (ImageView) findViewById(R.id.overlay_Back);
        backButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.overlay_Next);
        nextButton.setOnClickListener(this);
    }

    private void setupList() {
        populateOverlays();
        // The activity is passed as the FrameSelectListener, so picks in the list arrive at
        // onFrameSelected.
        overlayAdapter = new FrameAdapter(OverlayActivity.this, overlayItems, this);
        overlayList.setAdapter(overlayAdapter);
        overlayAdapter.setSelected(0);
    }

    @Override
    public void onClick(View v) {
        // Back finishes without touching editedBitmap; Next first overwrites it with a capture of
        // mainLayout, so the static field then holds the blended result.
        switch (v.getId()) {
            case R.id.overlay_Back:
                finish();
                break;

            case R.id.overlay_Next:
                EditingImageActivity.editedBitmap = captureView(mainLayout);
                finish();
                break;

        }
    }

    /**
     * Refreshes the highlight, then rebuilds the preview from originalBitmap using the chosen
     * item's mode. Position 0 takes its overlay from R.drawable.tr instead of its own entry; any
     * other position, say 3, decodes that entry's overlay and uses its listed MULTIPLY mode.
     */
    @Override
    public void onFrameSelected(int position) {
        overlayAdapter.setSelected(position);
        overlayAdapter.notifyDataSetChanged();
        overlayBitmap = BitmapFactory.decodeResource(getResources(), overlayItems.get(position).getOverlayRes());

        if (position==0) {
            overlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tr);
            blendMode = overlayItems.get(position).getBlendMode();
        } else {
            overlayBitmap = BitmapFactory.decodeResource(getResources(), overlayItems.get(position).getOverlayRes());
            blendMode = overlayItems.get(position).getBlendMode();
        }
        // blend returns a fresh bitmap each time, so the preview never carries earlier picks.
        originalImageView.setImageBitmap(blend(originalBitmap, overlayBitmap));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overlay);
        // Must be read before setupViews, which displays and blends this bitmap.
        originalBitmap = EditingImageActivity.editedBitmap;
        setupViews();
    }
}
