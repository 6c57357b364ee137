/*
 * The home screen. Picking a gallery image (after both storage permissions are granted) sends its
 * URI to FreeCropActivity. Opening MyCreation goes through an interstitial ad when one is ready. A
 * rate button opens the store listing. A native ad replaces the top layout once it loads. A
 * two-column grid shows services from Service_Activity's static list or, when that is empty, from
 * the list saved in shared preferences. Request codes 7 (permissions) and 100 (picker) tie the
 * launching calls to the two result callbacks. loadNativeAd sets the static screenWidth that
 * populateAdView later reads, so it must run first.
 */
package suit.mantshirt.photoeditors.cutpastephotosuit.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.ItemClickListener;
import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.ServiceModel;
import suit.mantshirt.photoeditors.cutpastephotosuit.R;

import adapters.ServiceAdapter;

public class Main_Screen extends Activity {

    LinearLayout nextLayout,myPhotoLayout,rateLayout,topLayout;
    ImageView logoView;
    Uri selectedImageUri;
    private InterstitialAd interstitialAd;
    /**
     * Set in loadNativeAd and read by populateAdView to scale the call-to-action button; 0 until
     * loadNativeAd has run.
     */
    static int screenWidth;
    LinearLayout fbNativeLayout;
    private NativeAd nativeAd;
    NativeAdLayout nativeAdContainer;
    private LinearLayout adUnitView;
    LinearLayout adChoicesContainer;

