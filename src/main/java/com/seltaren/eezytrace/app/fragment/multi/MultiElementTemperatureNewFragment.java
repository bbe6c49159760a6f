/*
 * Lists the zones of a multi-element temperature control page by page and turns each zone's
 * temperature reading into a TEMPERATURE response for the parent listener. A reading comes either
 * from a per-zone dialog that saves a child record, or, when the main control's parameters are in
 * IoT mode, from a bulk load of the latest IoT measure of every zone that has a client code. The
 * bulk path reads the data and asks for confirmation when manual responses exist.
 * CreateResponseTask then creates or reuses each zone's child record, scores the measure and
 * writes the response. mElementRecordMap, mControlResponseList and responseBeans are shared by the
 * adapter, the dialogs, the background task and the delete paths. When several filters exist and
 * none was saved earlier, a filter must be picked before any element loads.
 */
package com.seltaren.eezytrace.app.fragment.multi;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ContentLoadingProgressBar;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezyandroidlib.fragment.dialog.InformativeCustomizableDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.api.v3.bean.data.iot.IotDataBean;
import com.seltaren.eezytrace.api.v3.bean.data.iot.IotDataJsonBean;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.holder.AbstractMultiElementNewViewHolder;
import com.seltaren.eezytrace.app.adapter.holder.IViewHolderListener;
import com.seltaren.eezytrace.app.adapter.multi.MultiElementsNewAdapter;
import com.seltaren.eezytrace.app.dialog.ElementListMultiFilterDialog;
import com.seltaren.eezytrace.app.fragment.dialog.multi.MultiTemperatureNewDialogFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.controlFormat.ControlFormatFactoryBuilder;
import com.seltaren.eezytrace.beans.jsonparam.TemperatureBluetoothParamsBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.common.RecordStateDAO;
import com.seltaren.eezytrace.database.dao.core.IotDataDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.mvp.service.DeleteChildRecordPublished;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MultiElementTemperatureNewFragment extends AbstractMultiElementNewFragment
      implements AbstractMultiElementNewViewHolder.ViewHolderListener,
      ElementListMultiFilterDialog.FilterListSelectedListener {
   /**
    * Built by createListAdapter; every path that changes mElementRecordMap pushes the map back
    * into it with setRecordMap before redrawing.
    */
   MultiElementsNewAdapter mAdapter;
   /**
    * These three views are looked up in showReloadIoTDataButton and stay null until it runs;
    * createResponsesForIotData and onPostExecute use them, and the load paths start from the bar
    * that method sets up.
    */
   ImageView reloadIoTDataIcon;
   ContentLoadingProgressBar reloadIoTDataProgress;
   AppCompatTextView reloadIoTDataText;
   /**
    * A click on the bar loads data for every known IoT zone with showDialog true, so existing
    * manual responses ask for confirmation before anything is written.
    */
   private View.OnClickListener mLoadOrReloadIoTDataClickListener =
         view -> loadIotDataFromELementList(mIoTElements, true);
   /**
    * Becomes true once IoT responses were written for the whole set; from then on, zones arriving
    * with later pages get their IoT data loaded as well, without the warning dialog.
    */
   private boolean mHasLoadedIotData;
   /**
    * For each IoT zone whose stored response has a JSON body, deletes the zone's child record and
    * response. The bar then goes back to load mode with the date hidden.
    */
   private View.OnClickListener mDeleteIotResponsesClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         for (AbstractAuditedDataComponentEntity entity : mIoTElements) {
            ControlResponse response = findControlResponseOfElement(entity);
            // A JSON body marks a response filled from IoT data; checkIfHasManualResponses treats
            // a response without one as manual, so manual responses are left alone here.
            if (response != null && response.getJsonResponse() != null) {
               try {
                  deleteControlResponseAndRecord(entity, response);
               } catch (PlatformException e) {
                  mLogger.error(getActivity(),
                        "Error while parsing mControlViewBean.getJsonParam - IotDataBean"
                              + response.getJsonResponse());
               }
            }
         }
         mRootView.findViewById(R.id.reloadIoTData_date).setVisibility(View.GONE);
         // Deleted entries were set to null in mElementRecordMap, so the adapter needs the map
         // again before the redraw.
         mAdapter.setRecordMap(mElementRecordMap);
         showReloadIoTDataButton(true);
         refreshListUI();
      }
   };

   @Override protected int getLayoutResourceId() {
      return R.layout.fragment_multi_element_temperature;
   }

   @Override protected int getLayoutResourceItem() {
      return R.layout.listitem_multi_temperature;
   }

   @Override protected IViewHolderListener getListener() {
      return this;
   }

   @Override protected boolean hideResultLayout() {
      return true;
   }

   /**
    * Saved ELEMENT responses of this control hold the filter picked on an earlier visit. Example:
    * with three filters and no saved response, the filter dialog opens and elements load only
    * after onFilterSelected; with three filters and a saved response, that response's filter is
    * reused and elements load at once.
    */
   @Override protected void initElementListData() throws PlatformException {

      List<ControlResponse> list = ControlResponseDAO.getInstance()
                                         .findByControlAndType(
                                               mControlViewBean.getIdOnTablet(),
                                               EnumTypeResponse.ELEMENT);
      if (mTypeControl.getFilterList() != null
            && mTypeControl.getFilterList().getFilters() != null
            && mTypeControl.getFilterList().getFilters().size() > 1 && (list == null
                                                                              || list.isEmpty())) {
         openFilterDialog();
      } else {
         if (list != null && !list.isEmpty()) {
            // Only the first saved ELEMENT response's filter is used.
            mFilter = list.get(0).getFilter();
         }
         initElements();
      }
   }

   /**
    * A null filter does nothing. Otherwise the filter is reported to the parent listener as an
    * ELEMENT response, so initElementListData finds it on a later visit, and the elements are
    * loaded with it.
    */
   @Override
   public void onFilterSelected(Filter mFilter) {
      if (mFilter != null) {
         this.mFilter = mFilter;
         try {
            List<ResponseBean> list = new ArrayList<>();
            list.add(new ResponseBean(true, EnumTypeResponse.ELEMENT, this.mFilter));
            mListener.onItemSelected(mControlViewBean, this, list);
            initElements();
         } catch (PlatformException e) {
            mLogger.error(getActivity(), "Error while initElements after selecting filter "
                  + e.toString());
         }
      }
   }

   /**
    * Without a filter there is nothing to list, so the record built from mRecordViewBean is
    * canceled and the screen goes back.
    */
   @Override
   public void onNoFitlerSelected() {
      try {
         RecordHelper.cancelRecord(mRecordViewBean.create());
         mListener.onValidationBackClicked();
      } catch (PlatformException e) {
         mLogger.error(getActivity(), "Error while canceling record after No Fitler Selected" + e.toString());
      }
   }

   private void openFilterDialog() {
      new ElementListMultiFilterDialog(mTypeControl, true, this)
            .show(getChildFragmentManager(), "ElementListMultiFilterDialog");
   }

   /**
    * Loads one page of elements, with offset mOffset and page size Constants.LIMIT, filtered by
    * mFilter or unfiltered when it is null, plus the total count used for paging.
    */
   private void initElements() throws PlatformException {
      QueryCondition condition = new QueryCondition();
      List<Filter> list = null;

      if (mFilter != null) {
         list = new ArrayList<>();
         list.add(mFilter);
      }
      condition.setFilters(list);
      condition.setOffset(mOffset);
      condition.setLimit(Constants.LIMIT);

      condition.setSortByEditedDate(false);
      // A fresh set replaces the old one, so after this call mElementList holds only the page just
      // loaded.
      mElementList = new LinkedHashSet<>();
      List listElementsOffsetLimitFilter =
            TypeControlHelper.getListElementsOffsetLimitFilter(mTypeControl, null, condition);
      if (listElementsOffsetLimitFilter != null && !listElementsOffsetLimitFilter.isEmpty()) {
         mElementList.addAll(listElementsOffsetLimitFilter);
      }
      mCountTotalElements =
            TypeControlHelper.getCountListElements(mTypeControl, null, condition);
      setupElementListAndDisplayList();

      if (mJsonParamOfMainTControl != null && ((TemperatureBluetoothParamsBean) mJsonParamOfMainTControl)
                                                     .isIoTMode()) {
         loadIotZones();
         // The bar opens in load mode unless a stored IoT response already exists;
         // checkIfHasIotResponses also shows or hides the date label as a side effect.
         showReloadIoTDataButton(!checkIfHasIotResponses());
      }
   }

   @Override protected MultiElementsNewAdapter createListAdapter() throws PlatformException {
      List list = null;
      // The adapter gets the session profile as a one-item list, or null when no profile is set.
      if (SessionApplication.getInstance().getProfile() != null) {
         list = Collections.singletonList(SessionApplication.getInstance().getProfile());
      }

      mAdapter = new MultiElementsNewAdapter(getActivity(), getChildFragmentManager(),
                                           getLayoutResourceItem(),
                                           mRecordViewBean.isFinished(),
                                           null, mElementList,
                                           mTypeControl, mElementRecordMap,
                                           list, mJsonParam);
      mAdapter.setJsonParamOfMainTControl(mJsonParamOfMainTControl);
      mAdapter.setListener(getListener());
      return mAdapter;
   }

   /**
    * Only TEMPERATURE responses are kept in mControlResponseList; the ELEMENT responses hold the
    * filter and are read in initElementListData.
    */
   @Override
   protected void refreshControlResponseList() throws PlatformException {
      if (mControlViewBean != null && mControlViewBean.getIdOnTablet() != null) {
         mControlResponseList = ControlResponseDAO.getInstance()
                                      .findByControlAndType(mControlViewBean.getIdOnTablet(),
                                                            EnumTypeResponse.TEMPERATURE);
      }
   }

   @Override
   protected void populateMapWithControlResponses(RecordViewBean rBean) {
      // Only multi-format records with at least one control are used. Each response of the first
      // control that carries a child record maps that record's joined element to the record;
      // responses without one are skipped.
      if (rBean != null && rBean.isMultiFormat() && !rBean.getControls().isEmpty()) {
         List<ControlResponseViewBean> lresponse = rBean.getControls().get(0).getResponses();
         for (ControlResponseViewBean respBean : lresponse) {
            RecordViewBean recBean = respBean.getRecordResponse();
            if (recBean != null) {
               AbstractAuditedDataComponentEntity element = recBean.getJoinedElement();
               mElementRecordMap.put(element, recBean);
            }
         }
      }
   }

   @Override
   protected void onRecordMapLoaded() {
      // The to-do check runs only when mOffset equals Constants.LIMIT, so later page loads do not
      // open the to-do dialog again.
      if(mOffset == Constants.LIMIT) {
         checkIfTodoHasToBeOpened();
      }
   }

   /**
    * When the session's to-do event has an element as its first child and that element is in the
    * loaded list, its temperature dialog opens directly.
    */
   private void checkIfTodoHasToBeOpened() {
      if(SessionApplication.getInstance().getTodoEventBean() != null
            && !SessionApplication.getInstance().getTodoEventBean().getChildren().isEmpty()
            && (SessionApplication.getInstance().getTodoEventBean().getChildren().get(0) instanceof AbstractAuditedDataComponentEntity)) {
         Integer elementPostion = getElementPostion((AbstractAuditedDataComponentEntity)SessionApplication.getInstance().getTodoEventBean().getChildren().get(0));
         if(elementPostion != null) {
            showDialogFragment(elementPostion);
         }
      }
   }

   /**
    * Returns the element's index in mElementList's iteration order, which a LinkedHashSet keeps
    * equal to insertion order, or null when it is not loaded. Example: set [A, B, C] and element B
    * gives 1.
    */
   private Integer getElementPostion(AbstractAuditedDataComponentEntity element) {
      int index = 0;
      for (AbstractAuditedDataComponentEntity entity: mElementList) {
         if(entity.equals(element)) {
            return index;
         }
         index++;
      }
      return null;
   }

   @Override protected void refreshElementsDataInList() throws PlatformException {
      // Every element handed over by the adapter is cast to Zone, so this screen's element list
      // must hold zones.
      if (mAdapter.getTempElementsToTreat() != null
            && !mAdapter.getTempElementsToTreat().isEmpty()) {
         LinkedHashSet<AbstractAuditedDataComponentEntity> tempElementsWithCodeClient =
               new LinkedHashSet<>();
         for (Object o : mAdapter.getTempElementsToTreat()) {
            Zone zone = (Zone) o;
            // Only zones with a non-empty client code that are not yet in mIoTElements are added,
            // and only those go into tempElementsWithCodeClient.
            if (zone.getCodeClient() != null && !zone.getCodeClient().isEmpty()
                  && (mIoTElements == null || !mIoTElements.contains(o))) {
               if (mIoTElements == null) {
                  mIoTElements = new LinkedHashSet<>();
               }
               mIoTElements.add(zone);
               tempElementsWithCodeClient.add((AbstractAuditedDataComponentEntity) o);
            }
         }
         // IoT data for the new zones are loaded only once the whole set was loaded before, and
         // with showDialog false, so no confirmation is asked.
         if (mHasLoadedIotData) {
            loadIotDataFromELementList(tempElementsWithCodeClient, false);
         }
      }
   }

   @Override protected void enableClickOnView() {
      // Clears the flag so the next row click is handled again.
      isItemClicked = false;
   }

   @Override protected void publishDeleteChildRecord(String parentRecordUUID) {
      DeleteChildRecordPublished.getInstance().publish(parentRecordUUID);
   }

   /**
    * Same query as refreshControlResponseList, but the result is returned instead of stored in
    * mControlResponseList.
    */
   @Override
   protected List<ControlResponse> getControlResponseList() throws DatabaseException {
      return ControlResponseDAO.getInstance().findByControlAndType(mControlViewBean.getIdOnTablet(),
                                                                   EnumTypeResponse.TEMPERATURE);
   }

   @Override
   protected void createControlResponseFromMultiData(
         AbstractAuditedDataComponentEntity element, RecordViewBean recordResponseViewBean)
         throws DatabaseException, PlatformException {


      // The child record's control with TEMPERATURE_COMPONENT format holds the dialog's reading.
      ControlViewBean cBean = getControlFromAvailableFormat(recordResponseViewBean);

      // Nothing is added when that control is missing or has no response, or when its temperature
      // map is null.
      if (cBean != null && cBean.getResponses() != null && cBean.getResponses().size() > 0) {
         List<ControlResponseViewBean> respBeans = ControlHelper
                                                         .findResponseFromControWithTypeResponse(
                                                               cBean,
                                                               EnumTypeResponse.TEMPERATURE);

         Map mapResponse = (Map) ControlHelper.getResponse(cBean, EnumTypeResponse.TEMPERATURE);
         if(mapResponse != null) {
            // The response is marked as an update when any TEMPERATURE response of the control was
            // updated or deleted in the dialog.
            addControlResponseForThisElement(element, recordResponseViewBean, mapResponse, checkIfResponsesUpdatedOrDeleted(respBeans));
         }

      }
   }

   /**
    * Returns true at the first response flagged updated or deleted; an empty list gives false.
    */
   private boolean checkIfResponsesUpdatedOrDeleted(List<ControlResponseViewBean> responses) {
      for (ControlResponseViewBean crbBean : responses) {
         if (crbBean.isUpdated() || crbBean.isDeleted()) {
            return true;
         }
      }
      return false;
   }

   private ControlViewBean getControlFromAvailableFormat(RecordViewBean responseViewBean)
         throws PlatformException {

      return ControlHelper.getControlFormat(responseViewBean,
                                            EnumFormat.TEMPERATURE_COMPONENT);
   }

   /**
    * Builds the payload for one element and appends it to responseBeans, which the caller sends to
    * the parent listener; a null element adds nothing.
    */
   private void addControlResponseForThisElement(AbstractAuditedDataComponentEntity element,
         RecordViewBean recordResponseViewBean, Map responseMap, boolean isUpdate) {
      if (element != null) {
         Map map = new HashMap();
         map.put("element", element);
         map.put("child_record", recordResponseViewBean);
         // With maintenance on, only the maintenance flag, device info and comment are copied and
         // no temperature is sent.
         if (responseMap.get("temperatureMaintenance") != null
               && (Boolean) responseMap.get("temperatureMaintenance")) {
            map.put("temperatureMaintenance", responseMap.get("temperatureMaintenance"));
            map.put("device_infos", responseMap.get("device_infos"));
            map.put("temperatureMaintenanceComment",
                  responseMap.get("temperatureMaintenanceComment"));
         } else {
            Float temp = (Float) responseMap.get("temperature");
            String temperatureUnit = (String) responseMap.get("temperatureUnit");
            // Device info and IoT data exclude each other here: when both are present, only the
            // device info is kept.
            if (responseMap.get("device_infos") != null) {
               map.put("device_infos", (String) responseMap.get("device_infos"));
            } else if (responseMap.get("iot_data") != null) {
               map.put("iot_data_device", responseMap.get("iot_data_device"));
               map.put("iot_data", responseMap.get("iot_data"));
            }
            map.put("temperature", temp);
            map.put("temperatureUnit", temperatureUnit);
         }
         ResponseBean response = new ResponseBean(true, EnumTypeResponse.TEMPERATURE, map);
         response.setUpdateResponse(isUpdate);
         responseBeans.add(response);
      }
   }

   /**
    * Walks mControlResponseList in order and returns the first response whose decoded product has
    * the element's id, or null when none matches. The product type comes from the code of the type
    * control's element list.
    */
   @Override
   protected ControlResponse findControlResponseOfElement(
         AbstractAuditedDataComponentEntity zone) {
      for (ControlResponse controlResponse : mControlResponseList) {
         AbstractViewAuditedDataComponentBean entity = ControlHelper
                                                           .getProductFromControlResponse(
                                                                 controlResponse,
                                                                 EnumElementList
                                                                       .getEnumTypeFromCode(
                                                                             mTypeControl
                                                                                   .getElementList()
                                                                                   .getCode()));
         if (entity.getId().equals(zone.getId())) {
            return controlResponse;
         }
      }
      return null;
   }

   @Override
   protected void refreshListUI() {
      try {
         // mControlResponseList is reloaded first so later lookups such as
         // findControlResponseOfElement see responses just added or deleted.
         refreshControlResponseList();
         mAdapter.notifyDataSetChanged();
      } catch (PlatformException e) {
         mLogger.error(getActivity(), "Error while refreshing control responses of ingredients "
               + e.toString());
      }
   }

   @Override protected void showMultiFormDialog(int position) {
      try {
         // The dialog opens only while the record is not finished and has no child record being
         // finalized with a non-conformity; a database error leaves it closed.
         if (!mRecordViewBean.isFinished() && !checkIfParentHasFailureChildren(mRecordViewBean)) {
          showDialogFragment(position);
         }
      } catch (DatabaseException e) {
      }
   }

   private void showDialogFragment(int position) {
      // responseBeans is emptied so the dialog's save starts from an empty list; since this
      // fragment is the dialog's listener, the save comes back through saveNewRecordResponse.
      responseBeans.clear();
      multiDialogFragment = new MultiTemperatureNewDialogFragment();
      Bundle mainArguments = getMultiDialogMainArguments(position);
      multiDialogFragment.setArguments(mainArguments);
      multiDialogFragment.setParentFragmentListener(this);
      multiDialogFragment.show(getFragmentManager(), "MultiFragmentDialog");
   }


   /**
    * True when the record has at least one child record in one of the states from
    * getBeingFinalizedWithNCStates.
    */
   private boolean checkIfParentHasFailureChildren(RecordViewBean mRecordViewBean)
         throws DatabaseException {
      List<Record> records = RecordDAO.getInstance().findChildRecordsWithParentRecordId(
            mRecordViewBean.getIdOnTablet(), EnumRecordState.getBeingFinalizedWithNCStates());
      return records != null && !records.isEmpty();
   }

   @Override
   public void onNCInternClicked(RecordViewBean recordBean) {
      // The record goes into the session first; corrective actions then open at major level when a
      // major control failed, else at minor level, and nothing opens when neither failed.
      SessionApplication.getInstance().setRecord(recordBean);
      if (recordBean.hasFailureMajorControls()) {
         IntentHelper.getActionCorrectives(getActivity(), EnumConformityLevel.NC_MAJOR.name());
      } else if (recordBean.hasFailureMinorControls()) {
         IntentHelper.getActionCorrectives(getActivity(), EnumConformityLevel.NC_MINOR.name());
      }
   }

   @Override public void onDeleteControlResponseListener(RecordViewBean recordViewBean,
         int position) {
      // A null record or an element without a stored response leaves everything unchanged.
      if (recordViewBean != null) {
         ControlResponse controlResponse =
               findControlResponseOfElement(recordViewBean.getJoinedElement());
         if (controlResponse != null) {
            try {
               deleteControlResponseAndRecord(recordViewBean.getJoinedElement(), controlResponse);
               mAdapter.setRecordMap(mElementRecordMap);
               refreshListUI();
            } catch (PlatformException e) {
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * Stores the dialog's child record for the element and rebuilds responseBeans from it alone,
    * then pushes the map to the adapter, the parent listener and the session.
    */
   @Override
   public void saveNewRecordResponse(AbstractAuditedDataComponentEntity element,
         RecordViewBean recordViewBean) {

      if (mElementRecordMap != null) {
         mElementRecordMap.put(element,recordViewBean);
      }
      // A new list is used here rather than clearing the old one, so only this element's responses
      // are sent.
      responseBeans = new ArrayList<>();
      manageResponsesOfElements(element, recordViewBean);
      mAdapter.setRecordMap(mElementRecordMap);
      mListener.onItemSelected(mControlViewBean, this, responseBeans);
      SessionApplication.getInstance().setCurrentElementsRecords(mElementRecordMap);
   }

   @Override
   public void loadMoreItems() {
      loadElements();
      // In IoT mode the zones of the page just loaded join mIoTElements; loadIotZones skips the
      // ones already known.
      if(mJsonParamOfMainTControl != null && ((TemperatureBluetoothParamsBean) mJsonParamOfMainTControl)
            .isIoTMode()) {
         loadIotZones();
      }
   }

   /**
    * Returns true at the first stored response with a JSON body and shows the date label with its
    * parsed response date. A body that fails to parse still counts but leaves the label as it was.
    * Each response without a body hides the label while the scan goes on, and an empty list
    * returns false without touching it.
    */
   private boolean checkIfHasIotResponses() {
      for (ControlResponse response : mControlResponseList) {
         if (response != null && response.getJsonResponse() != null) {
            try {
               ObjectMapper mapper = new ObjectMapper();
               // ACCEPT_SINGLE_VALUE_AS_ARRAY lets Jackson read a single JSON value into an array
               // or collection field of the bean.
               mapper.configure(
                     DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
               IotDataJsonBean iotDataBean =
                     mapper.readValue(response.getJsonResponse(), IotDataJsonBean.class);
               if (iotDataBean != null) {
                  mRootView.findViewById(R.id.reloadIoTData_date).setVisibility(View.VISIBLE);
                  SimpleDateFormat formatter =
                        new SimpleDateFormat(getString(R.string.date_alert_format),
                                             Locale.getDefault());
                  ((AppCompatTextView)mRootView.findViewById(R.id.reloadIoTData_date)).setText(
                        String.format(
                              getString(R.string.multi_temperature_iot_loading_date),
                              formatter.format(iotDataBean.getResponseDate())));
               }
            } catch (IOException e) {
            }
            return true;
         }
         mRootView.findViewById(R.id.reloadIoTData_date).setVisibility(View.GONE);
      }
      return false;
   }

   /**
    * Adds each zone of the current page with a non-empty client code to mIoTElements, creating the
    * set on first use; a LinkedHashSet keeps the insertion order and ignores repeats.
    */
   private void loadIotZones() {
      for (AbstractAuditedDataComponentEntity entity : mElementList) {
         Zone zone = (Zone) entity;
         if (zone.getCodeClient() != null && !zone.getCodeClient().isEmpty()
               && (mIoTElements == null || !mIoTElements.contains(entity))) {
            if (mIoTElements == null) {
               mIoTElements = new LinkedHashSet<>();
            }
            mIoTElements.add(entity);
         }
      }
   }

   /**
    * Shows the bar and wires its click to a load or reload. In load mode only the label changes;
    * otherwise the reload label shows and the delete button becomes visible and wired to
    * mDeleteIotResponsesClickListener.
    */
   private void showReloadIoTDataButton(boolean isLoadMode) {
      reloadIoTDataIcon = (ImageView)mRootView.findViewById(R.id.reloadIoTData_icon);
      reloadIoTDataText = (AppCompatTextView)mRootView.findViewById(R.id.reloadIoTData_text);
      reloadIoTDataProgress = (ContentLoadingProgressBar)mRootView.findViewById(R.id.reloadIoTData_progress);
      mRootView.findViewById(R.id.reloadIoTDataLayout).setVisibility(View.VISIBLE);
      ((ImageView)mRootView.findViewById(R.id.reloadIoTData_icon)).setImageResource(R.drawable.icon_reseau);
      if(isLoadMode) {
         ((AppCompatTextView)mRootView.findViewById(R.id.reloadIoTData_text)).setText(
               getString(R.string.multi_temperature_iot_load_data));
      }else {
         ((AppCompatTextView)mRootView.findViewById(R.id.reloadIoTData_text)).setText(
               getString(R.string.multi_temperature_iot_reload_iot_data));
         mRootView.findViewById(R.id.reloadIoTDataDeleteResponses).setVisibility(View.VISIBLE);
         mRootView.findViewById(R.id.reloadIoTDataDeleteResponses).setOnClickListener(mDeleteIotResponsesClickListener);
      }
      mRootView.findViewById(R.id.reloadIoTDataLayout).setOnClickListener(mLoadOrReloadIoTDataClickListener);
   }

   /**
    * Builds a zone-to-data map holding every given zone in order, with the zone's latest IoT data
    * or null. Example: zones A, B, C with data for A and C give {A: dA, B: null, C: dC}. If any
    * measured zone already has a manual response, the confirmation dialog opens with showDialog,
    * and without it the list is only redrawn and nothing is written. Otherwise responses are
    * written for all zones. A null or empty set does nothing.
    */
   private void loadIotDataFromELementList(
         LinkedHashSet<AbstractAuditedDataComponentEntity> entities, boolean showDialog) {

      if (entities != null && !entities.isEmpty()) {
         try {
            List<IotDataBean> iotDataList =
                  IotDataDAO.getInstance().findLastDataFromZoneList(entities);
            LinkedHashMap<AbstractAuditedDataComponentEntity, IotDataBean> outBeans =
                  new LinkedHashMap<>();

            for (AbstractAuditedDataComponentEntity entity : entities) {
               // Seeding every zone with null keeps zones without data in the map, so
               // CreateResponseTask still creates or reuses their record but writes no response
               // for them.
               outBeans.put(entity, null);
            }
            for (IotDataBean iotDataBean : iotDataList) {
               // Keys come from each data's own zone: a zone equal to a seeded one replaces its
               // null value, and any other zone is added at the end.
               outBeans.put(iotDataBean.getZoneValue(), iotDataBean);
            }

            if (checkIfHasManualResponses(iotDataList)) {
               // dialog to warn about this responses
               if(showDialog) {
                  showDialogForIotDataUpdate(outBeans);
               }else {
                  mAdapter.notifyDataSetChanged();
               }
            } else {
               // create responses for all
               mHasLoadedIotData = true;
               createResponsesForIotData(outBeans);
            }

         } catch (DatabaseException e) {
            mLogger.error(getActivity(),"Error while findLastDataFromZoneList"+ e.toString());
         }
      }
   }

   /**
    * Shows the progress and hides the icon while the task runs; responseBeans is replaced here and
    * filled by onPostExecute, which then sends it.
    */
   private void createResponsesForIotData(
         LinkedHashMap<AbstractAuditedDataComponentEntity, IotDataBean>
               iotDataList) {
      reloadIoTDataProgress.setVisibility(View.VISIBLE);
      reloadIoTDataIcon.setVisibility(View.INVISIBLE);
      responseBeans = new ArrayList<>();
      new CreateResponseTask().execute(iotDataList);
   }

   /**
    * Runs the record creation and database writes off the UI thread, then updates the shared
    * record map, the responses, the parent listener and the reload bar once all entries are
    * handled, unless the user has left the screen by then. Failures on one zone are logged and the
    * loop moves on to the next.
    */
   private class CreateResponseTask extends
         AsyncTask<Map<AbstractAuditedDataComponentEntity, IotDataBean>, String, Void> {
      // The background reads a copy of the record map taken on the UI thread and keeps its records
      // and measured zones apart; onPostExecute, on the UI thread, puts them into mElementRecordMap
      // and the responses, which the list and the dialogs use meanwhile.
      private final Map<AbstractAuditedDataComponentEntity, RecordViewBean> mRecordMap = new LinkedHashMap<>(mElementRecordMap);
      /**
       * Record built or reused per zone in the background, merged into mElementRecordMap on the UI
       * thread.
       */
      private final Map<AbstractAuditedDataComponentEntity, RecordViewBean> mLoadedRecords = new LinkedHashMap<>();
      /**
       * Zones that had data; only these get responses built in onPostExecute.
       */
      private final List<AbstractAuditedDataComponentEntity> mMeasuredZones = new ArrayList<>();

      @Override protected Void doInBackground(
            Map<AbstractAuditedDataComponentEntity, IotDataBean>... iotDataList) {

         for (Map.Entry<AbstractAuditedDataComponentEntity, IotDataBean>
               entityIotDataBeanEntry : iotDataList[0].entrySet()) {
            try {
               Zone zone = (Zone) entityIotDataBeanEntry.getKey();

               RecordViewBean rBean;
               // A zone without a record in the copy gets a new record for it, saved with its
               // controls; an existing record is reused and set back to ONGOING, since new data
               // reopens it.
               if (mRecordMap.get(zone) == null) {
                  rBean = RecordHelper.initRecord(mTypeControl.getTypeRecordControllable(), zone,
                                                  RecordHelper.getRecordWithSession(false));
                  rBean.setZone(zone);

                  RecordHelper.addControlsAndSaveRecord(rBean, true);
               } else {
                  rBean = mRecordMap.get(zone);
                  rBean.setState(RecordStateDAO.getInstance().findById(EnumRecordState.ONGOING.getId()));
               }

               try {
                  // Only zones with data get a scored response, plus the end date and the local
                  // user on the record's first CONTROL-phase control.
                  if (entityIotDataBeanEntry.getValue() != null) {

                     ControlViewBean controlViewBean = getControlFromRecord(rBean);
                     controlViewBean.setState(saveResponse(controlViewBean, entityIotDataBeanEntry.getValue()));
                     controlViewBean.setEndDate(new Date());
                     controlViewBean.setUser(SessionApplication.getInstance().getUserLocal());
                  }

                  // Reached only when the response step did not throw; a zone whose response
                  // failed is left out of both collections, so its record does not reach the map.
                  mLoadedRecords.put(zone, rBean);
                  if (entityIotDataBeanEntry.getValue() != null) {
                     mMeasuredZones.add(zone);
                  }

               } catch (PlatformException e) {
                  mLogger.error("Error during create response of iotData",
                                new PlatformException(1,
                                                      "Error during create response of iotData",
                                                      e));
               }
            } catch (PlatformException e) {
               e.printStackTrace();
            }
         }
         return null;
      }

      /**
       * Merges the records, builds responses only for measured zones, sends all of responseBeans
       * in one call and switches the bar to reload mode with the current time as date.
       */
      @Override protected void onPostExecute(Void aVoid) {
         // The result is dropped when the user has left the screen meanwhile: the detached
         // fragment can no longer show it.
         if (getActivity() == null) {
            return;
         }
         mElementRecordMap.putAll(mLoadedRecords);
         for (AbstractAuditedDataComponentEntity zone : mMeasuredZones) {
            // Records of zones without data are merged but produce no response.
            manageResponsesOfElements(zone, mLoadedRecords.get(zone));
         }
         mAdapter.setRecordMap(mElementRecordMap);
         SessionApplication.getInstance().setCurrentElementsRecords(mElementRecordMap);
         mListener.onItemSelected(mControlViewBean, MultiElementTemperatureNewFragment.this,
                                  responseBeans);
         reloadIoTDataProgress.setVisibility(View.GONE);
         reloadIoTDataIcon.setVisibility(View.VISIBLE);
         reloadIoTDataIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_refresh));
         reloadIoTDataText.setText(getString(R.string.multi_temperature_iot_reload_iot_data));
         mRootView.findViewById(R.id.reloadIoTData_date).setVisibility(View.VISIBLE);
         mRootView.findViewById(R.id.reloadIoTDataDeleteResponses).setVisibility(View.VISIBLE);
         mRootView.findViewById(R.id.reloadIoTDataDeleteResponses)
               .setOnClickListener(mDeleteIotResponsesClickListener);
         SimpleDateFormat formatter =
               new SimpleDateFormat(getString(R.string.date_alert_format),
                                    Locale.getDefault());
         ((AppCompatTextView)mRootView.findViewById(R.id.reloadIoTData_date)).setText(String.format(
               getString(R.string.multi_temperature_iot_loading_date),
               formatter.format(Calendar.getInstance().getTime())));

      }

      /**
       * Returns the record's first CONTROL-phase control, or null when the record is null or has
       * no such control; it throws only when that first entry is itself null.
       */
      public ControlViewBean getControlFromRecord(RecordViewBean rBean)
            throws PlatformException {

         ControlViewBean controlViewBean = null;
         if (rBean != null) {
            List<ControlViewBean> controlViewBeans = rBean.getControlsByPhase(
                  EnumPhaseTypeControl.CONTROL);
            if (controlViewBeans != null && !controlViewBeans.isEmpty()) {
               controlViewBean = controlViewBeans.get(0);

               if (controlViewBean == null) {
                  throw new PlatformException(
                        50,
                        "can not get control from record.");
               }
            }
         }
         return controlViewBean;
      }
   }

  /**
   * Replaces the control's response with the IoT measure and returns the scored control state.
   * Example for the unit: a measure unit "c" is saved as "°C". Scoring: a null or NC_MAJOR
   * conformity level uses isSuccess, giving SUCCESS or FAILURE; NC_MINOR uses
   * isSuccessWithNcMinor, giving SUCCESS, FAILURE_MINOR or FAILURE. Any other non-null level keeps
   * ONGOING.
   */
  protected ControlState saveResponse(ControlViewBean controlViewBean, IotDataBean iotDataBean) throws PlatformException {
      // The old response must be handled before the new one is added, because updateOldResponse
      // only looks at the first entry of the list.
      updateOldResponse(controlViewBean);

      Map params = new HashMap();

      Double minValue = controlViewBean.getMinValue();
      Double maxValue = controlViewBean.getMaxValue();
      Double maxTolerance = controlViewBean.getMaxTolerance();
      Double minTolerance = controlViewBean.getMinTolerance();

      params.put("temperature", iotDataBean.getMeasureValue().floatValue());
      // The IoT payload is built from the current time and the delay configured in the main
      // control's parameters.
      params.put("iot_data", iotDataBean.getResponseToSaveValue(Calendar.getInstance().getTime(), ((TemperatureBluetoothParamsBean) mJsonParamOfMainTControl)
            .getIotDataDelay()));
      params.put("iot_data_device", iotDataBean.getMeasuringPointUuid());
      params.put("temperatureUnit", "°"+iotDataBean.getMeasureUnit().toUpperCase());
      params.put("temperatureMaintenance", false);

      // params always holds five entries at this point, so the response is always created.
      if (!params.isEmpty()) {
         createResponseWithFormatAndResp(controlViewBean, null, EnumTypeResponse.TEMPERATURE, params);
      }

      // A canceled main record is set back to ONGOING, because it now holds a fresh response.
      if (mRecordViewBean.getState() != null && mRecordViewBean.isCanceled()) {
         mRecordViewBean.setState(RecordStateDAO.getInstance().findById(EnumRecordState.ONGOING.getId()));
      }

      ControlState state = ControlStateDAO.getInstance().findById(EnumControlState.ONGOING.getId());


      if (controlViewBean.getConformityLevel() != null
            && controlViewBean.getConformityLevel() != EnumConformityLevel.NC_MAJOR) {
         if (controlViewBean.getConformityLevel() == EnumConformityLevel.NC_MINOR) {
            EnumControlState enumControlState =
                  ControlHelper.isSuccessWithNcMinor(iotDataBean.getMeasureValue().floatValue()
                        , minValue, maxValue, minTolerance, maxTolerance);
            if (enumControlState == EnumControlState.SUCCESS) {
               state = ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId());
            } else if (enumControlState == EnumControlState.FAILURE_MINOR) {
               state = ControlStateDAO.getInstance().findById(EnumControlState.FAILURE_MINOR.getId());
            } else {
               state = ControlStateDAO.getInstance().findById(EnumControlState.FAILURE.getId());
            }
         }

      } else {
         if (ControlHelper.isSuccess(iotDataBean.getMeasureValue().floatValue(), minValue
               , maxValue, minTolerance, maxTolerance)) {
            state = ControlStateDAO.getInstance().findById(EnumControlState.SUCCESS.getId());
         } else {

            state = ControlStateDAO.getInstance().findById(EnumControlState.FAILURE.getId());
         }
      }

      return state;
   }

   /**
    * Only the first existing response is looked at. One never saved (no tablet id) is removed, so
    * the new response replaces it; a saved one is flagged updated and not deleted and stays next
    * to the new one.
    */
   private void updateOldResponse(ControlViewBean controlViewBean) {
      ControlResponseViewBean oldResponse = null;
      if (!controlViewBean.getResponses().isEmpty()) {
         oldResponse = controlViewBean.getResponses().get(0);
      }
      if (oldResponse != null) {
         if (oldResponse != null && oldResponse.getIdOnTablet() == null) {
            controlViewBean.getResponses().remove(oldResponse);
         } else {
            oldResponse.setUpdated(true);
            oldResponse.setDeleted(false);
         }
      }
   }

   /**
    * The factory is picked by the control's format code and builds or updates the response from
    * the old response and the value; the result is flagged updated and appended to the control's
    * responses.
    */
   protected void createResponseWithFormatAndResp(ControlViewBean controlViewBean,
         ControlResponseViewBean oldResponse, EnumTypeResponse typeResponse, Object o)
         throws PlatformException {

      ControlResponseViewBean responseViewBean = null;
      if (o != null) {
         responseViewBean =
               new ControlFormatFactoryBuilder().createControlFormatFactory()
                     .getInstanceWithCode(controlViewBean.getFormat())
                     .createOrUpdateResponseViewBean(
                           controlViewBean, oldResponse, typeResponse, o);
      }
      // A failed format lookup reaches the zone's catch in CreateResponseTask; o is always
      // non-null from saveResponse.
      responseViewBean.setUpdated(true);
      controlViewBean.getResponses().add(responseViewBean);
   }

   /**
    * True when any measured zone already has a stored response that is manual, meaning it has no
    * JSON body or its boolean response is true; with no stored responses it returns false.
    */
   private boolean checkIfHasManualResponses(List<IotDataBean> iotDataList) throws DatabaseException {
      for (IotDataBean iotDataBean: iotDataList) {
         if (mControlResponseList != null && !mControlResponseList.isEmpty()) {
            ControlResponse controlResponse =
                  findControlResponseOfElement(iotDataBean.getZoneValue());
            if (controlResponse != null && (controlResponse.getJsonResponse() == null
                  || (controlResponse.getBoolResponse() != null && controlResponse
                                                                         .getBoolResponse())))
                  {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * The dialog cannot be dismissed by tapping outside, so the user must pick a button. Cancel
    * only closes it; confirm writes responses for every zone in the map, including those without
    * data, and marks IoT data as loaded.
    */
   private void showDialogForIotDataUpdate(
         LinkedHashMap<AbstractAuditedDataComponentEntity, IotDataBean>
               iotDataList) {
      InformativeCustomizableDialog dialog = new InformativeCustomizableDialog(true, R.color.eezyBlue, R.drawable.icon_info,
                                                          new EnumDialogFooterBar[] {
                                                                EnumDialogFooterBar.POSITIVE_BUTTON,
                                                                EnumDialogFooterBar.NEGATIVE_BUTTON});
      dialog.setTitle(getString(R.string.alert_info));
      dialog.setNegativeButtonText(getString(R.string.dialog_button_cancel));
      dialog.setPositiveButtonText(getString(R.string.iot_warning_replace_dialog_button_close_and_replace));
      // The count covers every stored manual response, not only those of zones in the map.
      dialog.setTextBody("En poursuivant la/les valeur(s) de températures(s) saisie(s) manuellement, sur les " + getControlResponsesSizeOfManualResponses()
             + " zones(s) de stockage, seront remplacée(s) ");
      dialog.setListener(new EezyDialog.EezyDialogListener() {
         @Override public void onNegativeButtonClicked() {
            dialog.dismiss();
         }

         @Override public void onPositiveButtonClicked() {
            createResponsesForIotData(iotDataList);
            mHasLoadedIotData = true;
            dialog.dismiss();
         }

         @Override public void onNeutralButtonClicked() {

         }
      });
      dialog.setCancelable(false);
      dialog.show(getChildFragmentManager(), "InformativeDialog");
   }

   /**
    * Counts stored responses by the same manual rule as checkIfHasManualResponses.
    */
   private int getControlResponsesSizeOfManualResponses() {
      int number = 0;

      for (ControlResponse controlResponse: mControlResponseList) {
          if (controlResponse.getJsonResponse() == null
                    || (controlResponse.getBoolResponse() != null && controlResponse
                                                                           .getBoolResponse())) {
             number++;
          }
      }
      return number;
   }

   /**
    * Acts only while the save was not launched and the record is not finished; in IoT mode with
    * records present, outdated IoT responses are deleted before the save.
    */
   @Override public View.OnClickListener getNextLastCtrlClickListener() {
      return view -> {

         if (!finishedRecordIsNotLaunched && !mRecordViewBean.isFinished()) {
            if(mJsonParamOfMainTControl != null && ((TemperatureBluetoothParamsBean) mJsonParamOfMainTControl)
                     .isIoTMode()
                  && mElementRecordMap != null && !mElementRecordMap.isEmpty()) {
               deleteIoTResponses();
            }
            launchSave();
         }

      };
   }

   /**
    * Deletes the record and response of each element whose IoT response was saved too long after
    * the measure. Example: a delay of 30 gives 1,800,000 ms; a measure at 10:00 with a response at
    * 10:45 differs by 2,700,000 ms and is deleted, while a response at 10:20 is kept. A null delay
    * deletes nothing, and a parse or delete error skips that element. The bar then returns to load
    * mode.
    */
   private void deleteIoTResponses(){
      ObjectMapper mapper = new ObjectMapper();
      mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
      for(AbstractAuditedDataComponentEntity element : mElementRecordMap.keySet()){
         ControlResponse controlResponse = findControlResponseOfElement(element);
         if (controlResponse != null && controlResponse.getJsonResponse() != null) {
               try {
                  IotDataJsonBean iotDataBean = mapper.readValue(controlResponse.getJsonResponse(), IotDataJsonBean.class);
                  if(iotDataBean != null ) {

                     long dateDiff = iotDataBean.getResponseDate().getTime() - iotDataBean.getMeasureDate().getTime();

                     // the delay is in minutes
                     if(((TemperatureBluetoothParamsBean) mJsonParamOfMainTControl).getIotDataDelay() != null &&
                           ( dateDiff - ( ((TemperatureBluetoothParamsBean) mJsonParamOfMainTControl)
                           .getIotDataDelay() * 60L * 1000L ) > 0) ){
                        deleteControlResponseAndRecord(element, controlResponse);
                     }
                  }
               } catch (IOException | PlatformException e) {
               }
            }
      }
      mAdapter.setRecordMap(mElementRecordMap);
      showReloadIoTDataButton(true);
      refreshListUI();
   }

   /**
    * The element must have a record in mElementRecordMap. Its record is deleted, the main
    * control's response view bean with the same tablet id is removed, and the stored response is
    * deleted. The map keeps the key with a null value, so the element shows as having no record.
    */
   private void deleteControlResponseAndRecord(AbstractAuditedDataComponentEntity element, ControlResponse controlResponse)
         throws PlatformException {

      RecordHelper.deleteRecord(mElementRecordMap.get(element).create(), false);
      mControlViewBean.getResponses()
            .remove(findControlResponseViewBeanWithId(controlResponse.getIdOnTablet()));
      ControlHelper.deleteResponse(controlResponse, false);
      mElementRecordMap.put(element, null);
   }


   /**
    * No element beyond the filtered list is added for this control.
    */
   @Override
   protected void initExtraElements() {
   }



}
