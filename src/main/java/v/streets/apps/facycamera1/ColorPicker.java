/*
 * Builds a three-column grid of nine colour swatches for an activity. The adapter's items are the
 * colours array, and each cell is a new plain view filled with its item's colour. A caller reads a
 * choice through the grid's item position, or through the item itself, which is the Integer
 * colour.
 */
package v.streets.apps.facycamera1;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

/**
 * A grid of colour swatches; each item is its Integer colour.
 */
public class ColorPicker {

    static final Integer[] colors = {Color.BLACK, Color.WHITE, Color.GRAY, Color.RED,
            Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};

    public static GridView getColorPicker(final Activity activity) {
        // This is 48 dp in pixels: on a screen of density 2 each swatch is 96 pixels tall, while
        // its width fills one of the three columns.
        final int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        GridView grid = new GridView(activity);
        grid.setNumColumns(3);
        // Resource id 0 is never inflated, because getView is overridden and never calls the
        // superclass. convertView is ignored, so each call makes a fresh view.
        grid.setAdapter(new ArrayAdapter<Integer>(activity, 0, colors) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View swatch = new View(activity);
                swatch.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, size));
                swatch.setBackgroundColor(getItem(position));
                return swatch;
            }
        });
        return grid;
    }
}
