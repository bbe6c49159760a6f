/*
 * Shows a four-page welcome pager that advances on a timer and fades each page's artwork in when
 * the page is selected. It also starts tablet registration, either from the connect button through
 * a QR code dialog or from a deep link, opens a buy-licence fragment, and opens an assistance
 * console after five taps on the logo. onCreate hands the activity to a shared static presenter
 * and asks for permissions. The layout is built in init(), and a positive permission result
 * replays the launching intent through onNewIntent. Registration results come back through
 * initSuccess, initFailed and showError, and failures are routed to setInitTablet. Page views are
 * kept in static fields: each page's fragment fills them when it is created, and the fade methods
 * read them later.
 */
package com.seltaren.eezytrace.app.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.seltaren.eezyandroidlib.beans.InitTabletBean;
import com.seltaren.eezyandroidlib.enumeration.EnumConnectionState;
import com.seltaren.eezyandroidlib.fragment.dialog.InitTabletDialog;
import com.seltaren.eezyandroidlib.helper.UIHelper;
import com.seltaren.eezyandroidlib.mvp.contract.IEezyInitTabletContract;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.api.v3.service.TabletService;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.dialog.fragment.QrCodeDialog;
import com.seltaren.eezytrace.app.fragment.dialog.AssistantConsoleDialog;
import com.seltaren.eezytrace.app.fragment.init.BuyLicenceFragment;
import com.seltaren.eezytrace.app.helper.ApplicationPermissionsHelper;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.mvp.presenter.InitTabletPresenter;
import com.seltaren.eezytrace.service.intent.UpdateService;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.mindrot.jbcrypt.BCrypt;

/**
 * This class is the Scan Activity.
 * The tablet is registered by flashing the QRCode.
 */
public class WelcomePagerActivity extends AppCompatActivity implements MultiplePermissionsListener, IEezyInitTabletContract.IEezyInitTabletView {

    private static final Logger mLogger = Logger.getLogger(WelcomePagerActivity.class);

    /**
     * Created anew by displayInitTabletDialog on each call and kept across configuration changes
     * through setRetainInstance.
     */
    protected InitTabletDialog mInitTabletDialog;
    protected IEezyInitTabletContract.IEezyInitTabletView mIEezyInitTabletView;
    /**
     * Set in init() from getPresenter(), so it holds the same static instance as every other
     * presenter access in this class.
     */
    private IEezyInitTabletContract.IEezyInitTabletPresenter mIEezyInitTabletPresenter;
    /**
     * Built in init(); the auto-advance runnable reads its page count, so the runnable only works
     * once init() has run.
     */
    WelcomeViewsAdapter mWelcomeViewsAdapter;

    /**
     * Static and lazily created, so one presenter is shared by every instance of this activity and
     * survives recreation; onDestroy only drops the view from it.
     */
    private static InitTabletPresenter mInstance;
    protected InitTabletPresenter getPresenter() {
        if(null == mInstance) {
            mInstance = new InitTabletPresenter();
        }
        return mInstance;
    }

    /**
     * Static so that the static page-setup helpers can reach it, for example to install the page
     * transformer from the first page's fragment.
     */
    private static ViewPager mViewPager;
    private Handler handler;
    /**
     * Milliseconds between automatic page changes, used for both the first post in onResume and
     * every re-post in the runnable.
     */
    private int delay = 5000;
    /**
     * Current pager index, written both by the auto-advance runnable and by the swipe listener, so
     * the timer continues from a page the user swiped to.
     */
    int page = 0;
    /**
     * Filled in init() in page order, so the array index equals the pager position that
     * updateIndicators compares against.
     */
    ImageView[] indicators;
    ImageView one, two, three, zero;

    // Views of the welcome pages, animated when a page is selected
    private static ImageView mComputerData;
    /**
     * Each group is written by one page's init helper and read by that page's fade method: suffix
     * 2 belongs to page 0, suffix 3 to page 1, suffix 4 plus the cloud and computer views to page
     * 2, and the unsuffixed views and logo to page 3.
     */
    private static ImageView mElementsBLueLeft;
    private static ImageView mElementsBLueLeft2;
    private static ImageView mElementsBLueLeft3;
    private static ImageView mElementsBLueLeft4;
    private static ImageView mElementsBLueRight;
    private static ImageView mElementsBLueRight2;
    private static ImageView mElementsBLueRight3;
    private static ImageView mElementsBLueRight4;
    private static ImageView mLogoMarque;
    private static ImageView mMedaille;
    private static ImageView mNuageImage;
    private static ImageView mPlane;

