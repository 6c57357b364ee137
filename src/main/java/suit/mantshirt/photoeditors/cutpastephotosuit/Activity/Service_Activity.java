/*
 * Fetches a JSON list of services, each with a name, URL and icon under the array key "suit". It
 * stores them in the static services list and as Gson JSON in default shared preferences under
 * prefsKey, then shows them in a two-column grid with a button on to Main_Screen. onCreate calls
 * loadServices, which sets up the grid and then fetches when the list is empty and the device is
 * online. Offline, it shows the saved list, and otherwise it shows the in-memory list. A
 * ConnectivityReceiver registered there schedules a delayed reload when a network appears. The
 * fetched flag stops that reload once a response has arrived. Main_Screen reads both the static
 * list and the saved one.
 */
package suit.mantshirt.photoeditors.cutpastephotosuit.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.ItemClickListener;
import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.ServiceModel;
import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.supportFunctions;
import suit.mantshirt.photoeditors.cutpastephotosuit.R;

import adapters.ServiceAdapter;

public class Service_Activity extends Activity {

    Button nextButton;
    /**
     * Static, so it outlives this activity within the process and is read by Main_Screen.
     */
    public static ArrayList<ServiceModel> services = new ArrayList<>();
    public static ArrayList<ServiceModel> cachedServices = new ArrayList<ServiceModel>();
    /**
     * Field names expected in each fetched item and the array that holds them.
     */
    static String jsonArrayKey = "suit";
    static String nameKey = "api_nm";
    static String urlKey = "api_url";
    static String iconKey = "api_icn";
    /**
     * Shared preferences key for the saved list, also read by Main_Screen.
     */
    public static String prefsKey = "servicearraylistfirst";
    private RecyclerView recyclerView;
    private ServiceAdapter adapter;

    boolean pendingReload;
    BroadcastReceiver connectivityReceiver;
    /**
     * The network read runs in doInBackground off the UI thread. Parsing, saving and binding
     * happen in onPostExecute on the UI thread.
     */
    private class ServiceFetchTask extends AsyncTask<String,String, JSONObject> {

        String url;
        Context context;

