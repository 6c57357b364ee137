/*
 * An Android activity where the user types text and styles it with a font, a solid or two-color
 * gradient fill, a shadow, a size and an opacity, then turns the styled TextView into a PNG in app
 * storage and returns that file's path. onCreate wires every control. Three toolbar buttons switch
 * between option panels, galleries fed by resource string arrays set the typeface and colors, and
 * seek bars map their progress to size, alpha and shadow values. Listeners share state through
 * fields: the two colors and two flags decide what applyGradient draws, and the three shadow
 * fields are sent together on every shadow change. Pressing done sets the result intent's
 * "text_path" extra and finishes.
 */
package suit.mantshirt.photoeditors.cutpastephotosuit.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.HorizontalListView;
import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.MediaScanApplication;
import suit.mantshirt.photoeditors.cutpastephotosuit.R;

import adapters.ColorAdapter;
import adapters.FontAdapter;

public class TextActivity extends Activity {

    LinearLayout textStyleLayout;
    LinearLayout fontLayout;
    LinearLayout colorLayout;
    EditText textEditor;
    TextView textView;
    FontAdapter fontAdapter;
    HorizontalListView fontGallery;
    HorizontalListView colorGallery;
    ColorAdapter colorAdapter;
    HorizontalListView shadowColorGallery;
    ColorAdapter shadowColorAdapter;
    /**
     * Shadow color as a hex string. It starts at entry 20 of the color list and changes only
     * through the shadow gallery.
     */
    private String shadowColor;
    /**
     * Color strings from R.array.colorcodeArray. Both color adapters share this list, and each
     * entry must be accepted by Color.parseColor.
     */
    ArrayList<String> colorCodes = new ArrayList<String>();
    SeekBar shadowOffsetSeekBar;
    SeekBar shadowRadiusSeekBar;
    SeekBar textOpacitySeekBar;
    SeekBar textSizeSeekBar;
    CheckBox colorCheckBox;
    /**
     * Assigned only in the done handler, right before saveTextImage writes to it.
     */
    File tempFile;
    private Animation slideInAnimation;
    ImageView doneButton;
    ImageView fontButton;
    ImageView textColorButton;
    ImageView textStyleButton;
    ImageView singleColorButton;
    ImageView multiColorButton;
    /**
     * Gradient start color. In single-color mode it is also the end color, which gives a solid
     * fill.
     */
    private String primaryColor;
    private String secondaryColor;
    private Typeface currentTypeface;
    /**
     * Starts at 30 and changes only when the size bar moves. It also sets the gradient's vertical
     * span.
     */
    private int textSize = 30;
    /**
     * Shadow x and y offset; both axes always use the same value, so the shadow moves diagonally.
     */
    private int shadowOffset = 0;
    private int shadowRadius = 0;
    /**
     * Chooses which color slot the next color-gallery pick fills: true fills primaryColor, false
     * fills secondaryColor.
     */
    private boolean primaryColorSelected = true;
    /**
     * When true, each fill call passes primaryColor twice; the checkbox sets it to false so the
     * two different colors are used.
     */
    private boolean singleColorMode = true;

    ArrayList<String> fontNames = new ArrayList<String>();

