/*
 * Lets the user pick one element for a record: the search button opens SearchableElementActivity,
 * and the element it returns is shown by its label, stored and passed to the listener. For a new
 * record, the type record is loaded from the id held in the session. For an existing record, the
 * element already on the record is shown and searching is turned off. The loaded type record sets
 * the title and decides which back action the footer offers, so both need it to be set.
 */
package com.seltaren.eezytrace.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.SearchableElementActivity;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.TypeRecordHelper;
import com.seltaren.eezytrace.bean.IEezyBean;
import com.seltaren.eezytrace.bean.IElement;
import com.seltaren.eezytrace.bean.TypeRecord;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.TypeRecordDAO;

/**
 * The Class ElementSearchFragment.
 */
public class ElementSearchFragment extends EezyTraceFragment {

/** The element. */
protected IEezyBean         mElement;

/**
 * Enabled only while no element is set: setResult turns it off when an element is shown and on
 * again when the result is null.
 */
private Button              mSearchButton;

/** The text element. */
protected TextView          mTextElement;

/** The type record. */
private TypeRecord          mTypeRecord;

@Override
protected int getLayoutResourceId() {
        return R.layout.fragment_elementsearch;
}

@Override
protected void initOnCreateView() throws PlatformException {
        mTextElement = (TextView) mRootView.findViewById(R.id.result);
        mSearchButton = (Button) mRootView.findViewById(R.id.startSearch);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SearchableElementActivity.class);
                        // Request code 1 is not checked in onActivityResult, which only looks at
                        // the result code.
                        startActivityForResult(intent, 1);
                }
        });
}

@Override
protected void initOnActivityCreated() throws PlatformException {
        // A null record means a new entry, so the type record comes from the session. If the
        // session holds no id, mTypeRecord stays null.
        if (mRecord == null) {
                Integer typeRecordID = mSession.getTypeRecord();
                if (typeRecordID != null) {
                        mTypeRecord = TypeRecordDAO.getInstance().findById(typeRecordID);
                        if (mTypeRecord == null) {
                                // Raised with code 50 when the session id matches no stored type
                                // record.
                                throw new PlatformException(50, "TypeRecord with id '" + typeRecordID
                                                                                          + "' not found");
                        }
                }
        } else {
                mTypeRecord = mRecord.getTypeRecord();
                // The record's own type record is used only for its id. The stored version from
                // the DAO replaces it.
                mTypeRecord = TypeRecordDAO.getInstance().findById(mTypeRecord.getId());

                // For an existing record, searching is disabled and its saved element is
                // displayed.
                mSearchButton.setEnabled(false);
                setResult(mRecord.getElement());
        }
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. A cancelled search leaves the current element and button
        // state as they were.
        if (resultCode == Activity.RESULT_OK) {
                // get the element from the intent
                IElement element = data.getParcelableExtra("element");
                setResult(element);
                // executeNext is false, so the listener learns of the choice without moving on;
                // the footer's next button sends true.
                mListener.onElementItemSelected(element, false);
        }
}

/**
 * Sets the result.
 * @param obj the new result
 */
protected void setResult(IEezyBean obj) {
        // A null result passes the cast and re-enables searching. mElement is still overwritten
        // with null.
        IElement elt = (IElement) obj;
        if (elt != null) {
                mSearchButton.setEnabled(false);
                mTextElement.setText(elt.getLabel());
                mTextElement.setSelected(true);
        } else {
                mSearchButton.setEnabled(true);
        }
        this.mElement = obj;
}

@Override
protected String getTitleFragment() {
        return getString(TypeRecordHelper.getElementTitle(mTypeRecord));
}

@Override
protected boolean showFooterBar() {
        return true;
}

@Override
protected Boolean isMandatory() {
        return true;
}

@Override
protected void initFooterBar() throws PlatformException {
        super.initFooterBar();
        // If the record is finished, neither branch runs and the back button keeps the setup from
        // super.initFooterBar. If the type record shows suppliers, back goes to the element list;
        // otherwise it goes home.
        if (mTypeRecord.isShowSupplier() && (mRecord == null || !mRecord.isFinished())) {
                mFooterBar.getGoBackButton().setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                mListener.onElementListBackClicked();
                        }
                });
                mFooterBar.getGoBackButton().setText(getString(R.string.footer_button_back));
        } else if (!mTypeRecord.isShowSupplier() && (mRecord == null || !mRecord.isFinished())) {
                mFooterBar.getGoBackButton().setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                mListener.onHomeClicked();
                        }
                });
                mFooterBar.getGoBackButton().setText(getString(R.string.footer_button_home));
        }
        // The next button is wired only while the record is unfinished. It forwards whatever
        // element is currently held, which may be null.
        if (mRecord == null || !mRecord.isFinished()) {
                mFooterBar.getGoNextButton().setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                                mListener.onElementItemSelected((IElement) mElement, true);
                        }
                });
                mFooterBar.getGoNextButton().setText(getString(R.string.footer_button_next));
        }
}

}
