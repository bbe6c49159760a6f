/*
 * Hosts a document browser: a title bar and a frame into which a DisplayGedFragment child is
 * swapped for each folder node. The root page is shown when the footer is set up. Child fragments
 * report folder changes back through onFolderNodeSelected, which updates the title and the current
 * node. The back button uses isFirstPage and mSelectedNode to choose what to do. On the root page
 * it pops the activity's back stack; otherwise it reloads the parent node through NodeDAO and
 * shows that folder, or the root when there is no parent.
 */
package com.seltaren.eezytrace.app.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.ged.DisplayGedFragment;
import com.seltaren.eezytrace.app.fragment.ged.EezyGedFragment;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.ged.NodeDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.ged.Node;

public class DisplayMainGedFragment extends EezyTraceFragment implements EezyGedFragment.GedListener {

    /**
     *
     * Constants
     *
     */

    private static final Logger mLogger = Logger.getLogger(DisplayMainGedFragment.class);

    /**
     * Bundle key under which newInstance stores its int argument.
     */
    private static String PARAM1 = "Param1";

    private FrameLayout gedDocumentsContainer;
    private FooterBar mFooterBar;
    /**
     * True while the root page (null node) is shown; it decides whether back leaves this screen or
     * climbs one folder.
     */
    private boolean isFirstPage;

    protected RelativeLayout mTitleBarLayout;
    private TextView mTitleView;

    /**
     *
     * DATA
     *
     */
    private Node mSelectedNode;

    public DisplayMainGedFragment(){

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment DisplayMainGedFragment.
     */
    public static DisplayMainGedFragment newInstance(int param1) {
        DisplayMainGedFragment fragment = new DisplayMainGedFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initOnCreateView() throws PlatformException {
        initUI();
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {

        mFooterBar = new FooterBar(getActivity(), mRootView);
        // Only the back button is used here; the next button stays invisible.
        mFooterBar.getGoNextButton().setVisibility(View.INVISIBLE);

        // back button
        mFooterBar.getGoBackButton().setOnClickListener(this.mGoBackClickListener);


        // Loads the root page without a back stack entry. This needs gedDocumentsContainer, which
        // initUI sets in initOnCreateView.
        replaceChildrenGedFragment(null, false, false);

    }

    private void initUI() {
        // save layout component references.

        mTitleBarLayout = (RelativeLayout) mRootView.findViewById(R.id.gedLayout);
        mTitleView = (TextView) mRootView.findViewById(R.id.gedListTitle);
        gedDocumentsContainer = (FrameLayout) mRootView.findViewById(R.id.gedFragmentContainer);
        mTitleView = (TextView) mRootView.findViewById(R.id.gedListTitle);

        mTitleView.setText(getString(R.string.ged_title));

        // The title bar's background must be a GradientDrawable or the cast throws
        // ClassCastException; only its fill colour is changed to eezyGrayDark.
        GradientDrawable bgShape = (GradientDrawable) mTitleBarLayout.getBackground();
        bgShape.setColor(ContextCompat.getColor(getActivity(), R.color.eezyGrayDark));

    }

    /**************************************************/
    /*                OVERRIDES                       */
    /**************************************************/
    @Override
    protected boolean showFooterBar() {
        return false;
    }

    @Override
    protected boolean hideResultLayout() {
        return false;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_ged_nodes;
    }

    @Override
    protected String getTitleFragment() throws PlatformException {
        return null;
    }

    @Override
    protected String getSubtitleFragment() throws PlatformException {
        return null;
    }

    /**************************************************/
    /*                CLICK LISTENERS                 */
    /**************************************************/
    @Override
    public void manageClicksButton() {

    }

    /**************************************************/
    /*                   NODES                        */
    /**************************************************/
    public void replaceChildrenGedFragment(Node newNode, boolean addToBackStack, boolean animateTransition) throws PlatformException {

        // A null node means the root page.
        isFirstPage = newNode == null;

        // Thrown with code 50 when the layout lacks gedFragmentContainer, because there is no
        // frame to place the child fragment in.
        if (gedDocumentsContainer == null) {

            //fast check to keep it as required
            throw new PlatformException(50, " activity layout must have a frameLayout called gedFragmentContainer");
        }

        // A new DisplayGedFragment is created for every navigation step; registering this fragment
        // as its listener is how folder selections come back here.
        DisplayGedFragment newFragment = new DisplayGedFragment();
        newFragment.setGedListener(this, this);
        UIHelper.replaceChildrenGedFragment(this, newNode, addToBackStack, animateTransition, newFragment, R.id.gedFragmentContainer);
    }

    @Override
    public void onFolderNodeSelected(Node iNode) {

        isFirstPage = iNode == null;
        mSelectedNode = iNode;
        // A null node leaves the current title unchanged.
        if (iNode != null) {
            mTitleView.setText(iNode.getName());
        }

    }

    private View.OnClickListener mGoBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // If we are on the first ged page go back to the main activity.
                if (isFirstPage) {
                    // Leaving this screen is skipped if the activity is gone or finishing.
                    if (getActivity() != null && !getActivity().isFinishing() && getActivity().getSupportFragmentManager() != null) {
                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                    }
                }
                // If we not, make a nested fragment pop.
                else {
                    // The parent is reloaded by id rather than used directly. For example, inside
                    // folder B under A, back loads A, sets the title to A and shows A's contents.
                    // Inside a top-level folder there is no parent, so the root page and default
                    // title come back.
                    if (mSelectedNode != null && mSelectedNode.getParent() != null) {
                        mSelectedNode = NodeDAO.getInstance().findById(mSelectedNode.getParent().getId());
                    } else {
                        mSelectedNode = null;
                    }

                    if (mSelectedNode != null) {
                        mTitleView.setText(mSelectedNode.getName());
                        // These steps are added to the back stack with an animation, unlike the
                        // first root load.
                        replaceChildrenGedFragment(mSelectedNode, true, true);
                    } else {
                        mTitleView.setText(getString(R.string.ged_title));
                        replaceChildrenGedFragment(null, true, true);
                    }
                }
            }
            catch (PlatformException e){
               // A failed page swap is only logged, and the current page stays on screen.
               mLogger.error("Error during loading ged view", e);
            }
        }
    };
}
