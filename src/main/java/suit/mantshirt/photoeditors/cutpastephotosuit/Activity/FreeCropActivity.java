/*
 * Lets the user trace a cut-out on a picture and passes the cut to ImageActivity. onCreate decodes
 * the image named by the "uri_img" extra into BitmapStore.bitmap, scales a copy into sourceBitmap
 * to fit the screen and lays a CropView over it. Reset and rotate rebuild that CropView through
 * setupCropView. Done reads the static CropView.points as an outline, previews it with applyCrop,
 * then saveAndOpenEditor masks sourceBitmap with it into BitmapStore.bitmap. It opens
 * ImageActivity directly, or after the interstitial ad closes if one has loaded.
 */
package suit.mantshirt.photoeditors.cutpastephotosuit.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.io.InputStream;

import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.BitmapStore;
import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.CropView;
import suit.mantshirt.photoeditors.cutpastephotosuit.R;

public class FreeCropActivity extends Activity implements View.OnClickListener {
    ImageView imageView;
    CropView cropView;
    int imageWidth;
    int imageHeight;
    LinearLayout resetLayout;
    LinearLayout doneLayout;
    RelativeLayout rootLayout;
    RelativeLayout cropLayout;
    ProgressDialog progressDialog;
    RelativeLayout closeLayout;
    ImageView backButton;
    LinearLayout rotateLayout;
    TextView resetText;
    ImageView resetIcon;
    TextView doneText;
    ImageView doneIcon;
    TextView rotateText;
    ImageView rotateIcon;
    Uri imageUri;
    /**
     * Working picture that every crop reads. After onCreate it holds the screen-fitted copy, and
     * each rotate replaces it, so the CropView built by setupCropView always matches its size.
     */
    Bitmap sourceBitmap;
    int screenWidth;
    int screenHeight;
    /**
     * Set to 90 on each rotate tap rather than accumulated, so every tap turns the current picture
     * one further quarter turn.
     */
    int rotationAngle = 0;
    private InterstitialAd interstitialAd;

    /**
     * Returns a new bitmap turned by angle degrees; createBitmap shifts the result to start at
     * zero, so for 90 degrees width and height swap, e.g. 1069x854 becomes 854x1069. The true flag
     * asks for filtering while transforming.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);


        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);

    }

    /**
     * Makes the cut handed to ImageActivity: a transparent bitmap of the view's size, a blurred
     * mask filled along the traced points, then sourceBitmap drawn so only pixels under the mask
     * remain, with edges softened by the 40-pixel blur. Only the view's width and height are used,
     * not its drawing.
     */
    private Bitmap captureView(View view) {
        Bitmap resultBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultBitmap);

        Paint paint = new Paint();

