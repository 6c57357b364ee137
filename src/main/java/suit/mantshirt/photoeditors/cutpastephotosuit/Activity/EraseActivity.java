/*
 * Runs an image-erasing screen: a bitmap taken from shared static state is scaled into an
 * EraseView, and a green-tinted copy sits in a second EraseView beneath it. Toolbar buttons switch
 * the editor between a zoom-and-pan state and several editable modes, each with its own settings
 * panel. Seek bars feed offset, brush radius and threshold straight into the editor. The feather
 * bar builds blurred shrink and expand masks on a worker thread and swaps the softened result into
 * the editor. Undo and redo run under short progress dialogs, and Next stores the final bitmap in
 * BitmapStore before opening SuitEditActivity.
 */
package suit.mantshirt.photoeditors.cutpastephotosuit.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import suit.mantshirt.photoeditors.cutpastephotosuit.MyTouch.ZoomTouchListener;
import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.BitmapScaler;
import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.BitmapStore;
import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.EraseView;
import suit.mantshirt.photoeditors.cutpastephotosuit.R;

public class EraseActivity extends Activity implements View.OnClickListener {
    /**
     * Last output of a feather pass. It is static, so it outlives this instance, and it is
     * assigned only in runErase's dismiss listener.
     */
    public static Bitmap resultBitmap;
    /**
     * Image being edited, copied from BitmapStore.composed in onCreate. applyMask replaces it with
     * a copy scaled to the processed bitmap's size, so later feather passes start from that copy.
     */
    public static Bitmap sourceBitmap;
    public LinearLayout autoLayout;
    public LinearLayout manualLayout;
    public LinearLayout restoreLayout;
    public LinearLayout zoomLayout;
    LinearLayout featherLayout;
    LinearLayout smoothLayout;
    SeekBar featherSeekBar;
    ImageView featherIcon;
    TextView featherLabel;
    /**
     * Loaded in bindViews and shared by every panel that slides open.
     */
    Animation slideInAnimation;
    /**
     * Built once in onCreate; FinalizeTask shows it before extracting the result and dismisses it
     * afterwards.
     */
    Dialog waitingDialog;
    private ImageView autoIcon;
    private AdView adView;
    private ImageView backIcon;
    private LinearLayout autoPanel;
    private RelativeLayout mainLayout;
    private LinearLayout manualPanel;
    private LinearLayout redoLayout;
    private LinearLayout undoLayout;
    private SeekBar autoOffsetSeekBar;
    /**
     * Top, touch-editable layer. It is created in initEditor, so it stays null until mainLayout's
     * posted runnable has run.
     */
    private EraseView editView;
    private ImageView manualIcon;
    private SeekBar manualOffsetSeekBar;
    private LinearLayout nextLayout;
    /**
     * Green-tinted copy stacked under editView; only the Restore button makes it visible.
     */
    private EraseView overlayView;
    private LinearLayout thresholdPanel;
    private ImageView restoreIcon;
    private ImageView zoomIcon;
    private SeekBar radiusSeekBar;
    private SeekBar thresholdSeekBar;
    private TextView autoLabel;
    private TextView manualLabel;
    private TextView restoreLabel;
    private TextView zoomLabel;
    /**
     * Stays null unless the Facebook banner reports an error.
     */
    com.google.android.gms.ads.AdView fallbackAdView;

    /**
     * Must run after mainLayout has been measured, which is why bindViews calls it through
     * mainLayout.post; before layout the width and height handed to the scaler would be zero. The
     * editor is rebuilt from scratch: old children are removed and the layout scale is reset to 1,
     * undoing any zoom.
     */
    private void initEditor(Bitmap bitmap) {
        editView = new EraseView(this);
        overlayView = new EraseView(this);
        Bitmap scaledBitmap = BitmapScaler.scaleBitmap(bitmap, mainLayout.getWidth(), mainLayout.getHeight());
        editView.setImageBitmap(scaledBitmap);
        overlayView.setImageBitmap(tintBitmap(scaledBitmap));
        editView.setEditable(false);
        editView.setMODE(0);
        editView.invalidate();
        // The views are created before these calls because every seek bar listener writes into
        // editView. Through the listeners, progress 500 gives offset 200, 18 gives radius 28 and
        // 20 gives threshold 30, provided the progress actually changes, since setProgress
        // notifies listeners only on a change.
        manualOffsetSeekBar.setProgress(500);
        radiusSeekBar.setProgress(18);
        thresholdSeekBar.setProgress(20);
        RelativeLayout parentLayout = findViewById(R.id.main_rel_parent);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(parentLayout.getWidth(), parentLayout.getHeight());
        mainLayout.removeAllViews();
        mainLayout.setScaleX(1);
        mainLayout.setScaleY(1);
        // Adding order sets stacking: overlayView goes in first, so it draws beneath editView.
        mainLayout.addView(overlayView);
        mainLayout.addView(editView);
        parentLayout.setLayoutParams(lp);
        overlayView.setMODE(5);
        overlayView.setEditable(false);
        editView.invalidate();
        overlayView.setVisibility(View.GONE);
    }

