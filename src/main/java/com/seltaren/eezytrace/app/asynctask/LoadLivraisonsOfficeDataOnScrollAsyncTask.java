package com.seltaren.eezytrace.app.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.seltaren.eezytrace.app.adapter.LivraisonsOfficeListAdapter;
import com.seltaren.eezytrace.beans.bonLivraison.LivraisonBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementListAttribute;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementDetailledViewBean;

import java.util.ArrayList;
import java.util.List;

/**
 * LoadLivraisonsOfficeDataOnScrollAsyncTask.
 */
public class LoadLivraisonsOfficeDataOnScrollAsyncTask
		extends
		AsyncTask<Void, AbstractViewAuditedDataComponentBean, List<? extends AbstractViewAuditedDataComponentBean>> {

	/**
	 * Loads the elements that carry an attribute; the matches are returned one page at a time, using
	 * the offset and limit fields.
	 */
	private static final Logger mLogger = Logger.getLogger(LoadLivraisonsOfficeDataOnScrollAsyncTask.class);

	private TypeControl mTypeControl;

	private Handler handler = null;

	private Long limit = Constants.LOAD_LIMIT;

	private boolean isSortByDate;

	private Long offset;

	private ElementListAttribute mAttribute;

	LivraisonsOfficeListAdapter mAdapter;

	public LoadLivraisonsOfficeDataOnScrollAsyncTask(LivraisonsOfficeListAdapter adapter, TypeControl typeControl,
			Long offset, ElementListAttribute attribute) {
		super();
		this.mAdapter = adapter;
		this.mTypeControl = typeControl;
		// The offset selects the page of matches to return and is advanced afterwards in the post step.
		this.offset = offset == null ? -1l : offset;
		this.mAttribute = attribute;
	}

	public void setLimit(Long limit) {
		this.limit = limit;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected List<? extends AbstractViewAuditedDataComponentBean> doInBackground(Void... params) {
		List<ElementDetailledViewBean> elements = new ArrayList<ElementDetailledViewBean>();
		try {
			// With no attribute the result is an empty list, which ends paging.
			if (mAttribute != null) {
				List<Element> contacts = ElementDAO.getInstance().findELementsWithAttribute(mAttribute);
				if (contacts != null && offset >= 0 && limit != null) {
					int from = (int) Math.min(offset, (long) contacts.size());
					int to = (int) Math.min(offset + limit, (long) contacts.size());
					contacts = contacts.subList(from, to);
				}

				if (contacts != null && !contacts.isEmpty()) {
					List<ElementDetailledViewBean> contactList = new ArrayList<>();
					ElementDetailledViewBean tempContactViewBean;
					for (AbstractAuditedDataComponentEntity contact : contacts) {
						tempContactViewBean = new ElementDetailledViewBean((Element) contact);
						// Each bean is published as it is built, so adapter rows appear before the
						// full list returns.
						publishProgress(tempContactViewBean);
						contactList.add(tempContactViewBean);
					}
					elements = contactList;
				}
			}
		} catch (PlatformException e) {
			mLogger.error("error load data", e);
		}
		return elements;
	}

	@Override
	protected void onProgressUpdate(AbstractViewAuditedDataComponentBean... values) {
		try {
			// This runs on the UI thread and reloads the element by id there for each published
			// bean.
			Element element = ElementDAO.getInstance().findById(values[0].getId());
			// The adapter is filled only here, on the progress updates, and not in the post step.
			mAdapter.add(new LivraisonBean(element));
		} catch (DatabaseException e) {
			mLogger.error("Error while finding tournee ", e);
		}
	}

	@Override
	protected void onPostExecute(final List<? extends AbstractViewAuditedDataComponentBean> aVoid) {
		super.onPostExecute(aVoid);
		reloadAdapter(aVoid);
	}

	/**
	 * Update the pagination offset after a load and notify the handler.
	 * 
	 * @param elements
	 *            Loaded element view beans.
	 */
	private synchronized void reloadAdapter(List<? extends AbstractViewAuditedDataComponentBean> elements) {
		// Any non-empty result advances the offset by the limit, to the next page of matches.
		if (limit != null && !elements.isEmpty()) {
			offset = offset + limit;
		} else {
			offset = -1l;
		}
		if (handler != null) {
			Message msg = new Message();
			msg.obj = elements;
			msg.arg2 = offset.intValue();
			msg.arg1 = elements.size();
			handler.sendMessage(msg);
		}
	}

	/**
	 * Return the handler notified at the end of each load.
	 * 
	 * @return Handler
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * Set the handler notified at the end of each load.
	 * 
	 * @param handler
	 *            to set
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Sort by date.
	 * 
	 * @param sortByDate
	 *            sortByDate
	 */
	public void setSortByDate(boolean sortByDate) {
		this.isSortByDate = sortByDate;
	}
}
