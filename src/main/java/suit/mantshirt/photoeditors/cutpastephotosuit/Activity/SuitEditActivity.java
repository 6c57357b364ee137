/*
 * Shows BitmapStore.result with a movable, pinch-scalable text layer over it. The text button asks
 * TextActivity for a result, and the file path it returns is decoded into that layer. The save
 * button renders the whole picture frame, text layer included, into a new PNG in the folder that
 * MyCreation lists. It then registers the file for media scanning, stores its path in
 * BitmapStore.imagePath and opens Share_Activity.
 */
package suit.mantshirt.photoeditors.cutpastephotosuit.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import suit.mantshirt.photoeditors.cutpastephotosuit.MyTouch.ZoomTouchListener;
import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.BitmapStore;
import suit.mantshirt.photoeditors.cutpastephotosuit.R;

/**
 * Shows the finished picture (BitmapStore.result), lays text from TextActivity over it, saves the
 * two as one PNG and opens Share_Activity on it.
 */
public class SuitEditActivity extends Activity implements View.OnClickListener {
    /**
     * Marks TextActivity's reply in onActivityResult.
     */
    private static final int TEXT_REQUEST = 1;

    public static Bitmap currentBitmap;

    FrameLayout pictureFrame;
    ImageView textImage;

    /** The folder of the pictures that the app saves, which MyCreation lists. */
    public static File getSaveFolder(Context context) {
        // getExternalFilesDir gives app-specific storage that is removed with the app. It returns
        // null when external storage is not available.
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suit_edit_activity);
        pictureFrame = findViewById(R.id.pictureFrame);
        ((ImageView) findViewById(R.id.pictureView)).setImageBitmap(BitmapStore.result);
        textImage = findViewById(R.id.textImage);
        // The listener changes the text image's translation and scale, and the frame's draw in
        // savePicture renders both.
        textImage.setOnTouchListener(new ZoomTouchListener());
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_text).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_text:
                startActivityForResult(new Intent(this, TextActivity.class), TEXT_REQUEST);
                break;
            case R.id.btn_save:
                savePicture();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TEXT_REQUEST && resultCode == RESULT_OK) {
            // A cancelled reply, or one for another request, is ignored, so the current text layer
            // stays as it was.
            textImage.setImageBitmap(BitmapFactory.decodeFile(data.getStringExtra("text_path")));
        }
    }

    // Draws the picture with its text into a new PNG in the save folder and shares it.
    private void savePicture() {
        // The bitmap takes the frame's laid-out size, so the saved picture has the on-screen pixel
        // size, not the source picture's. ARGB_8888 keeps transparent areas.
        Bitmap picture = Bitmap.createBitmap(pictureFrame.getWidth(), pictureFrame.getHeight(),
                Bitmap.Config.ARGB_8888);
        pictureFrame.draw(new Canvas(picture));
        try {
            // createTempFile puts a unique part between "suit_" and ".png", so each save makes a
            // new file and none overwrites an earlier one. The file is not deleted later.
            File file = File.createTempFile("suit_", ".png", getSaveFolder(this));
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            TextActivity.notifyMediaScanner(this, file);
            BitmapStore.imagePath = file.getAbsolutePath();
            startActivity(new Intent(this, Share_Activity.class));
        } catch (IOException e) {
            // On a write failure the error is only printed, and Share_Activity is not opened.
            e.printStackTrace();
        }
    }
}
