/*
 * Combines the cut photo from BitmapStore.bitmap with a suit picture loaded from assets, each in
 * its own image view inside mainFrame. A switch decides which of the two views gets a touch
 * listener, flip buttons mirror either layer, and a horizontal list swaps the suit among thirty
 * asset images. Done renders mainFrame to a bitmap in a background task, trims transparent
 * borders, stores it in BitmapStore.composed and opens EraseActivity. A Facebook banner is
 * requested first; if it reports an error, an AdMob adaptive banner takes its place in the same
 * container.
 */
package suit.mantshirt.photoeditors.cutpastephotosuit.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.io.IOException;
import java.io.InputStream;

import suit.mantshirt.photoeditors.cutpastephotosuit.MyTouch.SuitTouchListener;
import suit.mantshirt.photoeditors.cutpastephotosuit.MyTouch.ZoomTouchListener;
import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.BitmapStore;
import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.HorizontalListView;
import suit.mantshirt.photoeditors.cutpastephotosuit.R;

public class ImageActivity extends Activity implements View.OnClickListener {
    ImageView backButton;
    ImageView photoView;
    ImageView suitView;
    LinearLayout suitListLayout;
    HorizontalListView suitListView;
    SwitchCompat lockSwitch;
    TextView lockText;
    LinearLayout flipSuitLayout;
    LinearLayout flipPhotoLayout;
    LinearLayout suitDoneLayout;
    FrameLayout mainFrame;
    Bitmap suitBitmap;
    Dialog waitingDialog;
    com.google.android.gms.ads.AdView fallbackAdView;
    private AdView bannerAdView;
    /**
     * Counts photo flip taps: an odd count shows the mirrored photo, an even count the stored one.
     */
    private int photoFlipCount;
    private int suitFlipCount;
    private boolean photoFirstFlip = true;
    private boolean suitFirstFlip = true;



