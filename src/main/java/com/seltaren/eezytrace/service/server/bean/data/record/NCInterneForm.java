/*
 * Transfer form for an NCInterne entity. Besides the inherited id and UUID, it holds up to three
 * photo forms taken from the entity's three file slots, and one form per corrective action.
 * fillSynchronized builds all of them in one pass. Each photo slot is handled on its own, so
 * photo2 can be set while photo1 stays null.
 */
package com.seltaren.eezytrace.service.server.bean.data.record;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.NCInterne;
import com.seltaren.eezytrace.models.record.NCInterneActionCorrectives;

import java.util.ArrayList;
import java.util.List;

/**
 * Класс реализации DTO-сущности "non-conformité interne"
 *
 */
public class NCInterneForm extends AbstractDataForm<NCInterne> {

    private FileForm photo1;

    private FileForm photo2;

    private FileForm photo3;

    /**
     * Starts empty and is only added to by fillSynchronized or replaced through the setter.
     */
    private List<NCInterneActionCorrectivesForm> actionCorrectives = new ArrayList<>();

    @Override
    protected NCInterne newInstance() throws PlatformException {
        return new NCInterne();
    }

    @Override
    public void fillSynchronized(NCInterne entity) throws PlatformException {
        super.fill(entity);

        if (entity.getFile1() != null) {
            this.photo1 = new FileForm();
            // Plain fill is enough here, because FileForm.fillSynchronized only calls the same
            // parent fill.
            this.photo1.fill(entity.getFile1());
        }

        if (entity.getFile2() != null) {
            this.photo2 = new FileForm();
            this.photo2.fill(entity.getFile2());
        }

        if (entity.getFile3() != null) {
            this.photo3 = new FileForm();
            this.photo3.fill(entity.getFile3());
        }

        // An empty action list adds nothing. Forms are appended to the existing list, so calling
        // fillSynchronized twice on one form repeats every action.
        for (NCInterneActionCorrectives ncInterneActionCorrective : entity.getNcInterneActionCorrectives()) {
            NCInterneActionCorrectivesForm ncInterneActionCorrectivesForm = new NCInterneActionCorrectivesForm();
            ncInterneActionCorrectivesForm.fill(ncInterneActionCorrective);
            this.actionCorrectives.add(ncInterneActionCorrectivesForm);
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
