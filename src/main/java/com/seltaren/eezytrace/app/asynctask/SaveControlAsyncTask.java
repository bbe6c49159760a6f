/*
 * Persists a user's edits to one control and returns the refreshed ControlViewBean. doInBackground
 * builds a Control from the view bean. Inside a single database transaction it adds, updates or
 * deletes each changed ResponseBean and recomputes the control state, and for CONTROL-phase saves
 * it then runs the record treatment. Any failure is kept in mError instead of being thrown.
 * onPostExecute, on the UI thread, uses mError to choose between an error toast and the success
 * path, which publishes the view bean and provider objects and refreshes the tab state and
 * footers.
 */
package com.seltaren.eezytrace.app.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.EezyTraceChecklistRecordMainFragment;
import com.seltaren.eezytrace.app.fragment.EezyTraceRecordMainFragment;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceMainFragment;
import com.seltaren.eezytrace.app.fragment.utils.IEezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.controlFormat.ControlFormatFactoryBuilder;
import com.seltaren.eezytrace.beans.controlFormat.provider.AbstractControlFormatProvider;
import com.seltaren.eezytrace.beans.datatype.DataTypeFactory;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.mvp.service.AbstractPublished;
import com.seltaren.eezytrace.mvp.service.ControlViewBeanPublished;
import com.j256.ormlite.misc.TransactionManager;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Saves the responses of a control in a transaction, updates its state and publishes the result.
 */
public class SaveControlAsyncTask extends AsyncTask<List<ResponseBean>, Void, ControlViewBean> {

	private static final Logger mLogger = Logger.getLogger(SaveControlAsyncTask.class);

	/**
	 * Held weakly so the task does not keep the screen alive; get() returns null once it has been
	 * collected, and each use checks for that.
	 */
	private final WeakReference<EezyTraceMainFragment> mRecordActivity;
	private final Context mApplicationContext;
	private final WeakReference<IEezyTraceFragment> mFragment;
	private User mUser;
	private RecordViewBean mRecordViewBean;
	private ControlViewBean mControlViewBean;
	private EnumPhaseTypeControl mEnumPhaseTypeControl;
	/**
	 * Providers that wrote a response during the transaction; their pending objects are published
	 * in onPostExecute only when the save succeeded.
	 */
	private List<AbstractControlFormatProvider> mControlFormatProviders = new ArrayList<AbstractControlFormatProvider>();

	/**
	 * Set by doInBackground on failure; a non-null value sends onPostExecute to the error branch.
	 */
	private Exception mError;

