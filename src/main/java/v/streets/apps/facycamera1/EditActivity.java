/*
 * Shows a picked photo for editing, lets the user lay stickers and a frame over it, and saves the
 * composed view as a JPEG that can then be shared. onCreate loads the image path from the intent
 * into the static orignalBitmap, and initView sizes saveLayout and frameImage from that bitmap, so
 * the bitmap must exist before initView runs. The filter, edit and text tools register a receiver
 * and open another screen; a "Bitmap.change" broadcast makes changeBitmap redisplay orignalBitmap.
 * Stickers come back through onActivityResult, and asynsaving captures saveLayout on the UI thread
 * before cropping and writing the file in the background.
 */
package v.streets.apps.facycamera1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.lucasr.twowayview.TwoWayView;

public class EditActivity extends Activity implements View.OnClickListener {

	ImageView imageView, back, filter, edit, sticker, frame, text, save;
	/**
	 * Held in a static field: changeBitmap, the frame scaling, sticker sizes and the layout params
	 * all read its current width and height.
	 */
	public static Bitmap orignalBitmap;
	FrameLayout saveLayout, stickerLayout;
	private BroadcastReceiver receiver;
	/**
	 * Holds the saveLayout capture taken in onPreExecute, replaced in doInBackground by its
	 * cropped copy, which is null when the capture is fully transparent.
	 */
	private Bitmap saveBitmap;
	ProgressDialog dialog;
	String fotoname;
    /**
     * Set true by the save button; it selects a timestamped file name, the Saving message and the
     * result dialog, while false means a fixed Image.jpg name and no dialog or toast.
     */
    boolean checksave = false;
	/**
	 * Stickers in draw order, last entry on top; kept in step with stickerLayout's children by
	 * addStickerView, onDeleteClick and onTop.
	 */
	private ArrayList<View> mViews;
	/**
	 * The sticker currently in edit mode, or null until the first sticker is added.
	 */
	private StickerImageView mCurrentView;

    LinearLayout twFrameLayout;
    TwoWayView twFrameList;
    ImageView frameImage, noneFrame;
    CustomAdapter frameAdapter;
    /**
     * Tracks the edit-mode toggle that tapping the image drives through editText.
     */
    boolean inEdit = true;
    /**
     * Path of the last saved JPEG, read by the result dialog's Share button.
     */
    public static File savedFile;

