package com.seltaren.eezyandroidlib.activities;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.activities.widget.EezyFooterBarView;
import com.seltaren.eezyandroidlib.database.dao.NodeDAO;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.fragment.EezyGedFragment;
import com.seltaren.eezyandroidlib.fragment.IFragment;
import com.seltaren.eezyandroidlib.helper.UIHelper;
import com.seltaren.eezyandroidlib.log.Logger;
import com.seltaren.eezyandroidlib.models.Node;

/**
 * Very basic Activity displaying the ged tree in a fragment container
 * Navigation back through the tree is handled by the footer bar
 */
public abstract class EezyGedActivity extends EezyFragmentActivity implements EezyGedFragment.GedListener, IFragment.OnItemSelectedListener {

    /**
     * This private logger hides the parent's public one inside this class.
     */
    private static final Logger mLogger = Logger.getLogger(EezyGedActivity.class);

    //Elements views
    private FrameLayout gedDocumentsContainer;

    /** check if it's first level in the treeview **/
    private boolean isFirstPage;
    /**
     * The folder currently displayed; null means the root level.
     */
    private Node mSelectedNode;

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.activity_ged;
    }

    @Override
    protected Integer getHeaderBarResourceId()
    {
        return R.id.headerBarView;
    }

    @Override
    protected Integer getTitleBarResourceId()
    {
        return R.id.titleBarLayout;
    }

    @Override
    protected Integer getFooterBarViewResourceId()
    {
        return R.id.footerBarView;
    }

    @Override
    protected void initTitleBar()
    {
        mTitleBar.setNameTitle(getString(R.string.ged_title));
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.eezyGrayDark));
    }

    @Override
    protected void initUI() throws PlatformException
    {
        gedDocumentsContainer = (FrameLayout) findViewById(R.id.gedFragmentContainer);

        // The footer listener is attached in initUI, so it needs the footer bar id to be non-null.
        mFooterBar.setOnClickListener(mFooterBarViewListener);

        //Definition of footer bar view labels
        mFooterBar.getGoBackButtonTitle().setText(getString(R.string.footer_button_back));
        mFooterBar.getGoNextButtonTitle().setText(getString(R.string.footer_button_next));
        mFooterBar.getGoBackButton().setVisibility(View.VISIBLE);


        // Shows the first tree level without animation and without a back stack entry, so back on
        // the root level finishes the activity.
        replaceChildrenGedFragment(null, false, false);
    }

    /**
     * create a new GedFragment with children of node
     * replace current GedFragment with this new Fragment
     *
     * @param node : parent node of the children to display, null for the first level
     * @param animated : apply or not fragment animation
     * @param addToBackStack : add or not fragment to the backstack
     * @throws PlatformException
     */
    public void replaceChildrenGedFragment(Node node, boolean animated, boolean addToBackStack) throws PlatformException {

        // isFirstPage is set before the container check, so it changes even when the method then
        // throws.
        isFirstPage = node == null;

        if (null == this.gedDocumentsContainer)
        {
            // Code 50 means the layout lacks the container this activity needs; initUI must assign
            // gedDocumentsContainer before any replacement.
            throw new PlatformException(50, " activity layout must have a frameLayout called gedFragmentContainer");
        }

        UIHelper.replaceChildrenGedFragment(this, node, animated, addToBackStack, this.getGedFragment(), R.id.gedFragmentContainer);
    }

    @Override
    public void onFolderNodeSelected(Node node) {

        // The fragment reports the selected folder here, keeping isFirstPage and mSelectedNode in
        // step with what is displayed.
        isFirstPage = node == null;
        this.mSelectedNode = node;

        if(node != null)
        {
            mTitleBar.setNameTitle(mSelectedNode.getName());
            mTitleBar.setIconTitleVisibility(View.VISIBLE);
        }
        else
        {
            mTitleBar.setIconTitleVisibility(View.GONE);
        }
    }

    /**
     * Define your EezyGedFragment implementation
     * @return Fragment the ged fragment
     */
    protected abstract Fragment getGedFragment();


    private EezyFooterBarView.FooterBarViewListener mFooterBarViewListener = new EezyFooterBarView.FooterBarViewListener() {
        @Override
        public void onNextButtonClicked() {
            // do nothing
        }

        @Override
        public void onBackButtonClicked()
        {
            try {

                // On the root level, back closes the activity; otherwise it goes up one folder.
                if(isFirstPage)
                    finish();
                else {

                    // The parent is read again through NodeDAO by id, so the node used for the
                    // title and children is the stored one.
                    if(mSelectedNode == null || mSelectedNode.getParent() == null)
                        mSelectedNode = null;
                    else
                        mSelectedNode = NodeDAO.getInstance().findById(mSelectedNode.getParent().getId());

                    if(mSelectedNode != null) {

                        mTitleBar.setNameTitle(mSelectedNode.getName());
                        // Going up is animated and added to the back stack, unlike the first
                        // display.
                        replaceChildrenGedFragment(mSelectedNode, true, true);
                    }
                    else {

                        mTitleBar.setNameTitle(getString(R.string.ged_title));
                        // No parent means the root is reached: the default title is restored and
                        // the first level is displayed.
                        replaceChildrenGedFragment(null, true, true);
                    }
                }
            }
            catch (PlatformException ex)
            {
                // A failed replacement is only logged; the title may already show the parent's
                // name.
                mLogger.error("Error during loading ged view", ex);
            }
        }

        @Override
        public void onHomeButtonClicked() {
            finish();
        }

        @Override
        public void onLogoutButtonClicked() {
            // do nothing
        }
    };

}
