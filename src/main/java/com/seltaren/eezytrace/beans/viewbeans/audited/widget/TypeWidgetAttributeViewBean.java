/*
 * Audited view bean for TypeWidgetAttribute with no fields of its own; it only supplies the empty
 * entity through newInstance.
 */
package com.seltaren.eezytrace.beans.viewbeans.audited.widget;

import com.seltaren.eezytrace.beans.viewbeans.audited.AbstractViewAuditedBean;
import com.seltaren.eezytrace.models.widget.TypeWidgetAttribute;

public class TypeWidgetAttributeViewBean extends AbstractViewAuditedBean<TypeWidgetAttribute> {

	public TypeWidgetAttributeViewBean(TypeWidgetAttribute attribute) {
		super(attribute);
	}

	@Override
	protected TypeWidgetAttribute newInstance() {
		return new TypeWidgetAttribute();
	}
}
