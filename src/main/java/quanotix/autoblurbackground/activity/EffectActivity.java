/*
 * Shows the bitmap held in EditingImageActivity.editedBitmap, lets the user pick a named effect
 * from a horizontal list, and writes the result back to that same static field. onCreate reads the
 * shared bitmap before initViews, because initViews puts it into both image views. Choosing a list
 * entry calls onEffectSelected, which applies the EffectFilters method matching that position to
 * originalImage. Holding the compare view shows compareImage, which keeps the bitmap as it was on
 * entry. Next replaces the shared bitmap with a snapshot of mainLayout and then finishes.
 */
package quanotix.autoblurbackground.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import quanotix.autoblurbackground.R;
import quanotix.autoblurbackground.adapter.EffectAdapter;
import quanotix.autoblurbackground.model.EffectItem;

public class EffectActivity extends AppCompatActivity implements
        View.OnClickListener,
        EffectAdapter.EffectSelectListener{

    /**
     * Receives every effect: it starts with originalBitmap and is the only view passed to
     * EffectFilters.
     */
    private ImageView originalImage;
    /**
     * Keeps the bitmap as it was on entry and is shown only while compareTouch is held down.
     */
    private ImageView compareImage;
    private ImageView compareTouch;

    private FrameLayout mainLayout;

    private ImageView backButton;
    private ImageView nextButton;

    /**
     * Reference to the shared editedBitmap, taken in onCreate and set before initViews uses it.
     */
    private Bitmap originalBitmap;

    private RecyclerView filterList;
    /**
     * The order of entries is the index order that onEffectSelected switches on, so the two must
     * change together.
     */
    ArrayList<EffectItem> filterItems;
    EffectAdapter filterAdapter;

    /**
     * Draws the view into a new ARGB_8888 bitmap at the view's current on-screen size, so the
     * output has the frame's dimensions rather than the source bitmap's, and holds whatever the
     * frame draws at that moment.
     */
    private Bitmap captureView(View view) {
        Bitmap screenshot =  Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        view.draw(c);
        return screenshot;
    }
    private void initViews() {
        initBackNextButtons();
        mainLayout = (FrameLayout) findViewById(R.id.effect_fl_Main);
        originalImage = (ImageView) findViewById(R.id.effect_iv_Original_Image);
        originalImage.setImageBitmap(originalBitmap);
        originalImage.setOnClickListener(this);
        compareImage = (ImageView) findViewById(R.id.effect_iv_CompareImage);
        // Both views start from the same shared bitmap; only originalImage is filtered later, so
        // compareImage keeps the unfiltered state.
        compareImage.setImageBitmap(EditingImageActivity.editedBitmap);
        compareTouch = (ImageView) findViewById(R.id.effect_iv_Compare);
        compareTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true for ACTION_DOWN is what makes this view receive the matching
                // ACTION_UP; other actions are left unhandled.
                boolean handled = false;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handled = true;
                        compareImage.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        handled = true;
                        compareImage.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                return handled;
            }
        });
        // 创建一个水平的LinearLayoutManager
        filterList = (RecyclerView) findViewById(R.id.effect_list);
        filterList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterList.setLayoutManager(layoutManager);
        setupFilterList();
    }

    private void setupFilterList() {
        // Must run before the adapter is built, because the adapter is given this list instance.
        createFilterItems();
        filterAdapter = new EffectAdapter(this, filterItems, this);
        filterList.setAdapter(filterAdapter);
        // Highlights position 0, the original entry, which matches the image being unfiltered at
        // start.
        filterAdapter.setSelected(0);
    }
    /**
     * Each entry pairs a display string with the same thumbnail drawable; for example, position 2
     * is the sepia string, which onEffectSelected maps to applySepia.
     */
    private void createFilterItems() {
        filterItems = new ArrayList<EffectItem>();
        filterItems.add(new EffectItem(getResources().getString(R.string.original),R.drawable.thumb));
        filterItems.add(new EffectItem(getResources().getString(R.string.grey),R.drawable.thumb));
        filterItems.add(new EffectItem(getResources().getString(R.string.sepia),R.drawable.thumb));
        filterItems.add(new EffectItem(getResources().getString(R.string.bloom),R.drawable.thumb));
        filterItems.add(new EffectItem(getResources().getString(R.string.akkao),R.drawable.thumb));
        filterItems.add(new EffectItem(getResources().getString(R.string.old),R.drawable.thumb));
        filterItems.add(new EffectItem(getResources().getString(R.string.moon),R.drawable.thumb));
        filterItems.add(new EffectItem(getResources().getString(R.string.night),R.drawable.thumb));
        filterItems.add(new EffectItem(getResources().getString(R.string.gold),R.drawable.thumb));
        filterItems.add(new EffectItem(getResources().getString(R.string.blue),R.drawable.thumb));
        filterItems.add(new EffectItem(getResources().getString(R.string.charm),R.drawable.thumb));
        filterItems.add(new EffectItem(getResources().getString(R.string.happy),R.drawable.thumb));
        filterItems.add(new EffectItem(getResources().getString(R.string.candy),R.drawable.thumb));
        filterItems.add(new EffectItem(getResources().getString(R.string.smoky),R.drawable.thumb));
        filterItems.add(new EffectItem(getResources().getString(R.string.green),R.drawable.thumb));
        filterItems.add(new EffectItem(getResources().getString(R.string.toon),R.drawable.thumb));
        filterItems.add(new EffectItem(getResources().getString(R.string.moonrise),R.drawable.thumb));
        filterItems.add(new EffectItem(getResources().getString(R.string.midnight),R.drawable.thumb));
    }
    private void initBackNextButtons() {
        backButton = (ImageView) findViewById(R.id.effect_Back);
        backButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.effect_Next);
        nextButton.setOnClickListener(this);
    }
    @Override
    public void onEffectSelected(int index) {
        // Moves the highlight first and then dispatches by position; an index with no matching
        // case leaves the image unchanged.
        filterAdapter.setSelected(index);
        switch (index) {
            case 0:
                EffectFilters.applyOriginal(originalImage);
                break;
            case 1:
                EffectFilters.applyGrey(originalImage);
                break;
            case 2:
                EffectFilters.applySepia(originalImage);
                break;
            case 3:
                EffectFilters.applyBloom(originalImage);
                break;
            case 4:
                EffectFilters.applyAkkao(originalImage);
                break;
            case 5:
                EffectFilters.applyOld(originalImage);
                break;
            case 6:
                EffectFilters.applyMoon(originalImage);
                break;
            case 7:
                EffectFilters.applyNight(originalImage);
                break;
            case 8:
                EffectFilters.applyGold(originalImage);
                break;
            case 9:
                EffectFilters.applyBlue(originalImage);
                break;
            case 10:
                EffectFilters.applyCharm(originalImage);
                break;
            case 11:
                EffectFilters.applyHappy(originalImage);
                break;
            case 12:
                EffectFilters.applyCandy(originalImage);
                break;
            case 13:
                EffectFilters.applySmoky(originalImage);
                break;
            case 14:
                EffectFilters.applyGreen(originalImage);
                break;
            case 15:
                EffectFilters.applyToon(originalImage);
                break;
            case 16:
                EffectFilters.applyMoonrise(originalImage);
                break;
            case 17:
                EffectFilters.applyMidnight(originalImage);
                break;
            case 18:
                EffectFilters.applyExtraEffect(originalImage);
                break;
            default:
                break;
        }
    }
    @Override
    public void onClick(View v) {
        // Back finishes without touching editedBitmap, so the editing screen keeps the bitmap it
        // had; Next stores the snapshot before finishing.
        switch (v.getId()) {
            case R.id.effect_Back:
                finish();
                break;
            case R.id.effect_Next:
                // The snapshot is taken from mainLayout as displayed, so the stored bitmap holds
                // the effect as it is drawn on screen.
                EditingImageActivity.editedBitmap = captureView(mainLayout);
                finish();
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect);

        // Must be read before initViews, which hands it to both image views.
        originalBitmap = EditingImageActivity.editedBitmap;
        initViews();
    }
}
