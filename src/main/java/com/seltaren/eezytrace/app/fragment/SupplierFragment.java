/*
 * Shows the suppliers from SupplierDAO in a list and records the user's choice. Without a record,
 * the current selection comes from the session; tapping a row highlights it, shows its name in the
 * result field and reports it to the listener with false. With a record, the supplier comes from
 * that record and rows are not tappable. For an unfinished record, the footer's next button
 * reports mSupplier with true.
 */
package com.seltaren.eezytrace.app.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.SuppliersAdapter;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceAdapter;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceListFragment;
import com.seltaren.eezytrace.bean.IEezyBean;
import com.seltaren.eezytrace.bean.Supplier;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.SupplierDAO;
import com.seltaren.eezytrace.log.Logger;

import java.util.List;

/**
 * <p>
 * This fragment contains a list of Suppliers.
 * </p>
 * 
 */
public class SupplierFragment extends EezyTraceListFragment
{
    private static final Logger mLogger = Logger.getLogger(SupplierFragment.class);

    /**
     * Last supplier passed to setResult; it is what the footer's next button sends.
     */
    private Supplier mSupplier;

    private TextView mTextSupplier;

    // Listener of an item in the list
    private AdapterView.OnItemClickListener mSupplierClickedHandler = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
        {

            // The tap is reported through setResult first, then the highlight moves from the old
            // row to the new one.
            Supplier sup = (Supplier) getListAdapter().getItem(position);
            setResult(sup);
            SuppliersAdapter sAdap = (SuppliersAdapter) getListAdapter();
            View oldView = parent.getChildAt(sAdap.getSelectedPosition());
            // The adapter's selected position is -1 when nothing has been chosen yet, and in that
            // case no old row is cleared.
            if (oldView != null && sAdap.getSelectedPosition() != -1)
            {
                oldView.setSelected(false);
                TextView sName = (TextView) oldView.findViewById(R.id.supplierName);
                sName.setEnabled(true);
            }

            sAdap.setSelectedPosition(position);
            v.setSelected(true);
            TextView sName = (TextView) v.findViewById(R.id.supplierName);
            // The selected row's name is disabled as well as the row being selected, which likely
            // gives the chosen row a distinct look.
            sName.setEnabled(false);
        }
    };

    @Override
    protected int getLayoutResourceId()
    {

        return R.layout.fragment_suppliers;
    }

    @Override
    protected void initOnCreateView()
    {

        this.mTextSupplier = (TextView) mRootView.findViewById(R.id.result);
    }

    @Override
    protected void initOnActivityCreated()
    {

        // Rows can only be chosen when there is no record; with a record, the list is
        // display-only.
        if (mRecord == null)
        {
            getListView().setOnItemClickListener(mSupplierClickedHandler);
        }
    }

    @Override
    protected String getTitleFragment()
    {

        return getString(R.string.supplier_title);
    }

    @Override
    protected boolean showFooterBar()
    {

        return true;
    }

    @Override
    protected void initFooterBar() throws PlatformException
    {
        super.initFooterBar();
        if (mRecord != null && !mRecord.isFinished())
        {
            // Clicking next sends the stored supplier with true, whereas a row tap sends it with
            // false.
            mFooterBar.getGoNextButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {

                    mListener.onSupplierItemSelected(mSupplier, true);
                }
            });
        }
    }

    @Override
    protected EezyTraceAdapter createListAdapter() throws PlatformException
    {

        SuppliersAdapter sAdapter = null;
        try
        {
            // The currently selected supplier (from the session or the record) is passed to
            // findAll along with the query.
            List<Supplier> suppliers = SupplierDAO.getInstance().findAll((Supplier) getSelectedItem());
            sAdapter = new SuppliersAdapter(getActivity(), R.layout.listitem_supplier, suppliers);
        }
        catch (DatabaseException e)
        {
            // On a database error, this method logs the error and returns a null adapter.
            mLogger.error(getActivity(), "Error during creation Activity", e);
        }

        return sAdapter;
    }

    @Override
    protected IEezyBean getSelectedItem() throws PlatformException
    {

        Supplier supplier = null;
        if (mRecord == null)
        {
            // Without a record, the session's supplier id chooses the selection; a null id means
            // no supplier is selected.
            Integer suppplierId = mSession.getSupplier();
            if (suppplierId != null)
            {
                supplier = SupplierDAO.getInstance().findById(suppplierId);
            }

        }
        else
        {
           supplier = mRecord.getSupplier();
        }

        return supplier;
    }

    @Override
    protected void setResult(IEezyBean eezybean)
    {

        Supplier supplier= (Supplier) eezybean;
        mTextSupplier.setText(supplier.getName());
        mTextSupplier.setSelected(true);
        mSupplier = supplier;
        // Each choice is reported at once with false; only the next button reports it with true.
        mListener.onSupplierItemSelected(mSupplier, false);
    }
}