    private RecyclerView recyclerView;
    private ServiceAdapter adapter;
    /**
     * Code 7 is matched in onRequestPermissionsResult, and the order read-then-write fixes which
     * grantResults index holds which answer.
     */
    private void requestStoragePermission(){
        ActivityCompat.requestPermissions(this,new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
    }
    /**
     * Adds the ad layout to the container at once, then loads the ad asynchronously. The layout is
     * filled only when onAdLoaded fires for this same ad.
     */
    private void loadNativeAd() {
        fbNativeLayout = findViewById(R.id.linFBNative);
        /////////////////////////////////////////////////////////////////////// for screen measurement
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        nativeAdContainer= findViewById(R.id.native_ad_container);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the container with attachToRoot false gives the inflated root layout params from
        // the container, and the next line attaches it explicitly.
        adUnitView = (LinearLayout) inflater.inflate(R.layout.native_ad_unit, nativeAdContainer, false);
        nativeAdContainer.addView(adUnitView);

        nativeAd = new NativeAd(Main_Screen.this, getString(R.string.fb_native));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) { }

            @Override
            public void onError(Ad ad, AdError adError) { }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad object other than the one currently held in the
                // field.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                if (adUnitView == null) {
                    return;
                }
                // Clears any earlier view registration before populateAdView registers the views
                // again.
                nativeAd.unregisterView();
                fbNativeLayout.setVisibility(View.VISIBLE);
                // The ad takes the place of the top layout, so topLayout must already be assigned,
                // as onCreate does before calling here.
                topLayout.setVisibility(View.GONE);
                populateAdView(nativeAd, adUnitView);
            }

            @Override
            public void onAdClicked(Ad ad) {}

            @Override
            public void onLoggingImpression(Ad ad) { }
        };

        nativeAd.setAdListener(nativeAdListener);
        nativeAd.loadAd();
    }

    /**
     * Uses request code 100, the same as the picker started from nextLayout, so both end in the
     * same onActivityResult branch.
     */
    private void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 100);
    }
    /**
     * Fills the text fields from the loaded ad, sizes the button from screenWidth, and registers
     * the icon, media and button as click targets.
     */
    public void populateAdView(NativeAd nativeAd, View adUnitView) {

        adUnitView.setVisibility(View.VISIBLE);
        AdIconView nativeAdIcon = adUnitView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle =adUnitView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adUnitView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adUnitView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = adUnitView.findViewById(R.id.native_ad_sponsored_label);

        // The options container is looked up in the activity layout, not in adUnitView. When it is
        // absent, only the options icon is skipped.
        adChoicesContainer = findViewById(R.id.ad_choices_container);
        if (adChoicesContainer != null) {
            AdOptionsView adOptionsView = new AdOptionsView(Main_Screen.this, nativeAd, nativeAdContainer);
            adOptionsView.setIconColor(Color.WHITE);
            // Emptying the container first keeps repeated loads from stacking options icons.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
        }
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {}
            @Override
            public void onPause(MediaView mediaView) {}
            @Override
            public void onPlay(MediaView mediaView) {}
            @Override
            public void onFullscreenForeground(MediaView mediaView) {}
            @Override
            public void onFullscreenBackground(MediaView mediaView) {}
            @Override
            public void onExitFullscreen(MediaView mediaView) {}
            @Override
            public void onEnterFullscreen(MediaView mediaView) {}
            @Override
            public void onComplete(MediaView mediaView) {}
        });

        TextView nativeAdSocialContext =adUnitView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction =adUnitView.findViewById(R.id.native_ad_call_to_action);
        // Sizes scale from a 1080-pixel-wide design with integer division. For example, on a
        // 720-pixel screen the width is 720*850/1080 = 566 and the height 720*110/1080 = 73.
        // Multiplying first keeps the fraction from truncating to zero.
        nativeAdCallToAction.getLayoutParams().width=screenWidth*850/1080;
        nativeAdCallToAction.getLayoutParams().height=screenWidth*110/1080;
        // Set the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);

        // You need to register the ad to the root native ad layout, and pass in a list of
        // clickable views that will trigger the same clicked event if clicked by users.
        nativeAd.registerViewForInteraction(adUnitView, nativeAdMedia, nativeAdIcon, clickableViews);
        // Tags tell the ad library which role each view plays.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView( nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /**
     * Both permissions must be granted; either one missing returns false.
     */
    public boolean hasStoragePermission() {
        int r1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int r2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return r1 == PackageManager.PERMISSION_GRANTED && r2 == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a non-OK result and nothing happens. Other request codes are
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode==100) {

            selectedImageUri =data.getData();
            Intent i = new Intent( Main_Screen.this, FreeCropActivity.class);
            // The URI travels as a string extra under "uri_img".
            i.putExtra("uri_img",selectedImageUri.toString());
            startActivity(i);

        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up before loadNativeAd so the ad callback can hide topLayout.
        setContentView(R.layout.splash);
        nextLayout=findViewById(R.id.nextscreen);
        myPhotoLayout=findViewById(R.id.myphotoscreen);
        rateLayout=findViewById(R.id.myapprate);
        topLayout=findViewById(R.id.linTop);
        logoView=findViewById(R.id.suiticn);

        loadNativeAd();
        Animation mBlinkAnim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fad_rotate_ani);
        logoView.startAnimation(mBlinkAnim);


        // The interstitial is loaded up front so it can be ready by the time the photo button is
        // tapped.
        interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_Interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // After the ad closes, the next ad is requested and the user goes on to
                // MyCreation, so the ad sits between the tap and the screen.
                interstitialAd.loadAd(new AdRequest.Builder().build());
                Main_Screen.this.startActivity(new Intent(Main_Screen.this, MyCreation.class));
            }
        });

        nextLayout.setOnClickListener(v -> {
            // Without permission, the picker opens from onRequestPermissionsResult once both are
            // granted, so no second tap is needed.
            if (!hasStoragePermission()) {
                requestStoragePermission();
            }else{
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 100);
            }
        });

        myPhotoLayout.setOnClickListener(v -> {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }else{
                Main_Screen.this.startActivity(new Intent(Main_Screen.this, MyCreation.class));
            }
        });
        rateLayout.setOnClickListener(v -> {

            // Tries the store app's URI first; the web page in the catch is used when no app
            // handles that scheme.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // NO_HISTORY keeps the store activity off the back stack, and NEW_DOCUMENT with
            // MULTIPLE_TASK opens it in a separate task.
            myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + getPackageName()));
                startActivity(intent);
            }


        });
        recyclerView = findViewById(R.id.moreapidata);
        // Two columns, scrolling vertically.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this,2,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // Prefers the in-memory list that Service_Activity's fetch filled in this process. It is
        // copied so the adapter does not hold the shared static list.
        if(Service_Activity.services.size()>=1) {
            final List<ServiceModel> shownServices = new ArrayList<>(Service_Activity.services);
            adapter = new ServiceAdapter(Main_Screen.this, shownServices, new ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Offline taps only show a toast. Online, the item URL opens in a viewer, and
                    // failures from parsing or from no handler are ignored.
                    if(Service_Activity.isOnline(Main_Screen.this)) {
                        try {
                            Uri uri = Uri.parse(shownServices.get(position).getUrl().toString());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Exception x) {
                        }
                    }else{
                        Toast.makeText(Main_Screen.this,"Start Internet Connection",Toast.LENGTH_SHORT).show();
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            // The copy is reversed after the adapter is bound to it, so every visit shows the
            // fetched list in reverse and the shared static list keeps its order.
            Collections.reverse(shownServices);

        }
        else{
            // The saved list is null when nothing was ever stored. Each loadSavedList call
            // deserializes a fresh list, so the click handler indexes the stored order by
            // position.
            if(Service_Activity.loadSavedList(getApplicationContext(), Service_Activity.prefsKey) != null) {
                if (Service_Activity.loadSavedList(getApplicationContext(), Service_Activity.prefsKey).size() > 0) {
                    try {
                        adapter = new ServiceAdapter(Main_Screen.this, Service_Activity.loadSavedList(getApplicationContext(), Service_Activity.prefsKey), new ItemClickListener() {
                            @Override
                            public void onItemClick(View v, int position) {
                                if(Service_Activity.isOnline(Main_Screen.this)) {
                                    try {
                                        Uri uri = Uri.parse(Service_Activity.loadSavedList(getApplicationContext(), Service_Activity.prefsKey).get(position).getUrl().toString());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    } catch (Exception x) {
                                    }
                                }else{
                                    Toast.makeText(Main_Screen.this,"Check Your Internet Connection",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    } catch (Exception x) {
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the native ad created in loadNativeAd.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
    /**
     * Handles code 7 from requestStoragePermission; other codes fall through the switch.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 7:
                // An interrupted permission request delivers an empty array, and then nothing is
                // shown.
                if (grantResults.length > 0) {
                    // Index 0 is read and index 1 is write, matching the order of the request
                    // array.
                    boolean readGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (readGranted && writeGranted) {
                        // Both granted opens the picker directly, finishing the tap that asked for
                        // permission.
                        openImagePicker();
                    } else {
                        Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
                    }
                }

                break;
        }
    }
}
