/*
 * Loads one page of elements from a guest element list in the background, wraps each in a view
 * bean, and hands the page to an optional Handler on the UI thread with the offset for the next
 * page. The constructor fixes the query inputs. setLimit and setSortByDate are read in
 * doInBackground, so they only count when called before execute. After the load, reloadAdapter
 * advances the offset or sets it to -1, then sends the beans in obj, their count in arg1 and the
 * new offset in arg2.
 */
package com.seltaren.eezytrace.app.asynctask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementWithElementListViewBean;

import java.util.ArrayList;
import java.util.List;

public class LoadElementListViewBeansOnScrollAsyncTask extends AsyncTask<Void, Void, List<ElementWithElementListViewBean>> {
	private static final Logger mLogger = Logger.getLogger(LoadElementListViewBeansOnScrollAsyncTask.class);
	private Handler handler = null;
	/**
	 * Page size. If setLimit sets it to null, every load ends paging with offset -1.
	 */
	private Long limit = Constants.LOAD_LIMIT;
	private boolean isInstitutionSelected;
	private boolean isSortByDate;
	private Long offset;
	private String mTextSearch;
	private ElementList mElementListGuest;
	private ElementWithElementListViewBean mInstitutionElementViewBean;

	public LoadElementListViewBeansOnScrollAsyncTask(boolean isInstitution, Long offset, ElementList elementListGuest, ElementWithElementListViewBean institution, String textSearch) {
		super();
		this.isInstitutionSelected = isInstitution;
		// A null offset becomes -1, the same value reloadAdapter writes once no page is left.
		this.offset = offset == null ? -1l : offset;
		this.mTextSearch = textSearch;
		mElementListGuest = elementListGuest;
		mInstitutionElementViewBean = institution;
	}

	public void setLimit(Long limit) {
		this.limit = limit;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected List<ElementWithElementListViewBean> doInBackground(final Void... params) {
		List<ElementWithElementListViewBean> elementViewBeans = new ArrayList<ElementWithElementListViewBean>();
		try {
			QueryCondition queryCondition = new QueryCondition();
			queryCondition.setOffset(offset);
			queryCondition.setLimit(limit);
			queryCondition.setSortByEditedDate(isSortByDate);
			queryCondition.setLabel(mTextSearch);
			List<Element> elements;
			queryCondition.setSection(SessionApplication.getInstance().getSection());
			// The flag picks the DAO query, and only the attendance query also receives the
			// institution bean.
			if (isInstitutionSelected)
				elements = ElementDAO.getInstance().findInstitutionByElementListGuestAndWithRelation(mElementListGuest, queryCondition);
			else
				elements = ElementDAO.getInstance().findAttendanceByElementListGuestAndWithRelation(mElementListGuest, mInstitutionElementViewBean, queryCondition);
			// A cancelled task or a null query result yields an empty list, never null, so
			// reloadAdapter can call isEmpty and size on it.
			if (!isCancelled() && elements != null) {
				for (Element element : elements) {
					ElementWithElementListViewBean elementBean = new ElementWithElementListViewBean(element);
					elementViewBeans.add(elementBean);
				}
			}
		} catch (PlatformException e) {
			mLogger.error("error load data", e);
		}
		return elementViewBeans;
	}

	@Override
	protected void onPostExecute(List<ElementWithElementListViewBean> aVoid) {
		super.onPostExecute(aVoid);
		reloadAdapter(aVoid);
	}

	private synchronized void reloadAdapter(List<ElementWithElementListViewBean> elementViewBeans) {
		// Any non-empty page moves on by the limit, even a short one, so the end is only seen on
		// the next, empty load; e.g. offset 0, limit 20 and 5 beans give 20, then an empty page
		// gives -1.
		if (limit != null && !elementViewBeans.isEmpty())
			offset = offset + limit;
		else
			offset = -1l;
		if (handler != null) {
			Message msg = new Message();
			msg.obj = elementViewBeans;
			// The Long offset is narrowed with intValue, so -1 reaches the handler unchanged.
			msg.arg2 = offset.intValue();
			msg.arg1 = elementViewBeans.size();
			handler.sendMessage(msg);
		}
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setSortByDate(boolean sortByDate) {
		this.isSortByDate = sortByDate;
	}

}
