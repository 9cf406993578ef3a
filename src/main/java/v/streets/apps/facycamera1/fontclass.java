/*
 * Adapter for the font picker list: it holds font asset paths, and each row shows the fixed label
 * "Text Style" drawn in the typeface loaded from that row's path.
 */
package v.streets.apps.facycamera1;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class fontclass extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] fonttext;
    TextView txtTitle;

    public fontclass(Activity context,
                              String[] fonttext) {
        super(context, R.layout.font_layout, fonttext);

        this.context=context;
        this.fonttext=fonttext;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        // A new row is inflated on every call, and the passed-in view is not reused.
        View rowView=inflater.inflate(R.layout.font_layout, null,true);
        txtTitle = (TextView) rowView.findViewById(R.id.fonttext);
        try {

            // If the asset cannot be loaded, the exception is logged and the row keeps the
            // layout's default typeface.
            Typeface t=Typeface.createFromAsset(context.getAssets(),fonttext[position]);
            txtTitle.setText("Text Style");

            txtTitle.setTypeface(t);
        } catch (Exception e) {

            Log.i("AppsStreets",String.valueOf(e));
        }

        return rowView;

    };
}
