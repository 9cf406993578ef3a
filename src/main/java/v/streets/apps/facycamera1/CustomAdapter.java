/*
 * Supplies one image row per drawable resource id in the given array to a list view, as
 * EditActivity's frame picker uses it; getCount is the array length.
 */
package v.streets.apps.facycamera1;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class CustomAdapter extends BaseAdapter {

    private final Activity context;

    private final int[] custom_image;

    public CustomAdapter(Activity context,  int[] image) {
        super();
        this.context = context;

        this.custom_image = image;
    }

    @Override
    public int getCount() {
        return custom_image.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Each call inflates a new custom_layout row and has Glide load the id at position into its
     * custom_Image view; if that throws, the error is logged and the row comes back without an
     * image.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater2 = context.getLayoutInflater();
        View rowView = inflater2.inflate(R.layout.custom_layout,
                null,true);
        try {
            ImageView image_view =
                    (ImageView) rowView.findViewById(R.id.custom_Image);

            Glide.with(context)
                    .load(custom_image[position])
                    .into(image_view);
        }catch (Exception e){
            Log.i("appsstreets", String.valueOf(e));
        }
        return rowView;
    }

}
