/*
 * Splash screen that animates two images, then after 3.5 seconds opens one of two activities and
 * closes itself. A network that is present and connected at that moment leads to Service_Activity;
 * otherwise Main_Screen opens. The delayed task is posted to a handler whose pending work
 * onDestroy clears.
 */
package suit.mantshirt.photoeditors.cutpastephotosuit.Activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import suit.mantshirt.photoeditors.cutpastephotosuit.R;

public class Splash_Screen_Activity extends AppCompatActivity {
    ImageView suitSymbols,nameTagSymbol;
    private final Handler handler = new Handler();
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no default network exists; a network that is only
        // connecting counts as offline.
        return (ni != null && ni.isConnected());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        suitSymbols= findViewById(R.id.suit_symbols);
        nameTagSymbol= findViewById(R.id.nametagsymbol);
        Animation nameTagAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fad_rotate);
        // The same animation resource is loaded twice so each view runs its own Animation
        // instance.
        Animation suitAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fad_rotate);
         suitSymbols.startAnimation(suitAnimation);
        nameTagSymbol.startAnimation(nameTagAnimation);



        // Connectivity is checked when the 3500 ms delay ends, not at launch.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isNetworkConnected() ) {
                    startActivity(new Intent(Splash_Screen_Activity.this, Service_Activity.class));
                }else {
                    startActivity(new Intent(Splash_Screen_Activity.this, Main_Screen.class));
                }
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return here.
                finish();
            }
        },3500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the delay ends drops the pending move on.
        handler.removeCallbacksAndMessages(null);
    }
}
