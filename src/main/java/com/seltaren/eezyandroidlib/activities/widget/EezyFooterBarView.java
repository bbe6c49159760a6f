/*
 * A footer bar that inflates bar_footer and passes taps on its home, back, next and logout
 * controls to a single FooterBarViewListener. Each handler checks that listener for null, so taps
 * before one is set do nothing. The getters expose the navigation child views so callers can
 * change titles, icons or listeners directly. Showing the logout button hides the whole
 * navigation-button group.
 */
package com.seltaren.eezyandroidlib.activities.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltaren.eezyandroidlib.R;

public class EezyFooterBarView extends RelativeLayout {

    private View mFooterBar;
    private FrameLayout mGoHome;
    private RelativeLayout mGoNext;
    private LinearLayout mGoBack;
    private RelativeLayout mGoBackAction;
    private TextView mGoNextTitle;
    private TextView mGoBackTitle;
    private ImageView mGoNextIcon;
    private ImageView mGoBackIcon;
    private Button mLogoutButton;
    private RelativeLayout mNavigationButtonsView;
    private TextView mGoBackActionTitle;

    /**
     * Single receiver for all four buttons, replaced by each call to
     * setOnClickListener(FooterBarViewListener).
     */
    private FooterBarViewListener _listener = null;


    public EezyFooterBarView(Context context) {
        super(context);
        init();
    }

    public EezyFooterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        inflate(getContext(), R.layout.bar_footer, this);

        // Init views
        mFooterBar = findViewById(R.id.footerBar);
        mGoHome = (FrameLayout) findViewById(R.id.goHome);
        mGoNext = (RelativeLayout) findViewById(R.id.goNextButton_default);
        mGoNextTitle = (TextView) findViewById(R.id.goNext_title);
        mGoNextIcon = (ImageView) findViewById(R.id.goNext_icon);
        mGoBack = (LinearLayout) findViewById(R.id.goBackButton_default);
        mGoBackTitle = (TextView) findViewById(R.id.goBack_title);
        mGoBackIcon = (ImageView) findViewById(R.id.goBack_icon);
        mGoBackAction = (RelativeLayout) findViewById(R.id.goBackButton_action);
        // The back-action button starts hidden; callers show it through getGoBackActionButton.
        mGoBackAction.setVisibility(View.GONE);
        mLogoutButton = (Button) findViewById(R.id.logout);
        mNavigationButtonsView = (RelativeLayout) findViewById(R.id.navigation_buttons_layout);
        mGoBackActionTitle = (TextView) findViewById(R.id.goBack_actiontitle);

        // Init Clicks listeners
        initClicks();

    }

    /**
     * Runs from the constructor via init; the handler fields it reads are already assigned then,
     * because instance field initializers run before any constructor body.
     */
    public void initClicks() {

        // Set the listener for the home button
        mGoHome.setOnClickListener(mHomeClickedHandler);

        // Set the listener for the next button
        mGoNext.setOnClickListener(mNextClickedHandler);

        // Set the listener for the back button
        mGoBack.setOnClickListener(mBackClickedHandler);

        // Set the listener for the logout button
        if(mLogoutButton != null) {
            mLogoutButton.setOnClickListener(mLogoutClickedHandler);
        }
    }

    private View.OnClickListener mHomeClickedHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (_listener != null) {
                _listener.onHomeButtonClicked();
            }
        }
    };

    private View.OnClickListener mBackClickedHandler = new View.OnClickListener() {
        public void onClick(View v) {
            if (_listener != null) {
                _listener.onBackButtonClicked();
            }
        }
    };

    private View.OnClickListener mNextClickedHandler = new View.OnClickListener() {
        public void onClick(View v) {
            if (_listener != null) {
                _listener.onNextButtonClicked();
            }
        }
    };

    private View.OnClickListener mLogoutClickedHandler = new View.OnClickListener() {
        public void onClick(View v) {
            if (_listener != null) {
                _listener.onLogoutButtonClicked();
            }
        }
    };

    /**
     * Overload of View.setVisibility(int) that shows or hides only the home, back and next
     * buttons; the bar itself and the logout button keep their visibility.
     */
    public void setVisibility(boolean visible) {
        if (visible) {
            mGoHome.setVisibility(View.VISIBLE);
            mGoBack.setVisibility(View.VISIBLE);
            mGoNext.setVisibility(View.VISIBLE);
        } else {
            mGoHome.setVisibility(View.GONE);
            mGoBack.setVisibility(View.GONE);
            mGoNext.setVisibility(View.GONE);
        }
    }

    /**
     * These getters return the cached child views themselves, so changes made through them appear
     * in the bar at once.
     */
    public LinearLayout getGoBackButton() {
        return mGoBack;
    }

    public TextView getGoBackButtonTitle() {
        return mGoBackTitle;
    }

    public TextView getGoNextButtonTitle() {
        return mGoNextTitle;
    }

    public RelativeLayout getGoNextButton() {
        return mGoNext;
    }

    public ImageView getGoNextButtonIcon() {
        return mGoNextIcon;
    }

    public ImageView getGoBackButtonIcon() {
        return mGoBackIcon;
    }

    public RelativeLayout getGoBackActionButton() {

        return mGoBackAction;
    }

    public TextView getGoBackActionTitle() {
        return mGoBackActionTitle;
    }

    /**
     * Showing the logout button also hides the navigation group, but hiding it again does not
     * bring that group back; setNavigationButtonsVisibility has to be called for that.
     */
    public void setLogoutVisibility(int visibility) {
        mLogoutButton.setVisibility(visibility);
        if(visibility == View.VISIBLE) {
            setNavigationButtonsVisibility(View.GONE);
        }
    }

    /**
     * The navigation group comes from a lookup by id and may be absent, in which case this does
     * nothing.
     */
    public void setNavigationButtonsVisibility(int visibility) {
        if(mNavigationButtonsView != null) {
            mNavigationButtonsView.setVisibility(visibility);
        }
    }

    /**
     * Overloads rather than overrides View.setOnClickListener, because the parameter type differs;
     * a View.OnClickListener set through the inherited method is left untouched.
     */
    public void setOnClickListener(FooterBarViewListener listener) {
        this._listener = listener;
    }

    public interface FooterBarViewListener {
        void onHomeButtonClicked();

        void onBackButtonClicked();

        void onNextButtonClicked();

        void onLogoutButtonClicked();
    }
}
