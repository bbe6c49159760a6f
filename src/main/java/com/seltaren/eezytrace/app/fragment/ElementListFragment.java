/*
 * Shows the elements a record type offers as a selectable list and reports the picked element to
 * the host. With no record yet, the type record comes from the session and the rows are clickable.
 * With an existing record, the type record is reloaded by the record's id and its element is
 * passed into the list, which then takes no clicks. A row click highlights the row, writes its
 * label to the result text and notifies the host with false. The footer's next button sends the
 * last stored element with true.
 */
package com.seltaren.eezytrace.app.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.ElementListsAdapter;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceAdapter;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceListFragment;
import com.seltaren.eezytrace.app.helper.TypeRecordHelper;
import com.seltaren.eezytrace.bean.IEezyBean;
import com.seltaren.eezytrace.bean.IElement;
import com.seltaren.eezytrace.bean.TypeRecord;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.TypeRecordDAO;

import java.util.List;

/**
 * Fragment which display the element list
 *
 */
public class ElementListFragment extends EezyTraceListFragment {
	
	protected TextView mTextElement;

	/**
	 * The last element passed to setResult. It is null until a row is clicked, and then the next
	 * button sends null.
	 */
	protected IEezyBean mElement;
	private TypeRecord mTypeRecord;
	private List<? extends IElement> mListElements;


	private AdapterView.OnItemClickListener mEltListClickedHandler = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			ElementListsAdapter adapter = (ElementListsAdapter) getListAdapter();
			IElement elt = (IElement) adapter.getItem(position);

			// Clears the highlight and re-enables the name of the previously selected row. A
			// position of -1 means nothing was selected yet.
			View oldView = parent.getChildAt(adapter.getSelectedPosition());
			if (oldView != null && adapter.getSelectedPosition() != -1) {
				oldView.setSelected(false);
				TextView sName = (TextView) oldView.findViewById(R.id.elementName);
				sName.setEnabled(true);
			}

			adapter.setSelectedPosition(position);
			v.setSelected(true);
			TextView sName = (TextView) v.findViewById(R.id.elementName);
			// A selected row shows its name disabled, the reverse of the row cleared above.
			sName.setEnabled(false);

			setResult(elt);
		}

	};

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_elementlist;
	}

	@Override
	protected void initOnCreateView() throws PlatformException {
		mTextElement = (TextView) mRootView.findViewById(R.id.result);
	}

	@Override
	protected void initOnActivityCreated() throws PlatformException {
		IElement elt = null;
		if (mRecord == null) {
			this.getListView().setOnItemClickListener(mEltListClickedHandler);

			Integer typeRecordID = mSession.getTypeRecord();
			if (typeRecordID != null) {
				mTypeRecord = TypeRecordDAO.getInstance().findById(typeRecordID);
				if (mTypeRecord == null) {
					// A session id with no matching type record is an error, not an empty list.
					throw new PlatformException(50, "TypeRecord with id '" + typeRecordID + "' not found");
				}
			}
		} else {		
			mTypeRecord = mRecord.getTypeRecord();
			// Reloads by id so that the list is built from the type record the DAO returns, not
			// from the record's own reference.
			mTypeRecord = TypeRecordDAO.getInstance().findById(mTypeRecord.getId());
			elt = mRecord.getElement();						
		}
		
		// createListAdapter and initFooterBar read the list and the type record filled in here.
		mListElements = TypeRecordHelper.getListElements(mTypeRecord, elt);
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
	protected void initFooterBar() throws PlatformException {
		super.initFooterBar();

		// The back button leads to the supplier step only when the type shows suppliers and the
		// record is not finished. Otherwise it keeps the setup from super.initFooterBar.
		if (mTypeRecord.isShowSupplier() && (mRecord == null || !mRecord.isFinished())) {
			mFooterBar.getGoBackButton().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mListener.onElementListBackClicked();
				}
			});
			mFooterBar.getGoBackButton().setText(getString(R.string.footer_button_back));
		}

		if (mRecord == null || !mRecord.isFinished()) {
			mFooterBar.getGoNextButton().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mListener.onElementItemSelected((IElement) mElement, true);
				}
			});
		}
	}

	@Override
	protected EezyTraceAdapter createListAdapter() throws PlatformException {
		return new ElementListsAdapter(getActivity(), R.layout.listitem_elementlist, mListElements);
	}
	
	@Override
	protected IEezyBean getSelectedItem() throws PlatformException{
		Long eltId;
		IEezyBean eltSession = null;
		
		// For a new record, the session element id is looked up in the type record, and a null id
		// gives a null result.
		if (mRecord == null) {
			eltId = mSession.getElement();
			if (eltId != null) {
				eltSession = TypeRecordHelper.getElement(mTypeRecord, eltId);
			}
		} else {
			eltSession = mRecord.getElement();
		}
		
		return eltSession;
	}
	
	@Override
	protected void setResult(IEezyBean obj){
		IElement elt = (IElement) obj;
		mTextElement.setText(elt.getLabel());
		mTextElement.setSelected(true);	
		
		mElement = obj;
		
		mListener.onElementItemSelected(elt, false);
	}
}
