/*
 * Gives one shared access point to the file rows attached to used ingredients, using only the base
 * DAO operations with no queries of its own.
 */
package com.seltaren.eezytrace.database.dao.recipe;

import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.models.recipe.IngredientUsedFile;

/**
 * DAO of the files (photos) attached to the ingredients used in a produced recipe.
 */
public class IngredientUsedFileDAO extends BaseDataDao<IngredientUsedFile> {

    private static IngredientUsedFileDAO mDao;

    private IngredientUsedFileDAO() {
    }

    public static IngredientUsedFileDAO getInstance() {
        if (mDao == null) {
            mDao = new IngredientUsedFileDAO();
        }
        return mDao;
    }
}
