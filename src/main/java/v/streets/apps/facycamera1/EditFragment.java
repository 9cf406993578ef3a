/*
 * Edits a working copy of the shared EditActivity.orignalBitmap inside a fragment. Rotate and flip
 * each replace the working bitmap with a transformed copy and show it, so the steps add up. Check
 * writes the working bitmap back to the shared field, broadcasts the "Bitmap.change" action so
 * receivers can reload, and pops the fragment. Back pops it and leaves the shared bitmap as it
 * was. Both buttons close the fragment by popping the back stack.
 */
package v.streets.apps.facycamera1;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Rotates or flips EditActivity.orignalBitmap; check puts the result back and sends
 * "Bitmap.change".
 */
public class EditFragment extends Fragment implements View.OnClickListener {
    ImageView imageView;
    Bitmap bitmap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_fragment, container, false);

        imageView = (ImageView) view.findViewById(R.id.imageView);
        // This holds a reference, not a copy. The shared field still changes only on check,
        // because each transform below builds a new bitmap instead of drawing into this one.
        bitmap = EditActivity.orignalBitmap;
        imageView.setImageBitmap(bitmap);
        for (int id : new int[]{R.id.back, R.id.check, R.id.rotate, R.id.flip})
            view.findViewById(id).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        Matrix matrix = new Matrix();
        switch (v.getId()) {
            case R.id.check:
                EditActivity.orignalBitmap = bitmap;
                getActivity().sendBroadcast(new Intent().setAction("Bitmap.change"));
                getFragmentManager().popBackStack();
                return;
            case R.id.back:
                getFragmentManager().popBackStack();
                return;
            case R.id.rotate:
                // a quarter turn clockwise
                matrix.postRotate(90);
                break;
            case R.id.flip:
                // mirrored left to right
                matrix.preScale(-1.0f, 1.0f);
                break;
        }
        // Each step works on the last result, so a flip and then a rotate on a 400 x 200 image
        // give a mirrored, turned 200 x 400 image. The filter flag smooths the resampled pixels.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        imageView.setImageBitmap(bitmap);
    }
}
