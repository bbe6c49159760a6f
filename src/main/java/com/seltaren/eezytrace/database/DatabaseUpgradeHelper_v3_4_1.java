/*
 * Carries a local SQLite database through four schema steps, each a static method that edits rows
 * with raw SQL and then calls the helper's onUpgrade with the old version raised by one, so the
 * steps chain one version at a time. The first step rewrites a print action type into a generic
 * one whose JSON parameter names the instance component. The next two steps read type_control rows
 * and then control rows whose format is one of eleven scanner or list formats. For each row they
 * parse any stored JSON with Jackson, let the shared private builder turn format plus parsed data
 * into a product search list setting, and write it back under a single new format. The last step
 * adds a column to instance_data.
 */
package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.seltaren.eezytrace.api.v3.bean.data.PrintQrCodeComponentTypeBean;
import com.seltaren.eezytrace.beans.jsonparam.InstanceQrCodeSearchListInterpreterBean;
import com.seltaren.eezytrace.beans.jsonparam.ProductSearchListInterpreterBean;
import com.seltaren.eezytrace.common.enums.EnumComponentType;
import com.seltaren.eezytrace.common.enums.EnumScanMode;
import com.seltaren.eezytrace.common.enums.EnumSelectionMode;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.support.ConnectionSource;

import java.io.IOException;
import java.sql.SQLException;

/**
 * @Description para la adaptacion de la base de datos para la versioni 3.4
 */
