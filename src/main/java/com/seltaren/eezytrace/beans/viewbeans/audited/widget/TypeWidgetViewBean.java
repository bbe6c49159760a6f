/*
 * Audited view bean for TypeWidget that adds nothing but newInstance, which supplies an empty
 * entity.
 */
package com.seltaren.eezytrace.beans.viewbeans.audited.widget;

import com.seltaren.eezytrace.beans.viewbeans.audited.AbstractViewAuditedBean;
import com.seltaren.eezytrace.models.widget.TypeWidget;

public class TypeWidgetViewBean extends AbstractViewAuditedBean<TypeWidget> {

	public TypeWidgetViewBean(TypeWidget widget) {
		super(widget);
	}

	@Override
	protected TypeWidget newInstance() {
		return new TypeWidget();
	}

}