        JSONArray jsonArray = new JSONArray();
        ServiceFetchTask(String url, Context context) {
            this.url = url;
            this.context = context;
        }
        @Override
        protected JSONObject doInBackground(String... args) {
            return new supportFunctions().getJSONFromUrl(url);
        }
        @Override
        protected void onPostExecute( JSONObject json) {
            if (json != null) {
                // Marks a response as received so a pending scheduleReload does not fetch again.
                fetched = true;
                try {
                    jsonArray = json.getJSONArray(jsonArrayKey);
                    // A reload that overlapped this fetch may have filled the list already.
                    services.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ServiceModel model = new ServiceModel();
                        JSONObject obj = jsonArray.getJSONObject(i);
                        // getString throws JSONException when a key is missing. Parsing then
                        // stops, and the items added before it stay in the list.
                        String name = obj.getString(nameKey);

                        String link = obj.getString(urlKey);
                        String icn = obj.getString(iconKey);

                        model.setName(name);
                        model.setUrl(link);
                        model.setIcon(icn);
                        services.add(model);
                        // Saves after each item is added, so the last write holds every parsed
                        // item.
                        saveList(context, services, prefsKey);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // When the fetch returned null, a list saved by an earlier run is shown instead of the
            // empty one.
            if (json == null && loadSavedList(context, prefsKey) != null) {
                showSavedServices(context);
            } else {
                showServices(context);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing happens on the UI thread before the fetch; onPostExecute clears again in case
            // a reload overlapped it.
            services.clear();
            cachedServices.clear();

        }

    }

    /**
     * Returns a new list on each call, or null when the key was never stored, since the null
     * default string deserializes to null. The TypeToken keeps the element type for Gson.
     */
    public static ArrayList<ServiceModel> loadSavedList(Context context, String key){
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = appSharedPrefs.getString(key,null);
        Type type = new TypeToken<ArrayList<ServiceModel>>(){}.getType();
        return gson.fromJson(json,type);
    }

    /**
     * True after a response arrives; reset to false when offline and when the receiver sees a
     * network come back.
     */
    boolean fetched = false;

    private void loadServices() {
        setupRecycler();
        // Fetches only when the static list is empty, so a later visit in the same process reuses
        // what was already fetched.
        if (services.size() == 0) {
            if (isOnline(this)) {
                new ServiceFetchTask("https://www.appservice.example/dualframephotosuit/dualframes.php",Service_Activity.this).execute();
            }
            else { // Not reachable.
                fetched = false;
                // Offline with nothing saved leaves the grid without an adapter.
                if(loadSavedList(Service_Activity.this,prefsKey) != null){ // If a stored list exists
                    showSavedServices(Service_Activity.this);
                }
            }
        }
        else{
            showServices(this);
        }
        // The receiver is registered on every call, and a failed registration is ignored.
        try {
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, intentFilter);
        }
        catch (Exception s){

        }

    }
    /**
     * Must run before showServices or showSavedServices, which set the adapter on recyclerView.
     */
    private void setupRecycler() {
        recyclerView = findViewById(R.id.moreapidata);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this,2,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
    }

    public static boolean isOnline(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    public class ConnectivityReceiver extends BroadcastReceiver {

        boolean firstEvent = true;
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The flag changes only on the first event this receiver gets.
            if (firstEvent) {
                firstEvent = false;
                pendingReload = true;
            }

            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Needs wifi or mobile to be available and an active network before it schedules a
            // reload.
            if ((mWifi != null && mWifi.isAvailable()) || (mMobile != null && mMobile.isAvailable())) {
                if(isOnline(context)){
                    scheduleReload(context);
                    pendingReload = false;
                    // The delayed runnable reads fetched four seconds later, so this reset lets it
                    // fetch unless a response arrives in between.
                    fetched = false;
                }
            }
        }
    }
    /**
     * new Handler() uses the calling thread's looper, here the main thread's. The check runs 4000
     * ms later. For example, with a network event at t=0 and a fetch finishing at t=2s, fetched is
     * true at t=4s and nothing happens.
     */
    public void scheduleReload(final Context context) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!fetched) {
                    if (isOnline(context))
                    {
                        try {
                            // A non-empty list is only rebound, not fetched again.
                            if (services.size() == 0) {
                                    new ServiceFetchTask("https://www.appservice.example/photosuitstore/photosuitservice.php",context).execute();
                            } else {
                                showServices(context);
                            }
                        } catch (Exception s) {

                        }
                    }
                }


            }
        }, 4000);
    }



    /**
     * Serializes the whole list to one JSON string. commit writes it synchronously before
     * returning.
     */
    void saveList(Context context, ArrayList<ServiceModel> list, String key) {
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        prefsEditor.putString(key, json);
        prefsEditor.commit();
    }

    void showServices(Context context) {
        // The adapter is bound to the static list itself, and clicks read that list at click time.
        adapter = new ServiceAdapter(context,services, new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if(isOnline(Service_Activity.this)) {
                    try {
                        Uri uri = Uri.parse(services.get(position).getUrl().toString());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception x) {
                    }
                }else{
                    Toast.makeText(Service_Activity.this,"Start Internet Connection",Toast.LENGTH_SHORT).show();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    void showSavedServices(Context context) {
        // Deserializes the saved list for the adapter, and again on each click, so position
        // indexes the stored order.
        adapter = new ServiceAdapter(context, loadSavedList(Service_Activity.this,prefsKey), new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if(isOnline(Service_Activity.this)) {
                    try {
                        Uri uri = Uri.parse(loadSavedList(Service_Activity.this,prefsKey).get(position).getUrl().toString());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception x) {
                    }
                }else{
                    Toast.makeText(Service_Activity.this,"Start Internet Connection",Toast.LENGTH_SHORT).show();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.next_service);

        // Failures while loading are ignored, so the next button below is still wired.
        try {
            /////////////////////////////// fetch internet functions here
            loadServices();

        } catch (Exception a) {

        }

        nextButton = findViewById(R.id.nextact);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Service_Activity.this, Main_Screen.class);
                // When Main_Screen is already in the task, the activities above it are finished
                // and it is brought to the front.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is null when loadServices failed before creating the receiver.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }

}