public final class DatabaseUpgradeHelper_v3_4_1 {
     /**
      * Renames every PRINT_INSTANCE_QR_CODE action type to PRINT_QR_CODE and stores, as its
      * json_param, the string form of a bean set to the INSTANCE component type, so the generic
      * action still targets instances. Rows with a null id are skipped. After the cursor is
      * closed, onUpgrade gets pOldVersion+1, e.g. 200 becomes 201 while pNewVersion is unchanged.
      */
     public static void updateFromVersion200(DatabaseHelper pHelper, SQLiteDatabase pDb, ConnectionSource pConnectionSource,
                                             int pOldVersion, int pNewVersion){
        Cursor cursor = pDb.rawQuery("select id , action_type from `type_action` WHERE action_type ='PRINT_INSTANCE_QR_CODE'", null);

        // The getCount guard keeps moveToFirst off an empty result; with no matching rows the
        // method only closes the cursor and continues the chain.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                Long id = null;
                if (!cursor.isNull(0)) {
                    id = cursor.getLong(0);
                    String actionString = cursor.getString(1);
                    if (actionString.equals("PRINT_INSTANCE_QR_CODE")) {
                        ContentValues values = new ContentValues();
                        values.put("action_type", "PRINT_QR_CODE");
                        values.put("json_param", new PrintQrCodeComponentTypeBean(EnumComponentType.INSTANCE.name()).toString());

                        // Matches by primary key, so only the row just read changes; the id is
                        // bound as a string argument.
                        pDb.update("type_action", values, "id=?", new String[]{id.toString()});
                    }
                }
                cursor.moveToNext();
            }
        }
        cursor.close();

        //update the version on database
        pHelper.onUpgrade(pDb, pConnectionSource, pOldVersion+1, pNewVersion);
    }
     /**
      * Converts type_control rows of the listed scanner and element list formats to
      * PRODUCT_SEARCH_LIST_INTERPRETER. Each row's json_param, if present, is read as an instance
      * QR code search list setting and handed with the format and id to the builder. The builder's
      * result is then serialised back into json_param, and the chain continues with pOldVersion+1.
      */
     public static void updateFromVersion201(DatabaseHelper pHelper, SQLiteDatabase pDb, ConnectionSource pConnectionSource,
                                              int pOldVersion, int pNewVersion){

        ObjectMapper mapper = new ObjectMapper();
        // Lets a single JSON value bind to a list or array field of the bean, so stored params
        // holding one value where a list is expected still parse.
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

        // The OR list names the same eleven formats the builder has branches for, so each selected
        // row gets a non-null bean.
        Cursor cursor = pDb.rawQuery("select tc.id, tc.json_param , tc.format  from type_control tc " +
                "where (tc.format == 'INSTANCE_QRCODE_INTERPRETER' or tc.format == 'INSTANCE_CAMERA_QRCODE_INTERPRETER' or tc.format == '" +
                "INSTANCE_KEYBOARD_QRCODE_INTERPRETER' or tc.format == 'INSTANCE_QRCODE_SEARCH_LIST_INTERPRETER'or tc.format == 'BARCODE_INTERPRETER" +
                "' or tc.format == 'ELEMENT_LIST' or tc.format == 'ELEMENT_LIST_MULTIPLE" +
                "' or tc.format == 'BARCODE_KDC' or tc.format == 'BARCODE_CAMERA_INTERPRETER" +
                "' or tc.format == 'BARCODE_KEYBOARD_INTERPRETER" +
                 "' or tc.format == 'COMPONENT_QRCODE_SEARCH_LIST_INTERPRETER'  )", null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                int id = cursor.getInt(0);
                String typeControlJsonParam = cursor.getString(1);
                String format = cursor.getString(2);

                ContentValues values = new ContentValues();

                InstanceQrCodeSearchListInterpreterBean instanceQrCodeSearchListInterpreterBean = null;
                // Null or empty params skip parsing, and a parse failure is only logged; in both
                // cases the bean stays null and the builder stores null instance data.
                if(typeControlJsonParam != null && !typeControlJsonParam.isEmpty()){
                    try {
                        instanceQrCodeSearchListInterpreterBean = mapper.readValue(typeControlJsonParam,
                                InstanceQrCodeSearchListInterpreterBean.class);
                    } catch (IOException e) {
                        Log.e("TAG","Error while parsing typeControlJsonParam InstanceQrCodeSearchListInterpreterBean");
                    }
                }
                ProductSearchListInterpreterBean productSearchListInterpreterBean = createProducSearchListInterpreterBean(format,instanceQrCodeSearchListInterpreterBean,id);

                // Format is put before serialising, so if writeValueAsString throws, the row is
                // still updated with the new format and keeps its old json_param.
                values.put("format", "PRODUCT_SEARCH_LIST_INTERPRETER");
                try {
                    values.put("json_param", mapper.writeValueAsString(productSearchListInterpreterBean));
                } catch (JsonProcessingException e) {
                    Log.e("TAG","Error while trying to converte productSearchListInterpreterBean to String" +productSearchListInterpreterBean);

                }
                pDb.update("type_control", values, "id=?", new String[]{Long.toString(id)});
                cursor.moveToNext();
            }
        }
        cursor.close();

        pHelper.onUpgrade(pDb, pConnectionSource, pOldVersion+1, pNewVersion);
    }
    /**
     * Same conversion as updateFromVersion201 but on the control table, whose key column is
     * idOnTablet; it first makes sure control has a json_param column to read and write.
     */
    static void updateFromVersion202(DatabaseHelper pHelper, SQLiteDatabase pDb, ConnectionSource pConnectionSource, int pOldVersion, int pNewVersion) throws SQLException, PlatformException {

        try{
        // ADD fails with SQLiteException when the column already exists; that case is logged as a
        // warning and the step goes on, so running it again does not stop the chain.
        pDb.execSQL(" ALTER TABLE control ADD  json_param VARCHAR");
        }catch(SQLiteException e){
            Log.w("TAG","Altering control json_param already exists: "+e.getMessage());
        }

        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

        Cursor cursor = pDb.rawQuery("select ctrl.idOnTablet, ctrl.json_param , ctrl.format  from control ctrl " +
                "where (ctrl.format == 'INSTANCE_QRCODE_INTERPRETER' or ctrl.format == 'INSTANCE_CAMERA_QRCODE_INTERPRETER' or ctrl.format == '" +
                "INSTANCE_KEYBOARD_QRCODE_INTERPRETER' or ctrl.format == 'INSTANCE_QRCODE_SEARCH_LIST_INTERPRETER'or ctrl.format == 'BARCODE_INTERPRETER" +
                "' or ctrl.format == 'ELEMENT_LIST' or ctrl.format == 'ELEMENT_LIST_MULTIPLE" +
                "' or ctrl.format == 'BARCODE_KDC' or ctrl.format == 'BARCODE_CAMERA_INTERPRETER" +
                "' or ctrl.format == 'BARCODE_KEYBOARD_INTERPRETER" +
                "' or ctrl.format == 'COMPONENT_QRCODE_SEARCH_LIST_INTERPRETER'  )", null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                int id = cursor.getInt(0);
                String typeControlJsonParam = cursor.getString(1);
                String format = cursor.getString(2);

                ContentValues values = new ContentValues();

                InstanceQrCodeSearchListInterpreterBean instanceQrCodeSearchListInterpreterBean = null;
                if(typeControlJsonParam != null && !typeControlJsonParam.isEmpty()){
                    try {
                        instanceQrCodeSearchListInterpreterBean = mapper.readValue(typeControlJsonParam,
                                InstanceQrCodeSearchListInterpreterBean.class);
                    } catch (IOException e) {
                        Log.e("TAG","Error while parsing typeControlJsonParam InstanceQrCodeSearchListInterpreterBean");
                    }
                }
                // The idOnTablet value is passed as pId, so the element list branch looks up a
                // type control by this number.
                ProductSearchListInterpreterBean productSearchListInterpreterBean = createProducSearchListInterpreterBean(format,instanceQrCodeSearchListInterpreterBean,id);

                values.put("format", "PRODUCT_SEARCH_LIST_INTERPRETER");
                try {
                    values.put("json_param", mapper.writeValueAsString(productSearchListInterpreterBean));
                } catch (JsonProcessingException e) {
                    Log.e("TAG","Error while trying to converte productSearchListInterpreterBean to String" +productSearchListInterpreterBean);

                }
                // Rows are matched by idOnTablet, the same column that was read as id.
                pDb.update("control", values, "idOnTablet=?", new String[]{Long.toString(id)});
                cursor.moveToNext();
            }
        }
        cursor.close();
        pHelper.onUpgrade(pDb, pConnectionSource, pOldVersion+1, pNewVersion);
    }
    /**
     * Maps one format to a product search list setting. QR code formats select INSTANCE with
     * camera or keyboard scanning and carry over the parsed instance data, and barcode formats
     * select EXTERN. The component QR search list selects PRODUCT with camera scanning, and
     * element lists select PRODUCT through the no-argument constructor with the form result
     * hidden. Any other format returns null. E.g. BARCODE_KDC gives BARCODE_CAMERA with EXTERN and
     * the form result shown.
     */
    private static ProductSearchListInterpreterBean createProducSearchListInterpreterBean(String pFormat, InstanceQrCodeSearchListInterpreterBean pInstanceQrCodeSearchListInterpreterBean, int pId) {
        ProductSearchListInterpreterBean productSearchListInterpreterBean = null;

        if (pFormat.equals("INSTANCE_QRCODE_INTERPRETER") ||
                pFormat.equals("INSTANCE_QRCODE_SEARCH_LIST_INTERPRETER") ||
                pFormat.equals("INSTANCE_CAMERA_QRCODE_INTERPRETER")) {
            productSearchListInterpreterBean = new ProductSearchListInterpreterBean(EnumScanMode.QRCODE_CAMERA);
            productSearchListInterpreterBean.setComponentSelected(EnumComponentType.INSTANCE.name());
            // Both branches end up storing the argument as given; null is written explicitly when
            // the JSON was missing or failed to parse.
            if (pInstanceQrCodeSearchListInterpreterBean != null) {
                productSearchListInterpreterBean.setInstanceQrCodeSearchListInterpreterData(pInstanceQrCodeSearchListInterpreterBean);
            } else {
                productSearchListInterpreterBean.setInstanceQrCodeSearchListInterpreterData(null);
            }
            productSearchListInterpreterBean.setShowProductFormResult(true);
        } else if (pFormat.equals("INSTANCE_KEYBOARD_QRCODE_INTERPRETER")) {
            productSearchListInterpreterBean = new ProductSearchListInterpreterBean(EnumScanMode.QRCODE_KEYBOARD);
            productSearchListInterpreterBean.setComponentSelected(EnumComponentType.INSTANCE.name());
            if (pInstanceQrCodeSearchListInterpreterBean != null) {
                productSearchListInterpreterBean.setInstanceQrCodeSearchListInterpreterData(pInstanceQrCodeSearchListInterpreterBean);
            } else {
                productSearchListInterpreterBean.setInstanceQrCodeSearchListInterpreterData(null);
            }
            productSearchListInterpreterBean.setShowProductFormResult(true);
        } else if (pFormat.equals("BARCODE_INTERPRETER") ||
                pFormat.equals("BARCODE_CAMERA_INTERPRETER") ||
                pFormat.equals("BARCODE_KDC")) {
            productSearchListInterpreterBean = new ProductSearchListInterpreterBean(EnumScanMode.BARCODE_CAMERA);
            productSearchListInterpreterBean.setComponentSelected(EnumComponentType.EXTERN.name());
            productSearchListInterpreterBean.setShowProductFormResult(true);
        } else if (pFormat.equals("BARCODE_KEYBOARD_INTERPRETER")) {
            productSearchListInterpreterBean = new ProductSearchListInterpreterBean(EnumScanMode.BARCODE_KEYBOARD);
            productSearchListInterpreterBean.setComponentSelected(EnumComponentType.EXTERN.name());
            productSearchListInterpreterBean.setShowProductFormResult(true);
        } else if (pFormat.equals("COMPONENT_QRCODE_SEARCH_LIST_INTERPRETER")) {
            productSearchListInterpreterBean = new ProductSearchListInterpreterBean(EnumScanMode.QRCODE_CAMERA);
            productSearchListInterpreterBean.setComponentSelected(EnumComponentType.PRODUCT.name());
            productSearchListInterpreterBean.setShowProductFormResult(true);
        } else if (pFormat.equals("ELEMENT_LIST") || pFormat.equals("ELEMENT_LIST_MULTIPLE")) {
            productSearchListInterpreterBean = new ProductSearchListInterpreterBean();
            productSearchListInterpreterBean.setComponentSelected(EnumComponentType.PRODUCT.name());
            productSearchListInterpreterBean.setShowProductFormResult(false);
            // allow adding elements when the type control's element list does
            try {
                // Looks the type control up through TypeControlDAO, not through pDb; a
                // DatabaseException is only logged and leaves adding switched off.
                TypeControl typeControl = TypeControlDAO.getInstance().findById(pId);
                if (typeControl != null && typeControl.getElementList() != null && typeControl.getElementList().isAddElement()) {
                    productSearchListInterpreterBean.setAllowAddElement(true);
                }
            } catch (DatabaseException e) {
                Log.e("TAG","Error while getting typeControl from Id "+pId);
            }
            // Only the multiple variant sets a selection mode; ELEMENT_LIST keeps whatever the
            // bean holds by default.
            if (pFormat.equals("ELEMENT_LIST_MULTIPLE")) {
                productSearchListInterpreterBean.setSingleOrMultiSelection(EnumSelectionMode.MULTIPLE.name());
            }
        }
        return productSearchListInterpreterBean;
    }

    /**
     * Adds a BIGINT data_instance column to instance_data, logging a warning instead of stopping
     * if ALTER fails because the column exists, then continues the chain.
     */
    static void updateFromVersion203(DatabaseHelper pHelper, SQLiteDatabase pDb, ConnectionSource pConnectionSource, int pOldVersion, int pNewVersion) throws SQLException, PlatformException {


        try{
            pDb.execSQL(" ALTER TABLE instance_data ADD  data_instance BIGINT");
        }catch(SQLiteException e){
            Log.w("TAG","Altering instance_data colum data_instance already exists: "+e.getMessage());
        }

        //upgrade the database version
        pHelper.onUpgrade(pDb,pConnectionSource,pOldVersion+1,pNewVersion);
    }
}
