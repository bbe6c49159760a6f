/*
 * Mirrors an Icon's name, hash and internal-app flag for the view. fill copies them after the
 * parent's audited fields, and update writes the same three values onto the entity returned by the
 * parent update, so a fill followed by an update carries these fields across unchanged.
 */
package com.seltaren.eezytrace.beans.viewbeans.audited.core;

import com.seltaren.eezytrace.beans.viewbeans.audited.AbstractViewAuditedBean;
import com.seltaren.eezytrace.models.core.Icon;

public class IconViewBean extends AbstractViewAuditedBean<Icon> {

	private String name;
	private String hash;
	private boolean internalAppIcon;

	public IconViewBean(final Icon icon) {
		super(icon);
	}

	@Override
	public void fill(Icon bean) {
		super.fill(bean);

		name = bean.getName();
		hash = bean.getHash();
		internalAppIcon = bean.isInInternalApp();
	}

	@Override
	protected Icon newInstance() {
		return new Icon();
	}

	@Override
	public Icon update(final Icon bean) {
		Icon object = super.update(bean);

		object.setName(name);
		object.setHash(hash);
		object.setInInternalApp(internalAppIcon);

		return object;
	}

	public String getName() {
		return name;
	}

	public String getHash() {
		return hash;
	}

	public boolean isInternalAppIcon() {
		return internalAppIcon;
	}
}
