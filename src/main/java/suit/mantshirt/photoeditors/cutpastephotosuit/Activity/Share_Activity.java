/*
 * Shows the finished picture with sharing options, a native banner ad and a grid of links fetched
 * from a server. onCreate reads the image path from BitmapStore.imagePath. It wires the share
 * button and a full-screen preview dialog whose buttons send the file through a FileProvider URI,
 * starts the ad load, and requests the link list over HTTP. The response is parsed on a worker
 * thread into shareTargets, and the handler then builds the grid on the activity's thread.
 * onDestroy releases the ad and stops the request queue.
 */
package suit.mantshirt.photoeditors.cutpastephotosuit.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.BitmapStore;
import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.ShareTarget;
import suit.mantshirt.photoeditors.cutpastephotosuit.R;

import adapter.ServiceAdapter;

public class Share_Activity extends Activity {

    private LinearLayout bannerAdView;
    private NativeBannerAd bannerAd;
    private NativeAdLayout bannerAdContainer;
    private RequestQueue requestQueue;
    LinearLayout adLayout;
    LinearLayout serviceLayout;
    /**
     * Filled from the worker thread in fetchShareTargets and read by the grid adapter; entries are
     * appended, never cleared, so each fetch adds to what is there.
     */
    ArrayList<ShareTarget> shareTargets = new ArrayList<>();
    GridView serviceGrid;
    private ImageView finalImage;
    ImageView shareImage;
    ScrollView scrollView;

