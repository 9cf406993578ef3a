/*
 * Entry screen of the app. On creation it stores the display's pixel width and height in static
 * fields for other screens to read, and its pick button opens the system image picker with request
 * code 1. A successful result that carries a uri is turned into a file path and passed to
 * EditActivity as the "path" extra. A cancelled or empty result does nothing.
 */
package v.streets.apps.facycamera1;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

/**
 * The start: keeps the screen size for EditActivity and lets the user pick a photo to edit.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * These are set in onCreate, so they stay 0 until this activity has been created once.
     */
    public static int width, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;

        findViewById(R.id.pick).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        startActivityForResult(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1 || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        Intent i = new Intent(MainActivity.this, EditActivity.class);
        i.putExtra("path", getPath(data.getData()));
        startActivity(i);
    }

    // file path of a picked image: the media store's DATA column, or the path of a file uri
    private String getPath(Uri uri) {
        try {
            // This asks the provider for the DATA column. If the query throws, returns no cursor,
            // has no row or gives a null value, the uri's own path is returned instead; that is
            // the path taken for a file uri.
            Cursor cursor = getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && cursor.getString(0) != null)
                        return cursor.getString(0);
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Log.i("appsstreets", String.valueOf(e));
        }
        return uri.getPath();
    }
}
