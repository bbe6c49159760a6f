/*
 * Lists records whose state is one of getStates(), queried by the session's profile and processus,
 * under a title styled after that processus. initUI fills the title from the processus when the
 * session has one and otherwise hides the processus symbol; createListAdapter runs the query and
 * wraps the records in a RecordsAdapter. Subclasses change the listed states by overriding
 * getStates, as the finished-records screen does.
 */
package com.seltaren.eezytrace.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.utils.EezyTraceListActivity;
import com.seltaren.eezytrace.app.adapter.RecordsAdapter;
import com.seltaren.eezytrace.app.widget.FooterBar;
import com.seltaren.eezytrace.bean.Processus;
import com.seltaren.eezytrace.bean.Record;
import com.seltaren.eezytrace.common.enums.EnumProcessus;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.ProcessusDAO;
import com.seltaren.eezytrace.database.dao.RecordDAO;

import java.util.List;

public class OnGoingRecordsActivity extends EezyTraceListActivity {

    private LinearLayout mTitleContent;
    private ImageView mProcTitleImageView;
    private TextView mProcTitleTextView;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_on_going_records;
    }

    @Override
    protected void initUI() throws PlatformException {
        mTitleContent = (LinearLayout) findViewById(R.id.titleContent);
        mProcTitleImageView = (ImageView)findViewById(R.id.processusSymbol);
        mProcTitleTextView = (TextView) findViewById(R.id.processusTitle);

        // Read with the same flag as in createListAdapter, so the title and the list use the same
        // processus.
        Integer processus = mSession.getProcessus(false);
        if (processus != null) {
            // The stored processus gives the label, and its EnumProcessus entry gives the
            // background colour and icon.
            Processus proc = ProcessusDAO.getInstance().findById(processus);
            EnumProcessus procInfo = EnumProcessus.findById(proc.getId());
            // configures the background color
            mTitleContent.setBackgroundResource(procInfo.getBackgroundViewColorId());
            // draws the symbol related to the processus
            mProcTitleImageView.setBackgroundResource(procInfo.getIconId());
            // Gets back the name of processus
            mProcTitleTextView.setText(proc.getLabel());
        }
        else {
            // With no processus the symbol is removed from the layout and the title keeps its
            // layout defaults.
            mProcTitleImageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    @Override
    protected void initFooterBar() throws PlatformException {
        mFooterBar = new FooterBar(this, mSession);
        // Only the back button stays visible on this screen.
        mFooterBar.getGoNextButton().setVisibility(View.INVISIBLE);
    }

    @Override
    protected void actionOnError() {
        finish();
    }

    @Override
    protected void reloadOnResume() {

    }

    @Override
    protected ListAdapter createListAdapter() throws PlatformException {
        Integer profile  = mSession.getProfile();
        Integer proc = mSession.getProcessus(false);

        // The state filter comes from getStates(), so an override of that hook changes this query.
        List<Record> ongoingRecords = RecordDAO.getInstance().findByStatesAndProcessusAndProfile(proc, profile, getStates());

        return new RecordsAdapter(this, R.layout.listitem_record, ongoingRecords, mSession);
    }

    /**
     * Hook for subclasses; the base screen lists ongoing states.
     */
    protected EnumRecordState[] getStates() {
        return EnumRecordState.getOnGoingStates();
    }

}