    /**
     * Serves 30 rows, one for each asset suit/tshirt_0.png to suit/tshirt_29.png. Each getView
     * inflates a fresh row and decodes its asset without reusing convertView, and gives the image
     * view the row position as its id. getItem and getItemId carry no data, so clicks rely on the
     * position alone.
     */
    private BaseAdapter suitAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.imagethub, null);
            ImageView suit = view.findViewById(R.id.im_image2);
            suit.setImageBitmap(loadAssetBitmap(ImageActivity.this, "suit/tshirt_" + position + ".png"));
            suit.setId(position);
            return view;
        }
        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public int getCount() {
            return 30;
        }
    };
    

    /**
     * Opens the named file from the app's assets and decodes it; try-with-resources closes the
     * stream. An open or read failure returns null, and BitmapFactory can also return null for
     * data it cannot decode.
     */
    public static Bitmap loadAssetBitmap(Context context, String file) {
        try (InputStream in = context.getAssets().open(file)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // A missing asset yields no bitmap
        }
        return null;
    }

    /**
     * type 1 mirrors top to bottom, type 2 left to right, and any other value returns null; only
     * type 2 is used below. The result is a new bitmap of the same size.
     */
    public static Bitmap flipBitmap(Bitmap source, int type) {
        Matrix mMatrix = new Matrix();
        if (type == 1) {
            mMatrix.preScale(1.0f, -1.0f);
        } else {
            if (type == 2) {
                mMatrix.preScale(-1.0f, 1.0f);
            } else {
                return null;
            }
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), mMatrix, true);
    }


    /**
     * Draws view and its children into a new ARGB bitmap of the view's current size, then crops
     * away fully transparent margins. trimTransparent returns null if nothing visible was drawn.
     */
    private Bitmap captureView(View view) {

        Bitmap resultBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultBitmap);

        view.draw(canvas);

        return trimTransparent(resultBitmap);
    }


    /**
     * Starts the photo layer from BitmapStore.bitmap with a ZoomTouchListener and the suit layer
     * with asset 0. The suit view gets no touch listener until the switch is turned off. Both flip
     * counters start at zero.
     */
    private void initViews() {
        photoView = findViewById(R.id.frame3);
        photoView.setImageBitmap(BitmapStore.bitmap);
        photoView.setOnTouchListener(new ZoomTouchListener());
        suitView = findViewById(R.id.frame2);
        suitListView = findViewById(R.id.select_list);
        LinearLayout listLayout = findViewById(R.id.lv);
        suitBitmap = loadAssetBitmap(ImageActivity.this, "suit/tshirt_" + 0 + ".png");
        suitView.setImageBitmap(suitBitmap);
        lockText = findViewById(R.id.textlocksuit);
        lockSwitch = findViewById(R.id.switchButton);
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked gives the photo a listener and detaches the suit's; unchecked does the
                // reverse, so only one layer gets touches at a time. The label text changes with
                // it.
                if (isChecked) {
                    photoView.setOnTouchListener(new ZoomTouchListener());
                    suitView.setOnTouchListener(null);
                    lockText.setText("Unlock Photo");
                } else {
                    suitView.setOnTouchListener(new SuitTouchListener());
                    photoView.setOnTouchListener(null);
                    lockText.setText("Unlock Suit");

                }
            }
        });
        suitDoneLayout = findViewById(R.id.suit_done);
        suitDoneLayout.setOnClickListener(this);
        mainFrame = findViewById(R.id.main_frame);
        mainFrame.setOnClickListener(this);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        suitListLayout = findViewById(R.id.suitlist);
        suitListLayout.setOnClickListener(this);
        photoFlipCount = 0;
        suitFlipCount = 0;
        flipPhotoLayout = findViewById(R.id.flipphoto);
        flipPhotoLayout.setOnClickListener(this);
        flipSuitLayout = findViewById(R.id.flipsuit);
        flipSuitLayout.setOnClickListener(this);
        suitListView.setAdapter(suitAdapter);
        // Picking a suit loads it unflipped and resets the counter to 0. suitFirstFlip stays
        // false, so the next flip makes the count 1 and shows the suit mirrored.
        suitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                suitBitmap = loadAssetBitmap(ImageActivity.this, "suit/tshirt_" + position + ".png");
                suitView.setImageBitmap(suitBitmap);
                suitFlipCount = 0;
            }
        });
    }


    /**
     * Converts the display's pixel width to dp, e.g. 1080 px at density 3 gives 360, and asks
     * AdMob for an anchored adaptive banner of that width in the current orientation.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Called only from the Facebook error path, after fallbackAdView exists. The size is set
     * before loadAd, as an AdMob AdView needs its size before loading.
     */
    private void loadBannerAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.AdSize adSize = getAdSize();
        fallbackAdView.setAdSize(adSize);
        fallbackAdView.loadAd(adRequest);
    }

    /**
     * Built once in onCreate and shown by SaveSuitTask around the capture. It is not cancelable,
     * so back cannot dismiss it during the save.
     */
    private void createWaitingDialog() {
        waitingDialog = new Dialog(this, R.style.Theme_Dialog);
        waitingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        waitingDialog.setCancelable(false);
        waitingDialog.setContentView(R.layout.waiting_process_dialog);
    }

    /**
     * Scans every pixel and tracks the smallest and largest row and column with nonzero alpha,
     * then crops to that inclusive box. Visible pixels only in columns 10 to 19 and rows 5 to 8
     * give a 10x4 bitmap starting at (10,5). The starting bounds, width and -1 across and height
     * and -1 down, make the first visible pixel set all four.
     */
    Bitmap trimTransparent(Bitmap image) {
        int imgHeight = image.getHeight();
        int imgWidth = image.getWidth();

        int smallX = imgWidth, largeX = -1, smallY = imgHeight, largeY = -1;

        int i, j;

        // Find the bounding box of all pixels that are not fully transparent
        for (i = 0; i < image.getHeight(); i++) {
            for (j = 0; j < image.getWidth(); j++) {
                // Alpha is the top byte of the ARGB colour int; the mask strips the sign bits that
                // the arithmetic shift carries down.
                int alpha = (image.getPixel(j, i) >> 24) & 0xff;

                // If the pixel is not fully transparent...

                if (alpha > 0) {
                    if (i < smallY) {
                        smallY = i;
                    }

                    if (j > largeX) {
                        largeX = j;
                    }

                    if (i > largeY) {
                        largeY = i;
                    }

                    if (j < smallX) {
                        smallX = j;
                    }

                }
            }
        }

        // No visible pixel found, so there is nothing to keep
        if (largeX < smallX || largeY < smallY) {
            return null;
        }

        // Each size adds 1 because both bounds are inclusive pixel indices.
        return Bitmap.createBitmap(image, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.suitlist:
                // Each tap on the suit button shows the list if hidden and hides it if shown.
                suitListView.setVisibility(suitListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.flipphoto:

                // Both branches add one to the count, so the first tap always shows the mirrored
                // photo and later taps alternate: count 2 shows BitmapStore.bitmap, count 3 the
                // mirror again. Each mirror is a new bitmap made from the stored one, so the
                // stored photo is not changed.
                if (photoFirstFlip) {
                    photoFlipCount = photoFlipCount + 1;
                    photoView.setImageBitmap(flipBitmap(BitmapStore.bitmap, 2));
                    photoFirstFlip = false;
                } else {

                    photoFlipCount = photoFlipCount + 1;
                    photoView.setImageBitmap(photoFlipCount % 2 == 0 ? BitmapStore.bitmap : flipBitmap(BitmapStore.bitmap, 2));
                }

                break;
            case R.id.flipsuit:

                // The same alternation as the photo, applied to suitBitmap, which always holds the
                // unflipped suit; count 1 mirrored, count 2 original.
                if (suitFirstFlip) {
                    suitFlipCount = suitFlipCount + 1;
                    suitView.setImageBitmap(flipBitmap(suitBitmap, 2));
                    suitFirstFlip = false;
                } else {

                    suitFlipCount = suitFlipCount + 1;
                    suitView.setImageBitmap(suitFlipCount % 2 == 0 ? suitBitmap : flipBitmap(suitBitmap, 2));
                }
                break;
            case R.id.suit_done:
                // The task shows the waiting dialog, does the capture and then opens
                // EraseActivity.
                new SaveSuitTask().execute();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        initViews();
        createWaitingDialog();

        // The Facebook banner is added to banner_container only once it loads.
        bannerAdView = new AdView(this, getString(R.string.fb_banner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        bannerAdView.loadAd();
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

                fallbackAdView = new com.google.android.gms.ads.AdView(ImageActivity.this);
                fallbackAdView.setAdUnitId(getResources().getString(R.string.admob_banner));
                LinearLayout adContainer = findViewById(R.id.banner_container);
                adContainer.removeAllViews();
                adContainer.addView(fallbackAdView);
                loadBannerAdRequest();
                fallbackAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LinearLayout adContainer = findViewById(R.id.banner_container);
                adContainer.removeAllViews();
                adContainer.addView(bannerAdView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fallbackAdView != null) {
            fallbackAdView.destroy();
        }

        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
    }

    /**
     * onPreExecute shows the dialog on the main thread, and doInBackground renders mainFrame into
     * BitmapStore.composed. onPostExecute then dismisses the dialog and opens EraseActivity. The
     * image is passed through the shared store, not through the task's Void result.
     */
    public class SaveSuitTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            BitmapStore.composed = captureView(mainFrame);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            waitingDialog.dismiss();
            startActivity(new Intent(ImageActivity.this, EraseActivity.class));

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            waitingDialog.show();
        }
    }
}
