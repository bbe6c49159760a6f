/*
 * Converts a product tracking record between its persisted model and the form exchanged over the
 * v3 API. fill reads the model and replaces linked entities with their ids. It loads the record's
 * server id and the barcode's server id through DAOs, and keeps only info entries that carry text
 * or an uploaded file. update works the other way: it resolves ids back into entities, turns
 * epoch-millisecond date strings into yyyy-MM-dd text, and merges info beans into the model's list
 * by uuid. Both methods let the parent bean handle the shared audited fields first.
 */
package com.seltaren.eezytrace.api.v3.bean.data.productTracking;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataAuditedBean;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingRecordState;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.enums.EnumRecordProductTrackingType;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.core.UserDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingInfoDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingInfo;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProductTrackingRecordBean extends AbstractDataAuditedBean<ProductTrackingRecord> implements Serializable{

	private ProductTrackingBean productTracking;
	
	/**
	 * Server-side id of the parent record. fill sets it, but update never reads it and finds the
	 * record by recordUuid instead.
	 */
	private Long record;
	
	private Long typeRecord;
	
	private Double limitRed;
	
	private Double limitOrange;
	
	/**
	 * The date strings mean different things in each direction. fill stores the model's own string
	 * form, while update expects decimal epoch milliseconds and reformats them. The other date
	 * strings and editedDate follow the same pattern.
	 */
	private String dateOpen;
	
	private Long userOpen;
	
	private String dateDlvCalculate;
	
	private String dateDlcSupplier;
	
	private String dateDlvCategory;
	
	private EnumProductTrackingState state;
	
	private EnumRecordProductTrackingType recordProductTrackingType;
	
	private Date updateDate;
	
	private Long client;
	
	private boolean active;
	
	/**
	 * fill puts here only info entries that have text or a file with a server id. update merges
	 * these entries into the model by uuid.
	 */
	private List<ProductTrackingInfoBean> productTrackingInfos;
	
	private Long tablet;
	
	private String recordUuid;
	
	private EnumProductTrackingRecordState dateState;
	
	private String previousProductTrackingRecordUuid;

	/**
	 * A separate formatter for each bean, turning epoch milliseconds into yyyy-MM-dd text in the
	 * JVM default time zone. JsonIgnore keeps it out of the serialized bean.
	 */
	@JsonIgnore
	protected final SimpleDateFormat stringToDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	
	private String editedDate;
	
	/**
	 * Holds the barcode's server id as decimal text, or null. The model stores the barcode's local
	 * id, so fill and update translate between the two.
	 */
	private String barcode;
	
	public ProductTrackingRecordBean(ProductTrackingRecord productTrackingRecord) throws PlatformException {
		super(productTrackingRecord);
	}
	
	/**
	 * Leaves every field at its default so that setters can populate the bean.
	 */
	public ProductTrackingRecordBean() {

	}

	@Override
	public void fill(ProductTrackingRecord productTrackingRecord) throws PlatformException {
		super.fill(productTrackingRecord);
		
		this.productTracking = new ProductTrackingBean();
		this.productTracking.fill(productTrackingRecord.getProductTracking());
		
		// The model's record carries a tablet-side id. Loading the record by that id gives the
		// server-side id that is sent out here.
		this.record = RecordDAO.getInstance().loadById(productTrackingRecord.getRecord().getIdOnTablet()).getIdOnServer();
		
		if (productTrackingRecord.getTyperecord() != null)
			this.typeRecord = productTrackingRecord.getTyperecord().getId();
		this.dateDlvCalculate = productTrackingRecord.getDateDlvCalculateAsString();
		this.dateDlcSupplier = productTrackingRecord.getDateDlcSupplierAsString();
		this.dateDlvCategory = productTrackingRecord.getDateDlvCategoryAsString();
		this.state = productTrackingRecord.getState();
		this.limitRed = productTrackingRecord.getLimitRed();
		this.limitOrange = productTrackingRecord.getLimitOrange();
		this.dateOpen = productTrackingRecord.getDateOpenAsString();
		this.userOpen = productTrackingRecord.getUserOpen().getId();
		this.recordProductTrackingType = productTrackingRecord.getRecordProductTrackingType();
		this.updateDate = productTrackingRecord.getUpdateDate();
		this.client = productTrackingRecord.getClient().getId();
		this.active = productTrackingRecord.isActive();
		
		//Fill product tracking info
		this.productTrackingInfos = new ArrayList<>();
		// An entry with neither text nor a file that has a server id is dropped. For example, an
		// entry whose file exists only locally is left out until the file gets an idOnServer.
		List<ProductTrackingInfo> productTrackingInfoList = ProductTrackingInfoDAO.getInstance().findByPTR(productTrackingRecord);
		if(productTrackingInfoList != null && !productTrackingInfoList.isEmpty()) {
			for(ProductTrackingInfo pti : productTrackingInfoList) {
				if(pti.getTextValue() != null || (pti.getFile() != null && pti.getFile().getIdOnServer() != null) ) {
					ProductTrackingInfoBean ptiBean = new ProductTrackingInfoBean(pti);
					this.productTrackingInfos.add(ptiBean);
				}
			}
		}
		
		this.dateState = productTrackingRecord.getDateState();
		this.previousProductTrackingRecordUuid = productTrackingRecord.getPreviousProductTrackingRecord();
		this.recordUuid = productTrackingRecord.getRecordUuid();
		
		if(productTrackingRecord.getTablet() != null) {
			this.tablet = productTrackingRecord.getTablet().getId();
		}
		
		this.editedDate = productTrackingRecord.getEditedDateAsString();
		
		// A null or empty current barcode leaves barcode null. So does a barcode that cannot be
		// found or has no server id yet.
		if(productTrackingRecord.getCurrentBarcorde() != null && !productTrackingRecord.getCurrentBarcorde().isEmpty()) {
			BarCode barcode = BarcodeDAO.getInstance().loadById(productTrackingRecord.getCurrentBarcorde());
			if(barcode != null && barcode.getIdOnServer() != null) {
				this.barcode = String.valueOf(barcode.getIdOnServer());
			}
		}
	}

	@Override
	public ProductTrackingRecord update(ProductTrackingRecord productTrackingRecord) throws PlatformException {
		
		super.update(productTrackingRecord);
		
		productTrackingRecord.setUpdateDate(this.updateDate);
		productTrackingRecord.setRecordProductTrackingType(this.recordProductTrackingType);
		productTrackingRecord.setUserOpen(UserDAO.getInstance().loadById(this.userOpen));
		productTrackingRecord.setLimitOrange(this.limitOrange);
		productTrackingRecord.setLimitRed(this.limitRed);
		productTrackingRecord.setState(this.state);
		
		// Each date string is parsed as epoch milliseconds and reformatted. For example,
		// "86400000" becomes "1970-01-02" under UTC. A non-numeric string throws
		// NumberFormatException, and a null string leaves the model's value unchanged.
		if(this.dateOpen != null)
			productTrackingRecord.setDateOpenAsString(stringToDateFormat.format(Long.valueOf(this.dateOpen)));
		if(this.dateDlvCategory != null)
			productTrackingRecord.setDateDlvCategoryAsString(stringToDateFormat.format(Long.valueOf(this.dateDlvCategory)));
		if(this.dateDlcSupplier != null)
			productTrackingRecord.setDateDlcSupplierAsString(stringToDateFormat.format(new Date(Long.parseLong(this.dateDlcSupplier))));
		if(this.dateDlvCalculate != null)
			productTrackingRecord.setDateDlvCalculateAsString(stringToDateFormat.format(Long.valueOf(this.dateDlvCalculate)));
		// uuid is the field inherited from the parent bean.
		productTrackingRecord.setUuid(uuid);
		productTrackingRecord.setDateState(this.dateState);
		// The tablet is resolved only when this.tablet is set; the client below is read from the
		// tablet's site when the record has a tablet.
		if(this.tablet != null) {
			productTrackingRecord.setTablet(TabletDAO.getInstance().loadById(this.tablet));
		}
		
		if(typeRecord != null) {
			productTrackingRecord.setTyperecord(TypeRecordDAO.getInstance().loadById(this.typeRecord));
		}
		
		// The record is looked up by recordUuid rather than by the record id field.
		productTrackingRecord.setRecord(RecordDAO.getInstance().findByUuid(this.recordUuid));
		
		//Fill product tracking info
		if(this.productTrackingInfos != null && !this.productTrackingInfos.isEmpty()) {
			// A new list copies the current entries so that new ones can be appended before the
			// list is set back on the model.
			List<ProductTrackingInfo> productTrackingInfoList = new ArrayList<>();
			if(productTrackingRecord.getProductTrackingInfos() != null) {
				productTrackingInfoList.addAll(productTrackingRecord.getProductTrackingInfos());
			}
			for(ProductTrackingInfoBean ptiBean : productTrackingInfos) {
				boolean isDontContained = true;
				for(ProductTrackingInfo pti : productTrackingInfoList) {
					if(ptiBean.getUuid().compareTo(pti.getUuid()) == 0) {
						ptiBean.update(pti);
						isDontContained = false;
						break;
					}
				}
				
				// No existing entry matched, so the bean builds a new model entry, and the link
				// back to this record is set here.
				if(isDontContained) {
					ProductTrackingInfo pti = ptiBean.create();
					pti.setProductTrackingRecord(productTrackingRecord);
					productTrackingInfoList.add(pti);
				}
			}
			
			productTrackingRecord.setProductTrackingInfos(productTrackingInfoList);
		}
		
		productTrackingRecord.setActive(this.active);
		productTrackingRecord.setRecordUuid(this.recordUuid);
		// The client comes from the tablet's site when there is a tablet, ignoring the client id sent in the bean.
		if(productTrackingRecord.getTablet() != null) {
			productTrackingRecord.setClient(productTrackingRecord.getTablet().getSite().getClient());
		}
		productTrackingRecord.setPreviousProductTrackingRecord(this.previousProductTrackingRecordUuid);
		
		if(this.tablet != null) {
			productTrackingRecord.setTablet(TabletDAO.getInstance().loadById(this.tablet));
		}
		
		productTrackingRecord.setDateState(this.dateState);
	
		// editedDate goes through the same epoch-millisecond conversion as the dates above.
		if(this.editedDate != null)
			productTrackingRecord.setEditedDateAsString(stringToDateFormat.format(Long.valueOf(this.editedDate)));
		
		// Maps the incoming server id back to the local barcode id. If no barcode has that server
		// id, the model keeps its current barcode. A non-numeric value throws
		// NumberFormatException.
		if(barcode != null) {
			BarCode barcodeObj = BarcodeDAO.getInstance().loadByIdOnServer(Long.parseLong(barcode));
			if(barcodeObj != null) {
				productTrackingRecord.setBarcode(String.valueOf(barcodeObj.getId()));

			}
		}

		return productTrackingRecord;
	}

	@Override
	protected ProductTrackingRecord newInstance() throws PlatformException {
		return new ProductTrackingRecord();
	}
	
	public ProductTrackingBean getProductTracking() {
		return productTracking;
	}

	public void setProductTracking(ProductTrackingBean productTracking) {
		this.productTracking = productTracking;
	}

	public Long getRecord() {
		return record;
	}

	public void setRecord(Long record) {
		this.record = record;
	}

	public Long getTypeRecord() {
		return typeRecord;
	}

	public void setTypeRecord(Long typeRecord) {
		this.typeRecord = typeRecord;
	}

	public Double getLimitRed() {
		return limitRed;
	}

	public void setLimitRed(Double limitRed) {
		this.limitRed = limitRed;
	}

	public Double getLimitOrange() {
		return limitOrange;
	}

	public void setLimitOrange(Double limitOrange) {
		this.limitOrange = limitOrange;
	}

	public String getDateOpen() {
		return dateOpen;
	}

	public void setDateOpen(String dateOpen) {
		this.dateOpen = dateOpen;
	}

	public Long getUserOpen() {
		return userOpen;
	}

	public void setUserOpen(Long userOpen) {
		this.userOpen = userOpen;
	}

	public String getDateDlvCalculate() {
		return dateDlvCalculate;
	}

	public void setDateDlvCalculate(String dateDlvCalculate) {
		this.dateDlvCalculate = dateDlvCalculate;
	}

	public String getDateDlcSupplier() {
		return dateDlcSupplier;
	}

	public void setDateDlcSupplier(String dateDlcSupplier) {
		this.dateDlcSupplier = dateDlcSupplier;
	}

	public String getDateDlvCategory() {
		return dateDlvCategory;
	}

	public void setDateDlvCategory(String dateDlvCategory) {
		this.dateDlvCategory = dateDlvCategory;
	}

	public EnumProductTrackingState getState() {
		return state;
	}

	public void setState(EnumProductTrackingState state) {
		this.state = state;
	}

	public EnumRecordProductTrackingType getRecordProductTrackingType() {
		return recordProductTrackingType;
	}

	public void setRecordProductTrackingType(EnumRecordProductTrackingType recordProductTrackingType) {
		this.recordProductTrackingType = recordProductTrackingType;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public Long getClient() {
		return client;
	}

	public void setClient(Long client) {
		this.client = client;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public List<ProductTrackingInfoBean> getProductTrackingInfos() {
		return productTrackingInfos;
	}

	public void setProductTrackingInfos(List<ProductTrackingInfoBean> productTrackingInfoList) {
		this.productTrackingInfos = productTrackingInfoList;
	}

	public Long getTablet() {
		return tablet;
	}

	public void setTablet(Long tablet) {
		this.tablet = tablet;
	}

	public String getRecordUuid() {
		return recordUuid;
	}

	public void setRecordUuid(String recordUuid) {
		this.recordUuid = recordUuid;
	}

	public EnumProductTrackingRecordState getDateState() {
		return dateState;
	}

	public void setDateState(EnumProductTrackingRecordState dateState) {
		this.dateState = dateState;
	}

	public String getPreviousProductTrackingRecordUuid() {
		return previousProductTrackingRecordUuid;
	}

	public void setPreviousProductTrackingRecordUuid(String previousProductTrackingRecordUuid) {
		this.previousProductTrackingRecordUuid = previousProductTrackingRecordUuid;
	}

	@Override
	public AuditedEntityActionEnum getAction() {
		return this.action;
	}

	@Override
	public void setAction(AuditedEntityActionEnum actionEnum) {
		this.action = actionEnum;
	}

	public String getEditedDate() {
		return editedDate;
	}

	public void setEditedDate(String editedDate) {
		this.editedDate = editedDate;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

}
