/*
 * Shows the child nodes of one folder node as a list with folders first, and reacts to taps on its
 * rows. createListAdapter loads the children of the node named in the fragment arguments, reorders
 * them and builds the adapter from that list. The click listener then reads the same mNodes list
 * by row position. A folder tap notifies the host activity through GedListener and swaps a
 * subclass-supplied fragment into gedFragmentContainer. A file tap opens the downloaded copy if it
 * exists on disk, or shows a toast. onAttach must run first so the listener is set before any tap.
 */
package com.seltaren.eezyandroidlib.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.adapter.EezyArrayAdapter;
import com.seltaren.eezyandroidlib.adapter.EezyGedAdapter;
import com.seltaren.eezyandroidlib.database.dao.NodeDAO;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.fragment.utils.EezyListFragment;
import com.seltaren.eezyandroidlib.helper.FileHelper;
import com.seltaren.eezyandroidlib.helper.UIHelper;
import com.seltaren.eezyandroidlib.models.Node;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class EezyGedFragment extends EezyListFragment
{
    /**
     * Argument key holding the id of the folder node to list; when it is missing, Bundle.getInt
     * yields 0, which means the top level.
     */
    public static final String TAB_GED_NODE_FRAGMENT = "gedNodeFragment";
    /**
     * Filled in createListAdapter and given to the adapter; the click listener indexes it by row
     * position, so it keeps the folders-then-files order.
     */
    List<Node> mNodes;
    /**
     * Set from the host activity in onAttach and called on every folder tap and when a tapped row
     * has no node.
     */
    GedListener mGedListener;

    /********* METHODS  **********/
    @Override
    protected boolean showFooterBar() {
        return false;
    }

    @Override
    protected int getLayoutResourceId() { return R.layout.fragment_ged; }

    @Override
    protected void initOnCreateView() throws PlatformException {

    }


    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // Every row tap goes through onNodeClickListener, which depends on mNodes already being
        // loaded by createListAdapter.
        getListView().setOnItemClickListener(onNodeClickListener);
    }

    @Override
    protected EezyArrayAdapter createListAdapter() throws PlatformException {
        try
        {
            NodeDAO nodeDAO = NodeDAO.getInstance();
            // getNodeFromIntent returns null for the top level and also when the lookup fails, and
            // that null is passed straight to findChildren.
            Node nodeParent = getNodeFromIntent();
            mNodes = sortNodesByFoldersThenFiles(nodeDAO.findChildren(nodeParent));
        } catch (SQLException e) {
            // Database failures are rethrown as a PlatformException with code 50, carrying the SQL
            // error text.
            throw new PlatformException(50, "unable to retrieve nodes "+e.toString());
        }
        int layoutResId = R.layout.list_item_ged;
        // Subclasses either keep the default list_item_ged row layout or supply their own.
        if(overrideItemLayoutResourceId()){
            layoutResId = getItemLayoutResourceId();
        }
        //Use of our custom EezyGedAdapter
        EezyGedAdapter arrayAdapter = new EezyGedAdapter(getActivity(), layoutResId, mNodes, getFolderResourceId(), getFileResourceId());
        arrayAdapter.setPublicFolderIcon(getPublicFolderResourceId());
        arrayAdapter.setPublicFileIcon(getPublicFileResourceId());
        return arrayAdapter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement GedListener; otherwise this cast throws
        // ClassCastException when the fragment attaches.
        mGedListener = (GedListener) activity;
    }

    private AdapterView.OnItemClickListener onNodeClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position maps directly to the index in mNodes.
            Node node = mNodes.get(position);
            if(node != null) {
                if (node.isFolder()) {
                    // The listener hears about the folder before the child fragment is swapped in,
                    // and a failed swap is only logged.
                    mGedListener.onFolderNodeSelected(node);
                    try {
                        addChildrenGedFragment(node);
                    } catch (PlatformException e) {
                        mLogger.error("cannot display folder", e);
                    }
                } else {
                    try {
                        // Only a document that has been downloaded and still exists on disk is
                        // opened; the activity class comes from the subclass.
                        File file = FileHelper.getDocumentFromFS(node.getDownloadedPath());
                        if (file != null && file.exists()) {
                            startActivity(FileHelper.displayDocument(getActivity(), node.getDownloadedPath(), getClassActivityToDisplayPDF()));
                        } else {
                            Toast.makeText(getActivity(), R.string.no_pdf_file_to_display, Toast.LENGTH_LONG).show();
                        }
                    } catch (PlatformException e) {
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }else{
                Toast.makeText(getActivity(), "Can not find the node", Toast.LENGTH_LONG).show();
                // The listener gets null so the host can react to a row with no node.
                mGedListener.onFolderNodeSelected(null);
            }
        }
    };

    /**
     * Reads the node id from the arguments. For example, {gedNodeFragment: 12} leads to
     * findById(12), and an id of 0 or absent arguments returns null, meaning the top level. If id
     * 12 is not found, the thrown PlatformException is caught here and logged, so the caller also
     * receives null.
     */
    private Node getNodeFromIntent()
    {
        // On first instantiation we start from the top level folder
        Integer nodeId = 0;
        Node node = null;
        try {
            Bundle b = this.getArguments();
            if (b != null) {
                nodeId = b.getInt(TAB_GED_NODE_FRAGMENT);
                if (nodeId > 0) {
                    node = NodeDAO.getInstance().findById(nodeId);
                    if(node == null){
                        throw new PlatformException(50, " Node not found");
                    }
                }else if(nodeId > 0 ){
                    throw new PlatformException(50, " Node id not found");
                }
            }
        }catch (PlatformException e){
            mLogger.error("unable to retrieve node id", e);
        }
        return node;
    }

    private void addChildrenGedFragment(Node node) throws PlatformException {
        // getActivity is null when the fragment is not attached to an activity, and no transaction
        // can be made then.
        if(getActivity() == null){
            throw new PlatformException(50, " activity layout must have a frameLayout called gedFragmentContainer");
        }
        // Replaces the contents of gedFragmentContainer with the subclass's fragment built for the
        // tapped folder node.
        UIHelper.replaceChildrenGedFragment((FragmentActivity) getActivity(), node, false, true, getGedFragment(), R.id.gedFragmentContainer);
    }

    /**
     * Stable partition done in place on the given list, which is also returned. For example,
     * [fileA, folderB, fileC, folderD] becomes [folderB, folderD, fileA, fileC], keeping the
     * relative order within each group.
     */
    private List<Node> sortNodesByFoldersThenFiles(List<Node> nodes) {
        List<Node> folderNodes = new ArrayList<Node>();
        List<Node> fileNodes = new ArrayList<Node>();
        for (Node node : nodes) {
            if (node.isFolder()) {
                folderNodes.add(node);
            } else {
                fileNodes.add(node);
            }
        }
        nodes.clear();
        nodes.addAll(folderNodes);
        nodes.addAll(fileNodes);
        return nodes;
    }

    /**
     * Implemented by the host activity so it can follow navigation through folders.
     */
    public interface GedListener {


        void onFolderNodeSelected(Node node);
    }

    /********* METHODS ABSTRACT  **********/
    protected abstract boolean overrideItemLayoutResourceId();
    protected abstract int getItemLayoutResourceId();
    protected abstract int getFolderResourceId();
    protected abstract int getFileResourceId();
    protected abstract int getPublicFolderResourceId();
    protected abstract int getPublicFileResourceId();
    protected abstract Fragment getGedFragment();
    /**
     * Activity class that FileHelper.displayDocument uses to build the intent that shows a file.
     */
    protected abstract Class<? extends Activity> getClassActivityToDisplayPDF();
}
