/*
 * Creates, in the background, the record tied to an ingredient's last use, via
 * RecordHelper.createRecordFromLastIngredientUsed, and hands the result to the caller through a
 * Handler message. The constructor captures the record already created, the ingredient use, the
 * ingredient, its type record and the Handler. doInBackground builds the record, and
 * onPostExecute, on the UI thread, wraps the ingredient and the new record in a map sent as the
 * message object.
 */
package com.seltaren.eezytrace.app.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.recipe.Ingredient;
import com.seltaren.eezytrace.models.recipe.IngredientUsed;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * Création en tâche de fond de l'enregistrement associé au dernier ingrédient utilisé
 */
public class CreateRecordFromIngredientUsedTask extends AsyncTask<Void, Void, RecordViewBean> {

    private static final Logger mLogger = Logger.getLogger(CreateRecordFromIngredientUsedTask.class);
    private Context mContext;
    private TypeRecord mTypeRecord;
    private RecordViewBean mRecordAlreadyCreated;
    private Ingredient mIngredient;
    /**
     * Receives the result message; when null, the created record is not delivered to anyone.
     */
    private Handler mCreateRecordHandler;
    private final IngredientUsed mIngredientUsed;

    public CreateRecordFromIngredientUsedTask(Context context, RecordViewBean recordAlreadyCreated, IngredientUsed ingredientUsed, Ingredient ingredient, TypeRecord typeRecord, Handler createRecordHandler) {

        this.mIngredient = ingredient;
        this.mRecordAlreadyCreated = recordAlreadyCreated;
        this.mCreateRecordHandler = createRecordHandler;
        this.mIngredientUsed = ingredientUsed;
        this.mTypeRecord = typeRecord;
        this.mContext = context;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected RecordViewBean doInBackground(Void... params) {
        RecordViewBean ingredientRecord = null;
        try {
            ingredientRecord = RecordHelper.createRecordFromLastIngredientUsed(mRecordAlreadyCreated, mIngredientUsed, mIngredient, mTypeRecord);
        } catch (PlatformException e) {
            mLogger.error(mContext, "Error while getting record associated with this ingredient  " + mIngredient.getLabel(), e);
        }
        return ingredientRecord;
    }

    @Override
    protected void onPostExecute(RecordViewBean object) {
        super.onPostExecute(object);
        // Receivers must read the keys "ingredient_id" and "ingredient_record"; the first holds
        // the Ingredient object itself.
        Map<String, Object> map = new HashMap<>();
        map.put("ingredient_id", mIngredient);// Ingrédient associé à l'enregistrement
        map.put("ingredient_record", object);// Enregistrement
        Message msg = null;
        // AsyncTask does not call onPostExecute after cancellation, so a cancelled task sends no
        // message.
        if (mCreateRecordHandler != null) {
            msg = new Message();
            msg.obj = map;
            mCreateRecordHandler.sendMessage(msg);
        }
    }
}
