/*
 * Checks a barcode scanned in a record's pre-record controls against the elements joined to the
 * other pre-record controls, and offers to add or move that barcode. execute sends an unfinished
 * record to redirectToDestination, which decodes the scan into GS1 elements and builds one
 * BarCodeViewBean per matching element control. Along the way it reactivates inactive section
 * relations in the database. It then either leaves at once, when isToHide finds nothing to do, or
 * shows UpdateElementCodBareDialog, whose positive and negative buttons call leave. The barcode
 * control must come before the element controls in the phase list, because the decoded scan is
 * only available to controls read after it.
 */
package com.seltaren.eezytrace.workflow.record.action;

import android.util.Pair;

import androidx.fragment.app.FragmentManager;

import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezyandroidlib.service.processing.Gs1Element;
import com.seltaren.eezyandroidlib.service.processing.ProcessingBarCode;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.dialog.UpdateElementCodBareDialog;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.record.BarCodeViewBean;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.element.ElementSectionDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockSectionDAO;
import com.seltaren.eezytrace.database.dao.meals.MealSectionDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualSectionDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingSectionDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.element.ElementSection;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.feedstock.FeedstockSection;
import com.seltaren.eezytrace.models.meals.MealSection;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.residual.ResidualSection;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.thing.ThingSection;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action node that does all its work in execute; init is empty, so the node keeps no state between
 * runs other than the logger.
 */
public class UpdateElementCodBareActionNode extends AbstractActionNode
{
	
	/**
	 * Constant for class logging.
	 */
	private static final Logger mLogger = Logger.getLogger(UpdateElementCodBareActionNode.class);

	
	public UpdateElementCodBareActionNode(TypeAction iAction)
	{
		super(iAction);
		
	}
	
	
	
	/**
	 * A finished record leaves straight away with no barcode check. Otherwise leave is called
	 * either inside redirectToDestination or later from a dialog button.
	 */
	@Override
	protected void execute(ExecutionContext iExecutionContext) throws PlatformException
	{
		RecordViewBean lRecord = iExecutionContext.getRecordViewBean();
		if(lRecord.isFinished()){
			leave(iExecutionContext);
		}else{
			redirectToDestination(iExecutionContext);
		}
	}
	
