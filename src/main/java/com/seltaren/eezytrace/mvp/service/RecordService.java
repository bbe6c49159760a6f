/*
 * Builds record view beans for the UI off the main thread, and picks a record's first
 * control-phase control. initRecord and initRecordFromLastIngredientUsed each wrap a RecordHelper
 * call in a Single. Nothing runs until a caller subscribes; the work then runs on the RxJava io
 * scheduler and the result arrives on the Android main thread. getControlFromRecord runs on the
 * caller's thread, and the class keeps no per-instance state.
 */
package com.seltaren.eezytrace.mvp.service;

import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.recipe.Ingredient;
import com.seltaren.eezytrace.models.recipe.IngredientUsed;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.zone.Zone;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RecordService {
    public static final Logger mLogger = Logger.getLogger(RecordService.class);

    @Inject
    public RecordService() {
    }

    /**
     * The new bean gets its record from RecordHelper.initRecord. It is linked to the entity
     * through the setter that matches the entity's runtime class. Controls are then added, and
     * needToSaveRecordWhenCreated is passed on to RecordHelper.addControlsAndSaveRecord.
     */
    public Single<RecordViewBean> initRecord(AbstractAuditedDataComponentEntity element, final TypeRecord typeRecord, final boolean needToSaveRecordWhenCreated) {
        // subscribeOn puts the callable on the io scheduler wherever it sits in the chain, while
        // observeOn moves only the emitted result or error to the main thread.
        return Single.fromCallable(new Callable<RecordViewBean>() {
            @Override
            public RecordViewBean call() throws Exception {
                RecordViewBean recordViewBean = RecordHelper.initRecord(typeRecord, element,
                        RecordHelper.getRecordWithSession(false));
                // The checks run in order and stop at the first match, so an entity matching
                // several listed types is linked only through the earliest branch. A null entity,
                // or one of none of these types, matches nothing; the bean is still returned with
                // no entity set.
                if (element instanceof Meals) {
                    recordViewBean.setMeals((Meals) element);
                } else if (element instanceof Feedstock) {
                    recordViewBean.setFeedstock((Feedstock) element);
                } else if (element instanceof Ingredient) {
                    recordViewBean.setIngredient((Ingredient) element);
                } else if (element instanceof Element) {
                    recordViewBean.setElement((Element) element);
                } else if (element instanceof Residual) {
                    recordViewBean.setResidual((Residual) element);
                } else if (element instanceof Thing) {
                    recordViewBean.setThing((Thing) element);
                } else if (element instanceof Zone) {
                    recordViewBean.setZone((Zone) element);
                }

                // Any exception thrown here or inside the helpers reaches the subscriber as
                // onError instead of being thrown to the caller of initRecord.
                return RecordHelper.addControlsAndSaveRecord(recordViewBean, needToSaveRecordWhenCreated);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public Single<RecordViewBean> initRecordFromLastIngredientUsed(final RecordViewBean recordViewBean,
                                                                   final IngredientUsed ingredientUsed,
                                                                   final Ingredient ingredient,
                                                                   final TypeRecord typeRecord) {
        // Uses the same threading as initRecord: the helper call runs on the io scheduler at
        // subscription, and its result or error is delivered on the main thread.
        return Single.fromCallable(() -> RecordHelper.createRecordFromLastIngredientUsed(recordViewBean, ingredientUsed, ingredient, typeRecord))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Returns the first CONTROL-phase control of the record. It returns null when the record is
     * null or the list is null or empty. It throws PlatformException with code 50 only when the
     * list has entries but its first one is null.
     */
    public ControlViewBean getControlFromRecord(RecordViewBean recordViewBean) throws PlatformException {
        ControlViewBean controlViewBean = null;
        if (recordViewBean != null) {
            List<ControlViewBean> controls = recordViewBean.getControlsByPhase(EnumPhaseTypeControl.CONTROL);
            if (controls != null && !controls.isEmpty()) {
                controlViewBean = controls.get(0);
                if (controlViewBean == null) {
                    throw new PlatformException(50, "can not get control from record.");
                }
            }
        }
        return controlViewBean;
    }
}
