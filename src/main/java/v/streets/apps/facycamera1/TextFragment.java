/*
 * Lets the user place draggable text stickers over the shared edit image and then bake them into
 * it. onCreateView shows EditActivity.orignalBitmap and sizes saveLayout to that bitmap's pixel
 * dimensions, and toolbar clicks go through onClick to add a sticker or change its color, font or
 * size. The field tv_sticker is the sticker those changes apply to: addText sets it to each new
 * sticker, and a sticker's onEdit callback switches it to that sticker. On check, the sticker
 * controls are hidden, saveLayout is drawn into a new bitmap that replaces the shared one, and a
 * "Bitmap.change" broadcast is sent.
 */
package v.streets.apps.facycamera1;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.lucasr.twowayview.TwoWayView;

public class TextFragment extends Fragment implements View.OnClickListener {
    ImageView back;
    ImageView frameImage;
    ImageView check;
    LinearLayout text;
    LinearLayout color;
    LinearLayout font;
    LinearLayout size;
    /**
     * Every sticker made by addText is appended here, and a sticker's onDelete callback removes it
     * again; the list is only bookkeeping and does not affect what is drawn.
     */
    ArrayList<StickerTextView> mView;
    TextView textView;
    /**
     * Starts true, so the first editText call hides the controls.
     */
    private boolean inEdit = true;
    Typeface t;
    /**
     * Null until the first text is added, which is why every use of it is wrapped in a try block
     * or a null check.
     */
    StickerTextView tv_sticker;
    LinearLayout twLayout;
    FrameLayout textLayout;
    FrameLayout saveLayout;
    RecyclerView textItemRV;
    TwoWayView twList;
    LinearLayout seekBarLayout;
    SeekBar seekBar;
    SeekBar shadowSeekBar;
    String editString;
    private ArrayList<View> mViews;
    /**
     * Only a starting value; it is overwritten by the seek bar progress before any use.
     */
    float textsize = 120;
    int shadowcolor;
    int shadowwidth;

