/*
 * Shows a scanned barcode next to up to two candidate targets, a supplier section and a
 * designation section for product-like entities, and lets the user tick either one. Each section's
 * frame stays enabled only while it is selected, and finish() reads that flag later. The caller
 * supplies the beans and barcode through the setters; init() reads both when the view is created,
 * so they need to be set before then. finish() runs each selected bean's action: ADD attaches the
 * barcode, UPDATE first deactivates the barcodes in the bean's found list and then attaches, and
 * CREATE_SECTION only creates a section. The three persistence helpers choose their DAO and entity
 * class from the bean's element list kind; a null kind means a plain Element.
 */
package com.seltaren.eezytrace.app.dialog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.ElementHelper;
import com.seltaren.eezytrace.app.helper.SynchroParamHelper;
import com.seltaren.eezytrace.beans.record.BarCodeViewBean;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualDAO;
import com.seltaren.eezytrace.database.dao.supplier.SupplierDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingDAO;
import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.models.thing.Thing;

import java.util.Date;
import java.util.List;

public class UpdateBarCodeElementFragment extends Fragment {
    /**
     * Candidate targets for the scanned barcode. init() sorts them into the two sections by the
     * runtime type of their element response, while finish() filters them by their element list
     * kind.
     */
    private List<BarCodeViewBean> mControlViewBeans;
    private TextView mBarcodeTextview;
    private TextView mFournisseurTextview;
    private TextView mdesingnationTextview;
    /**
     * The enabled state of each frame is the selection flag. init() starts both as disabled
     * (unselected), the click listeners flip them, and finish() processes a section only while its
     * frame is enabled.
     */
    private FrameLayout mFournisseurFram;
    private FrameLayout mdesingnationFram;
    private ImageView mFournisseurImageView;
    private ImageView mesingnationImageView;

