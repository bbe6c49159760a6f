/*
 * Numeric control whose unit comes from a ControlElementList shown in a ListView under the number
 * input. loadListNumericUnites reloads the list from the database, preselects the saved
 * CTRL_ELEMENT response and redisplays the result. A footer row, added only when the list allows
 * adding, opens AddNewElementDialog; the typed name is persisted as a ControlElement, the list is
 * reloaded and the new item is selected. A row click and a new element both set
 * mControlElementUnit and mTempUnite, then call updateControl. updateControl saves only when a
 * number and a unit are both present, and getUpdateResponses then appends the unit as a
 * CTRL_ELEMENT response.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.adapter.ControlElementListsAdapter;
import com.seltaren.eezytrace.app.fragment.dialog.AddNewElementDialog;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.ElementHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.ctrlElement.ControlElementDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;
import com.seltaren.eezytrace.models.ctrlElement.ControlElementList;

import java.util.List;

public class NumericUniteFragment extends NumericFragment {
    private static final Logger mLogger = Logger.getLogger(NumericFragment.class);
    private ControlElementList mControlElementList;
    private ListView mListViewUnite;
    private ControlElementListsAdapter mAdapter;
    private TextView numeric_title_unite;
    /**
     * Unit chosen by a row click or created through the dialog. The preselection restored in
     * loadListNumericUnites sets only mTempUnite, not this field.
     */
    private ControlElement mControlElementUnit;
    private String mTempUnite = "";
    private AddNewElementDialog mAddNewElementDialog;

    /**
     * Persists the new name, reloads the list so it contains the new element, then selects it,
     * shows it and tries to save.
     */
    private AddNewElementDialog.ElementDialogListener mElementDialogListener = new AddNewElementDialog.ElementDialogListener() {
        @Override
        public void onElemendAdded(String nameElement) {
            if (nameElement != null && !nameElement.isEmpty()) {
                try {
                    mControlElementUnit = createControlElement(nameElement);
                    loadListNumericUnites();
                    // createControlElement returns null when the session has no site; then nothing
                    // is selected or saved.
                    if (mControlElementUnit != null) {
                        mTempUnite = mControlElementUnit.getLabel();
                        if (mAdapter != null) {
                            // getPosition gives -1 when the new element is not found in the
                            // reloaded adapter, and the row is checked only for a real position.
                            int pos = mAdapter.getPosition(mControlElementUnit);
                            mAdapter.setSelectedPosition(pos);
                            if (pos >= 0) {
                                mListViewUnite.setItemChecked(pos, true);
                            }
                        }
                        setResult(mInputValue);
                        try {
                            updateControl();
                        } catch (PlatformException e) {
                            mLogger.error("unable to get unity or number", e);
                        }
                    }
                } catch (DatabaseException e) {
                    mLogger.debug(getActivity(), "error creating control element " + e.toString());
                }
            }
        }
    };

    private final View.OnClickListener mFooterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            showDialogAddNewElement();

        }
    };

    /**
     * The unit label is read from the clicked row's elementName text and trimmed, rather than
     * taken from the element.
     */
    private AdapterView.OnItemClickListener mOnEltListClickedHandler = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

            try {
                mAdapter.setSelectedPosition(position);
                mListViewUnite.setItemChecked(position, true);
                mControlElementUnit = mAdapter.getItem(position);
                TextView title = (TextView) view.findViewById(R.id.elementName);
                mTempUnite = title.getText().toString().trim();
                setResult(mInputValue);
                updateControl();
            } catch (PlatformException e) {
                mLogger.error("unable to get unity or number", e);
            }
        }
    };

    @Override
    protected void initOnCreateView() {
        super.initOnCreateView();
        mListViewUnite = (ListView) mRootView.findViewById(R.id.listViewUnite);
        numeric_title_unite = (TextView) mRootView.findViewById(R.id.numeric_title_unite);
    }

    @Override
    protected void initOnActivityCreated() throws DatabaseException {
        super.initOnActivityCreated();

        // Runs first so the row click handler matches the record's state before the list is
        // filled.
        manageClicksButton();
        loadListNumericUnites();
        // The add footer is attached only when the element list allows adding new elements.
        if (mControlElementList != null && mControlElementList.isAddElement()) {
            final View footerLayout = mInflater.inflate(R.layout.listitem_footer_numeric_elementlist, mListViewUnite, false);
            final TextView newElementName = (TextView) footerLayout.findViewById(R.id.newElementName);
            newElementName.setText(getString(R.string.add_unit));
            footerLayout.setOnClickListener(mFooterClickListener);
            mListViewUnite.addFooterView(footerLayout, null, true);

        }
        if (mControlElementList != null && mControlElementList.getLabel().length() > 0) {
            numeric_title_unite.setVisibility(View.VISIBLE);
            numeric_title_unite.setText(mControlElementList.getLabel());
        } else {
            numeric_title_unite.setVisibility(View.GONE);
        }
    }

    @Override
    public void manageClicksButton() {
        super.manageClicksButton();

        // Row clicks are disabled when the record is missing, finished or being finalized.
        if (mRecordViewBean == null || mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()) {
            mListViewUnite.setOnItemClickListener(null);
        } else {
            mListViewUnite.setOnItemClickListener(mOnEltListClickedHandler);
        }
    }

    private void loadListNumericUnites() {

        try {

            // The list is loaded only when the control type has a control element list, and it is
            // re-read through TypeControlDAO by the control type id.
            if (mControlViewBean.getTypeControl().getControlElementList() != null) {
                Long control_id = mControlViewBean.getTypeControl().getId();
                mControlElementList = TypeControlDAO.getInstance().findById(control_id).getControlElementList();
                if ((mControlElementList != null)) {
                    List<ControlElement> mControlElements = ControlElementDAO.getInstance().findByControlElementList(mControlElementList);

                    mAdapter = new ControlElementListsAdapter(getActivity(), R.layout.listitem_elementlist_unite, mControlElements);

                    // A saved CTRL_ELEMENT response marks its row as selected and restores its
                    // label as the unit.
                    ControlElement res = (ControlElement) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.CTRL_ELEMENT);
                    if (res != null) {
                        int pos = mAdapter.getPosition(res);
                        mAdapter.setSelectedPosition(pos);
                        mTempUnite = res.getLabel();
                    }

                    mListViewUnite.setAdapter(mAdapter);
                    UIHelper.getListViewSize(mListViewUnite);
                }
            }

            // Runs even when no list exists, so the number alone is still displayed.
            setResult(mInputValue);
        } catch (PlatformException ce) {
            mLogger.error("Error during set response numeric.", ce);
        }
        // A new dialog is created on every load, including the reload triggered from the dialog
        // callback.
        mAddNewElementDialog = new AddNewElementDialog();
        mAddNewElementDialog.setElementDialogListener(mElementDialogListener);
    }

    /**
     * Input "5" with unit "cm" shows "5  cm"; an empty input with a unit shows the unit alone;
     * with neither, EMPTY_VALUE is shown and the result states are cleared.
     */
    @Override
    protected void setResult(String res) {
        String result = res;
        if (result == null || result.trim().isEmpty()) {
            result = EMPTY_VALUE;
        }
        String tempValue = result;
        if (mTempUnite != null && !mTempUnite.trim().isEmpty()) {
            if (result.equalsIgnoreCase(EMPTY_VALUE)) {
                result = mTempUnite;
            } else {
                result = tempValue + "  " + mTempUnite;
            }
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ProcessusActivity) getActivity()).setResultTextWithState(result, true);
            if (result.isEmpty() || result.equalsIgnoreCase(EMPTY_VALUE) || result.equalsIgnoreCase("-")) {
                ((ProcessusActivity) getActivity()).setResultTextStates(false, false, false);
            }
        }
    }

    /**
     * Needs a site in the session, whose client owns the new element; without one nothing is saved
     * and null is returned.
     */
    private ControlElement createControlElement(String nameElement) throws DatabaseException {
        if (SessionApplication.getInstance().getSite() != null) {


            ControlElement mProduct = ElementHelper.createControlElement(nameElement, mControlElementList, SessionApplication.getInstance().getSite().getClient());
            ControlElementDAO.getInstance().createOrUpdate(mProduct);
            return mProduct;
        }

        return null;
    }

    private void showDialogAddNewElement() {
        mAddNewElementDialog.show(getActivity().getSupportFragmentManager(), "AddNewElementDialog");
    }

    @Override
    protected void updateControl() throws PlatformException {
        // Saving needs both a non-empty number and a unit; otherwise the call does nothing.
        if (mInputValue != null && !mInputValue.isEmpty() && mTempUnite != null && !mTempUnite.isEmpty()) {
            super.updateControl();
        }
    }

    @Override
    protected List<ResponseBean> getUpdateResponses() {
        final List<ResponseBean> listRB = super.getUpdateResponses();
        if (mControlElementUnit != null) {
            // Only a unit set by a row click or the dialog is appended; a unit only restored from
            // the saved response is not.
            listRB.add(new ResponseBean(Boolean.TRUE, EnumTypeResponse.CTRL_ELEMENT, mControlElementUnit));
        }
        return listRB;
    }

    @Override
    protected int getLayoutResourceId() {
        // This layout must provide listViewUnite and numeric_title_unite.
        return R.layout.fragment_ctrl_numeric_unite;
    }
}