    /**
     * Feathers the edge of the opaque region. Drawing the expanded mask and then sourceBitmap with
     * SRC_IN keeps source pixels scaled by that mask's alpha. Drawing the shrunk mask and then
     * that intermediate with SRC_IN repeats the cut, so each output alpha is the source alpha
     * times both mask alphas and the border fades out. Any exception or OutOfMemoryError is
     * printed and becomes a null return.
     */
    private Bitmap applyMask(Bitmap processedBitmap, int threshold) {
        Bitmap outputBitmap;
        try {
            Bitmap alphaReducedBitmap = Bitmap.createBitmap(processedBitmap.getWidth(), processedBitmap.getHeight(), processedBitmap.getConfig());
            // Rescaling the shared sourceBitmap to processedBitmap's size makes the SRC_IN draws
            // line up pixel for pixel; the rescaled copy replaces the static field.
            sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, processedBitmap.getWidth(), processedBitmap.getHeight(), false);
            Bitmap[] maskPair = this.createMaskPair(processedBitmap, threshold);
            Canvas alphaReducedCanvas = new Canvas();
            alphaReducedCanvas.setBitmap(alphaReducedBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            alphaReducedCanvas.drawBitmap(maskPair[1], 0.0f, 0.0f, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            alphaReducedCanvas.drawBitmap(sourceBitmap, 0.0f, 0.0f, paint);
            outputBitmap = Bitmap.createBitmap(processedBitmap.getWidth(), processedBitmap.getHeight(), processedBitmap.getConfig());
            Canvas outputBitmapCanvas = new Canvas();
            outputBitmapCanvas.setBitmap(outputBitmap);
            Paint paint1 = new Paint();
            paint1.setAntiAlias(true);
            outputBitmapCanvas.drawBitmap(maskPair[0], 0.0f, 0.0f, paint1);
            paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            outputBitmapCanvas.drawBitmap(alphaReducedBitmap, 0.0f, 0.0f, paint1);

            // The masks are recycled here because they are not returned; the output bitmap and the
            // shared sourceBitmap are still in use.
            maskPair[0].recycle();
            maskPair[1].recycle();
        } catch (Exception | OutOfMemoryError error) {
            error.printStackTrace();
            outputBitmap = null;
        }
        return outputBitmap;
    }

    /**
     * Looks up every control, wires the listeners and posts the editor setup. The seek bar
     * listeners dereference editView, which exists only once the posted initEditor has run.
     */
    private void bindViews() {
        backIcon = findViewById(R.id.iv_Back);
        backIcon.setOnClickListener(this);
        nextLayout = findViewById(R.id.next);
        nextLayout.setOnClickListener(this);
        zoomLayout = findViewById(R.id.iv_Zoom);
        zoomLayout.setOnClickListener(this);
        restoreLayout = findViewById(R.id.iv_Restore);
        restoreLayout.setOnClickListener(this);
        autoLayout = findViewById(R.id.iv_Auto);
        autoLayout.setOnClickListener(this);
        manualLayout = findViewById(R.id.iv_Manual);
        manualLayout.setOnClickListener(this);
        redoLayout = findViewById(R.id.iv_Redo);
        redoLayout.setOnClickListener(this);
        undoLayout = findViewById(R.id.iv_Undo);
        undoLayout.setOnClickListener(this);
        manualPanel = findViewById(R.id.lay_offset_seek);
        // Uses the same id as manualPanel, so both fields refer to one layout and hiding either
        // hides the other.
        autoPanel = findViewById(R.id.lay_offset_seek);
        radiusSeekBar = findViewById(R.id.radius_seekbar);
        manualOffsetSeekBar = findViewById(R.id.offset_seekbar);
        thresholdPanel = findViewById(R.id.lay_threshold_seek);
        thresholdSeekBar = findViewById(R.id.threshold_seekbar);
        autoOffsetSeekBar = findViewById(R.id.offset_seekbar1);

        featherLayout = findViewById(R.id.iv_father);
        featherLayout.setOnClickListener(this);

        smoothLayout = findViewById(R.id.smooth);
        featherSeekBar = findViewById(R.id.father_seekbar);
        featherIcon = findViewById(R.id.father);
        featherLabel = findViewById(R.id.ttfather);

        featherSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Feathering starts only when the user lets go, and progress 0 is skipped, so
                // createMaskPair gets a blur radius and shrink/expand amount of at least 1. Each
                // release starts a new pass from the current sourceBitmap.
                if (seekBar.getProgress() == 0) {
                    return;
                }
                runErase(sourceBitmap, seekBar.getProgress());
            }
        });

        slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_left);
        slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right);

        // Seek bar range is shifted so that the middle maps to a zero offset.
        SeekBar.OnSeekBarChangeListener offsetChangeListener = new SeekBar.OnSeekBarChangeListener() {
            // Worked values: progress 300 gives offset 0, 500 gives 200 and 0 gives -300. Both
            // offset bars share this listener, so either one moves the same editView offset.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean z) {
                editView.setOffset(progress - 300);
                editView.invalidate();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };

        autoOffsetSeekBar.setOnSeekBarChangeListener(offsetChangeListener);
        manualOffsetSeekBar.setOnSeekBarChangeListener(offsetChangeListener);
        mainLayout = findViewById(R.id.main_rel);
        mainLayout.post(new Runnable() {
            public void run() {
                // SuitEditActivity.currentBitmap takes priority when set. Otherwise sourceBitmap
                // is used, and onCreate has assigned it by the time this posted runnable runs.
                if (SuitEditActivity.currentBitmap != null) {
                    initEditor(SuitEditActivity.currentBitmap);
                } else {
                    initEditor(sourceBitmap);
                }
            }
        });

        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean z) {
                // Radius is progress plus 10, so the smallest brush radius is 10; progress 18
                // gives 28.
                editView.setRadius(progress + 10);
                editView.invalidate();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                // Threshold is progress plus 10, so 20 gives 30. Only the value is stored here; no
                // redraw is requested.
                editView.setThreshold(seekBar.getProgress() + 10);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        restoreIcon = findViewById(R.id.image_restore);
        restoreLabel = findViewById(R.id.ttrestore);
        zoomIcon = findViewById(R.id.image_zoom);
        zoomLabel = findViewById(R.id.ttzoom);
        autoIcon = findViewById(R.id.image_auto);
        autoLabel = findViewById(R.id.ttauto);
        manualIcon = findViewById(R.id.image_manual);
        manualLabel = findViewById(R.id.tt_manual);
        // All tool buttons start in the unselected white colors.
        resetIconColors();
    }

    /**
     * Unselects every tool by painting all five icons and labels white; each caller then recolors
     * the chosen tool with custom_main.
     */
    private void resetIconColors() {
        manualIcon.setColorFilter(getResources().getColor(R.color.white));
        manualLabel.setTextColor(getResources().getColor(R.color.white));
        autoIcon.setColorFilter(getResources().getColor(R.color.white));
        autoLabel.setTextColor(getResources().getColor(R.color.white));
        restoreIcon.setColorFilter(getResources().getColor(R.color.white));
        restoreLabel.setTextColor(getResources().getColor(R.color.white));
        zoomIcon.setColorFilter(getResources().getColor(R.color.white));
        zoomLabel.setTextColor(getResources().getColor(R.color.white));
        featherIcon.setColorFilter(getResources().getColor(R.color.white));
        featherLabel.setTextColor(getResources().getColor(R.color.white));

    }

    /**
     * Hides the offset, threshold and feather panels together, leaving no tool panel open.
     */
    private void hidePanels() {
        manualPanel.setVisibility(View.GONE);
        thresholdPanel.setVisibility(View.GONE);
        autoPanel.setVisibility(View.GONE);
        smoothLayout.setVisibility(View.GONE);
    }

    /**
     * Adaptive banner sizes take a width in dp, so the screen width in pixels is divided by
     * density: 1080 px at density 2.625 gives 411 dp after truncation.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Called only from the Facebook banner's error callback, after fallbackAdView has been created
     * and added to the container.
     */
    private void loadFallbackAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.AdSize adSize = getAdSize();
        fallbackAdView.setAdSize(adSize);
        fallbackAdView.loadAd(adRequest);
    }

    /**
     * Built untitled and not cancelable, so the back button cannot close it while FinalizeTask
     * runs.
     */
    private void createWaitingDialog() {
        waitingDialog = new Dialog(this, R.style.Theme_Dialog);
        waitingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        waitingDialog.setCancelable(false);
        waitingDialog.setContentView(R.layout.waiting_process_dialog);
    }

    // Green translucent copy of the image, shown under the editor while restoring.
    public Bitmap tintBitmap(Bitmap sourceBitmap) {
        Bitmap tintedBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        Canvas canvas = new Canvas(tintedBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        // Alpha 90 of 255 keeps the green wash translucent. drawPaint fills the whole canvas after
        // the image is drawn, so transparent areas turn green too.
        paint.setAlpha(90);
        canvas.drawBitmap(sourceBitmap, 0.0f, 0.0f, null);
        canvas.drawPaint(paint);
        return tintedBitmap;
    }

    /**
     * Builds two soft masks from the source's alpha channel: extractAlpha keeps only transparency,
     * and drawing it through a NORMAL BlurMaskFilter of radius blurIntensity softens the edge. The
     * same value is the pixel amount for shrinking and expanding, so index 0 holds the mask pulled
     * inward and index 1 the mask pushed outward, each the size of source.
     */
    public Bitmap[] createMaskPair(Bitmap source, int blurIntensity) {
        Bitmap blurred = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        Bitmap alpha = source.extractAlpha();
        Canvas blurredCanvas = new Canvas();
        blurredCanvas.setBitmap(blurred);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(blurIntensity, BlurMaskFilter.Blur.NORMAL));
        blurredCanvas.drawBitmap(alpha, 0.0f, 0.0f, paint);
        return new Bitmap[]{shrinkBitmap(blurred, blurIntensity), expandBitmap(blurred, blurIntensity)};
    }

    /**
     * Scales src down by shrinkPixels on each side and centers it on a same-size transparent
     * bitmap. For a 400x300 bitmap and 10 pixels, a 380x280 copy is drawn at (10, 10).
     */
    public Bitmap shrinkBitmap(Bitmap src, int shrinkPixels) {
        Bitmap shrinkedBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Bitmap newSrc = Bitmap.createScaledBitmap(src, src.getWidth() - shrinkPixels * 2, src.getHeight() - shrinkPixels * 2, true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(shrinkedBitmap);
        canvas.drawBitmap(newSrc, shrinkPixels, shrinkPixels, null);
        return shrinkedBitmap;
    }

    /**
     * Scales src up by pixels on each side and draws it at (-pixels, -pixels), so the enlarged
     * copy stays centered and its outer band is cropped. For 400x300 and 10 pixels, a 420x320 copy
     * is drawn at (-10, -10).
     */
    public Bitmap expandBitmap(Bitmap src, int pixels) {
        Bitmap expandedBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Bitmap newSrc = Bitmap.createScaledBitmap(src, src.getWidth() + pixels * 2, src.getHeight() + pixels * 2, true);
        Canvas expandedCanvas = new Canvas();
        expandedCanvas.setBitmap(expandedBitmap);
        expandedCanvas.drawBitmap(newSrc, -pixels, -pixels, null);
        return expandedBitmap;
    }

    /**
     * The mask work runs off the UI thread while a non-cancelable progress dialog blocks input.
     * resultBitmap is assigned and handed to the editor only when the dialog is dismissed, so it
     * keeps its old value until processing finishes.
     */
    void runErase(final Bitmap source, final int seekbarValue) {
        final ProgressDialog progress = ProgressDialog.show(this, "", "Processing Image...", true);
        progress.setCancelable(false);
        // A one-element array lets the worker thread hand its result to the dismiss listener,
        // since locals captured by anonymous classes must be final.
        final Bitmap[] resultsRef = new Bitmap[1];

        new Thread(new Runnable() {
            public void run() {
                // applyMask returns null on failure, and that null reaches the editor unchanged
                // through the dismiss listener.
                resultsRef[0] = applyMask(source, seekbarValue);
                progress.dismiss();
            }
        }).start();
        progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                resultBitmap = resultsRef[0];
                editView.setImageBitmap(resultBitmap);
            }
        });
    }

    /**
     * The Next and feather buttons are handled outside the switch. All other ids go to the switch,
     * and unknown ids do nothing.
     */
    @Override
    public void onClick(View view) {
        int checkId = view.getId();
        if (checkId != R.id.iv_father) {
            if (checkId != R.id.next) {
                switch (checkId) {
                    // Toggles the threshold panel; opening it highlights Auto and closes the other
                    // panels. Whether the panel opens or closes, the overlay is hidden, zoom
                    // touches are removed and the editor becomes editable in mode 2.
                    case R.id.iv_Auto:
                        resetIconColors();
                        if (thresholdPanel.getVisibility() == View.VISIBLE) {
                            thresholdPanel.setVisibility(View.GONE);
                        } else {
                            thresholdPanel.setVisibility(View.VISIBLE);
                            thresholdPanel.startAnimation(slideInAnimation);
                            autoIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                            autoLabel.setTextColor(getResources().getColor(R.color.custom_main));
                            manualPanel.setVisibility(View.GONE);
                            autoPanel.setVisibility(View.GONE);
                            smoothLayout.setVisibility(View.GONE);
                        }
                        overlayView.setVisibility(View.GONE);
                        // Syncs the offset bar with the editor by reversing the minus-300 mapping,
                        // so offset 200 sets progress 500.
                        autoOffsetSeekBar.setProgress(editView.getOffset() + 300);
                        editView.setEditable(true);
                        mainLayout.setOnTouchListener(null);
                        editView.setMODE(2);
                        editView.invalidate();
                        return;
                    // Resets the toolbar, then closes the screen without storing any result.
                    case R.id.iv_Back:
                        resetIconColors();
                        hidePanels();
                        overlayView.setVisibility(View.GONE);
                        finish();
                        return;
                    // Toggles the offset panel as the Manual tool, hides the overlay and makes the
                    // editor editable in mode 1.
                    case R.id.iv_Manual:
                        resetIconColors();
                        if (manualPanel.getVisibility() == View.VISIBLE) {
                            manualPanel.setVisibility(View.GONE);
                        } else {
                            manualPanel.setVisibility(View.VISIBLE);
                            manualPanel.startAnimation(slideInAnimation);
                            manualIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                            manualLabel.setTextColor(getResources().getColor(R.color.custom_main));
                            thresholdPanel.setVisibility(View.GONE);
                            smoothLayout.setVisibility(View.GONE);
                        }
                        overlayView.setVisibility(View.GONE);
                        manualOffsetSeekBar.setProgress(editView.getOffset() + 300);
                        editView.setEditable(true);
                        mainLayout.setOnTouchListener(null);
                        editView.setMODE(1);
                        editView.invalidate();
                        return;
                    case R.id.iv_Redo:
                        // redo itself runs on the UI thread. The worker sleeps about half a second
                        // so the non-cancelable dialog stays visible, then dismisses it.
                        final ProgressDialog redoProgress = ProgressDialog.show(this, "", this.getString(R.string.redoing) + "...", true);
                        redoProgress.setCancelable(false);
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            editView.redo();
                                        }
                                    });

                                    Thread.sleep(500);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                redoProgress.dismiss();

                            }
                        }).start();
                        return;
                    // Shares the offset panel with Manual but highlights Restore, shows the green
                    // overlay under the editor and sets mode 4.
                    case R.id.iv_Restore:
                        resetIconColors();
                        if (manualPanel.getVisibility() == View.VISIBLE) {
                            manualPanel.setVisibility(View.GONE);
                        } else {
                            manualPanel.setVisibility(View.VISIBLE);
                            manualPanel.startAnimation(slideInAnimation);
                            restoreIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                            restoreLabel.setTextColor(getResources().getColor(R.color.custom_main));
                            thresholdPanel.setVisibility(View.GONE);
                            smoothLayout.setVisibility(View.GONE);
                        }
                        overlayView.setVisibility(View.VISIBLE);
                        manualOffsetSeekBar.setProgress(editView.getOffset() + 300);
                        editView.setEditable(true);
                        mainLayout.setOnTouchListener(null);
                        editView.setMODE(4);
                        editView.invalidate();
                        return;
                    case R.id.iv_Undo:
                        // Follows the same pattern as redo but calls undo.
                        final ProgressDialog undoProgress = ProgressDialog.show(this, "", this.getString(R.string.undoing) + "...", true);
                        undoProgress.setCancelable(false);
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            editView.undo();
                                        }
                                    });

                                    Thread.sleep(500);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                undoProgress.dismiss();

                            }
                        }).start();
                        return;
                    // Locks editing and sets mode 0, then hands touches on mainLayout to
                    // ZoomTouchListener; the Auto, Manual and Restore buttons clear that listener
                    // again.
                    case R.id.iv_Zoom:
                        resetIconColors();
                        hidePanels();
                        zoomIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                        zoomLabel.setTextColor(getResources().getColor(R.color.custom_main));
                        overlayView.setVisibility(View.GONE);
                        editView.setEditable(false);
                        mainLayout.setOnTouchListener(new ZoomTouchListener());
                        editView.setMODE(0);
                        editView.invalidate();
                        return;
                    default:
                        return;
                }
            } else {
                // Next closes the panels and the overlay, then FinalizeTask extracts the result
                // and opens SuitEditActivity.
                resetIconColors();
                hidePanels();
                overlayView.setVisibility(View.GONE);
                new FinalizeTask().execute();
            }
        } else {
            // Feather toggles its own panel; its seek bar starts runErase only when the thumb is
            // released.
            resetIconColors();
            if (smoothLayout.getVisibility() == View.VISIBLE) {
                smoothLayout.setVisibility(View.GONE);
            } else {
                smoothLayout.setVisibility(View.VISIBLE);
                smoothLayout.startAnimation(slideInAnimation);
                featherIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                featherLabel.setTextColor(getResources().getColor(R.color.custom_main));
                thresholdPanel.setVisibility(View.GONE);
                manualPanel.setVisibility(View.GONE);
            }

        }
    }

    /**
     * bindViews runs before sourceBitmap is assigned; this works because initEditor is posted and
     * runs only after onCreate returns.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);
        bindViews();
        sourceBitmap = BitmapStore.composed;
        createWaitingDialog();
        // The Facebook banner is requested first; the AdMob view is created only from its error
        // callback.
        adView = new AdView(this, this.getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        adView.setAdListener(new AdListener() {
            public void onAdClicked(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
                // On load, whatever the container held is replaced by the banner.
                LinearLayout adContainer = findViewById(R.id.banner_container);
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }

            public void onError(Ad ad, AdError adError) {
                // The fallback view is created, placed in the cleared container and then sized and
                // loaded by loadFallbackAd.
                fallbackAdView = new com.google.android.gms.ads.AdView(EraseActivity.this);
                fallbackAdView.setAdUnitId(getResources().getString(R.string.admob_banner));
                LinearLayout bannerLayout = findViewById(R.id.banner_container);
                bannerLayout.removeAllViews();
                bannerLayout.addView(fallbackAdView);
                loadFallbackAd();
                fallbackAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        // Each ad view is destroyed only if it was created, since fallbackAdView stays null when
        // the Facebook banner never fails.
        if (fallbackAdView != null) {
            fallbackAdView.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Shows the waiting dialog, reads the editor's final bitmap into BitmapStore.result off the UI
     * thread, then dismisses the dialog and opens SuitEditActivity. This activity is not finished,
     * so it stays on the back stack.
     */
    public class FinalizeTask extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... voidArr) {
            BitmapStore.result = editView.getFinalBitmap();
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            waitingDialog.dismiss();
            startActivity(new Intent(EraseActivity.this, SuitEditActivity.class));
        }

        protected void onPreExecute() {
            super.onPreExecute();
            waitingDialog.show();
        }
    }

}