    // Fills the text with a vertical gradient between the two colors.
    public void applyGradient(String color1, String color2) {
        // The gradient runs from y = textSize to y = 2 × textSize. For example, at textSize 30,
        // color1 sits at y 30 and color2 at y 60; CLAMP fills everything above with color1 and
        // everything below with color2. Color.parseColor throws on a string it cannot parse.
        textView.getPaint().setShader(new LinearGradient(0, textSize, 0, textSize * 2,
                new int[]{Color.parseColor(color1), Color.parseColor(color2)}, new float[]{0, 1},
                Shader.TileMode.CLAMP));
        textView.getPaint().setStrokeWidth(5f);
        // Redraws the view so the new shader shows.
        textView.invalidate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_activity);
        // One animation object is shared by the three option panels.
        slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_in_right);
        final LinearLayout textLayout = findViewById(R.id.textviewLayout);
        textView = findViewById(R.id.textView);
        doneButton = findViewById(R.id.btn_done);
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A fixed name in the app's private files directory, so each save overwrites the
                // previous image.
                tempFile = new File(getFilesDir(),"Temp_1.png");
                Intent intent = new Intent();
                // Must run after tempFile is assigned above, since saveTextImage writes to that
                // field.
                String path = saveTextImage();
                intent.putExtra("text_path", path);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        fontButton = findViewById(R.id.btn_font);
        fontButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Showing one panel hides the other two, so at most one panel is visible; a second
                // tap on the same button closes it.
                if (fontLayout.getVisibility() == View.VISIBLE) {
                    fontLayout.setVisibility(View.GONE);
                } else {
                    fontLayout.setVisibility(View.VISIBLE);
                    fontLayout.startAnimation(slideInAnimation);
                    colorLayout.setVisibility(View.GONE);

                    textStyleLayout.setVisibility(View.GONE);
                }
            }
        });

        textColorButton = findViewById(R.id.btn_textColor);
        textColorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (colorLayout.getVisibility() == View.VISIBLE) {
                    colorLayout.setVisibility(View.GONE);
                } else {
                    colorLayout.setVisibility(View.VISIBLE);
                    colorLayout.startAnimation(slideInAnimation);
                    textStyleLayout.setVisibility(View.GONE);
                    fontLayout.setVisibility(View.GONE);
                }
            }
        });

        textStyleButton = findViewById(R.id.btn_textStyle);
        textStyleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (textStyleLayout.getVisibility() == View.VISIBLE) {
                    textStyleLayout.setVisibility(View.GONE);
                } else {
                    textStyleLayout.setVisibility(View.VISIBLE);
                    textStyleLayout.startAnimation(slideInAnimation);
                    colorLayout.setVisibility(View.GONE);
                    fontLayout.setVisibility(View.GONE);
                }

            }
        });

        // These lookups come after the listeners that use the panels. That works because click
        // handlers can only run after onCreate returns.
        fontLayout = findViewById(R.id.fontLayout);
        colorLayout = findViewById(R.id.colorLayout);
        textStyleLayout = findViewById(R.id.textStyleLayout);

        singleColorButton = findViewById(R.id.btn_singleColor);
        singleColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only chooses the slot for the next pick and swaps the two button images to mark
                // which is active; the text is not redrawn here.
                primaryColorSelected = true;
                singleColorButton.setImageResource(R.drawable.btn_color1_hover);
                multiColorButton.setImageResource(R.drawable.btn_color2);
            }
        });

        multiColorButton = findViewById(R.id.btn_multiColor);
        multiColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                primaryColorSelected = false;
                singleColorButton.setImageResource(R.drawable.btn_color1);
                multiColorButton.setImageResource(R.drawable.btn_color2_hover);
            }
        });

        // Clearing first keeps each list exactly equal to its resource array.
        fontNames.clear();
        Collections.addAll(fontNames, getResources().getStringArray(R.array.FontFamily));
        colorCodes.clear();
        Collections.addAll(colorCodes, getResources().getStringArray(R.array.colorcodeArray));


        fontAdapter = new FontAdapter(this);
        fontGallery = findViewById(R.id.fontGallery);
        fontGallery.setAdapter(fontAdapter);
        fontAdapter.setData(fontNames);

        fontGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {

                // The font adapter's item is used as an asset path; an item with no matching asset
                // makes createFromAsset throw.
                currentTypeface = Typeface.createFromAsset(getAssets(), fontAdapter.getItem(position));
                textView.setTypeface(currentTypeface);
            }
        });

        colorAdapter = new ColorAdapter(this);
        colorGallery = findViewById(R.id.colorGallery);
        colorGallery.setAdapter(colorAdapter);
        colorAdapter.setData(colorCodes);

        colorGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                Log.i("check", "in textcolor text" + position);
                // The pick goes into the active slot, then the fill is redrawn. If the second slot
                // is active in single-color mode, the text stays solid primaryColor and the new
                // color only tints the second button until the checkbox is checked.
                if(primaryColorSelected) {
                    primaryColor = colorAdapter.getItem(position);
                }
                else {
                    secondaryColor = colorAdapter.getItem(position);
                }

                if(singleColorMode) {
                    applyGradient(primaryColor,primaryColor);
                }
                else {
                    applyGradient(primaryColor,secondaryColor);
                }

                // A failed parse is swallowed, so only the button tints are skipped.
                try {
                    singleColorButton.setColorFilter(Color.parseColor(primaryColor));
                    multiColorButton.setColorFilter(Color.parseColor(secondaryColor));
                }
                catch (Exception e) {

                }


            }
        });

        // Defaults are the first two colors. This needs at least two entries here, and at least 21
        // for the shadow default below.
        primaryColor = colorAdapter.getItem(0);
        secondaryColor = colorAdapter.getItem(1);

        try {
            singleColorButton.setColorFilter(Color.parseColor(primaryColor));
            multiColorButton.setColorFilter(Color.parseColor(secondaryColor));
        }
        catch (Exception e) {

        }


        shadowColorAdapter = new ColorAdapter(this);
        shadowColorGallery = findViewById(R.id.shadowcolorGallery);
        shadowColorGallery.setAdapter(shadowColorAdapter);
        shadowColorAdapter.setData(colorCodes);

        // Picking a shadow color removes the gradient shader and sets a solid primaryColor. The
        // gradient comes back only after the next color pick or checkbox click.
        shadowColorGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                shadowColor = shadowColorAdapter.getItem(position);
                textView.getPaint().setShader(null);
                textView.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, Color.parseColor(shadowColor));
                textView.setTextColor(Color.parseColor(primaryColor));
                textView.invalidate();
            }
        });

        // Set without touching the view, so no shadow is drawn until a shadow control changes.
        shadowColor = shadowColorAdapter.getItem(20);

        textSizeSeekBar = findViewById(R.id.seekBar);
        // The bar shows 35, but the listener is attached afterwards, so textSize stays 30 until
        // the user moves it.
        textSizeSeekBar.setProgress(35);
        textSizeSeekBar.setMax(100);
        textSizeSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        textSize = progress;
                        // TextView.setTextSize takes sp units; a progress of 0 makes the text
                        // zero-sized.
                        textView.setTextSize(textSize);
                    }
                });

        textOpacitySeekBar = findViewById(R.id.textOpacitySeekBar);
        textOpacitySeekBar.setMax(100);
        textOpacitySeekBar.setProgress(100);
        textOpacitySeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                        try {
                            // Maps 0–100 to alpha 0.0–1.0; for example, progress 50 gives 0.5.
                            textView.setAlpha(((float) progress) / 100);
                        } catch (Exception e) {

                        }

                    }
                });

        shadowOffsetSeekBar = findViewById(R.id.shadwoXYSeekBar);
        shadowOffsetSeekBar.setMax(100);
        shadowOffsetSeekBar.setProgress(50);
        shadowOffsetSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Integer division maps 0–100 to −10…10. For example, 0 gives −10, 50
                        // gives 0, and 37 gives 7 − 10 = −3.
                        shadowOffset = progress / 5 - 10;
                        textView.setShadowLayer(shadowRadius, shadowOffset, shadowOffset,
                                Color.parseColor(shadowColor));
                        textView.invalidate();
                    }
                });

        shadowRadiusSeekBar = findViewById(R.id.shadowRadiosSeekBar);
        shadowRadiusSeekBar.setMax(100);
        shadowRadiusSeekBar.setProgress(0);
        shadowRadiusSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Radius range is 0–20. A radius of 0 removes the shadow layer, so offset
                        // changes have no visible effect until the radius is raised.
                        shadowRadius = progress/5;
                        textView.setShadowLayer(shadowRadius, shadowOffset, shadowOffset,
                                Color.parseColor(shadowColor));
                        textView.invalidate();
                    }
                });

        colorCheckBox = findViewById(R.id.colorCheckBox);
        colorCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Checking the box switches to two colors; unchecking goes back to a solid
                // primaryColor. The text is redrawn either way.
                if(((CheckBox) v).isChecked()) {
                    singleColorMode = false;
                    applyGradient(primaryColor,secondaryColor);
                }
                else {
                    singleColorMode = true;
                    applyGradient(primaryColor,primaryColor);
                }
            }

        });

        // Applies the first font and the starting fill. A missing font asset or an unparsable
        // color lands in the catch, which leaves the view's default style.
        try {
            currentTypeface = Typeface.createFromAsset(getAssets(), fontAdapter.getItem(0));
            textView.setTypeface(currentTypeface);
            if(singleColorMode) {
                applyGradient(primaryColor,primaryColor);
            }
            else {
                applyGradient(primaryColor,secondaryColor);
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        textEditor = findViewById(R.id.textboxedit);
        textEditor.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Copies the whole field text on every edit instead of using the changed range.
                textView.setText(textEditor.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    // Renders the text view into the temp PNG file and returns its path.
    private String saveTextImage() {
        // The image comes from the view's drawing cache, laid out at its measured size.
        textView.setDrawingCacheEnabled(true);
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        // A write failure is swallowed, so the path is still returned even if the file was not
        // fully written.
        try (FileOutputStream fos = new FileOutputStream(tempFile)) {
            textView.getDrawingCache(true).compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
        }
        // Registers the file through the application object before the path goes back to the
        // caller.
        notifyMediaScanner(this, tempFile);
        return tempFile.getAbsolutePath();
    }


    public static void notifyMediaScanner(Context context, File file) {
        // Casts the application context to MediaScanApplication. Any failure, including a failed
        // cast, is ignored.
        try {
            ((MediaScanApplication)context.getApplicationContext()).registerFile(file);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // Only calls the superclass; nothing is released here.
        super.onDestroy();
    }

}
