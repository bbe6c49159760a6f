/*
 * Carries a list of file beans. It extends the envelope base raw, so it inherits a fill that does
 * nothing, a create that returns null and an update that passes its argument through.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate;

import com.seltaren.eezytrace.api.v3.bean.data.core.FileBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;

import java.util.ArrayList;
import java.util.List;

public class FileEnvelopBean extends AbstractEnvelopBean {

	/**
	 * Starts empty. The getter returns this live list, so callers can add entries directly.
	 */
	List<FileBean> fileParamBeans = new ArrayList<>();

	public List<FileBean> getFileParamBeans() {
		return fileParamBeans;
	}

	public void setFileParamBeans(List<FileBean> fileParamBeans) {
		this.fileParamBeans = fileParamBeans;
	}
}