	/**
	 * Matches the scanned barcode against the joined elements of the pre-record controls
	 * and shows the barcode update dialog when something has to be done.
	 * 
	 * @param iExecutionContext
	 * @throws PlatformException 
	 */
	protected void redirectToDestination(final ExecutionContext iExecutionContext) throws PlatformException
	{
		// A null record skips all matching and goes to the leave call in the final else branch.
		RecordViewBean lRecord = iExecutionContext.getRecordViewBean();
		if(lRecord !=null){
			List<BarCodeViewBean> lBarcodeViewBeans = new ArrayList<BarCodeViewBean>();
			List<ControlViewBean> lControlViewBeans = lRecord.getControlsByPhase(EnumPhaseTypeControl.PRE_RECORD);
			int lCountBarcode = 0;
			String lBarCode = null;
			// This counting pass over every pre-record control runs before any processing, so the
			// single-source check below happens before anything is written to the database.
			for (ControlViewBean lControlViewBean : lControlViewBeans)
			{
				if(EnumFormat.isBarcodeFormat(lControlViewBean.getFormat(),lControlViewBean))
					lCountBarcode++;
			}
			
			// With more than one barcode control the scan cannot be tied to one source, so the
			// method leaves without showing a dialog.
			if(lCountBarcode>1){
				leave(iExecutionContext);
				return;
			}
			// Holds the value under the "first" key of barcode_json together with the decoded GS1
			// list. It stays null until a barcode control is processed, so element controls met
			// before that control in the list produce no bean.
			Pair <Object, List<Gs1Element>> lCodeBarFromJson = null;
			
			
			// Set to true when an element has no relation to the current session section. It is
			// never reset, so every bean built after that point also carries true.
			boolean lChangeSection = false;
			for (ControlViewBean lControlViewBean : lControlViewBeans)
			{
				if(EnumFormat.isBarcodeFormat(lControlViewBean.getFormat(),lControlViewBean)){
					
					// The raw scan is taken from the "barcode_string" entry of the control's
					// BARCODE response map. It is later passed to the decoder and to the dialog.
					if(ControlHelper.getResponse(lControlViewBean, EnumTypeResponse.BARCODE)instanceof Map<?,?> 
							&& ((Map<?,?>)ControlHelper.getResponse(lControlViewBean, EnumTypeResponse.BARCODE)).get("barcode_string")!=null)
					lBarCode = (String) ((Map<?,?>)ControlHelper.getResponse(lControlViewBean, EnumTypeResponse.BARCODE)).get("barcode_string");				
					
					
					if(ControlHelper.getResponse(lControlViewBean, EnumTypeResponse.BARCODE)instanceof Map<?,?> 
					&& ((Map<?,?>)ControlHelper.getResponse(lControlViewBean, EnumTypeResponse.BARCODE)).get("barcode_json")!=null){
						
						try
						{
							// A malformed barcode_json is logged and leaves the pair null, so no
							// element control gets a bean from this scan.
							JSONObject lJsonSource = new JSONObject((String) ((Map<?,?>)ControlHelper.getResponse(lControlViewBean, EnumTypeResponse.BARCODE)).get("barcode_json"));
							List<Gs1Element> lListOfGs1Element = null;
							try
							{
								// Any decoding failure is swallowed and stored as a null list; the
								// null second value then fails the check on element controls, so
								// they are skipped.
								lListOfGs1Element = ProcessingBarCode.decodeBarCode(iExecutionContext.getActivity(), lBarCode, false);
							}
							catch (Exception iE)
							{
								lListOfGs1Element = null;
							}

							lCodeBarFromJson = new Pair<>(lJsonSource.get("first"), lListOfGs1Element);
							

						}
						catch (JSONException iE)
						{
							mLogger.error("error during decode barcode", new PlatformException(1, "error during decode barcode : "+lBarCode, iE));
						}
					}
					

				}else{
					
					// Only the first response of the control is read. Its joined element of the
					// response's own element type is the element that the barcode will be attached
					// to.
					ControlResponseViewBean lResponseViewBean = lControlViewBean.getResponses().get(0);
					
					AbstractAuditedDataComponentEntity lElementResponse = lResponseViewBean.getJoinedElement(lResponseViewBean.getElementType());
					
					// A bean is built only when the control has a joined element, its init
					// expression contains the "first" value from the JSON, and the scan decoded
					// successfully.
					if(lElementResponse!=null && lControlViewBean.getInitExpression()!=null && lCodeBarFromJson!=null 
							&& lControlViewBean.getInitExpression().contains((CharSequence) lCodeBarFromJson.first) && lCodeBarFromJson.second!=null){
						
						String lEvaluatedExpression = null;
						
						for (Gs1Element lGs1Element : lCodeBarFromJson.second)
						{
							String lInitExpression = lControlViewBean.getInitExpression();
							// The GS1 name is the text between the first and last double quote of
							// the init expression. For example, in f("ab") the extracted name is
							// ab.
							int lLastIndex = lInitExpression.lastIndexOf("\"");
							String lExtract = lInitExpression.substring(
									lInitExpression.indexOf("\"") + 1, lLastIndex);
							
							// The first decoded GS1 element whose name equals the extracted text
							// supplies the barcode value; later elements are not examined.
							if(lExtract.equals(lGs1Element.getName())){
								lEvaluatedExpression = lGs1Element.getValue();
								break;
							}
						}
						
						if(lEvaluatedExpression !=null){
							BarCodeViewBean lBarCodeViewBean = new BarCodeViewBean(lControlViewBean.getIdOnTablet());
							lBarCodeViewBean.setElementResponse(lElementResponse);
							// The barcode type always comes from the first decoded GS1 element,
							// whichever element supplied the value.
							lBarCodeViewBean.setBarcodeType(lCodeBarFromJson.second.get(0).getEnumBarCode());
							BarCode lbarCode = null;
							EnumBarCode lEnumBarCode = lCodeBarFromJson.second.get(0).getEnumBarCode();
							List<BarCode> lBarCodes = null;
							// The instanceof checks are tried in this order and only the first
							// match runs. An element of none of these types leaves both lookups
							// null and ends up with ADD.
							if(lElementResponse instanceof Supplier){
								
								lbarCode = ((Supplier)lElementResponse).getActiveBarcode(lEvaluatedExpression, lEnumBarCode );
								lBarCodeViewBean.setEnumElementList(EnumElementList.SUPPLIER);
								// Looks up stored barcodes with the same value and type within the
								// given list type. A non-empty result means the code is already
								// known elsewhere, which leads to UPDATE.
								lBarCodes = BarcodeDAO.getInstance().findbyBarcodeAndElementListType(lEvaluatedExpression, EnumElementList.SUPPLIER, lEnumBarCode, null, null);

							}else if(lElementResponse instanceof Feedstock){
								FeedstockSection lFeedstockSection;
								
								lbarCode = ((Feedstock)lElementResponse).getActiveBarcode(lEvaluatedExpression, lEnumBarCode );
								lBarCodeViewBean.setEnumElementList(EnumElementList.FEEDSTOCK);
								lBarCodes = BarcodeDAO.getInstance().findbyBarcodeAndElementListType(lEvaluatedExpression, EnumElementList.FEEDSTOCK, lEnumBarCode, null, null);
								// Runs only when a session section is set. An inactive relation is
								// activated and saved, and the element is then flagged updated and
								// saved too. A missing relation instead marks a section change for
								// the dialog.
								if(SessionApplication.getInstance().getSection() != null){
									lFeedstockSection = FeedstockSectionDAO.getInstance().findRelation((Feedstock)lElementResponse, SessionApplication.getInstance().getSection());
									if(lFeedstockSection != null){
										if(!lFeedstockSection.isActive()){
											lFeedstockSection.setActive(true);
											FeedstockSectionDAO.getInstance().createOrUpdate(lFeedstockSection);
											lElementResponse.setUpdated(true);
											FeedstockDAO.getInstance().createOrUpdate((Feedstock)lElementResponse);
										}
									}else{
										lChangeSection = true;
									}
								}
								
							}else if(lElementResponse instanceof Meals){
								
								MealSection lMealSection;
								lbarCode = ((Meals)lElementResponse).getActiveBarcode(lEvaluatedExpression, lEnumBarCode);
								lBarCodeViewBean.setEnumElementList(EnumElementList.MEALS);
								lBarCodes = BarcodeDAO.getInstance().findbyBarcodeAndElementListType(lEvaluatedExpression, EnumElementList.MEALS, lEnumBarCode, null, null);
								if(SessionApplication.getInstance().getSection() != null){
									lMealSection = MealSectionDAO.getInstance().findRelation((Meals)lElementResponse, SessionApplication.getInstance().getSection());
									if(lMealSection != null){
										if(!lMealSection.isActive()){
											lMealSection.setActive(true);
											MealSectionDAO.getInstance().createOrUpdate(lMealSection);
											lElementResponse.setUpdated(true);
											MealsDAO.getInstance().createOrUpdate((Meals)lElementResponse);
										}
									}else{
										lChangeSection = true;
									}
								}
							}else if(lElementResponse instanceof Residual){
							
								ResidualSection lResidualSection;
								lbarCode = ((Residual)lElementResponse).getActiveBarcode(lEvaluatedExpression, lEnumBarCode);
								lBarCodeViewBean.setEnumElementList(EnumElementList.RESIDUAL);
								lBarCodes = BarcodeDAO.getInstance().findbyBarcodeAndElementListType(lEvaluatedExpression, EnumElementList.RESIDUAL, lEnumBarCode, null, null);
								if(SessionApplication.getInstance().getSection() != null){
								lResidualSection = ResidualSectionDAO.getInstance().findRelation((Residual)lElementResponse, SessionApplication.getInstance().getSection());
								if(lResidualSection != null){
									if(!lResidualSection.isActive()){
										lResidualSection.setActive(true);
										ResidualSectionDAO.getInstance().createOrUpdate(lResidualSection);
										lElementResponse.setUpdated(true);
										ResidualDAO.getInstance().createOrUpdate((Residual)lElementResponse);
									}
								}else{
									lChangeSection = true;
									}
								}
							}else if(lElementResponse instanceof Thing){
								
								ThingSection lThingSection;
								lbarCode = ((Thing)lElementResponse).getActiveBarcode(lEvaluatedExpression, lEnumBarCode);
								lBarCodeViewBean.setEnumElementList(EnumElementList.THING);
								lBarCodes = BarcodeDAO.getInstance().findbyBarcodeAndElementListType(lEvaluatedExpression, EnumElementList.THING, lEnumBarCode, null, null);
								if(SessionApplication.getInstance().getSection() != null){
									lThingSection = ThingSectionDAO.getInstance().findRelation((Thing)lElementResponse, SessionApplication.getInstance().getSection());
									if(lThingSection != null){
										if(!lThingSection.isActive()){
											lThingSection.setActive(true);
											ThingSectionDAO.getInstance().createOrUpdate(lThingSection);
											lElementResponse.setUpdated(true);
											ThingDAO.getInstance().createOrUpdate((Thing)lElementResponse);
										}
									}else{
										lChangeSection = true;
									}	
								}
							}else if(lElementResponse instanceof Element){
					
								ElementSection lElementSection;
								lbarCode = ((Element)lElementResponse).getActiveBarcode(lEvaluatedExpression, lEnumBarCode);
								// Generic elements have no EnumElementList, so the barcode search
								// is scoped by the control's ElementList instead.
								ElementList lElementList = lControlViewBean.getElementList();
								lBarCodeViewBean.setEnumElementList(null);
								
								lBarCodes = BarcodeDAO.getInstance().findbyBarcodeAndElementListType(lEvaluatedExpression, null, lEnumBarCode, lElementList, null);
								if(SessionApplication.getInstance().getSection() != null){
									lElementSection = ElementSectionDAO.getInstance().findRelation((Element)lElementResponse, SessionApplication.getInstance().getSection());
									if(lElementSection == null){
										lChangeSection = true;
									}else{
										if(!lElementSection.isActive()){
											lElementSection.setActive(true);
											ElementSectionDAO.getInstance().createOrUpdate(lElementSection);
											lElementResponse.setUpdated(true);
											ElementDAO.getInstance().createOrUpdate((Element)lElementResponse);
										}
									}
								}
							}

							lBarCodeViewBean.setChangeSection(lChangeSection);
							// Chooses the action: the element already holds an active barcode for
							// the value, so NO_ACTION; the value is found on other stored
							// barcodes, so UPDATE with that list; otherwise ADD.
							if(lbarCode !=null){
								lBarCodeViewBean.setEnumAction(BarCodeViewBean.EnumAction.NO_ACTION);
								lBarCodeViewBean.setEvaluateBarcode(lEvaluatedExpression);
								lBarcodeViewBeans.add(lBarCodeViewBean);
							}else if(lBarCodes!=null  && !lBarCodes.isEmpty()){
								lBarCodeViewBean.setEnumAction(BarCodeViewBean.EnumAction.UPDATE);
								lBarCodeViewBean.setElementFounded(lBarCodes);
								lBarCodeViewBean.setEvaluateBarcode(lEvaluatedExpression);
								lBarcodeViewBeans.add(lBarCodeViewBean);
							}else{
								lBarCodeViewBean.setEnumAction(BarCodeViewBean.EnumAction.ADD);
								lBarCodeViewBean.setEvaluateBarcode(lEvaluatedExpression);
								lBarcodeViewBeans.add(lBarCodeViewBean);
							}
							
						}else{
							// No decoded GS1 name matched the init expression, so the control gets
							// a HIDE_LAYOUT bean carrying only its element.
							BarCodeViewBean lBarCodeViewBean = new BarCodeViewBean(lControlViewBean.getIdOnTablet());
							lBarCodeViewBean.setElementResponse(lElementResponse);
							lBarcodeViewBeans.add(lBarCodeViewBean);
							lBarCodeViewBean.setEnumAction(BarCodeViewBean.EnumAction.HIDE_LAYOUT);
						}
					}
				}
			}
			
			
			// The dialog is skipped only when every bean is hidden or needs no action and no
			// section change was flagged. A section change alone is enough to show it.
			if(isToHide(lBarcodeViewBeans) && !lChangeSection){
				
				leave(iExecutionContext);
			}else{
				
				try
				{
					FragmentManager lFragmentManager = iExecutionContext.getActivity().getSupportFragmentManager();
					final UpdateElementCodBareDialog dialog = new UpdateElementCodBareDialog();
					dialog.setBarCodeBeans(lBarcodeViewBeans);
					// The dialog receives the raw scanned string, not the GS1 value extracted for
					// each control.
					dialog.setmBarcode(lBarCode);
					dialog.setTitleResourceId(R.string.update_codbare_text_info);
					dialog.setListener(new EezyDialog.EezyDialogListener()
					{
						// finish applies the dialog's changes. A DatabaseException is logged, but
						// the dialog is still dismissed and the workflow still leaves, so a failed
						// save does not block the record.
						public void onPositiveButtonClicked()
						{
							try
							{
								dialog.finish();
							}
							catch (DatabaseException iE)
							{
								dialog.dismiss();
								mLogger.error(iExecutionContext.getActivity(), "error during finish activity in UpdateElementCodBareActionNode.",iE);
								
							}

							dialog.dismiss();
							try
							{
								leave(iExecutionContext);
							}
							catch (PlatformException iE)
							{
								mLogger.error(iExecutionContext.getActivity(), "error during finish activity  in UpdateElementCodBareActionNode", iE);
							}
						}

						// Does nothing, so the dialog stays open and the workflow does not
						// advance.
						public void onNeutralButtonClicked()
						{
						}

						// Closes the dialog and continues the workflow without applying any
						// barcode changes.
						public void onNegativeButtonClicked()
						{
							dialog.dismiss();
							try
							{
								leave(iExecutionContext);
							}
							catch (PlatformException iE)
							{
								mLogger.error(iExecutionContext.getActivity(), "error during finish activity  in UpdateElementCodBareActionNode", iE);
							}
						}
					});

					dialog.show(lFragmentManager, "ProductTrackingDialog");
				}
				catch (NumberFormatException iException)
				{
					mLogger.error(iExecutionContext.getActivity(), "Bad format expression in TypeAction", new PlatformException(1, "Bad format expression in TypeAction"));
					leave(iExecutionContext);
				}
			}
		}else{
			leave(iExecutionContext);
		}
	}
	
