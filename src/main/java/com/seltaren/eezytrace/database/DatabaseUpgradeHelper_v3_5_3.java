/*
 * Two schema migration steps run on an open SQLiteDatabase. Each ends by calling
 * DatabaseHelper.onUpgrade with the old version raised by one, so an upgrade walks the versions
 * one step at a time and each step relies on the earlier ones having run. The first step rebuilds
 * ingredient_used with extra link columns, then fills meals_id or feedstock_id from the joined
 * ingredient row. The second step turns each SEARCHABLE control and type_control into the
 * PRODUCT_SEARCH_LIST_INTERPRETER format. It writes a JSON parameter built from a
 * ProductSearchListInterpreterBean and from the row's element list, which is loaded through the
 * DAO singletons.
 */
package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.beans.jsonparam.ProductSearchListInterpreterBean;
import com.seltaren.eezytrace.common.enums.EnumComponentType;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

final class DatabaseUpgradeHelper_v3_5_3 {

    /**
     * Rebuilds ingredient_used by rename, create, copy and drop. Because idOnTablet is copied
     * explicitly, each row keeps its local id. Errors while filling the new link columns are only
     * logged, and the chain still moves on to the next version.
     */
    static void updateFromVersion218(DatabaseHelper DatabaseHelper, SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int _oldVersion, int _newVersion, Logger mLoggerDatabaseHelper) throws SQLException {
        // The old table has to be renamed before the new one is created, since both use the name
        // ingredient_used; the renamed copy is then the source of the INSERT below.
        sqLiteDatabase.execSQL("ALTER TABLE `ingredient_used` RENAME TO `tmp_ingredient_used`");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `ingredient_used` (`idOnTablet` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "`idOnServer` BIGINT," +
                "`uuid` VARCHAR," +
                "`name` VARCHAR NOT NULL," +
                "`recipe_produced_id` BIGINT NOT NULL ," +
                "`ingredient_id` BIGINT," +
                "`meals_id` BIGINT," +
                "`feedstock_id` BIGINT," +
                "`parent_record_id` BIGINT NOT NULL," +
                "`quantity` INTEGER," +
                "`dlc` VARCHAR," +
                "`quantity_final` DOUBLE PRECISION," +
                "`batch_number` VARCHAR," +
                "`percentage` DOUBLE PRECISION,"
                + "`unit` VARCHAR ,"
                + "`created_at` VARCHAR,"
                + "`updated_at` VARCHAR" +
                ")");


        // meals_id, feedstock_id and batch_number are not in the column list, so every copied row
        // starts with NULL in them; the loop below fills only the first two.
        sqLiteDatabase.execSQL("INSERT INTO `ingredient_used` (`idOnTablet`,`idOnServer`,`uuid`,`name`,`recipe_produced_id`,`ingredient_id`,`parent_record_id`,`quantity`,`dlc`,`quantity_final`,`percentage`,"
                + " `unit`,`created_at`,`updated_at`)"
                + " SELECT `idOnTablet`,`idOnServer`,`uuid`,`name`,`recipe_produced_id`,`ingredient_id`,`parent_record_id`,`quantity`,`dlc`,`quantity_final`,`percentage`,"
                + " `unit`,`created_at`,`updated_at` "
                + "FROM tmp_ingredient_used");
        sqLiteDatabase.execSQL("DROP TABLE `tmp_ingredient_used`");

        // Indexes of the renamed table go away with it on DROP, so all six are created on the
        // rebuilt table; IF NOT EXISTS lets a rerun pass without error.
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `ingredient_used_recipe_produced_id_idx` ON `ingredient_used` ( `recipe_produced_id` )");
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `ingredient_used_idOnServer_idx` ON `ingredient_used` ( `idOnServer` )");
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `ingredient_used_record_id_idx` ON `ingredient_used` ( `parent_record_id` )");
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `ingredient_used_ingredient_id_idx` ON `ingredient_used` ( `ingredient_id` )");
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `ingredient_used_meals_id_idx` ON `ingredient_used` ( `meals_id` )");
        sqLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `ingredient_used_feedstock_id_idx` ON `ingredient_used` ( `feedstock_id` )");

        // Copy meals_id / feedstock_id from the linked ingredient into the new columns
        Cursor cursorNc = null;
        try {
            // The inner join yields only used-ingredient rows whose ingredient_id matches an
            // ingredient.id; unmatched rows keep NULL in both new columns. Columns 3 and 4 are the
            // ingredient's meals_id and feedstock_id.
            cursorNc = sqLiteDatabase.rawQuery("Select ing_used.idOnTablet,ing_used.ingredient_id,ing.id,ing.meals_id,ing.feedstock_id from `ingredient_used` ing_used join ingredient ing on ing.id=ing_used.ingredient_id", null);
            if (cursorNc.getCount() > 0) {
                cursorNc.moveToFirst();
                while (!cursorNc.isAfterLast()) {
                    int idOnTableTIngUsed = cursorNc.getInt(0);
                    int mealsId = cursorNc.getInt(3);
                    int feendstockId = cursorNc.getInt(4);
                    ContentValues contentValues = new ContentValues();
                    // meals_id wins over feedstock_id: with meals_id 7 and feedstock_id 3 only
                    // meals_id = 7 is written; with 0 and 3, feedstock_id = 3 is written.
                    if (mealsId > 0) {
                        contentValues.put("meals_id", mealsId);
                        mLoggerDatabaseHelper.info("UPDATE ingredient_used ADD meals_id --> : " + String.valueOf(mealsId) + "for ingredient_used ---> : " + String.valueOf(idOnTableTIngUsed));
                    } else if (feendstockId > 0) {
                        contentValues.put("feedstock_id", feendstockId);
                        mLoggerDatabaseHelper.info("UPDATE ingredient_used ADD feedstock_id --> : " + String.valueOf(feendstockId) + "for ingredient_used ---> : " + String.valueOf(idOnTableTIngUsed));
                    }
                    // When neither id is above zero nothing was put, and the update is skipped.
                    if (contentValues.size() > 0) {
                        sqLiteDatabase.update("ingredient_used", contentValues, "idOnTablet=?", new String[]{Long.toString(idOnTableTIngUsed)});
                    }
                    cursorNc.moveToNext();
                }
            }
        } catch (Exception exception) {
            // Any failure in the fill loop is logged and swallowed: rows already updated stay
            // updated, the rebuilt table is kept, and onUpgrade below still runs.
            mLoggerDatabaseHelper.error("Error during find meals_id or feedstock_id for ingredient_used ", new PlatformException(24, exception.getMessage()));
        } finally {
            if (cursorNc != null) {
                cursorNc.close();
            }
        }


        DatabaseHelper.onUpgrade(sqLiteDatabase, connectionSource, _oldVersion + 1, _newVersion);

    }

