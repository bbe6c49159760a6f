/*
 * A non-cancellable progress popup with no title bar, made of a message and a progress bar.
 * Touching outside the popup does not close it. Once the activity exists, the message is set to
 * the "init in progress" string.
 */
package com.seltaren.eezyandroidlib.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.seltaren.eezyandroidlib.R;

/**
 * The dialog shown while the tablet is being initialised.
 *
 */
public class InitTabletDialog extends DialogFragment {

    /**
     * Protected so that subclasses can change the message and the progress bar after the view
     * exists.
     */
    protected TextView initTabletMessage;
    protected ProgressBar initTabletProgressBar;


    /**
     * Fragments are re-created through a public no-argument constructor, so this one must stay.
     */
    public InitTabletDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // requestFeature must come before the window's content is added, which is why it runs
        // before the layout is inflated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // L'utilisateur ne peut pas fermer la popup en cliquant à côté
        getDialog().setCanceledOnTouchOutside(false);
        View v = inflater.inflate(R.layout.dialog_init_tablet, container, false);
        // Initialisation  de controles
        initTabletMessage = (TextView) v.findViewById(R.id.initTabletMessage);
        initTabletProgressBar = (ProgressBar) v.findViewById(R.id.initTabletProgressBar);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so initTabletMessage has already been found in the inflated
        // layout.
        initTabletMessage.setText(getResources().getString(R.string.init_in_progress));
    }

}