	public SaveControlAsyncTask(Context applicationContext, EezyTraceMainFragment recordBaseActivity, IEezyTraceFragment baseFragment, User user,
			RecordViewBean recordViewBean, ControlViewBean controlViewBean, EnumPhaseTypeControl enumPhaseTypeControl) {
		this.mRecordActivity = new WeakReference<EezyTraceMainFragment>(recordBaseActivity);
		this.mApplicationContext = applicationContext;
		this.mFragment = new WeakReference<IEezyTraceFragment>(baseFragment);
		this.mUser = user;
		this.mRecordViewBean = recordViewBean;
		this.mControlViewBean = controlViewBean;
		this.mEnumPhaseTypeControl = enumPhaseTypeControl;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
	 */
	@Override
	protected ControlViewBean doInBackground(List<ResponseBean>... params) {
		if (params != null) {
			// Only the first argument passed to execute is used.
			final List<ResponseBean> responseBeans = params[0];
			if (mControlViewBean != null) {
				try {
					final Control control = mControlViewBean.create();
					
					// Every write below runs in one transaction, so an exception from any response
					// rolls back all of them together with the state update.
					TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(), new Callable<Void>() {

						@Override
						public Void call() throws Exception {
							if (responseBeans != null && !responseBeans.isEmpty()) {
								for (ResponseBean responseBean : responseBeans) {
									// Beans not flagged as updated are skipped; isAdd selects
									// between writing and deleting the response.
									if (responseBean.isUpdateResponse()) {
										if (responseBean.isAdd()) {
											// A bean with data type, widget component and widget
											// goes through the data-type handler; otherwise the
											// provider is chosen from the control's type and
											// format.
											if (responseBean.getEnumDataType() != null && responseBean.getWidgetComponent() != null
													&& responseBean.getWidget() != null) {
												new DataTypeFactory().getInstanceWithCode(responseBean.getEnumDataType())
														.createOrUpdateResponseOnTransaction(control,
														responseBean.getWidgetComponent(), responseBean.getWidget(), responseBean.getValueResponse());
											} else {
												AbstractControlFormatProvider cfp = new ControlFormatFactoryBuilder().createControlFormatFactory(control
														.getTypeControl()).getInstanceWithCode(control.getFormat());

												cfp.createOrUpdateResponseOnDatabase(control, responseBean.getControlResponse(),
														responseBean.getTypeResponse(), responseBean.getValueResponse(),
														responseBean.getParamRelatedEntities(), responseBean.getDataRelatedEntities());

												// Kept so its objects can be published after the
												// transaction commits.
												mControlFormatProviders.add(cfp);
											}
										} else {
											if (responseBean.getControlResponse() != null) {
												ControlHelper.deleteResponse(responseBean.getControlResponse(), false);
											} else {

												if (responseBean.getEnumDataType() != null && responseBean.getWidgetComponent() != null
														&& responseBean.getWidget() != null) {
													// Without an existing response, the delete call
													// locates and removes it, and the returned response
													// is stored back on the bean so it can be dropped
													// from the control below.
													responseBean.setControlResponse(new DataTypeFactory().getInstanceWithCode(responseBean.getEnumDataType())
															.deleteResponse(control, responseBean.getWidgetComponent(),
															responseBean.getWidget()));
												} else {
													responseBean.setControlResponse(ControlHelper.deleteResponse(mControlViewBean, responseBean.getTypeResponse(),
															responseBean.getValueResponse()));
												}
											}
											// Keeps the in-memory control's response list in step
											// with the database.
											control.getResponses().remove(responseBean.getControlResponse());
										}
									}
								}
								// Refreshes the view bean from the modified control before its
								// state is computed from it.
								mControlViewBean.fill(control);
							}
							// Runs even when the list is empty, so the state is recalculated from
							// the view bean by its format's provider and saved with the user.
							ControlHelper.updateState(new ControlFormatFactoryBuilder().createControlFormatFactory(control.getTypeControl())
									.getInstanceWithCode(mControlViewBean.getFormat()).getState(mControlViewBean), control, mUser);
							return null;
						}
					});
					// Record treatment happens after the commit, and only for the CONTROL phase
					// while the main fragment still exists.
					if (mEnumPhaseTypeControl == EnumPhaseTypeControl.CONTROL) {
						EezyTraceMainFragment eezyTraceMainFragment = mRecordActivity.get();
						if (eezyTraceMainFragment != null) {
							RecordHelper.treatmentRecord(mUser, mRecordViewBean, control, eezyTraceMainFragment);
						}
					}
					// Second fill so the returned bean reflects any change made by the record
					// treatment.
					mControlViewBean.fill(control);
				} catch (PlatformException | SQLException e) {
					mError = e;
				}
			} else {
				mError = new PlatformException(1, "Control can't null in SaveControl");
			}
		} else {
			mError = new PlatformException(1, "Params can't null in SaveControl");
		}
		// The bean is returned in every case; callers tell failure apart through mError.
		return mControlViewBean;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(ControlViewBean result) {
		// A cancelled save shows a cancel toast naming the record and control when both beans
		// exist, or a generic error toast otherwise.
		if (isCancelled()) {
			if (mApplicationContext != null) {
				if (mRecordViewBean != null && mControlViewBean != null) {
					String message = mApplicationContext.getString(R.string.async_control_error_cancel,
							LocaleHelper.getInstance().getTrad(mRecordViewBean.getTypeRecordViewBean(), EnumParamTranslateFieldName.NAME, mRecordViewBean.getTitle()), 
							LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME));
					Toast.makeText(mApplicationContext, message, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mApplicationContext, mApplicationContext.getString(R.string.async_control_error), Toast.LENGTH_LONG).show();
				}
			}
		} else if (mError != null) {
			if (mApplicationContext != null) {
				if (mRecordViewBean != null && mControlViewBean != null) {
					// The message includes the record's translated type name with its title, the
					// control type name and the error text.
					String message = mApplicationContext.getString(R.string.async_control_error_exception,
							LocaleHelper.getInstance().getTrad(mRecordViewBean.getTypeRecordViewBean(), EnumParamTranslateFieldName.NAME, mRecordViewBean.getTitle()), 
							LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME), mError.getMessage());
					Toast.makeText(mApplicationContext, message, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mApplicationContext, mApplicationContext.getString(R.string.async_control_error), Toast.LENGTH_LONG).show();
				}
			}
			mLogger.error("Error in SaveControlAsyncTask", new PlatformException(1, "Error in SaveControlAsyncTask", mError));
		} else {
			// Success path: the saved view bean is published first, then each provider's map of
			// publishers to values.
			ControlViewBeanPublished.getInstance().publish(mControlViewBean);
			
			if (!mControlFormatProviders.isEmpty()) {
				for (AbstractControlFormatProvider cfp : mControlFormatProviders) {
					Map<AbstractPublished, Object> objectToPublish = cfp.getObjectToPublish();
					if (objectToPublish != null && !objectToPublish.isEmpty()) {
						for (AbstractPublished abstractPublished : objectToPublish.keySet()) {
							abstractPublished.publish(objectToPublish.get(abstractPublished));
						}
					}
				}
			}

			// On a record screen the tab for this control is recolored with its new state; a
			// checklist screen refreshes its footer instead.
			if (mRecordActivity.get() != null && mControlViewBean != null) {
				// change tabBar item background
				String tabTag = ControlHelper.getTabTag(mControlViewBean);
				try {
					if (mRecordActivity.get() instanceof EezyTraceRecordMainFragment) {
						((EezyTraceRecordMainFragment) mRecordActivity.get()).changeStateOfTabElement(tabTag, EnumControlState.getState(mControlViewBean.getState().getId()));
					} else if (mRecordActivity.get() instanceof EezyTraceChecklistRecordMainFragment) {
						((EezyTraceChecklistRecordMainFragment) mRecordActivity.get()).onRefreshFooter();
					}
					
				} catch (PlatformException e) {
					mLogger.error(mApplicationContext, "Error during change background tab in SaveControl", e);
				}
			}
			// refresh fragment
			IEezyTraceFragment fragment = mFragment.get();
			if (fragment != null) {
				try {
					// Failures to refresh the tab or footer are only logged; they do not undo the
					// save.
					fragment.refreshFooter();
				} catch (PlatformException e) {
					mLogger.error(mApplicationContext, "Error during refreshData in SaveControl", e);
				}
			}
		}
	}
}
