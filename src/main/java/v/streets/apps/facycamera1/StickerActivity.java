/*
 * Lets the user choose a sticker from a three-column grid of the ExtraClass.sticker_array
 * drawables. A tap sets RESULT_OK with the tapped position, as a string extra named "position",
 * and finishes. That position indexes sticker_array in the same order.
 */
package v.streets.apps.facycamera1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Shows the stickers in a grid; a tap returns its position to EditActivity as the extra "position".
 */
public class StickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // CustomAdapter takes an int array, so the Integer list is unboxed into an array of the
        // same order.
        int[] stickers = new int[ExtraClass.sticker_array.size()];
        for (int i = 0; i < stickers.length; i++)
            stickers[i] = ExtraClass.sticker_array.get(i);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new CustomAdapter(this, stickers));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                setResult(RESULT_OK, new Intent().putExtra("position", String.valueOf(pos)));
                finish();
            }
        });
        setContentView(grid);
    }
}