    private View rootView;
    private String mBarcode;
    /**
     * Toggles the supplier selection by flipping the frame's enabled and selected states together,
     * along with the text's states and the image's selected state, so the look stays in step with
     * the flag finish() reads.
     */
    private final View.OnClickListener framListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!mFournisseurFram.isEnabled()) {
                mFournisseurFram.setEnabled(true);
                mFournisseurFram.setSelected(true);
                mFournisseurTextview.setEnabled(true);
                mFournisseurTextview.setSelected(true);
                mFournisseurImageView.setSelected(true);
            } else {
                mFournisseurFram.setSelected(false);
                mFournisseurFram.setEnabled(false);
                mFournisseurTextview.setSelected(false);
                mFournisseurTextview.setEnabled(false);
                mFournisseurImageView.setSelected(false);
            }
        }
    };
    /**
     * Same toggle for the designation section, except that the designation image's selected state
     * is never changed.
     */
    private final View.OnClickListener desiginframListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!mdesingnationFram.isEnabled()) {
                mdesingnationFram.setEnabled(true);
                mdesingnationFram.setSelected(true);
                mdesingnationTextview.setEnabled(true);
                mdesingnationTextview.setSelected(true);
            } else {
                mdesingnationFram.setSelected(false);
                mdesingnationFram.setEnabled(false);
                mdesingnationTextview.setSelected(false);
                mdesingnationTextview.setEnabled(false);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        rootView = inflater.inflate(R.layout.update_barcode, container, false);
        mBarcodeTextview = rootView.findViewById(R.id.result);
        mFournisseurTextview = rootView.findViewById(R.id.fournisseur);
        mdesingnationTextview = rootView.findViewById(R.id.disingn);
        mFournisseurFram = rootView.findViewById(R.id.fournisseur_fram);
        mdesingnationFram = rootView.findViewById(R.id.desingn_fram);
        mFournisseurImageView = rootView.findViewById(R.id.fournisseur_image);
        mesingnationImageView = rootView.findViewById(R.id.dising_image);
        // The images are the click targets; the frames are never given listeners and only hold the
        // selection state.
        mesingnationImageView.setOnClickListener(desiginframListner);
        mFournisseurImageView.setOnClickListener(framListner);
        init();
        return rootView;
    }

    /**
     * Fills both sections from the beans. A bean whose response is neither a Supplier nor an
     * AbstractAuditedDataProductEntity is skipped. With a null list, only the barcode is shown and
     * both sections stay unselected.
     */
    private void init() {
        mBarcodeTextview.setText(mBarcode);
        // Both sections start unselected, so nothing is written unless the user selects a section
        // or a NO_ACTION bean below forces it.
        mdesingnationFram.setEnabled(false);
        mFournisseurFram.setEnabled(false);
        if (mControlViewBeans != null) {
            for (BarCodeViewBean aControlViewBeans : mControlViewBeans) {
                if (aControlViewBeans.getElementResponse() instanceof Supplier) {
                    switch (aControlViewBeans.getEnumAction()) {
                        case ADD: {
                            // ADD and UPDATE show the evaluated barcode on the first line and the
                            // target's label on the second, which tells the user which barcode
                            // value will be attached.
                            String str = aControlViewBeans.getEvaluateBarcode() + "\n" + aControlViewBeans.getElementResponse().getLabel();
                            mFournisseurTextview.setText(str);
                            break;
                        }
                        case UPDATE: {
                            String str = aControlViewBeans.getEvaluateBarcode() + "\n" + aControlViewBeans.getElementResponse().getLabel();
                            mFournisseurTextview.setText(str);
                            break;
                        }
                        // Removes the whole supplier block, so the user cannot select it for this
                        // bean.
                        case HIDE_LAYOUT:
                            rootView.findViewById(R.id.fourni_layout).setVisibility(View.GONE);
                            break;
                        // The label is shown without a barcode, and the listener is removed so the
                        // user cannot toggle the section. The section is forced to selected.
                        // finish() will then loop over the supplier beans, but a NO_ACTION bean
                        // matches none of its action branches, so nothing is written for it.
                        case NO_ACTION: {
                            String str = aControlViewBeans.getElementResponse().getLabel();
                            mFournisseurTextview.setText(str);
                            mFournisseurImageView.setOnClickListener(null);
                            mFournisseurFram.setEnabled(true);
                            mFournisseurFram.setSelected(true);
                            mFournisseurTextview.setEnabled(true);
                            mFournisseurTextview.setSelected(true);
                            mFournisseurImageView.setSelected(true);
                            break;
                        }
                    }
                    // Stops a Supplier bean from also reaching the designation branch below.
                    continue;
                }
                if (aControlViewBeans.getElementResponse() instanceof AbstractAuditedDataProductEntity) {
                    switch (aControlViewBeans.getEnumAction()) {
                        case ADD: {
                            String str = aControlViewBeans.getEvaluateBarcode() + "\n" + aControlViewBeans.getElementResponse().getLabel();
                            mdesingnationTextview.setText(str);
                            break;
                        }
                        case UPDATE: {
                            String str = aControlViewBeans.getEvaluateBarcode() + "\n" + aControlViewBeans.getElementResponse().getLabel();
                            mdesingnationTextview.setText(str);
                            break;
                        }
                        case NO_ACTION: {
                            // Without a section change, this behaves like the supplier NO_ACTION
                            // case: the label only, locked and selected.
                            if (!aControlViewBeans.isChangeSection()) {
                                String str = aControlViewBeans.getElementResponse().getLabel();
                                mdesingnationTextview.setText(str);
                                mesingnationImageView.setOnClickListener(null);
                                mdesingnationFram.setEnabled(true);
                                mdesingnationFram.setSelected(true);
                                mdesingnationTextview.setEnabled(true);
                                mdesingnationTextview.setSelected(true);
                            } else {
                                // With a section change, the bean's action is rewritten to
                                // CREATE_SECTION in the caller's list. If the user then selects
                                // this section, finish() creates the section instead of doing
                                // nothing.
                                String str = aControlViewBeans.getEvaluateBarcode() + "\n" + aControlViewBeans.getElementResponse().getLabel();
                                mdesingnationTextview.setText(str);
                                aControlViewBeans.setEnumAction(BarCodeViewBean.EnumAction.CREATE_SECTION);
                            }
                            break;
                        }
                        case HIDE_LAYOUT:
                            rootView.findViewById(R.id.desing_layout).setVisibility(View.GONE);
                            break;
                    }
                }
            }
            // With exactly one bean, the section it does not fill is hidden. For example, a single
            // Supplier bean hides the designation layout, and any other single bean hides the
            // supplier layout.
            if (mControlViewBeans.size() == 1) {
                if (this.mControlViewBeans.get(0).getElementResponse() instanceof Supplier) {
                    rootView.findViewById(R.id.desing_layout).setVisibility(View.GONE);
                } else {
                    rootView.findViewById(R.id.fourni_layout).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Called from outside after the user confirms. The first pass handles beans whose kind is
     * SUPPLIER, but only if the supplier section is selected. The second pass handles every other
     * bean, including those with a null kind, but only if the designation section is selected.
     * Beans with NO_ACTION or HIDE_LAYOUT reach no branch. A DatabaseException thrown by any
     * helper stops the remaining beans from being processed.
     */
    public void finish() throws DatabaseException {
        if (mFournisseurFram.isEnabled()) {
            for (BarCodeViewBean control : mControlViewBeans) {
                if (EnumElementList.SUPPLIER.equals(control.getEnumElementList())) {
                    // compareTo returning 0 between two constants of the same enum means they are
                    // the same constant.
                    if (BarCodeViewBean.EnumAction.ADD.compareTo(control.getEnumAction()) == 0) {
                        addBarCodeToElement(control);
                    } else if (BarCodeViewBean.EnumAction.UPDATE.compareTo(control.getEnumAction()) == 0) {
                        // The found list holds barcodes already stored for this scan. They are
                        // deactivated before the barcode is attached to the target, and a null or
                        // empty list skips that step.
                        if (control.getElementFounded() != null && !control.getElementFounded().isEmpty()) {
                            deleteBarCodeOfElement(control);
                        }
                        addBarCodeToElement(control);
                    }
                }
            }
        }
        if (mdesingnationFram.isEnabled()) {
            for (BarCodeViewBean control : mControlViewBeans) {
                if (!EnumElementList.SUPPLIER.equals(control.getEnumElementList())) {
                    if (BarCodeViewBean.EnumAction.ADD.compareTo(control.getEnumAction()) == 0) {
                        addBarCodeToElement(control);
                    } else if (BarCodeViewBean.EnumAction.UPDATE.compareTo(control.getEnumAction()) == 0) {

                        if (control.getElementFounded() != null && !control.getElementFounded().isEmpty()) {
                            deleteBarCodeOfElement(control);
                        }
                        addBarCodeToElement(control);
                    } else if (BarCodeViewBean.EnumAction.CREATE_SECTION.compareTo(control.getEnumAction()) == 0) {
                        createElementSectionFromBarcode(control);
                    }
                }
            }
        }
    }

    /**
     * Creates a section for the bean's element without touching its barcodes. The response is cast
     * to the class that matches the kind, so a mismatched pair throws ClassCastException. A
     * SUPPLIER kind has no case here and does nothing, and a null kind falls back to a plain
     * Element.
     */
    private void createElementSectionFromBarcode(BarCodeViewBean control) throws DatabaseException {
        if (control.getEnumElementList() != null) {
            switch (control.getEnumElementList()) {
                case MEALS:
                    Meals meals = (Meals) control.getElementResponse();
                    ElementHelper.createMealSection(meals);
                    // For meals and things the synchro parameter is created before the entity is
                    // saved; for feedstock, residual and plain elements it is created after.
                    SynchroParamHelper.createByElement(meals, control.getControlId());
                    meals.setUpdated(true);
                    MealsDAO.getInstance().createOrUpdate(meals);
                    break;
                case THING:
                    Thing thing = (Thing) control.getElementResponse();
                    ElementHelper.createThingSection(thing);
                    SynchroParamHelper.createByElement(thing, control.getControlId());
                    thing.setUpdated(true);
                    ThingDAO.getInstance().createOrUpdate(thing);
                    break;
                case FEEDSTOCK:
                    Feedstock feedstock = (Feedstock) control.getElementResponse();
                    ElementHelper.createFeedstockSection(feedstock);
                    feedstock.setUpdated(true);
                    FeedstockDAO.getInstance().createOrUpdate(feedstock);
                    SynchroParamHelper.createByElement(feedstock, control.getControlId());
                    break;
                case RESIDUAL:
                    Residual residual = (Residual) control.getElementResponse();
                    ElementHelper.createResidualSection(residual);
                    residual.setUpdated(true);
                    ResidualDAO.getInstance().createOrUpdate(residual);
                    SynchroParamHelper.createByElement(residual, control.getControlId());
                    break;
            }
        } else {
            Element element = (Element) control.getElementResponse();
            ElementHelper.createElementSection(element);
            element.setUpdated(true);
            ElementDAO.getInstance().createOrUpdate(element);
            SynchroParamHelper.createByElement(element, control.getControlId());
        }
    }

    /**
     * Attaches the bean's evaluated barcode to its target. For each kind, the stored entity is
     * reloaded by id so the current barcode list is used, and the bean's response object is used
     * instead when nothing is stored under that id. The barcode is looked up by value and type: a
     * hit is reactivated through createBarCode and passed to ElementHelper.updateExistingBarcode,
     * and a miss creates a new barcode that is added to the entity's list. The entity is then
     * marked updated, saved, and given a synchro parameter.
     */
    private void addBarCodeToElement(BarCodeViewBean control) throws DatabaseException {
        if (control.getEnumElementList() != null) {
            switch (control.getEnumElementList()) {
                case MEALS:
                    Meals meals = MealsDAO.getInstance().findById(control.getElementResponse().getId());
                    if (meals == null) {
                        meals = (Meals) control.getElementResponse();
                    }
                    // The lookup uses the bean's raw barcode type, which may be null. In that case
                    // createBarCode gives a new barcode the EAN13 type.
                    BarCode oldBC = meals.getBarcode(control.getEvaluateBarcode(), control.getBarcodeType());
                    BarCode bc = createBarCode(control, oldBC);
                    // The back link and the element type tag are set on the barcode whether it is
                    // new or reused.
                    bc.setMeals(meals);
                    bc.setElementType(EnumElementList.MEALS);
                    if (oldBC == null) {
                        meals.getBarCodes().add(bc);
                    } else {
                        ElementHelper.updateExistingBarcode(oldBC);
                    }
                    // Before the section is created and the meal is saved, the synchro parameter
                    // is created only when the section changes. It is created again after the save
                    // in every case.
                    if (control.isChangeSection()) {
                        SynchroParamHelper.createByElement(meals, control.getControlId());
                    }
                    meals.setUpdated(true);
                    if (control.isChangeSection()) {
                        ElementHelper.createMealSection(meals);
                    }
                    MealsDAO.getInstance().createOrUpdate(meals);
                    SynchroParamHelper.createByElement(meals, control.getControlId());
                    break;
                case THING:
                    Thing thing = ThingDAO.getInstance().findById(control.getElementResponse().getId());
                    if (thing == null) {
                        thing = (Thing) control.getElementResponse();
                    }
                    BarCode oldBC1 = thing.getBarcode(control.getEvaluateBarcode(), control.getBarcodeType());
                    BarCode bc1 = createBarCode(control, oldBC1);
                    bc1.setThing(thing);
                    bc1.setElementType(EnumElementList.THING);
                    if (oldBC1 == null) {
                        thing.getBarCodes().add(bc1);
                    } else {
                        ElementHelper.updateExistingBarcode(oldBC1);
                    }
                    if (control.isChangeSection()) {
                        ElementHelper.createThingSection(thing);
                    }
                    thing.setUpdated(true);
                    ThingDAO.getInstance().createOrUpdate(thing);
                    SynchroParamHelper.createByElement(thing, control.getControlId());
                    break;
                case FEEDSTOCK:
                    Feedstock feedstock = FeedstockDAO.getInstance().findById(control.getElementResponse().getId());
                    if (feedstock == null) {
                        feedstock = (Feedstock) control.getElementResponse();
                    }
                    BarCode oldBC2 = feedstock.getBarcode(control.getEvaluateBarcode(), control.getBarcodeType());
                    BarCode bc2 = createBarCode(control, oldBC2);
                    bc2.setFeedstock(feedstock);
                    bc2.setElementType(EnumElementList.FEEDSTOCK);
                    if (oldBC2 == null) {
                        feedstock.getBarCodes().add(bc2);
                    } else {
                        ElementHelper.updateExistingBarcode(oldBC2);
                    }
                    if (control.isChangeSection()) {
                        ElementHelper.createFeedstockSection(feedstock);
                    }
                    feedstock.setUpdated(true);
                    FeedstockDAO.getInstance().createOrUpdate(feedstock);
                    SynchroParamHelper.createByElement(feedstock, control.getControlId());
                    break;
                case RESIDUAL:
                    Residual residual = ResidualDAO.getInstance().findById(control.getElementResponse().getId());
                    if (residual == null) {
                        residual = (Residual) control.getElementResponse();
                    }
                    BarCode oldBC3 = residual.getBarcode(control.getEvaluateBarcode(), control.getBarcodeType());
                    BarCode bc3 = createBarCode(control, oldBC3);
                    bc3.setResidual(residual);
                    bc3.setElementType(EnumElementList.RESIDUAL);
                    if (oldBC3 == null) {
                        residual.getBarCodes().add(bc3);
                    } else {
                        ElementHelper.updateExistingBarcode(oldBC3);
                    }
                    if (control.isChangeSection()) {
                        ElementHelper.createResidualSection(residual);
                    }
                    residual.setUpdated(true);
                    ResidualDAO.getInstance().createOrUpdate(residual);
                    SynchroParamHelper.createByElement(residual, control.getControlId());
                    break;
                // Suppliers never get a section, even when the bean reports a section change.
                case SUPPLIER:
                    Supplier supplier = SupplierDAO.getInstance().findById(control.getElementResponse().getId());
                    if (supplier == null) {
                        supplier = (Supplier) control.getElementResponse();
                    }
                    BarCode oldBC4 = supplier.getBarcode(control.getEvaluateBarcode(), control.getBarcodeType());
                    BarCode bc4 = createBarCode(control, oldBC4);
                    bc4.setSupplier(supplier);
                    bc4.setElementType(EnumElementList.SUPPLIER);
                    if (oldBC4 == null) {
                        supplier.getBarCodes().add(bc4);
                    } else {
                        ElementHelper.updateExistingBarcode(oldBC4);
                    }
                    supplier.setUpdated(true);
                    SupplierDAO.getInstance().createOrUpdate(supplier);
                    SynchroParamHelper.createByElement(supplier, control.getControlId());
                    break;
            }
        } else {
            Element element = ElementDAO.getInstance().findById(control.getElementResponse().getId());
            if (element == null) {
                element = (Element) control.getElementResponse();
            }
            BarCode oldBC5 = element.getBarcode(control.getEvaluateBarcode(), control.getBarcodeType());
            BarCode bc5 = createBarCode(control, oldBC5);
            bc5.setElement(element);
            // A plain Element's barcode carries no element type tag. Only this branch saves the
            // barcode through BarcodeDAO directly, before the element itself is saved.
            bc5.setElementType(null);
            if (oldBC5 == null) {
                element.getBarCodes().add(bc5);
            } else {
                ElementHelper.updateExistingBarcode(oldBC5);
            }
            BarcodeDAO.getInstance().createOrUpdate(bc5);
            if (control.isChangeSection()) {
                ElementHelper.createElementSection(element);
            }
            element.setUpdated(true);
            ElementDAO.getInstance().createOrUpdate(element);
            SynchroParamHelper.createByElement(element, control.getControlId());
        }
    }

    /**
     * Returns the barcode to attach. A new one takes the evaluated barcode value, the current time
     * as its creation date, and the bean's type, or EAN13 when the bean has none. An existing one
     * is the same object, set active again, since deleteBarCodeOfElement may have deactivated it
     * earlier in the same UPDATE. Either way the update date is set to the current time. For
     * example, with no old barcode and a null type, the result is a new active-by-default EAN13
     * barcode.
     */
    private BarCode createBarCode(BarCodeViewBean control, BarCode oldBC) {
        BarCode b;
        boolean isNew = oldBC == null;
        if (isNew) {
            b = new BarCode();
            b.setBarCode(control.getEvaluateBarcode());
            b.setCreationDate(new Date());
            if (control.getBarcodeType() != null) {
                b.setBarCodeType(control.getBarcodeType());
            } else {
                b.setBarCodeType(EnumBarCode.EAN13);
            }
        } else {
            b = oldBC;
            b.setActive(true);
        }
        b.setUpdateDate(new Date());
        return b;
    }

    /**
     * Soft-removes every barcode in the bean's found list. Each barcode's owner is loaded through
     * the barcode's own back link, not through the bean's target. The barcode is removed from that
     * owner's list, marked inactive and saved on its own, so its record remains. The owner is then
     * marked updated and saved. When the bean's kind is null, the owners are plain Elements.
     */
    private void deleteBarCodeOfElement(BarCodeViewBean control) throws DatabaseException {
        if (control.getEnumElementList() != null) {
            switch (control.getEnumElementList()) {
                case MEALS:
                    // Because the owner comes from the barcode, a barcode held by a different
                    // entity of the same kind is detached from that owner before
                    // addBarCodeToElement attaches it to the target.
                    for (BarCode old : control.getElementFounded()) {
                        // An owner that holds several found barcodes is reloaded and saved once
                        // per barcode.
                        Meals meals = MealsDAO.getInstance().findById(old.getMeals().getId());
                        meals.getBarCodes().remove(old);
                        old.setActive(false);
                        BarcodeDAO.getInstance().createOrUpdate(old);
                        meals.setUpdated(true);
                        MealsDAO.getInstance().createOrUpdate(meals);
                    }
                    break;
                case THING:
                    for (BarCode old1 : control.getElementFounded()) {
                        Thing meals = ThingDAO.getInstance().findById(old1.getThing().getId());
                        meals.getBarCodes().remove(old1);
                        old1.setActive(false);
                        BarcodeDAO.getInstance().createOrUpdate(old1);
                        meals.setUpdated(true);
                        ThingDAO.getInstance().createOrUpdate(meals);
                    }
                    break;
                case FEEDSTOCK:
                    for (BarCode old2 : control.getElementFounded()) {
                        Feedstock meals2 = FeedstockDAO.getInstance().findById(old2.getFeedstock().getId());
                        meals2.getBarCodes().remove(old2);
                        old2.setActive(false);
                        BarcodeDAO.getInstance().createOrUpdate(old2);
                        meals2.setUpdated(true);
                        FeedstockDAO.getInstance().createOrUpdate(meals2);
                    }
                    break;
                case RESIDUAL:
                    for (BarCode old3 : control.getElementFounded()) {
                        Residual meals3 = ResidualDAO.getInstance().findById(old3.getResidual().getId());
                        meals3.getBarCodes().remove(old3);
                        old3.setActive(false);
                        BarcodeDAO.getInstance().createOrUpdate(old3);
                        meals3.setUpdated(true);
                        ResidualDAO.getInstance().createOrUpdate(meals3);
                    }
                    break;
                case SUPPLIER:
                    for (BarCode old4 : control.getElementFounded()) {
                        Supplier meals4 = SupplierDAO.getInstance().findById(old4.getSupplier().getId());
                        meals4.getBarCodes().remove(old4);
                        old4.setActive(false);
                        BarcodeDAO.getInstance().createOrUpdate(old4);
                        meals4.setUpdated(true);
                        SupplierDAO.getInstance().createOrUpdate(meals4);
                    }
                    break;
            }
        } else {
            for (BarCode old5 : control.getElementFounded()) {
                Element element = ElementDAO.getInstance().findById(old5.getElement().getId());
                element.getBarCodes().remove(old5);
                old5.setActive(false);
                BarcodeDAO.getInstance().createOrUpdate(old5);
                element.setUpdated(true);
                ElementDAO.getInstance().createOrUpdate(element);
            }
        }
    }

    /**
     * The list is kept by reference, so the action rewrite in init() is visible to whoever holds
     * the same list.
     */
    public void setControlViewBeans(List<BarCodeViewBean> mControlViewBeans) {
        this.mControlViewBeans = mControlViewBeans;
    }

    /**
     * Used only for the text shown at the top. finish() takes the barcode values from the beans,
     * not from this field.
     */
    public void setBarcode(String mBarcode) {
        this.mBarcode = mBarcode;
    }
}
