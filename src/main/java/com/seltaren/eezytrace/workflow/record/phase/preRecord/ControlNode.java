/*
 * Runs one pre-record control step in a record workflow: it finds this step's control among the
 * record's pre-record controls and shows it as a tab. For version-1 records it first builds up to
 * two controls from the record's own supplier and joined element. init locates the current control
 * and its previous and next neighbours, then adds the tab with its fragment class, arguments and
 * state; execute copies those three beans into the ExecutionContext. onItemSelected saves or
 * deletes the chosen responses and sets the control's state, clears related magic-filter controls
 * placed after it, and refreshes the footer. onValidationItemSelected checks that controls have
 * elements before leaving the node with a success, failure or plain exit.
 */
package com.seltaren.eezytrace.workflow.record.phase.preRecord;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceMainFragment;
import com.seltaren.eezytrace.app.fragment.utils.IEezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.EezyTraceFooterHelper;
import com.seltaren.eezytrace.app.helper.PreControlHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.controlFormat.ControlFormatFactoryBuilder;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.enums.record.EnumRecordVersion;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListRelationDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.element.ElementListRelation;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.workflow.AbstractNode;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;
import com.seltaren.eezytrace.workflow.record.phase.PreRecordPhaseNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * mCurrentControlViewBean is first set in init and is then replaced by each control passed to
 * onItemSelected, so init must run before the item callbacks.
 */
public class ControlNode extends PreRecordPhaseNode {

	private static Logger mLogger = Logger.getLogger(ControlNode.class);

	/**
	 * The neighbours of the current control in the pre-record list; either one stays null when the
	 * current control is first or last.
	 */
	protected ControlViewBean mCurrentControlViewBean;
	protected ControlViewBean mNextControlViewBean;
	protected ControlViewBean mPreviousControlViewBean;

	/**
	 * Taken from the context in init; onItemSelected reads its phase flag, so it is only set once
	 * init has run.
	 */
	protected RecordViewBean mRecordViewBean;

	/**
	 * Its id is compared with each control view's type control id to pick the current control.
	 */
	protected TypeControl mTypeControl;

	/**
	 * An optional filter, written into the current control as an ELEMENT response during init only
	 * for a record in the pre-record phase that has no parent uuid and no parent.
	 */
	private Filter mFilter;

	/**
	 * Chooses whether the tab is added VISIBLE or GONE; init forces it to true once the record has
	 * left the pre-record phase.
	 */
	protected boolean mIsFirstView;

	/**
	 * Built from the current control in init and used both to add the control tab and for the
	 * inherited addTab.
	 */
	protected String mTabTag;

	public ControlNode(TypeRecord typeRecord,
					   AbstractNode<ExecutionContext> nextNode,
					   TypeControl inTypeControl,
					   Filter inFilter,
					   boolean inIsFirstView){

		super(typeRecord, nextNode);

		this.mTypeControl = inTypeControl;
		this.mFilter = inFilter;
		this.mIsFirstView = inIsFirstView;

	}

	public ControlViewBean getCurrentControlViewBean() {
		return mCurrentControlViewBean;
	}

	/**
	 * Returns SUCCESS when any of three cases holds, otherwise ONGOING, including for a null
	 * response: the response has a joined element of its own element type; the format is a data QR
	 * code format and the response has an instance, text or such an element; or the format is one
	 * of the three attendance summaries and the boolean response is true. For example, a QR code
	 * control whose response holds only text gives SUCCESS.
	 */
	protected EnumControlState manageStateOfControlWithResponse(ControlResponseViewBean controlResponseViewBean, ExecutionContext executionContext) {
		if (controlResponseViewBean != null && controlResponseViewBean.getJoinedElement(controlResponseViewBean.getElementType()) != null
				|| controlResponseViewBean != null && EnumFormat.isDataQrCodeFormat(controlResponseViewBean.getControl().getFormat()) && (controlResponseViewBean.getInstance() != null || controlResponseViewBean.getTextResponse() != null || controlResponseViewBean.getJoinedElement(controlResponseViewBean.getElementType()) != null)
				|| controlResponseViewBean != null && (controlResponseViewBean.getControl().getFormat().equals(EnumFormat.ATTENDANCE_SUMMARY_CLASSROOM) || controlResponseViewBean.getControl().getFormat().equals(EnumFormat.ATTENDANCE_SUMMARY_VARIANT) || controlResponseViewBean.getControl().getFormat().equals(EnumFormat.ATTENDANCE_SUMMARY_PRE_ATTENDANCE)) && controlResponseViewBean.getBoolResponse()) {
			return EnumControlState.SUCCESS;
		} else {
			return EnumControlState.ONGOING;
		}
	}