    /**
     * Bound to the thread that constructs the activity, so the parsing thread reaches the views
     * only by sending messages here. Only what == 1 is acted on; 2 and 3, sent on parse failures,
     * fall through without effect. Returning false lets Handler's own handleMessage run too, which
     * does nothing here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 1) {
                // An empty list, for example a response without the suit key, leaves
                // serviceLayout's visibility unchanged and sets no adapter.
                if (shareTargets.size() > 0) {
                    serviceLayout.setVisibility(View.VISIBLE);
                    scrollView.smoothScrollBy(0, 0);
                    ServiceAdapter adapter = new ServiceAdapter(Share_Activity.this, shareTargets, new ServiceAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int pos) {
                            try {
                                // Opens the tapped target's URL as a browsable VIEW intent;
                                // clearing component and selector leaves the system to pick a
                                // handler by the URL alone. Any exception, such as no app able to
                                // open it, is swallowed so a tap cannot crash the screen.
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(shareTargets.get(pos).getUrl()));
                                i.addCategory(Intent.CATEGORY_BROWSABLE);
                                i.setComponent(null);
                                i.setSelector(null);
                                startActivity(i);
                            } catch (Exception e) {
                            }
                        }
                    });
                    serviceGrid.setAdapter(adapter);
                }
            }
            return false;
        }
    });

    private void showBannerAd(NativeBannerAd nativeBannerAd) {
        // Detaches the ad from any views it was bound to before binding it to the freshly inflated
        // layout.
        nativeBannerAd.unregisterView();
        bannerAdContainer = findViewById(R.id.native_banner_ad_container);
        /*
         * Inflate the banner ad view into its container
         */
        LayoutInflater inflater = LayoutInflater.from(this);
        // Passing the container as parent with attachToRoot false gives the view proper layout
        // params; it is added explicitly on the next line.
        bannerAdView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout, bannerAdContainer, false);
        bannerAdContainer.addView(bannerAdView);
        RelativeLayout adChoicesContainer = bannerAdView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, bannerAdContainer);
        adOptionsView.setIconColor(Color.WHITE);
        // The AdChoices holder is emptied first so a repeated call does not stack a second icon.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = bannerAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = bannerAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = bannerAdView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = bannerAdView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = bannerAdView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row layout stays the same
        // whether or not the ad has a call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and call-to-action button are registered as clickable; the icon view is
        // passed separately as the ad's icon.
        nativeBannerAd.registerViewForInteraction(bannerAdView, nativeAdIconView, clickableViews);
    }

    private void loadBannerAd() {
        adLayout = findViewById(R.id.native_ad_container);
        bannerAd = new NativeBannerAd(this, getString(R.string.fb_native_banner));
        bannerAd.setAdListener(new NativeAdListener() {

            public void onMediaDownloaded(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
            }

            // Ad clicked callback
            public void onAdClicked(Ad ad) {
            }

            // Ad loaded callback
            public void onAdLoaded(Ad ad) {
                // Ignore ads other than the current one
                if (bannerAd == null || bannerAd != ad) {
                    return;
                }
                // The ad container is made visible only once an ad arrives; onError leaves it as
                // it was.
                adLayout.setVisibility(View.VISIBLE);
                showBannerAd(bannerAd);
            }
        });
        // Loading is asynchronous; the listener above is called later with the result.
        bannerAd.loadAd();
    }

    /**
     * Returns true when the package manager knows the package name; NameNotFoundException means it
     * is not installed. Flags 0 requests no extra package details.
     */
    private boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void fetchShareTargets() {

        // The endpoint is expected to return a JSON object holding an array under the key suit,
        // each entry with api_nm, api_icn and api_url.
        String url = "https://www.photoapps.example/dualframephotosuit/dualframeshare.php";

        Request<String> jsonReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String string) {
                // Parsing runs off the main thread; results reach the views only through the
                // handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonResponse = new JSONObject(string);
                            Log.d("JSON", "JSON");
                            // A response without suit still reaches message 1, which then finds
                            // whatever the list already held.
                            if (jsonResponse.has("suit")) {
                                JSONArray rw = jsonResponse.getJSONArray("suit");
                                for (int i = 0; i < rw.length(); i++) {
                                    JSONObject controlObject = rw.getJSONObject(i);
                                    // getString throws JSONException when a key is missing, which
                                    // ends the loop early; entries added before that point stay in
                                    // the list.
                                    String api_nm = controlObject.getString("api_nm");
                                    String api_icn = controlObject.getString("api_icn");
                                    String api_url = controlObject.getString("api_url");
                                    ShareTarget target = new ShareTarget(api_nm, api_icn, api_url);
                                    shareTargets.add(target);
                                }
                            }
                            handler.sendEmptyMessage(1);
                        } catch (JSONException e) {
                            handler.sendEmptyMessage(2);
                            e.printStackTrace();
                        } catch (NullPointerException ex) {
                            handler.sendEmptyMessage(3);
                            ex.printStackTrace();
                        }
                    }
                }).start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged; the service grid is not touched.
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley uses getParams for POST and PUT bodies, so for this GET request the empty
                // map adds nothing.
                Map<String, String> params = new HashMap<>();
                Log.d("JSON", "getParams");
                return params;
            }

        };

        // 90000 ms initial timeout, one retry; a backoff multiplier of 1.0 grows the timeout by
        // itself, so the retry waits 180000 ms.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(90000, 1, 1.0f));
        // Creates a new request queue on every call; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonReq);
    }

    public void shareImage(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The authority is the package name plus .provider and must match this app's declared
        // FileProvider; getUriForFile throws IllegalArgumentException if the file lies outside the
        // paths that provider exposes.
        Uri photoURI = FileProvider.getUriForFile(context, context.getPackageName()+".provider", new File(path));
        intent.putExtra(Intent.EXTRA_STREAM, photoURI);
        // The read grant lets the receiving app open the content URI without storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)));
    }

    public void shareImageToApp(Context context, String appPackage, String file) {
        // Checks run in order, the target app first and then the file, and each failure shows its
        // own toast instead of sharing.
        if (isAppInstalled(context, appPackage)) {
            if (new File(file).exists()) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                // setPackage restricts the chooser to activities of the given package.
                intent.setPackage(appPackage);
                Uri photoURI = FileProvider.getUriForFile(context, context.getPackageName()+".provider", new File(file));
                intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)));
                return;
            } else Toast.makeText(context, "File Not Available", Toast.LENGTH_SHORT).show();
        } else Toast.makeText(context, "App not Installed", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);

        shareImage = findViewById(R.id.mypicshareimg);
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button shares through the system chooser with no target restriction.
                shareImage(Share_Activity.this, BitmapStore.imagePath);
            }
        });

        loadBannerAd();

        finalImage = findViewById(R.id.finalimg);
        finalImage.setImageURI(Uri.parse(BitmapStore.imagePath));
        finalImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh full-screen dialog is built on every tap, so listeners and views are not
                // reused between opens.
                final Dialog dialog = new Dialog(Share_Activity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.setContentView(R.layout.activity_full_screen_view);
                dialog.setCanceledOnTouchOutside(true);

                ImageView imgTmp = dialog.findViewById(R.id.iv_image);
                imgTmp.setImageURI(Uri.fromFile(new File(BitmapStore.imagePath)));

                LinearLayout setdatalayout = dialog.findViewById(R.id.setdatalayout);
                // Hides the data panel and shows the share panel of the full-screen layout.
                setdatalayout.setVisibility(View.GONE);
                LinearLayout setsharelayout = dialog.findViewById(R.id.setsharelayout);
                setsharelayout.setVisibility(View.VISIBLE);

                LinearLayout sh_whatsApp = dialog.findViewById(R.id.sh_whatsapp);
                sh_whatsApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each share button passes a fixed package name; shareImageToApp handles
                        // the not-installed and missing-file cases.
                        shareImageToApp(Share_Activity.this, "com.whatsapp", BitmapStore.imagePath);
                    }
                });

                LinearLayout sh_Instagram = dialog.findViewById(R.id.sh_instragram);
                sh_Instagram.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareImageToApp(Share_Activity.this, "com.instagram.android", BitmapStore.imagePath);
                    }
                });

                LinearLayout sh_Facebook = dialog.findViewById(R.id.sh_facebook);
                sh_Facebook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareImageToApp(Share_Activity.this, "com.facebook.katana", BitmapStore.imagePath);
                    }
                });

                LinearLayout sh_all = dialog.findViewById(R.id.sh_share_all);
                sh_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareImage(Share_Activity.this, BitmapStore.imagePath);
                    }
                });

                dialog.show();
            }
        });


        // Starting the request before looking up the grid views works because Volley delivers the
        // response on the main thread after onCreate returns, and the handler touches these fields
        // only after that.
        fetchShareTargets();
        serviceLayout = findViewById(R.id.linearService);
        serviceGrid = findViewById(R.id.listService);
        scrollView = findViewById(R.id.scroolshare);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        // requestQueue is set by fetchShareTargets, which onCreate always calls, so it is non-null
        // here; stopping it ends further dispatch of queued requests.
        requestQueue.stop();
    }
}