    /**
     * Moves the pager to the next page every {@code delay} milliseconds,
     * going back to the first page after the last one.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Wraps after the last page: with 4 pages, page 3 goes back to 0, while page 1 becomes
            // 2.
            if (page >= mWelcomeViewsAdapter.getCount() - 1) {
                page = 0;
            } else {
                page++;
            }
            mViewPager.setCurrentItem(page, true);
            // Re-posting itself makes the timer loop; the loop stops only when onPause removes the
            // callback.
            handler.postDelayed(this, delay);
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Starts the auto-advance loop on every resume, paired with the removal in onPause so that
        // at most one loop is pending.
        handler.postDelayed(runnable, delay);

    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is locked before super.onCreate, and only on screens UIHelper does not
        // report as big.
        if(!UIHelper.isBigScreen(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        handler = new Handler();
        // Immersive sticky mode hides the navigation bar; it reappears temporarily on a swipe from
        // the edge.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // No content view is set here, because setContentView happens only in init(), so the
        // main_content lookup below depends on init() having run by then.
        getPresenter().takeView(this);

        // Permissions helper instantiation
        mApplicationPermissionsHelper = new ApplicationPermissionsHelper(this, findViewById(R.id.main_content));
        // This activity is passed as the Dexter listener, so the outcome arrives in
        // onPermissionsChecked.
        mApplicationPermissionsHelper.displayPermissionsDialog(this);
    }

    /**
     * Uses the flag-taking fromHtml overload with compact mode from API 24 on, and the
     * single-argument overload on older devices.
     */
    private Spanned getSpannedText(final String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(text);
        }
    }

    /**
     * Only the index equal to page gets the selected drawable; for example, page 2 selects
     * indicator "two" and unselects the other three, and a value outside 0..3 leaves all four
     * unselected.
     */
    void updateIndicators(int page) {
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setBackgroundResource(
                    i == page ? R.drawable.indicator_selected : R.drawable.indicator_unselected
            );
        }
    }

    @Override
    public void init() {
        // Builds the whole screen: layout, adapter, page indicators, logo tap listener, pager with
        // its swipe listener, and both buttons.
        setContentView(R.layout.activity_welcome_pager);

        mIEezyInitTabletPresenter = getPresenter();

        mWelcomeViewsAdapter = new WelcomeViewsAdapter(getSupportFragmentManager());
        zero = findViewById(R.id.intro_indicator_0);
        one = findViewById(R.id.intro_indicator_1);
        two = findViewById(R.id.intro_indicator_2);
        three = findViewById(R.id.intro_indicator_3);


        indicators = new ImageView[]{zero, one, two, three};

        ImageView eezytraceLogo = findViewById(R.id.ezt_logo);
        // The logo's touch listener counts completed taps toward opening the assistance console.
        eezytraceLogo.setOnTouchListener(mOpenAssistantDialogListener);

        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mWelcomeViewsAdapter);
        // Starts on the stored page index, which is 0 for a new activity instance.
        mViewPager.setCurrentItem(page);

        mViewPager = (ViewPager) findViewById(R.id.container);

        updateIndicators(page);
        // Keeps page and the indicators in sync with swipes, and starts the fade for the selected
        // page.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                page = position;
                updateIndicators(page);
                // The fade methods read static views set by each page's fragment. The page 0 fade
                // does not reset alpha itself; its views are hidden by initializeAlpha, which runs
                // in the page 3 fade, the page reached just before the timer wraps back to 0.
                if(position == 0){
                    doFadeAnimationForFirstScreen();
                }
                if(position == 1){
                    doFadeAnimationForSecondScreen();
                }
                if(position == 2){
                    doFadeAnimationForThirdScreen();
                }
                if(position == 3){
                    doFadeAnimationForFourthScreen();
                }

            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        final String no_license_text = getResources().getString(R.string.welcome_no_license_text);
        TextView no_license_view = findViewById(R.id.no_license_text);
        // The resource text contains HTML markup, which is rendered through getSpannedText.
        no_license_view.setText(getSpannedText(no_license_text));

        //connect button
        View connectButton = findViewById(R.id.connect_button);
        connectButton.setOnClickListener(connectButtonClickListener);

        //no license button
        View noLicenseButton = findViewById(R.id.no_license_button);
        noLicenseButton.setOnClickListener(noLicenseButtonClickListener);

    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        // Any denied permission marks the session as not fully permitted. A null or empty denied
        // list marks it as permitted, and the launching intent is then replayed so that a deep
        // link which opened this activity is handled only after permissions are granted.
        if((null != multiplePermissionsReport.getDeniedPermissionResponses()) && !multiplePermissionsReport.getDeniedPermissionResponses().isEmpty()) {
            SessionApplication.getInstance().setAllPermissionsAccpeted(false);
        } else {
            SessionApplication.getInstance().setAllPermissionsAccpeted(true);
            // Call onNewIntent when permissions have been accepted
            onNewIntent(getIntent());
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {}

    @Override
    public void displayErrorNetworkMissing() {}

    @Override
    public void dismissTabletDialog() {
        // Closes the QR code dialog; the reference is only assigned in startQrCodeDialog.
        mQrCodeDialog.dismiss();
    }

    /**
     * Displays the dialog showing the message depending on the result of
     * the init process.
     *
     * @param b true if the init succeeded
     * @param stringToDisplay the error message shown when the init failed
     */
    protected void setInitTablet(boolean b, String stringToDisplay) {
        // If succeeded
        if (b) {
            //connect to site
            initSuccess();
        } else {
            // The QR code dialog exists only after startQrCodeDialog has run, so failure messages
            // that arrive earlier are not shown anywhere.
            if (null != mQrCodeDialog) {
                mQrCodeDialog.displayErrorMessage(stringToDisplay);
            }
        }
    }

    @Override
    public void showError(EnumConnectionState enumConnectionState) {
        // RESPONSE_404 gives the server-connection message; DISACTIVATED, ERROR_CONNECTING and
        // NOT_AVAILABLE give the no-network message; any other state gives the generic init error.
        // Every branch reports a failure.
        String errorMessage = "";
        if(enumConnectionState == EnumConnectionState.RESPONSE_404){
            errorMessage = getString(R.string.failed_to_connect_to_server);
            setInitTablet(false, errorMessage);
        }else{
            if (enumConnectionState == EnumConnectionState.DISACTIVATED ||
                    enumConnectionState == EnumConnectionState.ERROR_CONNECTING ||
                    enumConnectionState == EnumConnectionState.NOT_AVAILABLE) {
                errorMessage = getString(R.string.no_network);
                setInitTablet(false, errorMessage);
            } else {
                errorMessage = getString(R.string.tablet_init_error);
                setInitTablet(false, errorMessage);
            }
        }
    }

    /**
     * Displays the correct message when the current initialisation fails.
     *
     * @param e the exception which caused init fail
     */
    @Override
    public void initFailed(Exception e) {
        // Each listed PlatformException code selects its own message resource. Any other code, for
        // example 7, gives the generic message formatted with that code. Exceptions of any other
        // type get the generic message without a code.
        String errorMessage;
        if (e instanceof PlatformException) {
            PlatformException pe = (PlatformException) e;
            switch (pe.getCodeException()) {
                case 42:
                    errorMessage = getString(R.string.no_network);
                    break;
                case 52:
                    errorMessage = getString(R.string.tablet_error_init);
                    break;
                case 401:
                    errorMessage = getString(R.string.tablet_not_found_error);
                    break;
                case 53:
                    errorMessage = getString(R.string.tablet_already_init);
                    break;
                case 54:
                    errorMessage = getString(R.string.tablet_another_init);
                    break;
                case 40:
                    errorMessage = getString(R.string.failed_to_connect_to_server);
                    break;
                default:
                    errorMessage = getString(R.string.tablet_init_error_with_code, pe.getCodeException());
                    break;
            }
            mLogger.error("Error during init site", pe);
        } else {
            errorMessage = getString(R.string.tablet_init_error);
            // A non-platform exception is wrapped with code 1 only for logging; the message shown
            // to the user is the generic one chosen above.
            mLogger.error("Error during init site", new PlatformException(1, "Error during init site", e));
        }

        // Both branches end here, so every failure reaches the QR dialog, if it exists, as an
        // error message.
        setInitTablet(false, errorMessage);
    }

    /**
     * Once the tablet is successfully initialised, the user is redirected to the connect activity.
     */
    @Override
    public void initSuccess() {
        // Start the connect activity, now that the init is finished
        try {
            mLogger.info("************ WELCOME ACTIVITY initSuccess   ****************");
            // Session data must be initialised before the connect intent is built. If it throws
            // DatabaseException, the connect activity is not started, but the update service is
            // still started and this activity still finishes.
            SessionApplication.getInstance().initSessionData();
            Intent newIntent = IntentHelper.getConnectIntent(this, false, false, true);
            startActivity(newIntent);
        } catch (DatabaseException e) {
            mLogger.error(this, "Error during init session.", e);
        }

        // Start service
        Intent startServiceIntent = new Intent(this, UpdateService.class);
        startService(startServiceIntent);
        // Finishing removes the welcome screen, so returning from the connect activity does not
        // land back here.
        finish();
    }

    @Override
    public void displayErrorNonExistentEnvironment() {
        // This literal is passed as is, without a string resource, unlike the other error
        // messages.
        setInitTablet(false, "Non-existent Environment");
    }

    /**
     * Displays the Init Tablet dialog.
     */
    @Override
    public void displayInitTabletDialog() {
        // A new dialog is built on every call; retaining its instance keeps it across
        // configuration changes.
        mInitTabletDialog = new InitTabletDialog();
        FragmentManager fm = getSupportFragmentManager();

        mInitTabletDialog.setRetainInstance(true);
        mInitTabletDialog.show(fm, "InitTabletDialog");
    }

    /**
     * Unsubscribes the presenter's observables and drops the view
     * when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        // getPresenter() lazily creates the instance, so this condition holds on every call.
        if (null != getPresenter()) {
            List<Observable> subscriptionsToUnsub = getPresenter().getObservableUnsubscribes();
            if( null != subscriptionsToUnsub && !subscriptionsToUnsub.isEmpty() ) {
                for (Observable observable : subscriptionsToUnsub) {
                    observable.unsubscribeOn(Schedulers.io());
                }
            }
            // The static presenter outlives this activity, so dropping the view stops it from
            // referring to the destroyed activity.
            getPresenter().dropView();
        }
        super.onDestroy();
    }

    /**
     * {@link android.view.View.OnClickListener} for the
     * connect button.
     */
    private View.OnClickListener connectButtonClickListener = new View.OnClickListener() {
        // Passing null opens the QR code dialog without deep-link data, so the dialog has no bean
        // to register the tablet with.
        @Override
        public void onClick(View view) {
            // Start the QR code dialog
            startQrCodeDialog(null);
        }
    };

    /**
     * {@link android.view.View.OnClickListener} for the
     * "No license" button.
     */
    private View.OnClickListener noLicenseButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //Start the buy license fragment
            BuyLicenceFragment buyLicenceFragment = new BuyLicenceFragment();
            // Replaces whatever is in containerFrameLayout. Without addToBackStack, the back
            // button does not undo the replacement.
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.containerFrameLayout, buyLicenceFragment, "BUY_LICENSE_FRAGMENT");
            ft.commit();
        }
    };

    /**
     * Shows the QrCode dialog fragment
     * @param eventBean the init data read from a deep link, or null
     */
    private void startQrCodeDialog(InitTabletBean eventBean) {
        // Have all the permissions been accepted?
        if(SessionApplication.getInstance().isAllPermissionsAccepted() ) { // Yes

            // The dialog is created once per activity instance and reused, and its presenter is
            // set only at creation time.
            if (null == mQrCodeDialog) { // Create the QR Code dialog once
                mQrCodeDialog = new QrCodeDialog();
                mQrCodeDialog.setPresenter(getPresenter());
            }

            // The bean is replaced on every call, so a null from the connect button clears bean
            // data left by an earlier deep link.
            mQrCodeDialog.setInitTabletBean(eventBean);

            // A dialog that is already showing is closed when a deep-link bean arrives; one opened
            // from the connect button with a null bean is left open.
            if (mQrCodeDialog.isVisible()) {
                if (eventBean != null) {
                    mQrCodeDialog.dismiss();
                }
            }

            // The dialog is shown only when it is not already visible, which keeps the same
            // fragment from being shown twice.
            if (!mQrCodeDialog.isVisible()) {
                FragmentManager fm = getSupportFragmentManager();
                mQrCodeDialog.show(fm, "QrCodeDialog");
            }
        } else {
            // Display the permissions dialog
            if (null != mApplicationPermissionsHelper) {
                // Without full permissions, the permission request is shown again instead of the
                // QR code dialog.
                mApplicationPermissionsHelper.displayPermissionsDialog(this);
            }
        }
    }

    /**
     * A fragment showing one page of the welcome pager.
     */
    public static class ScreenSlideFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static ScreenSlideFragment newInstance(int sectionNumber) {
            // The section number is stored in the arguments Bundle, so it is still available when
            // the framework recreates the fragment.
            ScreenSlideFragment fragment = new ScreenSlideFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The arguments are expected to come from newInstance; the section number selects both
            // the layout and which static view group gets filled.
            int sectionNumber = getArguments().getInt(ARG_SECTION_NUMBER);
            int layoutId = getLayoutId(sectionNumber);
            View view = inflater.inflate(layoutId, container, false);

            // Each section fills only its own static fields, so a page's fade works only after
            // that page's fragment view has been created.
            if (sectionNumber == 0) {
                initFirstScreenViews(view, savedInstanceState);
            }
            if (sectionNumber == 1) {
                initSecondScreenViews(view, savedInstanceState);
            }
            if (sectionNumber == 2) {
                initThirdScreenViews(view, savedInstanceState);
            }
            if (sectionNumber == 3) {
                initFourthScreenViews(view, savedInstanceState);
            }

            return view;
        }

        private int getLayoutId(int sectionNumber) {
            // The screentype resource picks between the LARGE layouts and the shared XLARGE,
            // XXLARGE and XXXLARGE layouts. Sections are shifted against the layout names: 0 uses
            // page2, 1 uses page3, 2 uses page4 and 3 uses page1. Any other screentype value or
            // section number leaves layoutId at 0.
            final String deviceSize = getString(R.string.screentype);
            int layoutId = 0;
            if (sectionNumber == 0) {
                if (null != deviceSize && deviceSize.equals("LARGE")) {
                    layoutId = R.layout.welcome_fragment_page2;
                } else if (null != deviceSize && (deviceSize.equals("XLARGE") || deviceSize.equals("XXLARGE") || deviceSize.equals("XXXLARGE"))) {
                    layoutId = R.layout.welcome_fragment_page2_xlarge;

                }
            }else if (sectionNumber == 1) {
                if (null != deviceSize && deviceSize.equals("LARGE")) {
                    layoutId = R.layout.welcome_fragment_page3;
                } else if (null != deviceSize && (deviceSize.equals("XLARGE") || deviceSize.equals("XXLARGE") || deviceSize.equals("XXXLARGE"))) {
                    layoutId = R.layout.welcome_fragment_page3_xlarge;

                }
            }else if (sectionNumber == 2) {
                if (null != deviceSize && deviceSize.equals("LARGE")) {
                    layoutId = R.layout.welcome_fragment_page4;
                } else if (null != deviceSize && (deviceSize.equals("XLARGE") || deviceSize.equals("XXLARGE") || deviceSize.equals("XXXLARGE"))) {
                    layoutId = R.layout.welcome_fragment_page4_xlarge;

                }
            } else if (sectionNumber == 3){
                if (null != deviceSize && deviceSize.equals("LARGE")) {
                    layoutId = R.layout.welcome_fragment_page1;
                } else if (null != deviceSize && (deviceSize.equals("XLARGE") || deviceSize.equals("XXLARGE") || deviceSize.equals("XXXLARGE"))) {
                    layoutId = R.layout.welcome_fragment_page1_xlarge;
                }
            }
            return layoutId;
        }
    }

    // translucent the 4th page elements
    private static void doFadeAnimationForFourthScreen() {
        // Hides the page 0 views here, so that when the timer wraps to page 0 its fade starts from
        // transparent.
        initializeAlpha();
        // Fading animation for elements
        mElementsBLueLeft.setAlpha(0F);
        mElementsBLueRight.setAlpha(0F);
        mLogoMarque.setAlpha(0F);

        // Every fade lasts 700 ms. With the delays below, the logo is fully visible at 900 ms and
        // the side elements at 1200 ms.
        ObjectAnimator fadeElementsBLueLeft = ObjectAnimator.ofFloat(mElementsBLueLeft, "alpha", 0F, 1F);
        fadeElementsBLueLeft.setDuration(700);

        ObjectAnimator fadeElementsBLueRight = ObjectAnimator.ofFloat(mElementsBLueRight, "alpha", 0F, 1F);
        fadeElementsBLueRight.setDuration(700);

        ObjectAnimator fadeLogoMarque = ObjectAnimator.ofFloat(mLogoMarque, "alpha", 0F, 1F);
        fadeLogoMarque.setDuration(700);

        final AnimatorSet mAnimationSet = new AnimatorSet();

        fadeElementsBLueLeft.setStartDelay(500);
        fadeElementsBLueRight.setStartDelay(500);
        fadeLogoMarque.setStartDelay(200);

        // play().with() starts all three together, and their individual start delays create the
        // stagger.
        mAnimationSet.play(fadeElementsBLueLeft).with(fadeLogoMarque).with(fadeElementsBLueRight);

        mAnimationSet.start();
    }

    private static void initializeAlpha()
    {
            mElementsBLueLeft2.setAlpha(0F);
            mElementsBLueRight2.setAlpha(0F);
            mMedaille.setAlpha(0F);
    }

    private static void doFadeAnimationForFirstScreen() {

        // Delays of 300 ms for the medal, 400 ms left and 450 ms right, plus 700 ms each, finish
        // the fades at 1000, 1100 and 1150 ms.
        ObjectAnimator fadeElementsBLueLeft = ObjectAnimator.ofFloat(mElementsBLueLeft2, "alpha", 0F, 1F);
        fadeElementsBLueLeft.setDuration(700);

        ObjectAnimator fadeElementsBLueRight = ObjectAnimator.ofFloat(mElementsBLueRight2, "alpha", 0F, 1F);
        fadeElementsBLueRight.setDuration(700);

        ObjectAnimator fadeMedaille = ObjectAnimator.ofFloat(mMedaille, "alpha", 0F, 1F);
        fadeMedaille.setDuration(700);


        final AnimatorSet mAnimationSet = new AnimatorSet();
        fadeElementsBLueLeft.setStartDelay(400);
        fadeElementsBLueRight.setStartDelay(450);
        fadeMedaille.setStartDelay(300);
        mAnimationSet.play(fadeElementsBLueLeft).with(fadeMedaille).with(fadeElementsBLueRight);
        mAnimationSet.start();
    }

    private static void doFadeAnimationForSecondScreen() {
        // The plane starts at 250 ms, the right element at 400 ms and the left at 450 ms; all
        // three are hidden first so nothing shows during the delays.
        mElementsBLueLeft3.setAlpha(0F);
        mElementsBLueRight3.setAlpha(0F);
        mPlane.setAlpha(0F);
        ObjectAnimator fadeElementsBluleft = ObjectAnimator.ofFloat(mElementsBLueLeft3, "alpha", 0F, 1F);
        fadeElementsBluleft.setDuration(700);

        ObjectAnimator fadeElementsBlueRight = ObjectAnimator.ofFloat(mElementsBLueRight3, "alpha", 0F, 1F);
        fadeElementsBlueRight.setDuration(700);

        ObjectAnimator fadePlane = ObjectAnimator.ofFloat(mPlane, "alpha", 0F, 1F);
        fadePlane.setDuration(700);


        final AnimatorSet mAnimationSet = new AnimatorSet();
        fadeElementsBluleft.setStartDelay(450);
        fadeElementsBlueRight.setStartDelay(400);
        fadePlane.setStartDelay(250);
        mAnimationSet.play(fadeElementsBluleft).with(fadePlane).with(fadeElementsBlueRight);
        mAnimationSet.start();
    }

    private static void doFadeAnimationForThirdScreen() {
        // Start order is left at 100 ms, cloud at 200 ms, right at 250 ms and computer at 400 ms,
        // so the last fade ends at 1100 ms.
        mElementsBLueLeft4.setAlpha(0F);
        mElementsBLueRight4.setAlpha(0F);
        mComputerData.setAlpha(0F);
        mNuageImage.setAlpha(0F);

        ObjectAnimator fadeElementsBLueLeft = ObjectAnimator.ofFloat(mElementsBLueLeft4, "alpha", 0F, 1F);
        fadeElementsBLueLeft.setDuration(700);

        ObjectAnimator fadeElementsBLueRight = ObjectAnimator.ofFloat(mElementsBLueRight4, "alpha", 0F, 1F);
        fadeElementsBLueRight.setDuration(700);

        ObjectAnimator fadeComputerData= ObjectAnimator.ofFloat(mComputerData, "alpha", 0F, 1F);
        fadeComputerData.setDuration(700);

        ObjectAnimator fadeNuage= ObjectAnimator.ofFloat(mNuageImage, "alpha", 0F, 1F);
        fadeNuage.setDuration(700);

        final AnimatorSet mFadeAnimationSet = new AnimatorSet();

        fadeElementsBLueLeft.setStartDelay(100);
        fadeElementsBLueRight.setStartDelay(250);
        fadeNuage.setStartDelay(200);
        fadeComputerData.setStartDelay(400);

        mFadeAnimationSet.play(fadeElementsBLueLeft).with(fadeNuage).with(fadeElementsBLueRight).with(fadeComputerData);

        mFadeAnimationSet.start();

    }

    private  static void initFourthScreenViews(View rootView, Bundle savedInstanceState) {
        // The same ids exist in several page layouts; each lookup is made in this page's own root
        // view, so it returns this page's instances.
        mElementsBLueLeft = (ImageView) rootView.findViewById(R.id.element_blue_left);
        mElementsBLueRight = (ImageView) rootView.findViewById(R.id.element_blue_right);
        mLogoMarque = (ImageView) rootView.findViewById(R.id.logo_marque);

    }

    private static void initFirstScreenViews(final View rootView, final Bundle savedInstanceState) {
        mElementsBLueLeft2 = (ImageView) rootView.findViewById(R.id.element_blue_left);
        mElementsBLueRight2 = (ImageView) rootView.findViewById(R.id.element_blue_right);
        mMedaille = (ImageView) rootView.findViewById(R.id.medaille);

        // The post runs after the view is attached. The transformer is installed through the
        // static pager only when the fragment is not being restored from saved state.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (savedInstanceState == null) {
                    mViewPager.setPageTransformer(true, new CustomTransformer());
                }
            }
        });
    }

    private  static void initSecondScreenViews(View rootView, Bundle savedInstanceState) {
        mElementsBLueLeft3 = (ImageView) rootView.findViewById(R.id.element_blue_left);
        mElementsBLueRight3 = (ImageView)  rootView.findViewById(R.id.element_blue_right);
        mPlane = (ImageView) rootView.findViewById(R.id.plane);

    }

    private static void initThirdScreenViews(View rootView, Bundle savedInstanceState) {
        mNuageImage = (ImageView) rootView.findViewById(R.id.center_box_fourth);
        mComputerData = (ImageView) rootView.findViewById(R.id.computer_data);
        mElementsBLueLeft4 = (ImageView)  rootView.findViewById(R.id.element_blue_left);
        mElementsBLueRight4 = (ImageView)  rootView.findViewById(R.id.element_blue_right);
    }


    public class WelcomeViewsAdapter extends FragmentPagerAdapter {

        public WelcomeViewsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built for each position. FragmentPagerAdapter asks for an item
            // only when the manager does not already hold the fragment for that position.
            return ScreenSlideFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Fixed at 4, matching the four indicators, the four fade branches and the timer's
            // wrap point.
            return 4;
        }
    }

    /**
     * Handles the deep link used to initialise the tablet.
     * Also called once the application permissions have been accepted,
     * so that the permissions dialog and the QR code dialog are not
     * opened both at the same time.
     *
     * @param newIntent the received intent
     */
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        if (null != newIntent) {
            final String action = newIntent.getAction();
            final Uri uriData = newIntent.getData();
            // Only VIEW intents that carry data and have the expected host are handled; other
            // intents are ignored.
            if (Intent.ACTION_VIEW.equals(action) && (null != uriData)
                    && uriData.getHost().equals("device.sample-vendor.example")) {
                // A null tablet code means the tablet is not registered yet. In that case the
                // info_data query parameter is parsed into a bean and the QR dialog is opened with
                // it. Otherwise the main activity is started and this one finishes.
                if (null == SessionApplication.getInstance().getTabletCode(getApplication())) {
                    try {
                        TabletService tabletService = TabletService.getInstance(EezyTraceApplication.getInstance().getContext());
                        InitTabletBean eventBean = tabletService.getInitTabletBean(uriData.getQueryParameter("info_data"));
                        //Process deeplink info
                        startQrCodeDialog(eventBean);
                    } catch (Exception e) {
                        // A failure while parsing the deep link is logged wrapped with code 1, and
                        // no dialog is opened.
                        mLogger.error(this, "Error during read data init.", new PlatformException(1, "Error during read data init.", e));
                    }

                } else {
                    // Start the main activity
                    Intent intent = IntentHelper.getMainIntent(getApplicationContext());
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    /*******************************************************************************************
     * ASSISTANCE CALL
     *******************************************************************************************/

    private AssistantConsoleDialog mAssistantConsoleDialog;
    private ApplicationPermissionsHelper mApplicationPermissionsHelper;
    private QrCodeDialog mQrCodeDialog;

    /**
     * Shows the {@link com.seltaren.eezytrace.app.fragment.dialog.AssistantConsoleDialog}
     * when the EezyTrace logo is tapped 5 consecutive times.
     */
    private View.OnTouchListener mOpenAssistantDialogListener = new View.OnTouchListener() {
        // Tap-counting state lives in this listener, so it persists across touches for the
        // lifetime of the activity instance.
        Handler handler = new Handler();
        int numberOfTaps = 0;
        long lastTapTimeMs = 0;
        long touchDownMs = 0;
        int NUMBER_OF_TAPS = 5;
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            final int action = event.getAction();
            switch (action) {
                // ACTION_DOWN only records the time; a tap is counted on ACTION_UP.
                case MotionEvent.ACTION_DOWN: {
                    touchDownMs = System.currentTimeMillis();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    handler.removeCallbacksAndMessages(null);
                    // Each ACTION_UP adds one tap, and elapsed time never resets the count. On the
                    // fifth tap the dialog opens and the count returns to 0, so five more taps are
                    // needed to open it again.
                    numberOfTaps++;
                    lastTapTimeMs = System.currentTimeMillis();
                    if (numberOfTaps == NUMBER_OF_TAPS) {
                        // start assistance
                        displayAssistantDialog();
                        numberOfTaps = 0;
                    }
                    break;
                }
            }
            // Returning true consumes the event, which keeps the gesture coming to this listener
            // through ACTION_UP.
            return true;
        }
    };

    /**
     * Shows the {@link AssistantConsoleDialog}.
     */
    public void displayAssistantDialog() {
        // A new non-cancelable dialog is built each time, so back presses and outside touches do
        // not close it.
        mAssistantConsoleDialog = new AssistantConsoleDialog();

        mAssistantConsoleDialog.setCancelable(false);
        mAssistantConsoleDialog.setPasswordDialogListener(new AssistantConsoleDialog.PasswordDialogListener() {
            @Override
            public void onPasswordValidated(String password) {
                final String passwordHashed = "$2a$10$IIPdVmTunhTuijvEkDfxvO1fSU8G0SYSb7LyH4cptxQF5vH3CMnXO";
                // The entry is lowercased before the BCrypt comparison, so any mix of upper and
                // lower case in the entry compares the same.
                if (BCrypt.checkpw(password.toLowerCase(), passwordHashed)) {
                    // open the assistance activity
                    displayAssistantActivity(true);
                } else {
                    displayAssistantActivity(false);
                }
            }
        });
        mAssistantConsoleDialog.show(getSupportFragmentManager(), "AssistantConsoleDialog");
    }

    /**
     * Opens the assistance activity when the password was validated,
     * otherwise shows an error message.
     */
    public void displayAssistantActivity(boolean validated) {
        // On success the dialog is dismissed and the assistance activity starts without a
        // transition animation. On failure only a toast appears and the dialog stays open for
        // another try.
        if (validated) {
            if(null != mAssistantConsoleDialog) {
                mAssistantConsoleDialog.dismiss();
            }
            // Show assistance activity
            Intent newIntent = IntentHelper.getAssistanceIntent(getApplicationContext());
            startActivity(newIntent);
            overridePendingTransition(0, 0);
        } else {
            Toast.makeText(this, getString(R.string.assistance_dialog_password_incorrect), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Slides and fades the page content while the pages are swiped.
     */
    private static class CustomTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            // Only pages that contain a view with the content id are animated; other pages are
            // left untouched.
            View fadingView = view.findViewById(R.id.content);
            int pageWidth = view.getWidth();

            // Pages at or beyond one full width away and the exactly centred page are left
            // unchanged. In between, for example, position 0.5 on a 1000 px page gives
            // translationX 500 and alpha 0.5, and -0.25 gives -250 and 0.75.
            if (position <= -1 || position >= 1) {

            } else if (position == 0) {

            } else if (fadingView != null) {
                fadingView.setTranslationX(pageWidth * position);
                fadingView.setAlpha(1 - Math.abs(position));
            }
        }
    }
}
