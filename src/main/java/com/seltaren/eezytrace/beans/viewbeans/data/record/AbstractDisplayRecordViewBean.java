/*
 * Adds display text to a record view bean. After the parent fill has loaded the record data, fill
 * derives a label, a summary of the location-specific control responses joined by dashes, and the
 * name and internal-app flag of the record type's icon. A PlatformException stops the remaining
 * steps and is only logged, so fields not yet reached keep their earlier values.
 */
package com.seltaren.eezytrace.beans.viewbeans.data.record;

import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.common.enums.EnumControlElementList;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.record.Record;

import java.util.LinkedHashSet;

/**
 * Abstract class for all ViewBeans of RecordModels to display.
 */
public abstract class AbstractDisplayRecordViewBean extends AbstractRecordViewBean {

	private static final Logger mLogger = Logger.getLogger(AbstractDisplayRecordViewBean.class);

	private String label;
	private String ctrlElementListLabel;
	private String typeRecordIcon;
	private boolean internalAppIcon;

	/**
	 * Alimentate AbstractDisplayRecordViewBeans with server-side data.
	 *
	 * @param bean RecordModel.
	 * @see AbstractViewDataBean#fill(AbstractDataEntity)
	 */
	@Override
	public void fill(final Record bean) {
		super.fill(bean);

		try {
			// Get Label
			if (bean.getJoinedElement() != null) {
				label = LocaleHelper.getInstance().getTrad(bean.getJoinedElement(), EnumParamTranslateFieldName.LABEL);
			} else {
				if (bean.getInstance() != null) {
					label = bean.getInstance().getLabel();
				} else {
					// Falls back on title, which holds the record's title only because super.fill
					// runs before this block.
					label = title;
				}
			}

			// Get LocationSpecificList responses
			LinkedHashSet<ControlResponseViewBean> specificList = RecordHelper.getResponseWithCtrlElementList(bean, EnumControlElementList.CTRL_ELT_LIST_SPECIFIC_LOCATION);

			// Reinitialize variable
			ctrlElementListLabel = "";
			// A null or empty set leaves the summary as the empty string set just above.
			if (specificList != null && !specificList.isEmpty()) {
				for (ControlResponseViewBean controlResponseViewBean : specificList) {

					// Add separator
					if (!ctrlElementListLabel.isEmpty()) {
						ctrlElementListLabel += " - ";
					}

					// Add appraisal to the label
					if (controlResponseViewBean.getControlElement() != null) {
						// Each response adds its first available value, in this order: control
						// element label, joined element label, numeric response, text response.
						// For example, a response with element label Shelf followed by one with
						// numeric response 4 gives Shelf - 4.
						ctrlElementListLabel += controlResponseViewBean.getControlElement().getLabel();
					} else if (controlResponseViewBean.getJoinedElement(controlResponseViewBean.getElementType()) != null) {
						ctrlElementListLabel += controlResponseViewBean.getJoinedElement(controlResponseViewBean.getElementType()).getLabel();
					} else if (controlResponseViewBean.getNumResponse() != null) {
						ctrlElementListLabel += controlResponseViewBean.getNumResponse();
					} else if (controlResponseViewBean.getTextResponse() != null) {
						ctrlElementListLabel += controlResponseViewBean.getTextResponse();
					}
				}
			}

			// Get Icon
			typeRecordIcon = "";
			// With no icon, typeRecordIcon stays empty and internalAppIcon is not reset, so it
			// keeps its previous value.
			if (bean.getTypeRecord().getIcon() != null) {
				typeRecordIcon = bean.getTypeRecord().getIcon().getName();
				internalAppIcon = bean.getTypeRecord().getIcon().isInInternalApp();
			}

		} catch (PlatformException e) {
			mLogger.error("Error during fill AbstractDisplayRecordViewBean.", e);
		}
	}

	public String getCtrlElementListLabel() {
		return ctrlElementListLabel;
	}

	public String getLabel() {
		return label;
	}

	public String getTypeRecordIcon() {
		return typeRecordIcon;
	}

	public boolean isInternalAppIcon() {
		return internalAppIcon;
	}
}
