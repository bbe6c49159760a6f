package com.seltaren.eezytrace.app.fragment.ged;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezyandroidlib.fragment.dialog.InformativeCustomizableDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.EezyGedAdapter;
import com.seltaren.eezytrace.app.asynctask.LoadNodesOnScrollAsyncTask;
import com.seltaren.eezytrace.app.fragment.DisplayMainGedFragment;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.ged.NodeDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.ged.Node;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * <code>EezyGedFragment</code> is the fragment which is used to manage folder in the GED
 * <ul>This fragment is configured to :
 * <li>display all files or folder child of the current folder</li>
 * <li>select sub child of type folder, then it display it in replace of the current fragment</li>
 *  * </ul>
 */
public abstract class EezyGedFragment extends ListFragment {

    private static final Logger mLogger = Logger.getLogger(EezyGedFragment.class);

    private EezyGedAdapter mAdapter;
    //  false while a page of elements is being loaded on scroll
    private boolean mLoadElements = true;
    //  No item to display Text view
    private TextView mNoItemtoDisplay;
    //  offset point on the current loaded element
    private Long offset = 0L;
    //  total count of nodes
    private long mCountTotalElements = 0L;
    /**
     * ged Listener which attach
     * activity to ged fragment
     */
    GedListener mGedListener;

    DisplayMainGedFragment fragmentParent;