	/**
	 * Takes the first control whose type control id matches mTypeControl and reads its neighbours
	 * at i-1 and i+1. For example, with three controls and a match at index 0, previous stays null
	 * and next is index 1. Throws when nothing matches, unless mCurrentControlViewBean was already
	 * set.
	 */
	protected void initPreviousAndNextAndCurrentControl() throws PlatformException {

		List<ControlViewBean> allPreRecordControls;
		//If it's a record of version 1 we create pseudo control views with record info.
		if (EnumRecordVersion.isVersion_1(mRecordViewBean.getRecordCreationVersion())) {
			// At most two controls are built here: the supplier at position 1 with id -1, then the
			// joined element at position 2 with id -2. Each is skipped when its record field is
			// null.
			allPreRecordControls = new ArrayList<>();
			// create a pseudo supplier control
			if (mRecordViewBean.getSupplier() != null) {
				ControlViewBean supplierControl = new ControlViewBean();
				supplierControl.setRecord(mRecordViewBean.getIdOnTablet());
				supplierControl.setIdOnTablet(-1);
				supplierControl.setPosition(1);
				supplierControl.setUuid(mRecordViewBean.getUuid());
				supplierControl.setCreationDate(mRecordViewBean.getCreationDate());
				supplierControl.setTitle(mRecordViewBean.getTitle());
				supplierControl.setPhase(EnumPhaseTypeControl.PRE_RECORD);
				// The state is loaded as SUCCESS, and init later turns it into the tab's starting
				// state.
				supplierControl.setState(ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId()));
				// The type control is chosen from the type record's pre-record type controls by
				// its SUPPLIER element list, so the id match below can find this control.
				supplierControl.setTypeControl(TypeControlHelper.getTypeControlbyEnumElementList(TypeControlDAO.getInstance().findByTypeRecord(mRecordViewBean.getTypeRecordViewBean().create(), EnumPhaseTypeControl.PRE_RECORD), EnumElementList.SUPPLIER));
				// we create a responseView of the supplier and insert it into the initial controlView
				List<ControlResponseViewBean> currentControlResponses = new ArrayList<>();
				ControlResponseViewBean responseSupplier = new ControlResponseViewBean();
				responseSupplier.setElementType(EnumElementList.SUPPLIER);
				responseSupplier.setSupplier(mRecordViewBean.getSupplier());
				responseSupplier.setControl(supplierControl);
				if (mRecordViewBean.getFilterSupplier() != null){
					responseSupplier.setFilter(mRecordViewBean.getFilterSupplier());
				}
				responseSupplier.setTypeResponse(TypeResponseDAO.getInstance().findById(29));
				currentControlResponses.add(responseSupplier);
				supplierControl.setControlResponses(currentControlResponses);

				supplierControl.setVisibleInHistory(true);
				allPreRecordControls.add(supplierControl);
			}
			// create a pseudo joinedElement control
			if (mRecordViewBean.getJoinedElement() != null) {
				ControlViewBean joinedElementControl = new ControlViewBean();
				joinedElementControl.setRecord(mRecordViewBean.getIdOnTablet());
				joinedElementControl.setIdOnTablet(-2);
				joinedElementControl.setPosition(2);
				// Only the joined element's label is copied into a new ElementList.
				ElementList elementList = new ElementList();
				elementList.setLabel(mRecordViewBean.getJoinedElement().getLabel());
				joinedElementControl.setElementList(elementList);
				joinedElementControl.setCreationDate(mRecordViewBean.getCreationDate());
				joinedElementControl.setTitle(mRecordViewBean.getTitle());
				joinedElementControl.setPhase(EnumPhaseTypeControl.PRE_RECORD);
				joinedElementControl.setState(ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId()));
				// Same lookup as for the supplier, but it uses the element list type of the joined
				// element.
				joinedElementControl.setTypeControl(TypeControlHelper.getTypeControlbyEnumElementList(TypeControlDAO.getInstance().findByTypeRecord(mRecordViewBean.getTypeRecordViewBean().create(), EnumPhaseTypeControl.PRE_RECORD), EnumElementList.getEnumType(mRecordViewBean.getJoinedElement())));
				// we create a responseView of the joinedElement and insert it into the initial controlView
				List<ControlResponseViewBean> currentControlResponses = new ArrayList<>();
				ControlResponseViewBean responseElement = new ControlResponseViewBean();
				responseElement.setElementType(EnumElementList.getEnumType(mRecordViewBean.getJoinedElement()));
				responseElement.setTypeResponse(TypeResponseDAO.getInstance().findById(EnumTypeResponse.ELEMENT.getId()));
				// A null element type skips the switch and stores the joined element as a plain
				// Element.
				if (responseElement.getElementType() != null) {
					// Casts the joined element to the class for its element type and stores it in
					// the matching field; the three zone types share setZone, and any other type
					// is stored as a plain Element.
					switch (responseElement.getElementType()) {

						case FEEDSTOCK:
							responseElement.setFeedstock((Feedstock) mRecordViewBean.getJoinedElement());
							break;
						case MEALS:
							responseElement.setMeals((Meals) mRecordViewBean.getJoinedElement());
							break;
						case ZONE_STOCKAGE:
						case ZONE_MOBILE:
						case ZONE_STANDARD:
							responseElement.setZone((Zone) mRecordViewBean.getJoinedElement());
							break;
						case RESIDUAL:
							responseElement.setResidual((Residual) mRecordViewBean.getJoinedElement());
							break;
						case THING:
							responseElement.setThing((Thing) mRecordViewBean.getJoinedElement());
							break;
						case FREQUENCE:
							responseElement.setFrequence((Frequence) mRecordViewBean.getJoinedElement());
							break;
						case RECIPE:
							responseElement.setRecipe((Recipe) mRecordViewBean.getJoinedElement());
							break;
						default:
							responseElement.setElement((Element) mRecordViewBean.getJoinedElement());
							break;
					}
				} else {
					responseElement.setElement((Element) mRecordViewBean.getJoinedElement());
				}

				responseElement.setControl(joinedElementControl);
				currentControlResponses.add(responseElement);

				joinedElementControl.setControlResponses(currentControlResponses);
				joinedElementControl.setVisibleInHistory(true);
				if (mRecordViewBean.getFilter() != null){
					responseElement.setFilter(mRecordViewBean.getFilter());
				}
				allPreRecordControls.add(joinedElementControl);
			}
		} else {
			// Records of later versions hold real pre-record controls; a null list leaves the
			// search empty and ends in the exception below.
			allPreRecordControls = mRecordViewBean.getControlsByPhase(EnumPhaseTypeControl.PRE_RECORD);
		}

		if (allPreRecordControls != null) {
			int i = 0;
			for (i = 0; i < allPreRecordControls.size(); i++) {
				ControlViewBean currentControlView = allPreRecordControls.get(i);
				// Objects.equals lets a null id on either side compare without throwing.
				if (Objects.equals(currentControlView.getTypeControl().getId(), mTypeControl.getId())) {
					// An already set current control is kept if this method runs again, but the
					// neighbours are still worked out from the list.
					if (mCurrentControlViewBean == null) {
						mCurrentControlViewBean = currentControlView;
					}

					mPreviousControlViewBean = null;
					mNextControlViewBean = null;
					if (i > 0) {
						mPreviousControlViewBean = allPreRecordControls.get(i - 1);
					}
					if (i < allPreRecordControls.size() - 1) {
						mNextControlViewBean = allPreRecordControls.get(i + 1);
					}

					break;
				}
			}
		}

		if (mCurrentControlViewBean == null) {
			throw new PlatformException(120, "currentControlbean can not be null in ControlNode (PRE_CONTROL phase).");
		}
	}

	@Override
	protected void init(ExecutionContext context) throws PlatformException {
		// Must come before the control search, which reads the record bean.
		this.mRecordViewBean = context.getRecordViewBean();

		initPreviousAndNextAndCurrentControl();

		// Insert magic filter in currentResponseView of controlView if necessary
		if (mRecordViewBean.isInPreRecordPhase() && mFilter != null &&  mRecordViewBean.getRecordParentUuid() == null && mRecordViewBean.getRecordParent() == null){
			// The filter is stored under the key "filter" as an ELEMENT response; the false
			// argument matches what onItemSelected passes while the record is in the pre-record
			// phase.
			Map<String, Object> valueResponseMap = new HashMap<>();
			valueResponseMap.put("filter", mFilter);
			ResponseBean responseBeanMagicFilter = new ResponseBean(true, EnumTypeResponse.ELEMENT, valueResponseMap);
			PreControlHelper.createOrUpdateResponses(mCurrentControlViewBean, responseBeanMagicFilter.getTypeResponse(), responseBeanMagicFilter.getValueResponse(), false);
		}

		// A null icon is tolerated here for the name, and in the addControlTab call below for the
		// hash and the in-app flag.
		String iconName = (mTypeControl.getIcon() != null) ? mTypeControl.getIcon().getName() : null;

		// Computed from the current control found above, so a failed search has already thrown
		// before this point.
		mTabTag = PreControlHelper.getTabTag(mCurrentControlViewBean);

		// The control format factory built for this type control maps the current control's format
		// code to the fragment class shown in the tab.
		Class fragmentClass = new ControlFormatFactoryBuilder().createControlFormatFactory(mTypeControl)
				.getInstanceWithCode(mCurrentControlViewBean.getFormat()).getFragmentClass();

		// The fragment arguments carry the current control and both neighbours, either of which
		// may be null.
		Bundle argsPreRecordControl = ControlHelper.getArguments(mCurrentControlViewBean, mPreviousControlViewBean, mNextControlViewBean);

		// The stored state id is turned back into the enum and used for both the new tab and
		// addTab.
		EnumControlState stateOfTab = EnumControlState.getState(mCurrentControlViewBean.getState().getId());

		// Once the record has left the pre-record phase the tab is always made visible, whatever
		// the constructor received.
		if (mRecordViewBean != null && !mRecordViewBean.isInPreRecordPhase()) {
			mIsFirstView = true;
		}

		context.getCustomTab().addControlTab(mTabTag, fragmentClass, argsPreRecordControl, iconName, (mTypeControl.getIcon() != null) ? mTypeControl.getIcon().getHash() : null, -1, stateOfTab, mIsFirstView ? View.VISIBLE : View.GONE, mTypeControl.getIcon() != null && mTypeControl.getIcon().isInInternalApp());

		addTab(context, mTabTag, stateOfTab);

		// Checked after adding, so a count of 1 means this node's tab is the first one.
		if(context.getCustomTab().getCountOfTabs() == 1){

			context.getCustomTab().forceFirstScreenDisplay(false);

		}

	}

	@Override
	protected void execute(ExecutionContext context) throws PlatformException {

		// Publishes the beans found in init so other code that reads the context sees this node's
		// control and its neighbours.
		context.setCurrentControl(mCurrentControlViewBean);
		context.setCurrentNextCtrl(mNextControlViewBean);
		context.setCurrentPreviousCtrl(mPreviousControlViewBean);

	}

	@Override
	protected void onLeave(ExecutionContext context, String condition) throws PlatformException {


	}

	/**
	 * Does nothing unless PreControlHelper allows this type control to change value on the record.
	 * Only the first ResponseBean is used: its update flag decides whether responses are saved or
	 * deleted. State handling, the magic-filter reset and the footer refresh run whenever the list
	 * is not empty.
	 */
	@Override
	public void onItemSelected(ExecutionContext executionContext, EezyTraceMainFragment mainFragment, ControlViewBean finalControl, IEezyTraceFragment question, List<ResponseBean> listResponseBean) {

		if (PreControlHelper.checkIfControlCanChangeValue(executionContext.getRecordViewBean(), mTypeControl, mTypeRecord)) {

			if (finalControl == null) {
				mLogger.error("Control can't null in save PreRecondControl temporary.", new PlatformException(1, "Control can't null in save PreRecordControl temporary."));
			} else if (listResponseBean != null && !listResponseBean.isEmpty()) {

				ResponseBean responseBean = listResponseBean.get(0);

				if (responseBean.isUpdateResponse()) {

					try {

						// Both the save and the delete pass true as the last argument only once
						// the record has left the pre-record phase.
						if (responseBean.isAdd()) {
							// Create or update temporary responses after choosing an item
							PreControlHelper.createOrUpdateResponses(finalControl, responseBean.getTypeResponse(), responseBean.getValueResponse(), mRecordViewBean.isInPreRecordPhase() ? false : true);

							// After the pre-record phase the choice is also written into the
							// stored record right away: an element goes into the record field for
							// its element list type, otherwise an instance goes into the record's
							// instance.
							if (!mRecordViewBean.isInPreRecordPhase()) {
								// Set the chosen element or instance in the record in real time
								boolean isMain = finalControl.isMain();

								// A control with an element list holds an ELEMENT response map
								// with "elementType" and "element" keys; a null element leaves the
								// record as it is.
								if (finalControl.getElementList() != null) {

									Map<String, Object> valueResponse = (Map<String, Object>) ControlHelper.getResponse(finalControl, EnumTypeResponse.ELEMENT);

									if (valueResponse != null) {

										EnumElementList enumControlList = (EnumElementList) valueResponse.get("elementType");

										AbstractAuditedDataComponentEntity element = (AbstractAuditedDataComponentEntity) valueResponse.get("element");

										if (element != null) {

											// The record entity is built from the view bean,
											// changed and saved, then copied back into the same
											// view bean, which becomes the session's record.
											Record recordToUpdate = executionContext.getRecordViewBean().create();

											PreControlHelper.setElementInRecord(recordToUpdate, enumControlList, element, isMain);

											RecordDAO.getInstance().createOrUpdate(recordToUpdate);

											RecordViewBean recordViewBeanCurrent = executionContext.getRecordViewBean();

											recordViewBeanCurrent.fill(recordToUpdate);

											SessionApplication.getInstance().setRecord(recordViewBeanCurrent);

										}
									}
								} else {

									// The INSTANCE response map holds the chosen Instance under
									// "instance_resp"; it becomes the session's current instance
									// before the record is saved.
									if (ControlHelper.getResponse(finalControl, EnumTypeResponse.INSTANCE) != null) {

										Map<String, Object> valueResponse = (Map<String, Object>) ControlHelper.getResponse(finalControl, EnumTypeResponse.INSTANCE);

										Instance instanceResponse = (Instance) valueResponse.get("instance_resp");

										Record recordToUpdate = executionContext.getRecordViewBean().create();

										recordToUpdate.setInstance(instanceResponse);

										SessionApplication.getInstance().setCurrentInstance(instanceResponse);

										RecordDAO.getInstance().createOrUpdate(recordToUpdate);

										RecordViewBean recordViewBeanCurrent = executionContext.getRecordViewBean();

										recordViewBeanCurrent.fill(recordToUpdate);

										SessionApplication.getInstance().setRecord(recordViewBeanCurrent);
									}
								}
							}
						} else {

							// Delete temporary responses after a remove
							PreControlHelper.deleteResponses(finalControl, mRecordViewBean.isInPreRecordPhase() ? false : true);

						}

					} catch (PlatformException exc) {
						// Failures are only logged, so the state handling below still runs on
						// whatever responses the control holds.
						mLogger.error("Error during create, update or delete response temporary.", exc);
					}
				}

				// Manage the state of the control
				List<ControlResponseViewBean> controlResponseBeanList = finalControl.getResponses();

				// The state comes from the first response only; with no responses the stored state
				// is left unchanged.
				if (controlResponseBeanList != null && !controlResponseBeanList.isEmpty()) {

					EnumControlState stateOfControlToUpdate = manageStateOfControlWithResponse(controlResponseBeanList.get(0), executionContext);

					// The visible tab state changes only when this node is the context's current
					// node, while the stored state is updated either way.
					if (executionContext.currentNode() == this) {
						executionContext.getCustomTab().setStateOfTab(stateOfControlToUpdate);
					}

					try {

						PreControlHelper.updateState(stateOfControlToUpdate, finalControl, SessionApplication.getInstance().getUserLocal());

					} catch (DatabaseException exc) {
						// A database failure here is logged and does not stop the reset or the
						// footer refresh.
						mLogger.error("Error during update PreRecordTemporary state control.", exc);
					}
				}

				// Reset state of controls if necessary
				List<ControlViewBean> controlsToReset = executionContext.getRecordViewBean().getControlsByPhase(EnumPhaseTypeControl.PRE_RECORD);

				// Each magic-filter control placed after this one that already has responses, and
				// whose element list is related to this control's element list, has its responses
				// deleted. Its tab state is then worked out from any response left, which gives
				// ONGOING when none remains.
				for (ControlViewBean control : controlsToReset) {
					if (control.getTypeControl().isMagicFilter()) {
						if (control.getPosition() > finalControl.getPosition()) {
							if (control.getResponses() != null && !control.getResponses().isEmpty()) {
								try {
									List<ElementListRelation> listElementListRelation = ElementListRelationDAO.getInstance().findBy(finalControl.getElementList(), control.getElementList());
									if (listElementListRelation != null && !listElementListRelation.isEmpty()) {

										PreControlHelper.deleteResponses(control, false);

										ControlResponseViewBean controlResponseBean = null;
										if (control.getResponses() != null && !control.getResponses().isEmpty()) {
											controlResponseBean = control.getResponses().get(0);
										}

										EnumControlState newState = manageStateOfControlWithResponse(controlResponseBean, executionContext);

										String tabName = PreControlHelper.getTabTag(control);
										executionContext.getCustomTab().setStateOfTab(tabName, newState);
									}
								} catch (PlatformException exc) {
									mLogger.error("Error during search ElementListRelation.", exc);
								}
							}
						}
					}
				}

				// The passed control replaces the one found in init, and the context is updated so
				// later steps use this bean.
				mCurrentControlViewBean = finalControl;
				executionContext.setCurrentControl(mCurrentControlViewBean);

				if (question != null) {

					try {
						// Refresh footer
						question.refreshFooter();
					} catch (PlatformException exc) {
						// The log message names the pre-record phase this node handles.
						mLogger.error(question.getActivity().getApplicationContext(), "Error during refreshData in save control temporary (" + EnumPhaseTypeControl.PRE_RECORD.name() + " phase).", exc);
					}
				}
			}
		}
	}

	@Override
	public void onRefreshFooter(ExecutionContext context) {
		EezyTraceFooterHelper.refreshFooterPreRecordPhase(context, true);
	}

	@Override
	public boolean onValidationItemSelected(ExecutionContext context) throws PlatformException {
		RecordViewBean recordViewBean = context.getRecordViewBean();

		if (!EnumRecordVersion.isVersion_1(recordViewBean.getRecordCreationVersion())
				&& !PreControlHelper.checkIfAllControlsHasElement(recordViewBean)) {
			Toast.makeText(context.getActivity().getApplicationContext(),context.getActivity().getString(R.string.missing_element_pre_record), Toast.LENGTH_LONG).show();
			return false;
		}

		// A record with a tablet id runs the inherited end-of-phase treatment: true leaves with
		// "success", false with "failure", and null leaves without a condition. A record without a
		// tablet id always leaves without one.
		if (context.getRecordViewBean()
				.getIdOnTablet() != null) {

			Boolean timeElementRespond = treatmentEndControlPhaseNode(context);

			if(timeElementRespond != null && timeElementRespond){
				this.leave(context, "success");
			}else if(timeElementRespond != null){
				this.leave(context, "failure");
			}else {
				this.leave(context);
			}

		} else {
			this.leave(context);
		}

		return true;
	}
}