	/**
	 * Tells whether the dialog can be skipped, i.e. every bean is hidden or needs no action.
	 * 
	 * @param iBarCodeBeans
	 * @return true when no barcode has to be added or updated
	 */
	private boolean isToHide(List<BarCodeViewBean> iBarCodeBeans)
	{
		// An empty list, for example when no element control matched, counts as nothing to show.
		if (iBarCodeBeans.isEmpty())
			return true;
		int lSize = iBarCodeBeans.size();
		int lHideCount = 0;
		int lNoActionCount = 0;
		boolean lToHide = false;
		for (BarCodeViewBean lBarCodeViewBean : iBarCodeBeans)
		{
			if (BarCodeViewBean.EnumAction.HIDE_LAYOUT.equals(lBarCodeViewBean.getEnumAction()))
			{
				lHideCount++;
			}

			if (BarCodeViewBean.EnumAction.NO_ACTION.equals(lBarCodeViewBean.getEnumAction()))
			{
				lNoActionCount++;
			}

			// This reduces to hidden plus no-action equals size, since each count alone cannot
			// exceed their sum, and it can only hold after the last bean. For example, beans
			// HIDE_LAYOUT, NO_ACTION, NO_ACTION give 1 + 2 = 3, so the result is true; any ADD or
			// UPDATE bean keeps it false.
			if (lHideCount == lSize || lNoActionCount == lSize || ((lHideCount+lNoActionCount) == lSize))
			{
				lToHide = true;
			}
		}

		return lToHide;
	}

	/**
	 * Needs no setup; every value used is read from the execution context when execute runs.
	 */
	@Override
	protected void init(ExecutionContext iExecutionContext)
	{
		
	}

	
}
