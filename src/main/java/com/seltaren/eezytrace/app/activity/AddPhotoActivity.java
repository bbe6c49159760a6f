package com.seltaren.eezytrace.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.utils.EezyTraceActivity;
import com.seltaren.eezytrace.app.asynctask.CaptureSaver;
import com.seltaren.eezytrace.app.asynctask.ImagePathLoader;
import com.seltaren.eezytrace.bean.Record;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.RecordDAO;
import com.seltaren.eezytrace.helper.FileHelper;

import java.io.File;

/**
 * AddPhotoActivity. Activity used to add a photo
 */
public class AddPhotoActivity extends EezyTraceActivity {

	/**
	 * The response ImageView
	 */
	private ImageView mResponseImageView;

	/**
	 * The response photoPath
	 */
	private String mResponsePhotoPath;

	/**
	 * The OK button
	 */
	private Button mOKButton;

	/**
	 * The TextView title
	 */
	private TextView mTitleTextView;

	/**
	 * The cancel button
	 */
	private ImageButton mCancelButton;

	/**
	 * The delete button
	 */
	private ImageButton mDeleteButton;

	/**
	 * The modify button
	 */
	private ImageButton mModifyButton;

	/**
	 * The Cancel click event handler
	 */
	private View.OnClickListener mCancelClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish(); // finish the activity without saving the data
		}
	};

	/**
	 * The Modify click event handler
	 */
	private View.OnClickListener mModifyClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// The camera intent is only fired when some app can handle it; with no camera app the
			// click does nothing.
			if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
				// The capture goes to the same file that onActivityResult reads back, so both must
				// keep calling FileHelper.getPhotoCaptured().
				File fichierCapture = FileHelper.getPhotoCaptured();
				Uri photoPath = Uri.fromFile(fichierCapture);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoPath);
				// Request code 7 must match the check in onActivityResult, or the returned capture
				// is ignored.
				startActivityForResult(takePictureIntent, 7);
			}
		}
	};

	/**
	 * The Delete click event handler
	 */
	private View.OnClickListener mDeleteClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(AddPhotoActivity.this);
			builder.setTitle(R.string.delete_response_title);
			builder.setMessage(R.string.delete_response_alert);
			// Add the buttons
			builder.setPositiveButton(R.string.dialog_button_validate, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Result code 10 is returned with no data; the calling screen reads this code,
					// not an intent extra.
					setResult(Constants.RESULTCODE_DELETE_RESPONSE);
					finish();
				}
			});
			builder.setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			AlertDialog aDialog = builder.create();
			aDialog.show();
		}
	};

	/**
	 * The OK click event handler
	 */
	private View.OnClickListener mOKClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The path is null when nothing was captured or passed in; an empty string from the
			// caller passes this check.
			if (mResponsePhotoPath == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(AddPhotoActivity.this);
				builder.setTitle(R.string.no_response_title);
				builder.setMessage(R.string.no_response_alert);
				// Add the buttons
				builder.setPositiveButton(R.string.dialog_button_validate, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Confirming here leaves without setting a result, so the caller gets its
						// default result and no response.
						finish();
					}
				});
				builder.setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

				AlertDialog aDialog = builder.create();
				aDialog.show();
			} else {
				// put the result in the intent
				Intent intent = new Intent();
				intent.putExtra("response", mResponsePhotoPath);
				// The request code read from the launching intent is reused as the result code, so
				// the caller tells responses apart by it.
				setResult(mRequestCode, intent);
				finish();
			}
		}
	};

	/**
	 * The RequestCode
	 */
	private int mRequestCode;

	/**
	 * Constructor
	 */
	public AddPhotoActivity() {
		super();
	}

	/**
	 * Method in charge of getting the layout for inflation
	 * 
	 * @return the resource ID of the layout to inflate
	 */
	protected int getLayoutResourceId() {
		return R.layout.activity_add_photo;
	}

	/**
	 * This method initialize the UI elements of the activity
	 * 
	 * @throws PlatformException
	 */
	protected void initUI() throws PlatformException {
		// initialize all elements
		mResponseImageView = (ImageView) findViewById(R.id.content);
		mOKButton = (Button) findViewById(R.id.validate);
		mOKButton.setOnClickListener(mOKClickListener);

		// -1 when the extra is missing, which skips the whole edit-mode setup below.
		mRequestCode = getIntent().getIntExtra("requestCode", -1);
		// Only request code 6 opens an existing photo for editing; any other code leaves the
		// cancel, delete and modify buttons without listeners and the OK button shown.
		if (mRequestCode == 6) {
			mResponsePhotoPath = getIntent().getStringExtra("response");
			// An empty path is stored but not loaded, so OK would still return it.
			if (mResponsePhotoPath != null && !mResponsePhotoPath.isEmpty()) {
				// async task to display the capture
				ImagePathLoader mImageLoader = new ImagePathLoader(mResponseImageView);
				mImageLoader.execute(mResponsePhotoPath);
			}

			mTitleTextView = (TextView) findViewById(R.id.title);
			mTitleTextView.setText(R.string.title_modify_photo);

			mCancelButton = (ImageButton) findViewById(R.id.cancel);
			mCancelButton.setVisibility(View.VISIBLE);
			mCancelButton.setOnClickListener(mCancelClickListener);

			mDeleteButton = (ImageButton) findViewById(R.id.delete);
			mModifyButton = (ImageButton) findViewById(R.id.modify);

			Record record = null;
			// A null record id means no current record; delete and modify are then hidden.
			Long recordID = mSession.getRecord(true);
			if (recordID != null) {
				RecordDAO recordDAO = RecordDAO.getInstance();

				// get the record according to this id
				record = recordDAO.findById(recordID);
				// A stored id that no longer resolves is treated as an error rather than as a
				// missing record.
				if (record == null) {
					throw new PlatformException(50, "Record with id '" + recordID + "' not found");
				}
			}

			// Delete and modify are offered only while the record is still open, neither finished
			// nor being finalized.
			if (record == null || record.isFinished() || record.isBeingFinalized()) {
				mDeleteButton.setVisibility(View.GONE);
				mModifyButton.setVisibility(View.GONE);
			} else {
				mDeleteButton.setVisibility(View.VISIBLE);
				mDeleteButton.setOnClickListener(mDeleteClickListener);
				mModifyButton.setVisibility(View.VISIBLE);
				mModifyButton.setOnClickListener(mModifyClickListener);
			}

			// In edit mode OK stays hidden until a new capture arrives.
			mOKButton.setVisibility(View.GONE);
			mResponseImageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This method is in charge of indicating if the footer bar should be displayed
	 * 
	 * @return true if the footer bar should be displayed
	 */
	protected boolean showFooterBar() {
		return false;
	}

	/**
	 * This method initialize the footer bar elements of the activity
	 * 
	 * @throws PlatformException
	 */
	protected void initFooterBar() throws PlatformException {
	}

	/**
	 * This method allows performing treatment or trigger action when an error occurs
	 */
	protected void actionOnError() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed captures leave the screen unchanged and keep the previous path.
		if (requestCode == 7 && resultCode == RESULT_OK) {
			// After a new capture, delete and modify are hidden and OK is shown so the new photo
			// can be returned.
			mDeleteButton.setVisibility(View.GONE);
			mModifyButton.setVisibility(View.GONE);
			mOKButton.setVisibility(View.VISIBLE);

			File captureImg = FileHelper.getPhotoCaptured();
			// The camera app may report success without writing the file; the path is set only if
			// the file exists.
			if (captureImg.exists()) {
				// The path is set before the save task runs, so OK can return it while the image
				// is still loading.
				mResponsePhotoPath = captureImg.getAbsolutePath();

				// async task to save and display the capture
				CaptureSaver mCaptureSaver = new CaptureSaver(AddPhotoActivity.this, mResponseImageView, captureImg.getAbsolutePath());
				mCaptureSaver.execute();
			}
		}
	}
}
