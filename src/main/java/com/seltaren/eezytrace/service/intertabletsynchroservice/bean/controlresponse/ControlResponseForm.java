/*
 * Carries a control response through inter-tablet synchronisation as a form. fillSynchronized
 * copies the base data through the parent's fill and then, only when the response has a file, a
 * nested FileForm filled the same way.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.controlresponse;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.AbstractDataForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.FileForm;

public class ControlResponseForm extends AbstractDataForm<ControlResponse> {

	/**
	 * Stays null when the source response had no file, so readers must null-check it.
	 */
	FileForm file;
	
	@Override
	public void fillSynchronized (ControlResponse controlResponse) throws PlatformException {
		super.fill(controlResponse);
		if (controlResponse.getFile() != null) {
			this.file = new FileForm();
			this.file.fillSynchronized (controlResponse.getFile());
		}
	}

	@Override
	protected ControlResponse newInstance() throws PlatformException {
		return new ControlResponse ();
	}

	public FileForm getFile() {
		return file;
	}

	public void setFile(FileForm file) {
		this.file = file;
	}

}