    /**
     * Both loops build the same default bean, with component PRODUCT, the product form result
     * hidden and sorting by usage date; only allowAddElement depends on the row. A row whose JSON
     * cannot be written still gets its format changed, and its json_param is left as it was.
     */
    static void updateFromVersion219(DatabaseHelper DatabaseHelper, SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int _oldVersion, int _newVersion, Logger mLoggerDatabaseHelper) throws SQLException {

        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        Cursor cursorNc = null;
        // Controls are keyed by idOnTablet, while the type_control query below uses id; each query
        // reads the column that its later update matches in the WHERE clause.
        cursorNc = sqLiteDatabase.rawQuery("select ctrl.idOnTablet  from control ctrl where (ctrl.format == 'SEARCHABLE'  )", null);
        if (cursorNc.getCount() > 0) {
            cursorNc.moveToFirst();
            while (!cursorNc.isAfterLast()) {
                int controlId = cursorNc.getInt(0);

                ContentValues contentValues = new ContentValues();
                ProductSearchListInterpreterBean productSearchListInterpreterBean = new ProductSearchListInterpreterBean();
                productSearchListInterpreterBean.setComponentSelected(EnumComponentType.PRODUCT.name());
                productSearchListInterpreterBean.setShowProductFormResult(false);
                productSearchListInterpreterBean.setSortByUsageDate(true);
                try {
                    // The control is loaded through the ORM DAO rather than this cursor. If it is
                    // missing, has no element list, or its list does not allow adding,
                    // allowAddElement keeps the bean's default.
                    Control control = ControlDAO.getInstance().findById(controlId);
                    if (control != null) {
                        if (control.getElementList() != null && control.getElementList().isAddElement()) {
                            productSearchListInterpreterBean.setAllowAddElement(true);
                            mLoggerDatabaseHelper.info("CONTROL modif - ADD ELEMENT allow is true  for ElementList --> : " + control.getElementList());
                        }
                    }
                } catch (DatabaseException e) {
                    mLoggerDatabaseHelper.error("Error during find elementList from Control", new PlatformException(24, e.getMessage()));
                }
                contentValues.put("format", "PRODUCT_SEARCH_LIST_INTERPRETER");
                try {
                    contentValues.put("json_param", mapper.writeValueAsString(productSearchListInterpreterBean));
                } catch (JsonProcessingException e) {
                    mLoggerDatabaseHelper.error("Error while trying to convert productSearchListInterpreterBean to String" + productSearchListInterpreterBean, new PlatformException(24, e.getMessage()));
                }

                mLoggerDatabaseHelper.info("CONTROL modif - update with PSEARCH LIST INTERPRETER format  for control_id  --> : " + String.valueOf(controlId));
                // Runs once per cursor row, whether or not the lookup or the JSON step failed.
                sqLiteDatabase.update("control", contentValues, "idOnTablet=?", new String[]{Long.toString(controlId)});

                cursorNc.moveToNext();
            }
        }
        cursorNc.close();

        ObjectMapper mapperTypeControl = new ObjectMapper();
        mapperTypeControl.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        Cursor cursorNcTypeControl = null;
        cursorNcTypeControl = sqLiteDatabase.rawQuery("select tc.id  from type_control tc where (tc.format == 'SEARCHABLE'  )", null);
        if (cursorNcTypeControl.getCount() > 0) {
            cursorNcTypeControl.moveToFirst();
            while (!cursorNcTypeControl.isAfterLast()) {
                int TypeControlId = cursorNcTypeControl.getInt(0);

                ContentValues contentValues = new ContentValues();
                ProductSearchListInterpreterBean productSearchListInterpreterBean = new ProductSearchListInterpreterBean();
                productSearchListInterpreterBean.setComponentSelected(EnumComponentType.PRODUCT.name());
                productSearchListInterpreterBean.setShowProductFormResult(false);
                productSearchListInterpreterBean.setSortByUsageDate(true);
                try {
                    // Same lookup as for controls, here through TypeControlDAO by the type_control
                    // id.
                    TypeControl typecontr = TypeControlDAO.getInstance().findById(TypeControlId);
                    if (typecontr != null) {
                        if (typecontr.getElementList() != null && typecontr.getElementList().isAddElement()) {
                            productSearchListInterpreterBean.setAllowAddElement(true);
                            mLoggerDatabaseHelper.info("TYPE CONTROL modif - ADD ELEMENT allow is true  for ElementList --> : " + typecontr.getElementList());
                        }
                    }
                } catch (DatabaseException e) {
                    mLoggerDatabaseHelper.error("Error during find elementList from typeControl", new PlatformException(24, e.getMessage()));
                }
                contentValues.put("format", "PRODUCT_SEARCH_LIST_INTERPRETER");
                try {
                    contentValues.put("json_param", mapperTypeControl.writeValueAsString(productSearchListInterpreterBean));
                } catch (JsonProcessingException e) {
                    mLoggerDatabaseHelper.error("Error while trying to convert productSearchListInterpreterBean to String" + productSearchListInterpreterBean, new PlatformException(24, e.getMessage()));
                }
                mLoggerDatabaseHelper.info("TYPE CONTROL modif - update with PSEARCH LIST INTERPRETER format  for Typecontrol_id  --> : " + String.valueOf(TypeControlId));
                // Matches on id, the key that type_control was read with.
                sqLiteDatabase.update("type_control", contentValues, "id=?", new String[]{Long.toString(TypeControlId)});
                cursorNcTypeControl.moveToNext();
            }
        }
        cursorNcTypeControl.close();


        DatabaseHelper.onUpgrade(sqLiteDatabase, connectionSource, _oldVersion + 1, _newVersion);

    }

}