        BlurMaskFilter filter = new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL);

        paint.setMaskFilter(filter);

        paint.setAntiAlias(true);

        Path path = new Path();

        // The first point starts the outline and each later one adds a straight segment; the
        // default fill style closes the shape back to the first point. With no points the path is
        // empty and the result stays fully transparent.
        for (int i = 0; i < CropView.points.size(); i++) {
            if (i == 0) {
                path.moveTo(CropView.points.get(i).x, CropView.points.get(i).y);
            } else {
                path.lineTo(CropView.points.get(i).x, CropView.points.get(i).y);
            }
        }
        canvas.drawPath(path, paint);
        // Set only after the mask is drawn, so it applies to the bitmap alone: SRC_IN keeps source
        // pixels just where the canvas already has alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap,0, 0, paint);

        return resultBitmap;
    }

    /**
     * Looks up the views and makes this activity the click handler for reset, done, close, rotate
     * and back. It hides rootLayout, which done makes visible again before the crop is captured.
     */
    private void initViews() {
        resetIcon = findViewById(R.id.iv_reset);
        doneText = findViewById(R.id.tv_done);
        doneIcon = findViewById(R.id.iv_done);
        rotateText = findViewById(R.id.tv_rotate);
        rotateIcon = findViewById(R.id.iv_rotate);
        cropLayout = findViewById(R.id.crop_it);
        resetLayout = findViewById(R.id.reset);
        resetLayout.setOnClickListener(this);
        doneLayout = findViewById(R.id.done);
        doneLayout.setOnClickListener(this);
        closeLayout = findViewById(R.id.closeView);
        closeLayout.setOnClickListener(this);
        ImageView closeView = findViewById(R.id.CloseView);
        ImageView showAction = findViewById(R.id.show);
        imageView = findViewById(R.id.our_image);
        rotateLayout = findViewById(R.id.rotate);
        rotateLayout.setOnClickListener(this);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        rootLayout = findViewById(R.id.rootRelative);
        rootLayout.setVisibility(View.INVISIBLE);
        resetText = findViewById(R.id.tv_reset);
        tintIcons();
    }

    /**
     * Sets the reset, rotate and done icons and labels to white; each toolbar branch of onClick
     * calls it before recolouring its own button.
     */
    private void tintIcons() {
        resetIcon.setColorFilter(getResources().getColor(R.color.white));
        resetText.setTextColor(getResources().getColor(R.color.white));
        rotateIcon.setColorFilter(getResources().getColor(R.color.white));
        rotateText.setTextColor(getResources().getColor(R.color.white));
        doneIcon.setColorFilter(getResources().getColor(R.color.white));
        doneText.setTextColor(getResources().getColor(R.color.white));

    }

    /**
     * Shows a progress dialog, then posts the save with a 100 ms delay. Handler() binds to the
     * current thread's looper, so the save runs on the UI thread after the click returns.
     */
    private void saveAndOpenEditor() {
        progressDialog = ProgressDialog.show(FreeCropActivity.this, "Please Wait", "Image is saving");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                // This replaces the full-size decoded picture stored in onCreate; ImageActivity
                // reads BitmapStore.bitmap as its photo.
                BitmapStore.bitmap = captureView(rootLayout);
                imageView.setImageBitmap(null);
                // The preview is cleared and a new CropView is built, so the screen is back at its
                // start state if the user returns.
                setupCropView();

                // Both branches end in ImageActivity; in the ad branch, the listener's onAdClosed() starts
                // it.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(FreeCropActivity.this, ImageActivity.class));
                }
            }
        }, 100);
    }

    /**
     * Sizes cropLayout to sourceBitmap's pixel size and swaps in a new CropView built on that
     * bitmap, removing the old one first so only one is attached. onCreate, reset, rotate and the
     * save path call it after sourceBitmap or the preview changes.
     */
    private void setupCropView() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
        params.height = sourceBitmap.getHeight();
        params.width = sourceBitmap.getWidth();
        cropLayout.setLayoutParams(params);
        cropLayout.removeView(cropView);
        cropView = new CropView(FreeCropActivity.this, sourceBitmap);
        cropLayout.addView(cropView);
    }

    /**
     * Draws a preview into imageView: a screen-sized bitmap using sourceBitmap's config, with the
     * blurred path as a mask and sourceBitmap composited over it. guideMode true uses SRC_IN,
     * keeping the picture inside the outline; false uses SRC_OUT, keeping only what lies outside
     * it.
     */
    public void applyCrop(boolean guideMode) {
        Bitmap outputBitmap = Bitmap.createBitmap(screenWidth, screenHeight, sourceBitmap.getConfig());
        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint();
        BlurMaskFilter filter = new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(filter);
        paint.setAntiAlias(true);
        Path path = new Path();
        for (int i = 0; i < CropView.points.size(); i++) {
            if (i == 0) {
                path.moveTo(CropView.points.get(i).x, CropView.points.get(i).y);
            } else {
                path.lineTo(CropView.points.get(i).x, CropView.points.get(i).y);
            }
        }
        System.out.println("points" + CropView.points.size());
        canvas.drawPath(path, paint);

        paint.setXfermode(guideMode ? new PorterDuffXfermode(PorterDuff.Mode.SRC_IN) : new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        imageView.setImageBitmap(outputBitmap);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.reset:
                tintIcons();
                resetIcon.setColorFilter(getResources().getColor(R.color.white));
                resetText.setTextColor(getResources().getColor(R.color.white));
                imageView.setImageBitmap(null);
                setupCropView();
                break;
            case R.id.rotate:
                tintIcons();
                rotateIcon.setColorFilter(getResources().getColor(R.color.white));
                rotateText.setTextColor(getResources().getColor(R.color.white));
                // Each tap rotates the current bitmap by 90 degrees, so four taps bring the
                // picture back to its starting orientation, resampled on every pass.
                rotationAngle = 90;
                sourceBitmap = rotateBitmap(sourceBitmap, rotationAngle);
                imageView.setImageBitmap(null);
                setupCropView();
                break;
            case R.id.done:
                tintIcons();
                doneIcon.setColorFilter(getResources().getColor(R.color.white));
                doneText.setTextColor(getResources().getColor(R.color.white));
                // Made visible before the empty check, so it stays visible even when the snackbar
                // branch returns early.
                rootLayout.setVisibility(View.VISIBLE);
                // No traced points means nothing to cut, so the user is told and no capture or
                // screen change happens.
                if (CropView.points.size() == 0) {
                    final Snackbar snackbar = Snackbar.make(rootLayout, "Please Crop it", Snackbar.LENGTH_SHORT);

                    // The snackbar's text view is found by the Material library's id so its text
                    // can be set to white.
                    TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);

                    textView.setTextColor(Color.WHITE);

                    snackbar.show();
                    return;
                }

                // The preview uses the mode CropView.isKeepInside() reports; the capture in
                // saveAndOpenEditor then uses SRC_IN.
                applyCrop(CropView.isKeepInside());
                saveAndOpenEditor();
                break;
            case R.id.closeView:
                closeLayout.setVisibility(View.GONE);
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_crop);

        // The caller passes the image location as a string extra named uri_img.
        imageUri = Uri.parse(getIntent().getStringExtra("uri_img"));
        // try-with-resources closes the stream whether or not decoding succeeds; the full-size
        // result goes into BitmapStore.bitmap before any scaling.
        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
            BitmapStore.bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing to crop: the screen closes rather than show no picture.
            Toast.makeText(this, "Image can't be opened", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        sourceBitmap = BitmapStore.bitmap;
        
        initViews();
        // These start at the decoded size and are rescaled in place by the loops below.
        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();
        
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        
        float density = getResources().getDisplayMetrics().density;
        // Fit box for the image: screen width minus 1dp and screen height minus 60dp. At density 3
        // on a 1080x1920 screen this gives maxWidth = 1077 and maxHeight = 1740.
        int maxWidth = screenWidth - (int) (1.0f * density);
        int maxHeight = screenHeight - ((int) (density * 60.0f));
        
        Bitmap bitmap;
        
        // Grow small images or shrink large ones to fit the available screen area
        if (imageWidth < maxWidth && imageHeight < maxHeight) {
            // Grows both sides by 10% per pass (truncated to int) while the grown size still fits
            // the box. With the box above, 500x400 becomes 1069x854 after eight passes.
            while ((int) (imageWidth * 1.1d) <= maxWidth && (int) (imageHeight * 1.1d) <= maxHeight) {
                imageWidth = (int) (imageWidth * 1.1d);
                imageHeight = (int) (imageHeight * 1.1d);
            }
            bitmap = Bitmap.createScaledBitmap(sourceBitmap, imageWidth, imageHeight, true);
        } else {
            // Shrinks both sides by 10% per pass, truncated, until both fit. With the box above,
            // 2000x1000 becomes 1062x531 after six passes, since 1180 is still wider than 1077.
            while (imageWidth > maxWidth || imageHeight > maxHeight) {
                imageWidth = (int) (imageWidth * 0.9d);
                imageHeight = (int) (imageHeight * 0.9d);
            }
            bitmap = Bitmap.createScaledBitmap(sourceBitmap, imageWidth, imageHeight, true);
        }
        // From here on sourceBitmap is the fitted copy, so crop points, previews and captures all
        // work in its pixel coordinates, not the decoded size.
        sourceBitmap = bitmap;

        
        setupCropView();

        // Loaded at start-up so it may be ready when done is pressed; saveAndOpenEditor shows it
        // only if isLoaded() is true.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_Interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                // Requests the next ad before leaving; this is the only route to ImageActivity
                // when the ad was shown.
                interstitialAd.loadAd(new AdRequest.Builder().build());
                startActivity(new Intent(FreeCropActivity.this, ImageActivity.class));
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }
        });
    }
}
