/*
 * A header bar that inflates bar_header_view and shows a section label, the user's name, help and
 * alert-bell icons and a country-language icon. Every instance subscribes to
 * LanguageChangedPublished; when an updated LocalBean carrying a path arrives, the language icon
 * is replaced with the bitmap loaded from that path. The subscription is kept in the public
 * mDisposableLanguage for callers to dispose. Most setters take the listener for a clickable area
 * together with its text or visibility.
 */
package com.seltaren.eezyandroidlib.activities.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.helper.BitmapHelper;
import com.seltaren.eezyandroidlib.service.LanguageChangedPublished;
import com.seltaren.eezyandroidlib.service.bean.LocalBean;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class EezyHeaderBarView extends LinearLayout {

    private ImageView mHelp;
    private TextView mFirstName;
    private TextView mLastName;
    private ImageView mCountryLanguageIcon;
    private LinearLayout mLayout;
    private ImageView mBellAlert;
    private LinearLayout mSectionLayout;
    private ImageView mPhotoLabel;
    private AppCompatTextView mTextLabel;
    private View mShadowView;
    private LinearLayout mBellAlertLayout;
    private LinearLayout mOpenUserPreferencesButton;
    /**
     * Subscribed for every instance as a field initializer, which runs before the constructor's
     * init, so the null check on the icon covers events that arrive before the lookup; events
     * while the icon is detached from a window, or without a path, leave the current image.
     */
    public Disposable mDisposableLanguage =
            LanguageChangedPublished.getInstance().subscribe(new Consumer<LocalBean>() {
                @Override
                public void accept(LocalBean localBean) throws Exception {
                    if (localBean.getUpdated()) {
                        if (mCountryLanguageIcon != null && mCountryLanguageIcon.isAttachedToWindow()) {
                            if (localBean.getPath() != null) {
                                mCountryLanguageIcon.setImageBitmap(BitmapHelper.getBitmap(localBean.getPath()));
                            }
                        }
                    }
                }
            });


    public EezyHeaderBarView(Context context) {
        super(context);
        init();
    }

    public EezyHeaderBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.bar_header_view, this);
        mLayout = (LinearLayout) findViewById(R.id.headerBar);
        mSectionLayout = (LinearLayout) findViewById(R.id.section_layout);
        mPhotoLabel = (ImageView) findViewById(R.id.photoLabel);
        mTextLabel = (AppCompatTextView) findViewById(R.id.textLabel);
        mFirstName = (TextView) findViewById(R.id.hearBar_FirstName);
        mLastName = (TextView) findViewById(R.id.hearBar_LastName);
        mHelp = (ImageView) findViewById(R.id.help);
        mBellAlert = (ImageView) findViewById(R.id.bellAlert);
        mBellAlertLayout = (LinearLayout) findViewById(R.id.bellAlertLayout);
        mCountryLanguageIcon = (ImageView) findViewById(R.id.country_language);
        mOpenUserPreferencesButton = (LinearLayout) findViewById(R.id.open_user_preferences_button);
    }

    /**
     * The listener goes on the user-preferences button area, not on the language icon itself.
     */
    public void addLocalChangeListener(OnClickListener localChangedActivityListener) {
        mOpenUserPreferencesButton.setOnClickListener(localChangedActivityListener);
    }

    public void setBackGroundColor(int color) {
        mLayout.setBackgroundColor(color);
    }

    /**
     * Shows both the label text and the photo beside it, then makes the whole section clickable
     * through setClickManagement.
     */
    public void setTextLabel(String label, OnClickListener listener) {
        mTextLabel.setText(label);
        mTextLabel.setVisibility(View.VISIBLE);
        mPhotoLabel.setVisibility(View.VISIBLE);
        setClickManagement(listener);
    }

    public void setClickManagement(OnClickListener listener) {
        mSectionLayout.setOnClickListener(listener);
    }

    /**
     * Shows only the first letter of firstName, upper-cased and followed by a dot, plus the full
     * last name: "abc" and "xyz" display as "A." and "xyz". An empty firstName makes substring
     * throw StringIndexOutOfBoundsException.
     */
    public void setName(String firstName, String lastName, OnClickListener listener) {
        StringBuilder builder = new StringBuilder(firstName.substring(0, 1) + ".");
        builder.setCharAt(0, Character.toUpperCase(builder.charAt(0))); //Uppercase the first letter.
        mFirstName.setText(builder);
        mLastName.setText(lastName);
        mFirstName.setVisibility(View.VISIBLE);
        mLastName.setVisibility(View.VISIBLE);
    }

    @Deprecated
    public void setfirstName(String firstName) {
        this.mFirstName.setText(firstName);
        this.mFirstName.setVisibility(View.VISIBLE);
    }

    @Deprecated
    public void setLastName(String lastName) {
        this.mLastName.setText(lastName);
        this.mLastName.setVisibility(View.VISIBLE);
    }

    @Deprecated
    public void setUserVisibility(int userVisibility) {
        this.mFirstName.setVisibility(userVisibility);
        this.mLastName.setVisibility(userVisibility);
    }

    /**
     * Sets the help icon's visibility and listener together; passing a null listener removes any
     * earlier one.
     */
    public void setHelpVisibility(int helpVisibility, OnClickListener helpClickHandler) {
        this.mHelp.setVisibility(helpVisibility);
        this.mHelp.setOnClickListener(helpClickHandler);
    }

    @Deprecated
    public void setHelpOnClickListener(OnClickListener helpClickHandler) {
        this.mHelp.setOnClickListener(helpClickHandler);
    }

    /**
     * The listener goes on the surrounding bellAlertLayout, whose own visibility is left as it is;
     * only the bell image is shown or hidden.
     */
    public void setBellVisibility(int bellVisibility, OnClickListener clickHandler) {
        this.mBellAlert.setVisibility(bellVisibility);
        this.mBellAlertLayout.setOnClickListener(clickHandler);

    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both give false.
     */
    public boolean getBellVisibility() {
        return this.mBellAlert.getVisibility() == View.VISIBLE;
    }

    /**
     * true shows the alerte drawable and false the no_alert drawable; visibility is not changed.
     */
    public void displayBellYellow(boolean displayBellYellow) {
        if (displayBellYellow) {
            this.mBellAlert.setImageResource(R.drawable.alerte);
        } else {
            this.mBellAlert.setImageResource(R.drawable.no_alert);
        }
    }

    public ImageView getmCountryLanguageIcon() {
        return mCountryLanguageIcon;
    }

}
