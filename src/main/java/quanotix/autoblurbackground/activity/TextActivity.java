/*
 * Hosts the screen that lays text stickers over the edited image and writes the combined result
 * back as the new edited image. The image comes in through EditingImageActivity.editedBitmap, and
 * the add-text button opens a full-screen dialog where the user picks font, text color and
 * background color. On done, the styled text is drawn to a bitmap, cropped to its visible pixels
 * and placed as a StickerView in the sticker container. The views and stickers lists are kept in
 * step by index, and currentSticker tracks the one sticker in edit mode. Next deselects that
 * sticker, captures mainLayout and finishes.
 */
package quanotix.autoblurbackground.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import quanotix.autoblurbackground.R;
import quanotix.autoblurbackground.callback.Action;
import quanotix.autoblurbackground.adapter.ColorAdapter;
import quanotix.autoblurbackground.adapter.FontAdapter;
import quanotix.autoblurbackground.util.FontLoader;
import quanotix.autoblurbackground.model.ColorInfo;
import quanotix.autoblurbackground.model.FontInfo;
import quanotix.autoblurbackground.model.StickerEntry;
import quanotix.autoblurbackground.widget.StickerView;

public class TextActivity extends AppCompatActivity implements View.OnClickListener, ColorAdapter.ColorSelectListener, FontAdapter.FontSelectListener
{

    /**
     * Takes the current sticker out of edit mode, if there is one; the click handler runs it
     * before every action, including just before the Next capture.
     */
    Action editListener = new Action()
    {
        @Override
        public void perform()
        {
            if (currentSticker != null)
                currentSticker.setInEdit(false);
        }
    };
    /**
     * Handles touches on each sticker; it responds only to double taps.
     */
    GestureDetector gestureDetector;
    FrameLayout stickerContainer;
    private FrameLayout mainLayout;
    private RecyclerView recyclerView;
    private ImageView originalImage;
    private ImageView compareImage;
    private ImageView compareButton;
    private ImageView addTextButton;
    private ImageView backgroundColorButton;
    private ImageView backButton;
    private ImageView nextButton;
    private Bitmap bitmap;
    /**
     * Sticker views in stacking order; index i here matches index i in stickers, so removals and
     * moves must change both lists together.
     */
    private ArrayList<View> views;
    private ArrayList<StickerEntry> stickers;
    private StickerView currentSticker;
    private EditText editText;
    private InputMethodManager inputMethodManager;
    private TextView previewText;
    private ArrayList<FontInfo> fonts;
    private Typeface typeface;
    private FontAdapter fontAdapter;
    private ColorAdapter colorAdapter;
    private ColorAdapter backgroundColorAdapter;
    private ImageView fontStyleButton;
    private ImageView colorButton;
    private ImageView doneButton;
    /**
     * Reset to white each time the dialog opens; the color picker changes it while in mode 2.
     */
    private int textColor = Color.WHITE;
    /**
     * Not reset when the dialog opens, so a new text keeps the background chosen for the previous
     * one.
     */
    private int backgroundColor = Color.TRANSPARENT;
    /**
     * Chooses what the shared recycler shows and how color taps are read: 1 fonts, 2 text colors,
     * 3 background colors.
     */
    private int pickerMode = 1;

    public static int hsvToColor(float h, float s, float v)
    {
        // Alpha is fixed at 255, so every palette color is fully opaque.
        return Color.HSVToColor(255, new float[]{h, s, v});
    }

