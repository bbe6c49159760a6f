/*
 * Holds the working state of a search control that finds instances, products or a scanned barcode,
 * and converts that state to and from the control's stored responses. initContextFromControl loads
 * earlier responses into a ProductSearchWithScanBean. setData and decodeBarcode feed new
 * selections and scans into it. getUpdateResponseBeans turns the bean back into one ResponseBean
 * keyed by the selected component type, and getDeleteResponses builds the matching removal
 * responses. The params bean drives the choices: the component type picks the response type, and
 * the selection mode decides between replacing and appending found items.
 */
package com.seltaren.eezytrace.app.helper;

import android.content.Context;

import com.seltaren.eezyandroidlib.service.processing.Gs1Element;
import com.seltaren.eezyandroidlib.service.processing.ProcessingBarCode;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.jsonparam.ProductSearchListInterpreterBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumComponentType;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumSelectionMode;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;
import com.seltaren.eezytrace.mvp.viewbeans.control.ProductSearchWithScanBean;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductSearchWithScanHelper {
	private static final Logger mLogger = Logger.getLogger(ProductSearchWithScanHelper.class);
	/**
	 * Used both to log errors with the context and to read string resources for messages.
	 */
	private final Context mContext;
	private final ProductSearchListInterpreterBean mParams;
	private final ControlViewBean mControlViewBean;
	private final RecordViewBean mRecordViewBean;
	/**
	 * Mutable search state: found instances and products, element list type and current barcode,
	 * read back when responses are built.
	 */
	private ProductSearchWithScanBean productSearchWithScanData;
	/**
	 * Set only when an element control is in the pre-record phase, and passed on as "filter" in
	 * the product response (it may be null).
	 */
	private Filter mFilter;

	public ProductSearchWithScanHelper(Context context, ProductSearchListInterpreterBean params,
									   ControlViewBean controlViewBean, RecordViewBean recordViewBean) {
		mContext = context;
		mParams = params;
		mControlViewBean = controlViewBean;
		mRecordViewBean = recordViewBean;
		productSearchWithScanData = new ProductSearchWithScanBean();
	}

	/**
	 * Branching is on the component type compared by enum name. For INSTANCE in the pre-record
	 * phase, it uses the session's current instance, or else falls back to the element list from
	 * the control type code. Otherwise it restores "elementType" plus either the single
	 * "instance_resp" or every entry of "instance_resps". For other components, a control without
	 * an element list restores "barcode_string". A control with one either takes only the filter
	 * (pre-record) or restores the element type and the found element(s), converted to view beans.
	 * If no ELEMENT response exists, it falls back to the control type's element list.
	 */
	public void initContextFromControl() {
		try {
			if (mParams != null) {
				if (mParams.getComponentSelected() != null && mParams.getComponentSelected().
						compareTo(EnumComponentType.INSTANCE.name()) == 0) {
					//Verify if is new record in edit mode (does not reset result)
					if (mRecordViewBean.isInPreRecordPhase()) {
						if (SessionApplication.getInstance().getCurrentInstance() != null) {
							productSearchWithScanData.setInstanceFound(SessionApplication.getInstance().getCurrentInstance());
						} else {
							if (mControlViewBean.getTypeControl() != null && mControlViewBean.getTypeControl().getElementList() != null &&
									mControlViewBean.getTypeControl().getElementList().getCode() != null) {
								productSearchWithScanData.setEnumElementList(EnumElementList.
										getEnumTypeFromCode(mControlViewBean.getTypeControl().getElementList().getCode()));
							}
						}
					} else {
						Map<String, Object> map = (Map) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.INSTANCE);
						if (map != null) {
							productSearchWithScanData.setEnumElementList((EnumElementList) map.get("elementType"));
							if (map != null && map.get("instance_resp") != null) {
								productSearchWithScanData.setInstanceFound((Instance) map.get("instance_resp"));
							} else if (map != null && map.get("instance_resps") != null) {
								for (Instance instance : (List<Instance>) map.get("instance_resps")) {
									productSearchWithScanData.addInstanceFound(instance, true, true);
								}
							}
						}
					}
				} else {
					if (mControlViewBean.getElementList() == null) {
						Map<String, Object> map = (Map) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.BARCODE);
						if (map != null) {
							productSearchWithScanData.setCurrentBarCodeText(((String) map.get("barcode_string")));
						}
					} else {
						Map<String, Object> map = (Map) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.ELEMENT);
						//Verify if is new record in edit mode (does not reset result)
						if (mRecordViewBean.isInPreRecordPhase()) {
							if (map != null) {
								this.mFilter = (Filter) map.get("filter");
							}
						} else {
							if (map != null) {
								productSearchWithScanData.setEnumElementList((EnumElementList) map.get("elementType"));
								if (map.get("element") != null) {
									productSearchWithScanData.setProductFound(PreControlHelper.
											getElementViewBeanFromEntityAndEnum((AbstractAuditedDataComponentEntity) map.get("element"),
													productSearchWithScanData.getEnumElementList()));
								} else if (map.get("elements") != null) {
									for (AbstractAuditedDataComponentEntity productEntity : (List<AbstractAuditedDataComponentEntity>) map.get("elements")) {
										productSearchWithScanData.addProductFound(PreControlHelper.
												getElementViewBeanFromEntityAndEnum(productEntity, productSearchWithScanData.getEnumElementList()), true);
									}
								}
							} else {
								//No previous response: use the element list of the control type
								if (mControlViewBean.getTypeControl() != null && mControlViewBean.getTypeControl().getElementList() != null &&
										mControlViewBean.getTypeControl().getElementList().getCode() != null) {
									productSearchWithScanData.setEnumElementList(EnumElementList.
											getEnumTypeFromCode(mControlViewBean.getTypeControl().getElementList().getCode()));
								}
							}
						}
					}
				}
			}
		} catch (PlatformException e) {
			// A PlatformException from reading responses stops the restore partway and is only
			// logged; the bean keeps whatever was set up to that point.
			mLogger.error(mContext, mContext.getString(R.string.error_global), e);
		}
	}

	public ProductSearchWithScanBean getProductSearchWithScanData() {
		return productSearchWithScanData;
	}

	/**
	 * Reads mParams and both of its selection fields, so these must be set. The multi-selection
	 * flag is true only when the mode equals MULTIPLE by name. Component types other than
	 * INSTANCE, PRODUCT and EXTERN give null.
	 */
	public List<ResponseBean> getUpdateResponseBeans() {
		if (mParams.getComponentSelected().
				compareTo(EnumComponentType.INSTANCE.name()) == 0) {
			return getUpdateResponseBeansForInstance(mParams.getSingleOrMultiSelection().
					compareTo(EnumSelectionMode.MULTIPLE.name()) == 0);
		} else if (mParams.getComponentSelected().
				compareTo(EnumComponentType.PRODUCT.name()) == 0) {
			return getUpdateResponseBeansForProduct(mParams.getSingleOrMultiSelection().
					compareTo(EnumSelectionMode.MULTIPLE.name()) == 0);
		} else if (mParams.getComponentSelected().
				compareTo(EnumComponentType.EXTERN.name()) == 0) {
			return getUpdateResponseBeansForBarcode();
		}

		return null;
	}

	/**
	 * Chooses between a decoded-barcode response and a "no barcode" message response depending on
	 * whether a decoded barcode is present.
	 */
	private List<ResponseBean> getUpdateResponseBeansForBarcode() {
		if (getProductSearchWithScanData().getCurrentBarCode() != null) {
			return getUpdateResponseBeansForValidBarcode();
		} else {
			return getNoBarcodeResponseBeans();
		}
	}

	/**
	 * The decoded barcode is stored in the session, then pushed into every control of the current
	 * session record using its second element as the list of values. It is then serialized with
	 * Jackson as "barcode_json". Any exception in these steps is only logged, and the response is
	 * still returned with the entries added before the failure.
	 */
	private List<ResponseBean> getUpdateResponseBeansForValidBarcode() {
		List<ResponseBean> benList = new ArrayList<>();
		Map<String, Object> map = new HashMap<>();

		//adding BarCode String to map
		map.put("barcode_string", getProductSearchWithScanData().getCurrentBarCodeText());

		//multi selection disabled
		map.put("multi_selection", false);

		//recovery from input Bar code String
		if (getProductSearchWithScanData().getCurrentBarCode() != null) {
			try {
				SessionApplication.getInstance().setBarcodeMap(getProductSearchWithScanData().getCurrentBarCode());

				//fill every control of the record with the barcode data
				for (ControlViewBean controlViewBean : SessionApplication.getInstance().getRecord().getControls()) {
					ControlHelper.fillControlsWithBarCodeMap((List) getProductSearchWithScanData().getCurrentBarCode().second,
							controlViewBean, mControlViewBean.getTypeControl().getCode(),
							mControlViewBean.getUser()
					);
				}

				ObjectMapper mapper = new ObjectMapper();
				String str = mapper.writeValueAsString(getProductSearchWithScanData().getCurrentBarCode());
				if (str != null) map.put("barcode_json", str);
			} catch (Exception e) {
				mLogger.error("error during decode barcode", new PlatformException(1,
						"error during decode barcode : " + getProductSearchWithScanData().getCurrentBarCodeText(), e));
			}
		}
		benList.add(new ResponseBean(true,
				EnumTypeResponse.BARCODE,
				map));

		return benList;
	}

	/**
	 * The response keeps type BARCODE but carries a localized message under "barcode_no_barcode"
	 * instead of barcode data.
	 */
	private List<ResponseBean> getNoBarcodeResponseBeans() {
		List<ResponseBean> benList = new ArrayList<>();
		Map<String, Object> map = new HashMap<>();
		//adding no barcode message to map
		map.put("barcode_no_barcode", mContext.getString(R.string.control_no_barcode_response));
		//multi selection disabled
		map.put("multi_selection", false);
		benList.add(new ResponseBean(true,
				EnumTypeResponse.BARCODE,
				map));
		return benList;
	}

	/**
	 * Only the last found instance is sent. For example, with three instances found, index 2 goes
	 * under "instance_resp". "elementType" and "multi_selection" are always set, even when nothing
	 * was found.
	 */
	private List<ResponseBean> getUpdateResponseBeansForInstance(Boolean isMultiSelection) {
		List<ResponseBean> benList = new ArrayList<>();
		Map<String, Object> map = new HashMap<>();
		//adding last instance found to map
		if (getProductSearchWithScanData().getInstancesFound() != null &&
				!getProductSearchWithScanData().getInstancesFound().isEmpty()) {
			map.put("instance_resp",
					getProductSearchWithScanData().getInstancesFound().get(
							getProductSearchWithScanData().getInstancesFound().size() - 1));
		}
		//Adding element type to map
		map.put("elementType", getProductSearchWithScanData().getEnumElementList());
		//Adding multi selection map
		map.put("multi_selection", isMultiSelection);
		benList.add(new ResponseBean(true,
				EnumTypeResponse.INSTANCE,
				map));
		return benList;
	}

	/**
	 * As with instances, only the last found product is written, with the map keys chosen by
	 * PreControlHelper.updateMapPutElement for the current element list type.
	 */
	private List<ResponseBean> getUpdateResponseBeansForProduct(Boolean isMultiSelection) {
		List<ResponseBean> benList = new ArrayList<>();
		Map<String, Object> map = new HashMap<>();
		//Adding last product found to map
		if (getProductSearchWithScanData().getProductsFound() != null &&
				!getProductSearchWithScanData().getProductsFound().isEmpty()) {
			PreControlHelper.updateMapPutElement(
					getProductSearchWithScanData().getEnumElementList(),
					getProductSearchWithScanData().getProductsFound().
							get(getProductSearchWithScanData().getProductsFound().size() - 1), map);
		}

		//Adding multi selection map
		map.put("multi_selection", isMultiSelection);
		//Adding element type to map
		map.put("elementType", getProductSearchWithScanData().getEnumElementList());
		//Adding a filter to map
		map.put("filter", mFilter);

		benList.add(new ResponseBean(true,
				EnumTypeResponse.ELEMENT,
				map));
		return benList;
	}

	/**
	 * Builds a single ELEMENT response with its first constructor argument false, whereas update
	 * responses pass true. The payload comes from bean.create(), which can throw
	 * DatabaseException.
	 */
	public List<ResponseBean> getDeleteResponses(AbstractViewAuditedDataComponentBean bean) throws DatabaseException {
		ResponseBean responseBean = new ResponseBean(false, EnumTypeResponse.ELEMENT, bean.create());
		List<ResponseBean> benList = new ArrayList<>();
		benList.add(responseBean);
		return benList;
	}

	/**
	 * Instance counterpart of the delete response: the instance itself is the payload.
	 */
	public List<ResponseBean> getDeleteResponses(Instance instance) {
		ResponseBean responseBean = new ResponseBean(false, EnumTypeResponse.INSTANCE, instance);
		List<ResponseBean> benList = new ArrayList<>();
		benList.add(responseBean);
		return benList;
	}

	/**
	 * Variable-weight codes are allowed only when params exist and enable them. A decoding failure
	 * is logged with a format message and returns null, so callers must handle null.
	 */
	public List<Gs1Element> decodeBarcode(String eanString) {
		try {
			return ProcessingBarCode.decodeBarCode(mContext, eanString,
					mParams != null && mParams.isAllowVariableWeight());
		} catch (Exception e) {
			mLogger.error(mContext, mContext.getString(R.string.barcode_wrong_format),
					new PlatformException(1, "error during decode barcode : " +
							eanString, e));
			return null;
		}
	}

	/**
	 * In SIMPLE mode the new product replaces the found one; otherwise it is appended with a false
	 * flag. The element list type is set afterwards in both cases, overriding any earlier value.
	 */
	public void setData(AbstractViewAuditedDataComponentBean abstractViewAuditedDataComponentBean, EnumElementList enumElementType) {
		if (mParams.getSingleOrMultiSelection().
				compareTo(EnumSelectionMode.SIMPLE.name()) == 0) {
			productSearchWithScanData.setProductFound(abstractViewAuditedDataComponentBean);
		} else {
			productSearchWithScanData.addProductFound(abstractViewAuditedDataComponentBean, false);
		}

		productSearchWithScanData.setEnumElementList(enumElementType);
	}
}
