/*
 * Form for one corrective action of an NCInterne, with no fields of its own. fillSynchronized only
 * delegates to the base fill, so the synchronised copy holds what AbstractDataForm.fill copies.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.ncinterne;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.NCInterneActionCorrectives;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.AbstractDataForm;

public class NCInterneActionCorrectivesForm extends AbstractDataForm<NCInterneActionCorrectives> {

	@Override
	protected NCInterneActionCorrectives newInstance() throws PlatformException {
		return new NCInterneActionCorrectives();
	}
	
	@Override
	public void fillSynchronized(NCInterneActionCorrectives source) throws PlatformException {
		super.fill(source);
	}

}