    /**
     * Static, so the last picked color outlives this fragment instance.
     */
    public static int text_color_ = Color.BLACK;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.textfragment, container, false);

        back = (ImageView) view.findViewById(R.id.back);
        frameImage = (ImageView) view.findViewById(R.id.frameImage);
        check = (ImageView) view.findViewById(R.id.check);
        text = (LinearLayout) view.findViewById(R.id.text);
        color = (LinearLayout) view.findViewById(R.id.color);
        font = (LinearLayout) view.findViewById(R.id.font);
        size = (LinearLayout) view.findViewById(R.id.size);
        seekBarLayout = (LinearLayout) view.findViewById(R.id.seekBarLayout);
        twLayout = (LinearLayout) view.findViewById(R.id.twLayout);
        textLayout = (FrameLayout) view.findViewById(R.id.textLayout);
        saveLayout = (FrameLayout) view.findViewById(R.id.saveLayout);
        textItemRV = (RecyclerView) view.findViewById(R.id.textItemRV);
        twList = (TwoWayView) view.findViewById(R.id.twlist);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        mView = new ArrayList<>();
        mViews = new ArrayList<>();


        back.setOnClickListener(this);
        check.setOnClickListener(this);
        text.setOnClickListener(this);
        color.setOnClickListener(this);
        font.setOnClickListener(this);
        size.setOnClickListener(this);
        frameImage.setOnClickListener(this);

        frameImage.setImageBitmap(EditActivity.orignalBitmap);
        // The layout params use the bitmap's own pixel size, so for a 1080x1440 bitmap saveLayout
        // becomes 1080x1440 and generateBitmap's draw fills the new bitmap exactly.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(EditActivity.orignalBitmap.getWidth(),
                EditActivity.orignalBitmap.getHeight(), Gravity.CENTER);
        params.setMargins(0, 0, 0, 0);
        saveLayout.setLayoutParams(params);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Leaves the shared bitmap unchanged.
                getFragmentManager().popBackStack();
                break;
            case R.id.frameImage:
                // Tapping the photo toggles the controls of the current sticker.
                editText();
                break;
            case R.id.text:
                seekBarLayout.setVisibility(View.GONE);
                // Placeholder text; the sticker's click handler compares against this same string
                // to decide between hint and prefilled text.
                String s = "Double Tap on Text to Edit";
                addText(s);
                break;
            case R.id.check:
                try {
                    // Controls are hidden before drawing so they do not appear in the saved image;
                    // the empty catch covers the case where no sticker was added.
                    tv_sticker.setControlItemsHidden(true);
                } catch (Exception e) {

                }

                generateBitmap();
                getFragmentManager().popBackStack();

                break;
            case R.id.color:

                seekBarLayout.setVisibility(View.GONE);
                twLayout.setVisibility(View.GONE);
                // Each grid item is an int color, cast directly in the click handler below.
                GridView gridVew = ColorPicker.getColorPicker(getActivity());
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(gridVew);
                final AlertDialog dialog = builder.create();
                dialog.show();

                gridVew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The color is stored even when there is no sticker, then applied to the
                        // current one if it exists.
                        text_color_ = (int) adapterView.getItemAtPosition(i);
                        try {
                            tv_sticker.setTextColor(text_color_);
                        } catch (Exception e) {

                        }
                        dialog.dismiss();
                    }
                });

                break;
            case R.id.font:

                seekBarLayout.setVisibility(View.GONE);
                twLayout.setVisibility(View.VISIBLE);
                // The adapter and the click handler both index ExtraClass.fontName, so row i
                // previews the same asset that clicking row i applies.
                final fontclass font = new fontclass(getActivity(), ExtraClass.fontName);

                twList.setAdapter(font);
                twList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        t = Typeface.createFromAsset(getActivity().getAssets(), ExtraClass.fontName[i]);
                        try {
                            tv_sticker.setFontType(t);
                        } catch (Exception e) {

                        }
                    }
                });


                break;
            case R.id.size:
                // textSize only installs the seek bar listener; sizes change as the bar moves.
                textSize();
                twLayout.setVisibility(View.GONE);
                seekBarLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void generateBitmap() {
        // ARGB_8888 keeps transparency; drawing saveLayout renders the photo view together with
        // every sticker child.
        Bitmap bmp = Bitmap.createBitmap(EditActivity.orignalBitmap.getWidth(), EditActivity.orignalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        saveLayout.draw(new Canvas(bmp));
        // Replaces the shared bitmap that EditActivity holds.
        EditActivity.orignalBitmap = bmp;
        // Receivers registered for the "Bitmap.change" action pick up the new bitmap.
        getActivity().sendBroadcast(new Intent().setAction("Bitmap.change"));
        getFragmentManager().popBackStack();
    }


    private void addText(final String s) {
        // Each new sticker becomes the current target for color, font and size changes.
        tv_sticker = new StickerTextView(getActivity());
        // A final copy is captured for onDelete, because tv_sticker may later point to a different
        // sticker.
        final StickerTextView sticker = tv_sticker;
        tv_sticker.setText(s);
        saveLayout.addView(tv_sticker);
        tv_sticker.setOperationListener(new StickerTextView.OperationListener() {
            @Override
            public void onClick(Context context, StickerTextView mView) {
            }

            @Override
            public void onDelete() {

                if (mView != null) {
                    if (mView.size() > 0) {
                        mView.remove(sticker);
                    }
                }
            }

            @Override
            public void onEdit(Context context, View view) {
                try {
                    // The sticker being edited becomes the current one.
                    tv_sticker = (StickerTextView) view;
                } catch (Exception e) {
                }
                // Controls are hidden on every sticker child and then shown on this one, so at
                // most one sticker shows its controls.
                for (int i = 0; i < saveLayout.getChildCount(); i++) {
                    if (saveLayout.getChildAt(i) instanceof StickerTextView) {
                        ((StickerTextView) saveLayout.getChildAt(i)).setControlItemsHidden(true);
                    }
                }

                tv_sticker.setControlItemsHidden(false);
            }
        });

        tv_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                textView = new TextView(getActivity());
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle("Type Text");
                final EditText input = new EditText(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                input.setLayoutParams(lp);
                alertDialog.setView(input);
                // If the sticker still shows the placeholder, the dialog shows it as a hint so the
                // user types into an empty field; otherwise the current text is prefilled.
                String sOld = "Double Tap on Text to Edit";
                // The dialog reads and writes tv_sticker, the current sticker.
                String sNew = tv_sticker.getText().toString();
                if (!sNew.equals(sOld)) {

                    input.setText(tv_sticker.getText());
                } else {
                    input.setHint(tv_sticker.getText());
                }
                alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editString = input.getText().toString();
                        if (editString != null) {
                            tv_sticker.setText(editString);
                            // The soft keyboard is hidden from whichever view has focus; it is
                            // skipped when no view has focus.
                            View view = getActivity().getCurrentFocus();
                            input.setText("");
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                        } else {
                            Toast.makeText(getActivity(), "Something Wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                alertDialog.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }


                        });
                alertDialog.show();
            }
        });

        mView.add(tv_sticker);


    }

    private void textSize() {
        // Tapping size replaces this listener each time; the progress value goes straight to
        // setTextSize, so progress 40 gives setTextSize(40f).
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress changes made before any sticker exists are ignored and leave textsize
                // untouched.
                if (tv_sticker != null) {
                    textsize = i;
                    tv_sticker.setTextSize(textsize);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    /**
     * Shows a color grid for the shadow color and wires a seek bar whose progress is the shadow
     * width; both values are applied together to the current sticker.
     */
    private void setshadow() {

        GridView gridVew = ColorPicker.getColorPicker(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(gridVew);
        final AlertDialog dialog = builder.create();
        dialog.show();

        gridVew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                shadowcolor = (int) adapterView.getItemAtPosition(i);

                dialog.dismiss();
            }
        });
        // Every progress change re-applies the last chosen shadow color with the new width.
        shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                shadowwidth = i;
                if (tv_sticker != null) {

                    tv_sticker.setShadowColor(shadowcolor, shadowwidth);
                    mViews.add(tv_sticker);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Applies the stored color and width right away, before any choice is made in the dialog.
        if (tv_sticker != null) {
            tv_sticker.setShadowColor(shadowcolor, shadowwidth);
        }

    }


    // Toggles the controls of the current sticker between hidden and visible.
    public void editText() {
        try {
            if (inEdit) {
                // The flag flips before the sticker call, so the state changes even when
                // tv_sticker is null and the call throws.
                inEdit = false;
                tv_sticker.setControlItemsHidden(true);
            } else if (!inEdit) {
                inEdit = true;
                tv_sticker.setControlsVisibility(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
