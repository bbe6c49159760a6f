package com.seltaren.eezytrace.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.seltaren.eezytrace.R;

/**
 * Dialog fragment showing a message with validate and cancel buttons; clicks go to the host
 * activity through OnButtonClickedListener.
 */
public class IncidentSheetDialog extends DialogFragment {
	// Use this instance of the interface to deliver action events
	private OnButtonClickedListener mListener;
	
	/**
     * Interface that must be implemented by the activity that creates an instance 
     * of this details dialog fragment. This gives an opportunity to communicate 
     * events that occurred in this dialog to the target activity.
     */
	public interface OnButtonClickedListener {
		void onValidateClicked();
		void onCancelClicked();
	}
    
    /**
     * Create a new instance of an IncidentSheetDialog that will display the message parameter.
     * @param message string resource id of the message to display
     * @return IncidentSheetDialog
     */
    public static IncidentSheetDialog newInstance(int message) {
    	// The message is stored in the arguments bundle rather than a field so it survives the
    	// fragment being recreated by the framework.
    	IncidentSheetDialog isd = new IncidentSheetDialog();

        // Supply message input as an argument.
        Bundle args = new Bundle();
        args.putInt("message", message);
        isd.setArguments(args);

        return isd;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
    	int msg = getArguments().getInt("message");
    	AlertDialog alert = new AlertDialog.Builder(getActivity())
               .setMessage(msg)
               .setPositiveButton(R.string.dialog_button_validate, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int whichButton) {
                       // mListener is set in onAttach, so the buttons only work once the fragment
                       // is attached to an activity that implements the interface.
                       mListener.onValidateClicked();
                   }
               })
               .setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int whichButton) {
                       mListener.onCancelClicked();
                   }
               })
               .create();
         
         return alert;
    }
    
    /**
     * Fails fast with a ClassCastException if the host activity does not implement
     * OnButtonClickedListener.
     */
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Verify that the host activity implements the callback interface
		try {
			// Instantiate the OnButtonClickedListener so we can send events to the host
			mListener = (OnButtonClickedListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString() + " must implement " + OnButtonClickedListener.class);
		}
	}
}
