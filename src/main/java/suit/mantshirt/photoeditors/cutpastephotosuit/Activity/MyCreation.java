/*
 * Shows the files of SuitEditActivity's save folder as a grid of thumbnails, newest first.
 * onCreate lists and sorts the folder into the pictures field once. The inline adapter then reads
 * that array for its count, items and thumbnails. A tap stores the chosen file's path in
 * BitmapStore.imagePath and then starts Share_Activity.
 */
package suit.mantshirt.photoeditors.cutpastephotosuit.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import suit.mantshirt.photoeditors.cutpastephotosuit.OtherFile.BitmapStore;
import suit.mantshirt.photoeditors.cutpastephotosuit.R;

/**
 * Lists the pictures saved by SuitEditActivity, newest first; a tap opens Share_Activity on one.
 */
public class MyCreation extends Activity {
    /**
     * Filled in onCreate before the grid is given the adapter. The adapter reads it again on every
     * call.
     */
    File[] pictures;

    private BaseAdapter pictureAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView thumb = convertView != null ? (ImageView) convertView : new ImageView(MyCreation.this);
            thumb.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (120 * getResources().getDisplayMetrics().density)));
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoding at a quarter of the width and height keeps each thumbnail to about a
            // sixteenth of the full picture's memory. For example, a 4000 x 3000 file decodes to
            // 1000 x 750.
            options.inSampleSize = 4;
            // The file is decoded again, on the main thread, each time a cell is bound. A file
            // that cannot be decoded gives a null bitmap and an empty cell.
            thumb.setImageBitmap(BitmapFactory.decodeFile(pictures[position].getPath(), options));
            return thumb;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return pictures[position];
        }

        @Override
        public int getCount() {
            return pictures.length;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_creation);
        pictures = SuitEditActivity.getSaveFolder(this).listFiles();
        // Comparing b to a puts the largest lastModified first, so the newest picture sits at
        // position 0.
        Arrays.sort(pictures, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        GridView grid = findViewById(R.id.creationGrid);
        grid.setAdapter(pictureAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The path reaches the next screen through the static BitmapStore, not through the
                // intent.
                BitmapStore.imagePath = pictures[position].getAbsolutePath();
                startActivity(new Intent(MyCreation.this, Share_Activity.class));
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
