/*
 * Form for an NCInterne record sent between tablets. fillSynchronized first copies the base fields
 * through fill. It then wraps each of the three attached files that is present in its own FileForm
 * and adds one corrective-action form per action.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.ncinterne;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.NCInterne;
import com.seltaren.eezytrace.models.record.NCInterneActionCorrectives;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.AbstractDataForm;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.FileForm;

import java.util.ArrayList;
import java.util.List;

public class NCInterneForm extends AbstractDataForm<NCInterne> {
	private FileForm photo1;
	private FileForm photo2;
	private FileForm photo3;

	/**
	 * The list starts out non-null so that fillSynchronized can append to it directly. Calling
	 * fillSynchronized twice on the same form adds every action twice.
	 */
	private List<NCInterneActionCorrectivesForm> actionCorrectives = new ArrayList<>();

	@Override
	protected NCInterne newInstance() throws PlatformException {
		return new NCInterne();
	}

	@Override
	public void fillSynchronized(NCInterne source) throws PlatformException {
		super.fill(source);

		// A photo field stays null when its file is missing, and any photo set earlier is kept.
		if (source.getFile1() != null) {
			photo1 = new FileForm();
			photo1.fill(source.getFile1());
		}
		if (source.getFile2() != null) {
			photo2 = new FileForm();
			photo2.fill(source.getFile2());
		}
		if (source.getFile3() != null) {
			photo3 = new FileForm();
			photo3.fill(source.getFile3());
		}

		// The source's action list must be non-null because it is iterated directly.
		for (NCInterneActionCorrectives ncInterneActionCorrectives : source.getNcInterneActionCorrectives()) {
			NCInterneActionCorrectivesForm item = new NCInterneActionCorrectivesForm();
			// Calling fill here gives the same result as the item's fillSynchronized, which only
			// delegates to fill.
			item.fill(ncInterneActionCorrectives);
			this.actionCorrectives.add(item);
		}
	}

	public FileForm getPhoto1() {
		return photo1;
	}

	public void setPhoto1(FileForm photo1) {
		this.photo1 = photo1;
	}

	public FileForm getPhoto2() {
		return photo2;
	}

	public void setPhoto2(FileForm photo2) {
		this.photo2 = photo2;
	}

	public FileForm getPhoto3() {
		return photo3;
	}

	public void setPhoto3(FileForm photo3) {
		this.photo3 = photo3;
	}

	public List<NCInterneActionCorrectivesForm> getActionCorrectives() {
		return actionCorrectives;
	}

	public void setActionCorrectives(List<NCInterneActionCorrectivesForm> actionCorrectives) {
		this.actionCorrectives = actionCorrectives;
	}
}
