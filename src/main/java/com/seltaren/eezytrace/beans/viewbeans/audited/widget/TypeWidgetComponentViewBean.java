/*
 * Audited view bean for TypeWidgetComponent with no fields of its own; it only supplies the empty
 * entity through newInstance.
 */
package com.seltaren.eezytrace.beans.viewbeans.audited.widget;

import com.seltaren.eezytrace.beans.viewbeans.audited.AbstractViewAuditedBean;
import com.seltaren.eezytrace.models.widget.TypeWidgetComponent;

public class TypeWidgetComponentViewBean extends AbstractViewAuditedBean<TypeWidgetComponent> {

	public TypeWidgetComponentViewBean(final TypeWidgetComponent widget) {
		super(widget);
	}

	@Override
	protected TypeWidgetComponent newInstance() {
		return new TypeWidgetComponent();
	}
}
