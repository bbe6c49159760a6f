package com.seltaren.eezytrace.app.widget;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltaren.eezytrace.R;

/**
 * A HelpLayout is used to manage the display of help card.
 *
 */

public class HelpLayout {

    private RelativeLayout mHelpLayout;
    private TextView mHelpText;
    private Button mCloseButton;
    private String mTextStr;
    Activity mActivity;

    /**
     * Inits all UI elements in the HelpLayout and assigns click listeners.
     */
    public HelpLayout(View v){
        // The help text is applied lazily when the card opens, so setTextHelp() changes take
        // effect on the next open.
        mHelpLayout = (RelativeLayout)v.findViewById(R.id.helpLayout);
        mHelpText =  (TextView) v.findViewById(R.id.helpLongText);
        mCloseButton = (Button)v.findViewById(R.id.close);
        mCloseButton.setOnClickListener(mHelpClickedHandler);

        // Default text is used until setTextHelp() replaces it.
        mTextStr = v.getResources().getString(R.string.help_default_text);
    }

    /**
     * Toggles the help card when clicked.
     */
    private View.OnClickListener mHelpClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setHelpVisibility();
        }
    };

    /**
     * Getter for the Help button OnClickListener.
     */
    public View.OnClickListener getHelpClickHandler(){
        return mHelpClickedHandler;
    }

    /**
     * Returns the visibility of the help layout.
     */
    public int getHelpVisibility(){
        return this.mHelpLayout.getVisibility();
    }

    /**
     * Setter for the help text.
     */
    public void setTextHelp(String text){
        mTextStr = text;
    }

    /**
     * Toggles the visibility of the Help div.
     */
    public void setHelpVisibility(){
        // Any state other than GONE, including INVISIBLE, counts as open and is closed by this
        // toggle.
        if(this.mHelpLayout.getVisibility() == View.GONE){
            // A null or empty text leaves whatever was shown last in place instead of clearing it.
            if(mTextStr != null && !mTextStr.isEmpty()) {
                // The text is parsed as HTML, so markup in the string is rendered, not shown
                // literally.
                mHelpText.setText(Html.fromHtml(mTextStr));
            }
            this.mHelpLayout.setVisibility(View.VISIBLE);
        }
        else {
            this.mHelpLayout.setVisibility(View.GONE);
        }
    }
}
