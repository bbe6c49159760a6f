/*
 * Lists every document topic in an expandable list and opens a tapped document as a PDF.
 * createListAdapter loads all topics once into mTopics, and the child click handler indexes that
 * list by group position, then takes the child from the topic's active and downloaded documents.
 * Back and next buttons are hidden, and reloadOnResume is empty, so the list is built only by
 * createListAdapter.
 */
package com.seltaren.eezytrace.app.activity;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.utils.EezyTraceExpandableListActivity;
import com.seltaren.eezytrace.app.adapter.GedExpandableListAdapter;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.bean.GedDocument;
import com.seltaren.eezytrace.bean.GedTopic;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.GedTopicDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.log.Logger;

import java.io.File;
import java.util.List;

public class GedActivity extends EezyTraceExpandableListActivity {

    private static final Logger mLogger = Logger.getLogger(GedActivity.class);
    /**
     * Filled by createListAdapter and shared with the click handler; stays null if the database
     * query fails.
     */
    private List<GedTopic> mTopics;

    /**
     * childPosition is resolved against getActiveAndDownloadedDocuments(), so it names the tapped
     * row only if the adapter shows that same list in the same order.
     */
    private ExpandableListView.OnChildClickListener mDocClickedHandler = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            GedTopic topic = mTopics.get(groupPosition);
            List<GedDocument> activeDocs = topic.getActiveAndDownloadedDocuments();

            // Prints a Toast if the list is empty
            if (activeDocs.isEmpty()) {
                Toast.makeText(getApplicationContext(),  R.string.ged_document_not_in_filesystem, Toast.LENGTH_LONG).show();
                // Every path returns false, which tells ExpandableListView the click was not
                // consumed.
                return false;
            }

            GedDocument doc = activeDocs.get(childPosition);

            try {
                File fDoc = FileHelper.getDocument(doc);
                // showPDF is called only when the document's file exists; a null or missing file
                // gets the not-in-filesystem toast.
                if (fDoc != null && fDoc.exists()) {
                    FileHelper.showPDF(GedActivity.this, doc);
                }
                else {
                    Toast.makeText(getApplicationContext(),  R.string.ged_document_not_in_filesystem, Toast.LENGTH_LONG).show();
                }
            } catch (PlatformException e) {
                // The exception message itself is shown to the user.
                Toast.makeText(getApplicationContext(),  e.getMessage(), Toast.LENGTH_LONG).show();
            }
            return false;
        }
    };


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_ged;
    }

    @Override
    protected void initUI() throws PlatformException {
        ExpandableListView view = getExpandableListView();
        view.setOnChildClickListener(mDocClickedHandler);
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    @Override
    protected void initFooterBar() throws PlatformException {
        mFooterBar = new FooterBar(this, mSession);
        mFooterBar.getGoBackButton().setVisibility(View.INVISIBLE);
        mFooterBar.getGoNextButton().setVisibility(View.INVISIBLE);
    }

    @Override
    protected ExpandableListAdapter createListAdapter() throws PlatformException {
        getIntent().getIntExtra("GedID", -1);
        GedExpandableListAdapter adapter = null;

        try {
            mTopics =  GedTopicDAO.getInstance().findAll();
            adapter = new GedExpandableListAdapter(getApplicationContext(), mTopics);
        } catch (DatabaseException e) {
            // On a database error the failure is only logged and a null adapter is returned.
            mLogger.error(getApplicationContext(), "Error during creation listAdapter", e);
        }

        return adapter;
    }


    @Override
    protected void actionOnError() {
        finish();
    }

    @Override
    protected void reloadOnResume() {
    }
}
