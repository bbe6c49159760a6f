package com.seltaren.eezytrace.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.utils.EezyTraceActivity;
import com.seltaren.eezytrace.bean.Record;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.RecordDAO;

/**
 * AddTextActivity. Activity used to add a response to question of type text
 */
public class AddTextActivity extends EezyTraceActivity {

	/**
	 * The response TextView
	 */
	private EditText mResponseTextView;

	/**
	 * The OK button
	 */
	private Button mOKButton; 

	/**
	 * The response
	 */
	private String mResponse;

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
	private View.OnClickListener mCancelClickListener= new View.OnClickListener() {
		public void onClick(View v) {
			finish(); // finish the activity without saving the data
		}                     
	};

	/**
	 * The Modify click event handler
	 */
	private View.OnClickListener mModifyClickListener= new View.OnClickListener() {
		public void onClick(View v) {
			// permet la modification
			mResponseTextView.setEnabled(true);
			// Modify swaps delete/modify for OK, so OK is only reachable after the text is made
			// editable.
			mDeleteButton.setVisibility(View.GONE);
			mModifyButton.setVisibility(View.GONE);
			mOKButton.setVisibility(View.VISIBLE);
		}                     
	};

	/**
	 * The Delete click event handler
	 */
	private View.OnClickListener mDeleteClickListener= new View.OnClickListener() {
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(AddTextActivity.this);
			builder.setTitle(R.string.delete_response_title);
			builder.setMessage(R.string.delete_response_alert);
			// Add the buttons
			builder.setPositiveButton(R.string.dialog_button_validate, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Result code 10 is returned with no data; the caller reads only the code.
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
	private View.OnClickListener mOKClickListener= new View.OnClickListener() {
		public void onClick(View v) {
			// Only an empty string counts as no response; whitespace-only text is accepted.
			String newResponse = mResponseTextView.getText().toString();
			if (newResponse.isEmpty()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(AddTextActivity.this);
				builder.setTitle(R.string.no_response_title);
				builder.setMessage(R.string.no_response_alert);
				// Add the buttons
				builder.setPositiveButton(R.string.dialog_button_validate, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Confirming leaves without a result, so the caller keeps its previous
						// response.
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
				intent.putExtra("response", mResponseTextView.getText().toString());
				// The launching request code is returned as the result code.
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
	public AddTextActivity() {
		super();
	}

	/**
	 * Method in charge of getting the layout for inflation
	 * 
	 * @return the resource ID of the layout to inflate
	 */
	protected int getLayoutResourceId() {
		return R.layout.activity_add_text;
	}

	/**
	 * This method initialize the UI elements of the activity
	 * 
	 * @throws PlatformException
	 */
	protected void initUI() throws PlatformException {
		// initialize all elements
		mResponseTextView = (EditText) findViewById(R.id.content);
		mOKButton = (Button) findViewById(R.id.validate);		
		mOKButton.setOnClickListener(mOKClickListener);

		// -1 when the extra is missing, which skips the edit-mode setup.
		mRequestCode = getIntent().getIntExtra("requestCode", -1);
		// Only request code 2 means an existing answer; other codes leave the field editable with
		// OK shown.
		if (mRequestCode == 2) {
			mResponse = getIntent().getStringExtra("response");
			// s'il s'agit d'une modification d'une réponse existante, on ne peut pas saisir
			mResponseTextView.setEnabled(false);
			mResponseTextView.setText(mResponse);
			// Places the cursor after the last character; skipped for null or empty text, where
			// setSelection has nothing to move past.
			if (mResponse != null && !mResponse.isEmpty()) {
				mResponseTextView.setSelection(mResponse.length());
			}

			mTitleTextView = (TextView) findViewById(R.id.title);
			mTitleTextView.setText(R.string.title_modify_text);

			mCancelButton = (ImageButton) findViewById(R.id.cancel);
			mCancelButton.setVisibility(View.VISIBLE);
			mCancelButton.setOnClickListener(mCancelClickListener);

			mDeleteButton = (ImageButton) findViewById(R.id.delete);
			mModifyButton = (ImageButton) findViewById(R.id.modify);

			Record record = null;
			Long recordID = mSession.getRecord(true);
			if (recordID != null) {
				RecordDAO recordDAO = RecordDAO.getInstance();

				// get the record according to this id
				record = recordDAO.findById(recordID);
				// A stored id that no longer resolves is an error, not a missing record.
				if (record == null) {
					throw new PlatformException(50, "Record with id '" + recordID + "' not found");
				}
			}

			// The answer stays read-only with no way to edit or delete it once the record is
			// finished or being finalized, or when there is none.
			if (record == null || record.isFinished() || record.isBeingFinalized()) {
				mDeleteButton.setVisibility(View.GONE);
				mModifyButton.setVisibility(View.GONE);
			} else {
				mDeleteButton.setVisibility(View.VISIBLE);
				mDeleteButton.setOnClickListener(mDeleteClickListener);
				mModifyButton.setVisibility(View.VISIBLE);
				mModifyButton.setOnClickListener(mModifyClickListener);
			}

			mOKButton.setVisibility(View.GONE);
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

}