    /**
     * gedFragment folder node id tab
     */
    public final static String TAB_GED_NODE_FRAGMENT = "gedNodeFragment";
    /**
     * On node clicked listener
     */
    private AdapterView.OnItemClickListener onNodeClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parentView, View root, int position, long id) {

            Node node = mAdapter.getItem(position);
            if(node!=null){
                if (node.isFolder()) {

                    if (mGedListener != null) {
                        mGedListener.onFolderNodeSelected(node);
                    }
                    //  replace this fragment by his sub child
                    try {
                        // The listener is notified before the child fragment replaces this one, so
                        // it sees the selection even if the replacement fails.
                        addChildrenGedFragment(node);
                    } catch (PlatformException e) {
                        mLogger.error("cannot display folder",e);
                    }

                } else {
                    //check if document is downloaded
                    if (node.isDownloaded()) {

                        try {
                            //  Get the file from the eezytrace and display file in the right file viewer if exists
                            Intent intent = FileHelper.displayNodeFile((ProcessusActivity) getActivity(), node);
                            /**
                             * If the action is for video viewer, the intent has been sent to
                             * the fragment viewer otherwise started as new activity
                             */
                            if (intent != null &&
                                    (intent.getAction() == null || !"VIDEO".equalsIgnoreCase(intent.getAction()))) {
                                startActivity(intent);
                            }
                        } catch (PlatformException e) {
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        //  show dialog box informing user that document should be downloaded
                        showNotDownloadedDocumentDialog();
                    }
                }


            }else{
                Toast.makeText(getActivity(), "Can not find the node", Toast.LENGTH_LONG).show();
                if (mGedListener != null) {
                    // The listener is told with null so it can react to a position that has no
                    // node.
                    mGedListener.onFolderNodeSelected(null);
                }
            }
        }
    };

    private AbsListView.OnScrollListener mGedsListScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mLoadElements) {
                int totalItems = view.getCount();
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //  load more when the last visible item is within the last 10 items
                    if ((view.getLastVisiblePosition() >= (totalItems - 10))) {
                        try{
                            loadElements();
                        }catch(IllegalStateException e){
                            mLogger.debug(getActivity(),"error while loading elements on scroll");
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // do nothing
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_ged_list_node, container, false);
        mNoItemtoDisplay = (TextView) rootView.findViewById(R.id.noItemToDisplay);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try{

            setListAdapter(createListAdapter());
            // The total count is taken over all nodes through countAll, not just the children of
            // this folder, and loadElements compares the offset against it.
            mCountTotalElements = NodeDAO.getInstance().countAll();
            getListView().setStackFromBottom(false);
            getListView().setOnItemClickListener(onNodeClickListener);
            getListView().setOnScrollListener(mGedsListScrollListener);

        }catch(PlatformException e){
            mLogger.error("unable to build adapter",e);
        }
    }

    /**
     * Initialize the adapter of nodes manually loaded
     * @throws PlatformException
     */
    protected EezyGedAdapter createListAdapter() throws PlatformException {

        // Only the first page of Constants.LIMIT children is read here; later pages come from
        // LoadNodesOnScrollAsyncTask starting at offset.
        List<Node> listNodes = NodeDAO.getInstance().findChildren(getNodeFromIntent(),offset,Constants.LIMIT);

        //  sort the list of nodes from NodeDAO
        LinkedList<Node> listSortNodes = sortNodesByFoldersThenFiles(listNodes);
        //  increment the offset
        offset += Constants.LIMIT;

        // mNoItemtoDisplay is set in onCreateView, so this method must run after the view is
        // created, as it does from onActivityCreated.
        if(listSortNodes ==null || listSortNodes.isEmpty()){
            mNoItemtoDisplay.setVisibility(View.VISIBLE);
            mNoItemtoDisplay.setText(getString(R.string.no_folder_to_display));
        }else{
            mNoItemtoDisplay.setVisibility(View.GONE);
        }

        int layoutResourceId;
        if(overrideItemLayoutResourceId()) {
            layoutResourceId = getItemLayoutResourceId();
        } else {
            layoutResourceId = R.layout.fragment_ged_list_item;
        }

        mAdapter = new EezyGedAdapter(getActivity(),
                layoutResourceId,
                listSortNodes,
                getFolderResourceId(),
                getFileResourceId(),
                getVideoFileResourceId());

        mAdapter.setPublicFolderIcon(getPublicFolderResourceId());
        mAdapter.setPublicFileIcon(getPublicFileResourceId());

        return mAdapter;

    }

    /**
     * Attach the listener between the ged fragment and his activity
     * @param gedListener
     * @param parent the parent ged fragment
     */
    public void setGedListener(GedListener gedListener,DisplayMainGedFragment parent){
        this.fragmentParent=parent;
        this.mGedListener = gedListener;
    }


    /**
     * Listener notified when a folder node is selected
     */
    public interface GedListener {
        /**
         * Called when the user selects a folder from the list.
         *
         * @param nodeUId the selected node, or null if it could not be found
         */
        void onFolderNodeSelected(Node nodeUId);
    }


    /**
     * Return the node from Intent or null if nothing has been transmitted
     * @return the node or null if none has been transmitted
     */
    private Node getNodeFromIntent(){

        Bundle extras = getArguments();
        Node node = null;
        try{

            if(extras!=null){
                // A missing key gives 0, which leaves node null and lists the root children.
                Long idnode =  extras.getLong(TAB_GED_NODE_FRAGMENT);

                // A node is looked up only for a positive id; if no node has that id the error is
                // logged and null is returned, so the root is listed.
                if(idnode > 0){
                    node = NodeDAO.getInstance().findById(idnode);
                    if(node==null){
                        throw new PlatformException(50," Node not found");
                    }
                }else{
                    if(idnode>0){
                        throw new PlatformException(50," Node id not found");
                    }
                }

            }
        }catch (PlatformException e) {
            mLogger.error("unable to retrieve node id",e);
        }

        return node;
    }

    /**
     * Add the fragment to the activity with the node passed in
     * parameter in order to display it in replacement of the current fragment
     * @param node
     */
    private void addChildrenGedFragment(Node node) throws PlatformException {

        // Without an attached activity the container R.id.gedFragmentContainer cannot be reached,
        // so the call fails with a PlatformException instead.
        if(getActivity()==null){
            throw new PlatformException(50," activity layout must have a frameLayout called gedFragmentContainer");
        }else {
            UIHelper.replaceChildrenGedFragment(fragmentParent,node,
                    false, true, getGedFragment(mGedListener,fragmentParent), R.id.gedFragmentContainer);
        }
    }

    /**
     * Sort the list of nodes into a double list where folders are placed at top
     * <p>from [A,B,C]</p>
     * <p>it will split list into 2 sort list : [folder1, folder2, folder3]</p>
     * <p>So at the end return a list [folder1,folder2,folder3, A,B,C]</p>
     * @param pListNodes list of unsorted nodes
     * @return the list of nodes with list of folders at top
     */
    private LinkedList<Node> sortNodesByFoldersThenFiles(List<Node> pListNodes){

        // Both groups keep the order the DAO returned; only folders are moved ahead of files.
        LinkedList<Node> list = new LinkedList<>(pListNodes);

        LinkedList<Node> sortfoldersList = new LinkedList<>();
        LinkedList<Node> sortFilesList = new LinkedList<>();

        for(Node node : list){

            if(node.isFolder()){
                sortfoldersList.add(node);
            }else{
                sortFilesList.add(node);
            }
        }
        list.clear();
        list.addAll(sortfoldersList);
        list.addAll(sortFilesList);

        return list;
    }

    /**
     * Build and display a dialog informing the user that the document is not downloaded
     */
    private void showNotDownloadedDocumentDialog(){

        // The dialog is shown only while attached, since getString and the fragment manager need
        // an activity.
        if(getActivity()!=null){
            final FragmentManager fragmentManager = this.getFragmentManager();
            final InformativeCustomizableDialog dialog = new InformativeCustomizableDialog(true,
                    R.color.eezyBlue,
                    R.drawable.icon_info,
                    new EnumDialogFooterBar[]{EnumDialogFooterBar.NEUTRAL_BUTTON});

            dialog.setTitle(getString(R.string.alert_info));
            dialog.setNeutralButtonText(getString(R.string.dialog_button_close));
            dialog.setTextBody(getString(R.string.ged_file_downloading));

            dialog.setListener(new EezyDialog.EezyDialogListener() {
                @Override
                public void onPositiveButtonClicked() {

                }

                @Override
                public void onNeutralButtonClicked() {
                    dialog.dismiss();
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });

            // The dialog cannot be cancelled, so only the neutral close button dismisses it.
            dialog.setCancelable(false);
            dialog.show(fragmentManager, "InformativeDialog");
        }

    }

    /**
     * Load Element for the current listview
     * this action is asynchronous
     */
    private void loadElements() throws IllegalStateException{

        // Loads only when a first page has been taken (offset above zero) and the total count is
        // still above the offset, so an empty or fully loaded list starts no task.
        if(offset>0 && mCountTotalElements > offset){
            // Cleared before the task starts so further idle scroll events start no second task;
            // the handler sets it back when the task reports.
            mLoadElements=false;
            LoadNodesOnScrollAsyncTask task = new LoadNodesOnScrollAsyncTask(getNodeFromIntent(), mAdapter,offset);
            task.setHandler(new NodeListFragmentHandler(this));
            task.execute();
        }
    }



    //*********** Inner Class ***************//

    private static class NodeListFragmentHandler extends Handler {

        /**
         * Held weakly so a task that outlives the fragment does not keep it in memory.
         */
        private final WeakReference<EezyGedFragment> mFragment;


        public NodeListFragmentHandler(EezyGedFragment fragment) {

            mFragment = new WeakReference<>(fragment);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            EezyGedFragment fragment = mFragment.get();
            //  the fragment may have been collected before the task finished
            if(fragment==null){
                return;
            }

            // The task may send the next offset in msg.obj; if it is null the offset is kept and
            // only loading is re-enabled.
            Long offset = (Long) msg.obj;

            if(offset!=null){
                fragment.setOffset(offset);
            }

            fragment.setLoadElements(true);

        }
    }

    //********************* Getter & Setter  ******************//

    public Long getOffset() {
        return offset;
    }

    public void setOffset(Long offset) {
        this.offset = offset;
    }

    public boolean isLoadElements() {
        return mLoadElements;
    }

    public void setLoadElements(boolean mLoadElements) {
        this.mLoadElements = mLoadElements;
    }

    /**
     * Subclasses supply the item layout, the icons for each node kind, and the fragment used for a
     * child folder.
     */
    protected abstract int getItemLayoutResourceId();
    protected abstract int getFolderResourceId();
    protected abstract int getFileResourceId();
    protected abstract int getVideoFileResourceId();
    protected abstract int getPublicFolderResourceId();
    protected abstract int getPublicFileResourceId();
    protected abstract boolean overrideItemLayoutResourceId();
    protected abstract Fragment getGedFragment(GedListener gedListener, DisplayMainGedFragment fragmentParent);

}
