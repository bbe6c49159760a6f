/*
 * Base for inter-tablet service beans; its constructor only hands the bean to AbstractServiceBean.
 */
package com.seltaren.eezytrace.service.server.service;

import com.seltaren.eezytrace.service.server.bean.AbstractBean;

public abstract class AbstractInterTabletServiceBean<T extends AbstractBean> extends AbstractServiceBean<T> {

	public AbstractInterTabletServiceBean( T bean ){
		super( bean );
	}

}