    public static Bitmap measureAndCapture(View view)
    {
        Bitmap returning;
        // A view that was never measured, like the fresh ImageView built in the done handler, has
        // measured height 0 and takes the second branch.
        if (view.getMeasuredHeight() > 0)
        {
            // An already measured view is drawn at its current width and height.
            returning = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returning);
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            view.draw(canvas);
        } else
        {
            // Measures the view to its content, lays it out at the origin and draws it into a
            // bitmap of the measured size.
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            returning = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returning);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(canvas);
        }
        return returning;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_text);
        // The incoming image must already be stored in this static field before the activity
        // starts.
        bitmap = EditingImageActivity.editedBitmap;
        initViews();
    }

    /**
     * Keeps the rule that at most one sticker is in edit mode; the argument must not be null.
     */
    private void setCurrentSticker(StickerView stickerView)
    {
        if (currentSticker != null)
            currentSticker.setInEdit(false);
        currentSticker = stickerView;
        currentSticker.setInEdit(true);
    }

    /**
     * Draws the view at its present size, so the view must already be laid out with a nonzero
     * width and height.
     */
    private Bitmap drawViewToBitmap(View view)
    {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Angles run 0, 20, ..., 360, giving 19 hues per loop: 19 full colors, 57 lighter tints at
     * saturation 0.25, 0.50 and 0.75, 38 darker shades at value 0.5 and 0.75, then 11 grays, 125
     * colors in all.
     */
    public static ArrayList<Integer> buildColorPalette()
    {
        ArrayList<Integer> r = new ArrayList<>();

        // Add spectrum colors with HSV values
        for (int color_wheel_angle = 0; color_wheel_angle <= 360; color_wheel_angle += 20) {
            r.add(hsvToColor (color_wheel_angle, 1, 1));
        }

        for (int color_wheel_angle = 0; color_wheel_angle <= 360; color_wheel_angle += 20) {
            r.add(hsvToColor (color_wheel_angle, 0.25f, 1));
            r.add(hsvToColor (color_wheel_angle, 0.50f, 1));
            r.add(hsvToColor (color_wheel_angle, 0.75f, 1));
        }

        for (int color_wheel_angle = 0; color_wheel_angle <= 360; color_wheel_angle += 20) {
            r.add(hsvToColor (color_wheel_angle, 1, 0.5f));
            r.add(hsvToColor (color_wheel_angle, 1, 0.75f));

        }

        // Add grays (no hue, no saturation;
        // Value goes from 0 to 1.0 i.e. black to white)
        for (int gray = 0; gray <= 10; gray++) {
            // gray runs 0 to 10, so values step by 0.1 from black to white.
            r.add(hsvToColor (0, 0, gray / 10f));
        }

        return r;
    }

    private void initViews()
    {
        initTopButtons();

        mainLayout = (FrameLayout) findViewById(R.id.text_fl_Main);
        stickerContainer = (FrameLayout) findViewById(R.id.fl_Text);

        originalImage = (ImageView) findViewById(R.id.text_iv_Original_Image);
        // The activity's bitmap field starts as the incoming image; the done handler later
        // replaces it with each text bitmap.
        originalImage.setImageBitmap(bitmap);
        originalImage.setOnClickListener(this);

        compareImage = (ImageView) findViewById(R.id.text_iv_CompareImage);
        compareImage.setImageBitmap(EditingImageActivity.editedBitmap);
        compareButton = (ImageView) findViewById(R.id.text_iv_Compare);
        compareButton.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning true on ACTION_DOWN keeps the touch stream coming so ACTION_UP
                // arrives; the edited image shows only while the button is held.
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        compareImage.setVisibility(View.VISIBLE);
                        return true;
                    case MotionEvent.ACTION_UP:
                        compareImage.setVisibility(View.GONE);
                        return true;
                }
                return false;
            }
        });

        initAddTextButton();

        views = new ArrayList<>();
        stickers = new ArrayList<>();
        // The font list is loaded once here and shared by every dialog's FontAdapter;
        // onFontSelected indexes into it by adapter position.
        fonts = FontLoader.loadFonts();
        gestureDetector = new GestureDetector(TextActivity.this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                Log.e("","Open new activty here");
                return true;

            }
        });
    }

    private void initAddTextButton() {
        addTextButton = (ImageView) findViewById(R.id.ll_Add_Text);
        addTextButton.setOnClickListener(this);
    }

    private void initTopButtons()
    {
        backButton = (ImageView) findViewById(R.id.text_Back);
        backButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.text_Next);
        nextButton.setOnClickListener(this);
    }


    /**
     * Finds the smallest box holding every pixel with nonzero alpha and returns that region as a
     * new bitmap. The mins start at width and height and the maxes at -1, so if no pixel is
     * visible the maxes stay below the mins and null is returned. Example: visible pixels spanning
     * x 3 to 7 and y 2 to 4 give a 5 by 3 crop starting at (3, 2).
     */
    Bitmap cropToAlphaBounds(Bitmap source)
    {
        int minX = source.getWidth();
        int minY = source.getHeight();
        int maxX = -1;
        int maxY = -1;
        int alpha;
        for (int y = 0; y < source.getHeight(); y++)
        {
            for (int x = 0; x < source.getWidth(); x++)
            {
                // Shifts the ARGB pixel right by 24 bits and masks it to get the alpha byte, 0 to
                // 255.
                alpha = (source.getPixel(x, y) >> 24) & 255;
                if (alpha > 0)   // pixel is not 100% transparent
                {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent
        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(source, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    /**
     * Builds a new dialog each time; the adapters and previewText are rebuilt too, so selections
     * do not carry over between dialogs.
     */
    protected void showTextDialog()
    {
        final Dialog dialog = new Dialog(TextActivity.this);
        Window window = dialog.getWindow();
        // Android needs the window feature requested before content is set, so this call must stay
        // ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.text_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        inputMethodManager = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so the user can type at once.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // previewText is never added to a layout; it only mirrors the chosen typeface and colors.
        previewText = new TextView(this);
        textColor = Color.WHITE;
        typeface = Typeface.DEFAULT;
        editText = (EditText) dialog.findViewById(R.id.edittext);
        editText.requestFocus();
        editText.setTypeface(Typeface.DEFAULT);
        editText.setTextColor(textColor);
        editText.setGravity(Gravity.CENTER);

        recyclerView = (RecyclerView) dialog.findViewById(R.id.rvTextColor);
        fontAdapter = new FontAdapter(this, fonts, this);
        recyclerView.setAdapter(fontAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(TextActivity.this, LinearLayoutManager.HORIZONTAL, false));

        ArrayList<Integer> colors = buildColorPalette();
        ArrayList<ColorInfo> data = new ArrayList<>();
        ArrayList<ColorInfo> dataBackground = new ArrayList<>();
        // The background palette starts with one extra transparent entry, so its positions are one
        // higher than the same color in the text palette.
        dataBackground.add(new ColorInfo(Color.TRANSPARENT, false,false));
        if (colors != null && colors.size() > 0)
        {
            for (int i = 0; i < colors.size(); i++)
            {
                data.add(new ColorInfo(colors.get(i), false,false));
                // Background entries other than the leading transparent one are built with the
                // last flag set to true.
                dataBackground.add(new ColorInfo(colors.get(i), false, true));
            }
        }
        colorAdapter = new ColorAdapter(this, data, this);
        backgroundColorAdapter = new ColorAdapter(this, dataBackground, this);
        fontStyleButton = (ImageView) dialog.findViewById(R.id.iv_fontstyle);
        fontStyleButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pickerMode = 1;
                recyclerView.setAdapter(fontAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(TextActivity.this, LinearLayoutManager.HORIZONTAL, false));

            }
        });
        colorButton = (ImageView) dialog.findViewById(R.id.iv_color);
        colorButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pickerMode = 2;
                recyclerView.setAdapter(colorAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(TextActivity.this, LinearLayoutManager.HORIZONTAL, false));
            }
        });
        backgroundColorButton = (ImageView) dialog.findViewById(R.id.iv_backgroundcolor);

        backgroundColorButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pickerMode = 3;
                recyclerView.setAdapter(backgroundColorAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(TextActivity.this, LinearLayoutManager.HORIZONTAL, false));
 }
        });


        doneButton = (ImageView) dialog.findViewById(R.id.iv_done);
        final TextView textView = (TextView) dialog.findViewById(R.id.txtEnteredText);
        doneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // matches("") is true only for an empty string, so text made only of spaces gets
                // through to the crop check below.
                if(editText.getText().toString().matches(""))
                {
                    Toast.makeText( TextActivity.this,"Please enter text First",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    String text = editText.getText().toString();
                    if (!text.isEmpty())
                    {
                        // Copies the EditText's text, font, colors and gravity onto the dialog's
                        // text view so the rendered bitmap matches what the user saw.
                        textView.setText(text);
                        textView.setTypeface(editText.getTypeface());
                        textView.setTextColor(editText.getTextColors());
                        textView.setGravity(editText.getGravity());
                        textView.setBackgroundColor(backgroundColor);
                        textView.setDrawingCacheEnabled(true);
                        ImageView textImage = new ImageView(TextActivity.this);
                        textView.buildDrawingCache();
                        // The drawing cache gives the rendered text as a bitmap; it is shown in a
                        // new ImageView that is never attached, then captured through
                        // measureAndCapture.
                        textImage.setImageBitmap(textView.getDrawingCache());
                        bitmap = measureAndCapture(textImage);
                        //CropTextBG
                        bitmap = cropToAlphaBounds(bitmap);
                        if (bitmap == null)
                        {
                            // Nothing visible was entered, such as spaces on a clear background.
                            textView.setDrawingCacheEnabled(false);
                            Toast.makeText(TextActivity.this, "Please enter text First", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Sizes the wrapper ImageView to the cropped bitmap.
                        textImage.setLayoutParams(new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
                        textView.setDrawingCacheEnabled(false);
                        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    } else
                    {
                        Toast.makeText(TextActivity.this, "text empty", Toast.LENGTH_SHORT).show();
                    }


                    // The sticker holds the cropped bitmap and fills the whole container; it is
                    // centered with match-parent size on both axes.
                    final StickerView sticker = new StickerView(TextActivity.this);
                    sticker.setBitmap(bitmap);
                    sticker.setOnTouchListener(new View.OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View v, MotionEvent event)
                        {
                            return gestureDetector.onTouchEvent(event);
                        }
                    });
                    FrameLayout.LayoutParams layoutParams =
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    stickerContainer.addView(sticker, layoutParams);
                    // add the sticker to stickers array
                    stickers.add(new StickerEntry(null, sticker, true,text));
                    views.add(sticker);
                    //reset the current sticker tracker
                    setCurrentSticker(sticker);


                    sticker.setOperationListener(new StickerView.StickerOperationListener()
                    {
                        @Override
                        public void onRemove()
                        {

                            // The index is read from views before the view is removed, so the
                            // matching entry leaves stickers at the same position.
                            stickers.remove(views.indexOf(sticker));
                            views.remove(sticker);
                            stickerContainer.removeView(sticker);
                        }

                        @Override
                        public void onSelect(StickerView stickerView)
                        {
                            // Assumes a sticker is already current, which holds once any sticker
                            // has been added.
                            currentSticker.setInEdit(false);
                            currentSticker = stickerView;
                            currentSticker.setInEdit(true);
                        }

                        @Override
                        public void onBringToFront(StickerView stickerView)
                        {
                            // The last position is the top of the order, so a sticker already
                            // there needs no move.
                            int position = views.indexOf(stickerView);
                            if (position == views.size() - 1)
                            {
                                return;
                            }
                            // Moves the entry and its view from position to the end of both lists,
                            // keeping them paired; e.g. with three stickers, moving index 0 leaves
                            // the old 1 and 2 at 0 and 1 and the moved one at 2.
                            StickerEntry entry = stickers.remove(position);
                            views.add(views.remove(position));
                            entry.getView().setOnTouchListener(new View.OnTouchListener()
                            {
                                @Override
                                public boolean onTouch(View v, MotionEvent event)
                                {
                                    return gestureDetector.onTouchEvent(event);
                                }
                            });
                            stickers.add(stickers.size(), entry);
                        }
                    });
                    // The dialog closes only after a sticker is added; the empty-text and
                    // blank-crop paths return earlier and leave it open.
                    dialog.dismiss();
                }
            }
        });



        // Window size is set after show so the dialog fills the screen in both directions.
        dialog.show();
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void onFontSelected(int position)
    {
        // Builds the typeface from the font's asset path on every selection and applies it to the
        // input and to previewText.
        typeface = Typeface.createFromAsset(getAssets(), fonts.get(position).getAssetPath());
        editText.setTypeface(typeface);
        previewText.setTypeface(typeface);

    }

    @Override
    public void onColorSelected(int position, int color)
    {
        // Color taps are read only in modes 2 and 3; in font mode they change nothing.
        if(pickerMode == 2 )
        {
            // The adapter marks the tapped position as selected; the same position in the
            // background adapter stands for a different color because of the leading transparent
            // entry.
            colorAdapter.setSelected(position);
            textColor = color;
            editText.setTextColor(textColor);
            previewText.setTextColor(textColor);
        }
        else
        if(pickerMode == 3 )
        {
            backgroundColorAdapter.setSelected(position);
            backgroundColor = color;
            // The background shows live on the input field, and the done handler later paints it
            // behind the rendered text.
            editText.setBackgroundColor(backgroundColor);
            previewText.setBackgroundColor(backgroundColor);
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.text_Back:
                finish();
                break;
            case R.id.text_Next:
                editListener.perform();
                // Captures the whole main layout, with the image and all stickers, as the new
                // edited image for the previous screen.
                EditingImageActivity.editedBitmap = drawViewToBitmap(mainLayout);
                finish();
                break;
            case R.id.text_iv_Original_Image:
                editListener.perform();
                break;
            case R.id.ll_Add_Text:
                editListener.perform();
                showTextDialog();
                break;
            default:
                break;
        }
    }
}