    private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// remove notification bar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_edit);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The ad request is sent either way; connectivity at creation only decides whether the
        // banner takes space.
        if (checkInternet()) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }

		String path = getIntent().getStringExtra("path");

		orignalBitmap = ExtraClass.resizeBitmap(path, MainActivity.width,
				MainActivity.height);

		imageView = (ImageView) findViewById(R.id.imageView);
		saveLayout = (FrameLayout) findViewById(R.id.saveLayout);

		orignalBitmap = ExtraClass.resizing_bitmap(orignalBitmap,
				MainActivity.width, MainActivity.height);
        initView();

		// A value of 1 mirrors the photo left to right: preScale(-1, 1) negates x, and width and
		// height stay the same, so the layout sizes already set in initView still fit.
		if (FxEffect.roateBitmap == 1) {
			Matrix matrix = new Matrix();
			matrix.preScale(-1.0f, 1.0f);
			orignalBitmap = Bitmap.createBitmap(orignalBitmap, 0, 0,
					orignalBitmap.getWidth(), orignalBitmap.getHeight(),
					matrix, true);
		}


        // set image to ImageView
		imageView.setImageBitmap(orignalBitmap);


	}

	private void initView() {
        saveLayout = (FrameLayout) findViewById(R.id.saveLayout);
		back = (ImageView) findViewById(R.id.back);
		save = (ImageView) findViewById(R.id.save);
		filter = (ImageView) findViewById(R.id.filter);
		edit = (ImageView) findViewById(R.id.edit);
		sticker = (ImageView) findViewById(R.id.sticker);
		frame = (ImageView) findViewById(R.id.frame);
		text = (ImageView) findViewById(R.id.text);

		back.setOnClickListener(this);
		save.setOnClickListener(this);
		filter.setOnClickListener(this);
		edit.setOnClickListener(this);
		sticker.setOnClickListener(this);
		frame.setOnClickListener(this);
		text.setOnClickListener(this);
		mViews = new ArrayList<View>();

		stickerLayout = (FrameLayout) findViewById(R.id.stickerLayout);

        // framelist declare here
        twFrameList = (TwoWayView) findViewById(R.id.twFramelist);
        frameImage = (ImageView) findViewById(R.id.frameImage);
        noneFrame = (ImageView) findViewById(R.id.noneFrame);
        twFrameLayout = (LinearLayout) findViewById(R.id.twFrameLayout);
        noneFrame.setOnClickListener(this);


		dialog = new ProgressDialog(this,
				ProgressDialog.THEME_DEVICE_DEFAULT_DARK);

		imageView = (ImageView) findViewById(R.id.imageView);
		saveLayout = (FrameLayout) findViewById(R.id.saveLayout);

		// create new LayoutParams FrameLayout
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
				orignalBitmap.getWidth(), orignalBitmap.getHeight(),
				Gravity.CENTER);
		// saveLayout and frameImage get the bitmap's exact size, centred, so the frame overlay and
		// the saved capture cover the photo and nothing around it.
		param.setMargins(0, 0, 0, 0);
		saveLayout.setLayoutParams(param);
		frameImage.setLayoutParams(param);

		imageView.setOnClickListener(this);


		// Created once here and registered again each time a tool opens, so the same instance can
		// be unregistered in changeBitmap and onDestroy.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
                // The receiver is only registered when FxEffect or the edit or text fragment
                // opens, and changeBitmap unregisters it.
                if (action != null && action.equals("Bitmap.change")) {
					changeBitmap();
                }
			}
		};


	}

	// change Bitmap of imageView
	private void changeBitmap() {

		// set sleected photo from FxEffect or Edit
		imageView.setImageBitmap(orignalBitmap);

		// unregister broadcast receiver; a screen left with back keeps its registration, so a
		// later change may arrive once for each and find the receiver already unregistered
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}

		// create new LayoutParams
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
				orignalBitmap.getWidth(), orignalBitmap.getHeight(),
				Gravity.CENTER);
		// frameImage is resized to the current bitmap so the frame overlay keeps matching it after
		// an edit.
		param.setMargins(0, 0, 0, 0);
		frameImage.setLayoutParams(param);

	}

    @Override
    public void onClick(View view) {
        Intent i;
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.save:
                try {
                    // With no sticker mCurrentView is null and the exception is swallowed;
                    // otherwise the current sticker leaves edit mode before the capture.
                    mCurrentView.setInEdit(false);
                } catch (Exception e) {

                }
                twFrameLayout.setVisibility(View.GONE);
                checksave = true;
                new asynsaving().execute();
				break;

            // toggle sticker edit mode on imageview click
            case R.id.imageView:
                editText();
                break;

            // none frame clicked
            case R.id.noneFrame:
                // Clearing the bitmap leaves frameImage's size alone, so a later frame pick still
                // fills the photo area.
                frameImage.setImageBitmap(null);
                break;

            // filter clicked
            case R.id.filter:
                twFrameLayout.setVisibility(View.GONE);

                IntentFilter filterIntent = new IntentFilter();
                filterIntent.addAction("Bitmap.change");
                registerReceiver(receiver, filterIntent);
                i = new Intent(EditActivity.this, FxEffect.class);
                startActivity(i);
                break;

            // edit clicked
            case R.id.edit:
                twFrameLayout.setVisibility(View.GONE);

                IntentFilter editintent = new IntentFilter();
                editintent.addAction("Bitmap.change");
                registerReceiver(receiver, editintent);
                // The fragment replaces R.id.container and is put on the back stack, so back
                // returns to this screen.
                getFragmentManager().beginTransaction().replace(R.id.container, new EditFragment()).addToBackStack("fragmentEdit").commit();

                break;

            // sticker clicked
            case R.id.sticker:
                twFrameLayout.setVisibility(View.GONE);

                i = new Intent(EditActivity.this, StickerActivity.class);
                // Request code 100 is matched in onActivityResult, which reads the chosen
                // sticker's index.
                startActivityForResult(i, 100);

                break;

            // frame clicked
            case R.id.frame:
                // show frames list
                twFrameLayout.setVisibility(View.VISIBLE);
                // A fresh adapter and click listener are set each time the frame button is tapped.
                frameContainer();
                break;

            // text clicked
            case R.id.text:
                twFrameLayout.setVisibility(View.GONE);

                IntentFilter textIntent = new IntentFilter();
                textIntent.addAction("Bitmap.change");
                registerReceiver(receiver, textIntent);
                getFragmentManager().beginTransaction().replace(R.id.container, new TextFragment()).addToBackStack("fragmentText").commit();

                break;
        }

    }


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
            try {
                // The picker returns the index as a string, so "3" becomes
                // ExtraClass.sticker_array.get(3); null data from a cancelled pick or a bad number
                // throws and is ignored, adding nothing.
                String pos = data.getStringExtra("position");
                int i = Integer.parseInt(pos);
                addStickerView(ExtraClass.sticker_array.get(i));
            }
            catch (Exception e)
            {

            }
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// a screen left with back leaves the receiver registered
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}


    // add srickerview over Imageview
	public void addStickerView(int icon) {

		// Each sticker gets its own listener closing over this instance, so delete and reorder act
		// on the right view.
		final StickerImageView stickerView = new StickerImageView(this);
		stickerView.setImageResource(icon);
        stickerView.setOperationListener(new StickerImageView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                stickerLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerImageView stickerImageView) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerImageView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerImageView stickerImageView) {
                // The touched sticker moves to the end of mViews and is drawn above the others.
                int position = mViews.indexOf(stickerImageView);
                // Already last means already on top, so nothing moves. Example: with [A, B, C],
                // touching A removes index 0 to give [B, C], appends to give [B, C, A], and
                // bringChildToFront draws A last.
                if (position == mViews.size() - 1) {
                    return;
                }
                View stickerTemp = mViews
                        .remove(position);
                mViews.add(mViews.size(), stickerTemp);
                stickerLayout.bringChildToFront(stickerTemp);
            }


        });

		try {
			// Each sticker spans the whole photo area; if adding fails it is neither tracked in
			// mViews nor made current.
			stickerLayout.addView(stickerView,
					new FrameLayout.LayoutParams(orignalBitmap.getWidth(),
							orignalBitmap.getHeight()));
			mViews.add(stickerView);
			setCurrentEdit(stickerView);
		} catch (Exception e) {
		}
	}

	/**
	 * Only one sticker is in edit mode at a time: the previous one is switched off before the new
	 * one is switched on.
	 */
	private void setCurrentEdit(StickerImageView stickerView) {
		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);
		}
		mCurrentView = stickerView;
		stickerView.setInEdit(true);
	}

    // set Frame Adapter
	private void frameContainer() {
        frameAdapter = new CustomAdapter(EditActivity.this,
                ExtraClass.frameArray);
        twFrameList.setAdapter(frameAdapter);
        twFrameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The frame resource at pos is decoded at full size and scaled with filtering to
            // orignalBitmap's width and height, matching frameImage's layout size.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

                // set frameImageView with frame at specific position
                frameImage.setImageBitmap(Bitmap.createScaledBitmap(
                        BitmapFactory.decodeResource(getResources(),
                                ExtraClass.frameArray[pos]), orignalBitmap
                                .getWidth(), orignalBitmap.getHeight(), true));

            }
        });
	}

	// set Share
	private void shareImage(String fn) {
		// If the file provider authority or its configured paths do not cover the file,
		// getUriForFile throws and the exception is swallowed, so no chooser opens.
		try {
			// a content uri that the receiving app is allowed to read
			Uri image_uri = FileProvider.getUriForFile(this,
					getPackageName() + ".fileprovider", new File(fn));

			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			// Without this flag the receiving app could not open the content uri.
			share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			share.putExtra(Intent.EXTRA_STREAM, image_uri);
			share.setType("image/jpeg");
			startActivity(Intent.createChooser(share,
					"Share Image to Other..."));
		} catch (Exception e) {
		}
	}

     public Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
		// The bounds start inverted, min at the size and max at -1, so any non-transparent pixel
		// narrows them and a fully transparent bitmap leaves maxX below minX.
		int minX = sourceBitmap.getWidth();
		int minY = sourceBitmap.getHeight();
		int maxX = -1;
		int maxY = -1;
		for (int y = 0; y < sourceBitmap.getHeight(); y++) {
			for (int x = 0; x < sourceBitmap.getWidth(); x++) {
				// Shifting the ARGB int right by 24 and masking with 255 leaves the alpha byte, 0
				// for fully transparent.
				int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
				if (alpha > 0) // pixel is not transparent
				{
					if (x < minX)
						minX = x;
					if (x > maxX)
						maxX = x;
					if (y < minY)
						minY = y;
					if (y > maxY)
						maxY = y;
				}
			}
		}
		// Example: in a 4 by 3 bitmap whose only visible pixels are (1, 0) and (2, 2), minX is 1,
		// maxX 2, minY 0 and maxY 2, so a 2 by 3 area at (1, 0) is returned.
		if ((maxX < minX) || (maxY < minY))
			return null; // Bitmap is entirely transparent

		// crop bitmap to non-transparent area and return:
		return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1,
				(maxY - minY) + 1);
	}

    public void editText() {
        try {
            // Each tap on the image flips inEdit and the current sticker's edit mode. inEdit starts
            // true, so the first tap turns editing off. With no sticker, inEdit still flips and the
            // exception is printed.
            if (inEdit) {
                inEdit = false;
                mCurrentView.setInEdit(false);
            } else if (!inEdit) {
                inEdit = true;
                mCurrentView.setInEdit(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves the composed picture: capture on the UI thread, crop and write in the background, then
     * feedback on the UI thread; saved carries the outcome between them.
     */
    private class asynsaving extends AsyncTask<Void, Void, Void> {
		boolean saved;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            if (checksave) {
                dialog.setMessage("Saving...");
            }
            dialog.show();
            dialog.setCancelable(false);

            // The drawing cache is read on the UI thread, so the capture happens here rather than
            // in doInBackground, and the cache is enabled only around it.
            saveLayout.setDrawingCacheEnabled(true);
            saveBitmap = Bitmap.createBitmap(saveLayout.getDrawingCache());
            saveLayout.setDrawingCacheEnabled(false);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// A fully transparent capture crops to null, so compress below throws, saved turns
			// false and the empty file is deleted.
			saveBitmap = CropBitmapTransparency(saveBitmap);
            File mDirectory = new File(
                    Environment.getExternalStorageDirectory() + "/Facy Camera");
            // create directory on storage if not exists
            if (!mDirectory.exists())
                mDirectory.mkdir();
            // The current time in milliseconds gives each save its own file name.
            if (checksave) {
                fotoname = "Image" + System.currentTimeMillis() + ".jpg";
            } else {
                fotoname = "Image.jpg";
            }
            savedFile = new File(mDirectory, fotoname);
            // save bitmap to file; a failed write leaves no partial file
            try {
                FileOutputStream out = new FileOutputStream(savedFile);
                try {
                    saved = saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                            out);
                    out.flush();
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                saved = false;
            }
            if (!saved)
                savedFile.delete();
            // The scan runs even after a failed save; it lets the media store index the new file,
            // and its callback only logs.
            try {
                MediaScannerConnection.scanFile(EditActivity.this,
                        new String[]{savedFile.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });
            } catch (Exception e) {
            }
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);

			if (dialog.isShowing())
				dialog.dismiss();
            // A failed save gives only a toast; a successful one shows a non-cancellable dialog
            // and the saved path toast together.
            if (checksave && !saved) {
                Toast.makeText(getApplicationContext(), "Image could not be saved",
                        Toast.LENGTH_SHORT).show();
            } else if (checksave) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EditActivity.this);
                builder.setTitle("Please Provide Your FeedBack");
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setMessage("Thank You for using our application,Please share your experience and feedback with us ,Click on Ok to continue ");
                builder.setCancelable(false);

                // Ok only closes the dialog; Cancel opens MainActivity; Share sends savedFile
                // through shareImage.
                builder.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                builder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancel(true);
                                Intent i = new Intent(EditActivity.this,
                                        MainActivity.class);
                                startActivity(i);
                            }
                        });

                builder.setNeutralButton("Share",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                shareImage(savedFile.toString());
                            }
                        });
                builder.show();

                Toast.makeText(
                        getApplicationContext(),
                        "Image Successfully Save to:" + savedFile.getPath(),
                        Toast.LENGTH_SHORT).show();
            }
		}
	}

    public boolean checkInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Returns true when either the mobile or the Wi-Fi network reports CONNECTED. A device
        // without a mobile radio or without Wi-Fi has no info for it.
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
            return true;

        } else {
            return false;
        }

    }

}
