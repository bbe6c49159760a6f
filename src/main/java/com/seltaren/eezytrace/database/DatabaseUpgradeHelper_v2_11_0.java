/*
 * Upgrades the app's SQLite schema one step at a time through twelve static steps named for
 * versions 95 to 106, each running raw SQL on the open SQLiteDatabase and then calling
 * databaseHelper.onUpgrade with oldVersion + 1 so the following step runs next. Most of the work
 * sits in the version-96 step, which rebuilds many tables by renaming the old one to a tmp_ name,
 * creating the new layout, copying rows across, dropping the copy and recreating indexes. Where a
 * rebuild lets AUTOINCREMENT hand out fresh local ids and moves the previous id into idOnServer, a
 * follow-up pass rewrites the columns that pointed at the previous id in record, control_response,
 * surface and feedstock_section. Later steps add columns, make the section link columns NOT NULL,
 * add a relation table, fill defaults and add indexes. Three steps catch and log the failure of a
 * single statement so the chain goes on.
 */
package com.seltaren.eezytrace.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * Holds no state beyond the logger; every step is a package-private static method that takes the
 * helper, the open database, the ORMLite connection source and the version pair, and every step
 * ends by calling back into the helper.
 */
public final class DatabaseUpgradeHelper_v2_11_0 {

    /**
     * Used only by the three steps that tolerate one failing statement, to log at debug level a
     * PlatformException that wraps the caught error.
     */
    private static final Logger mLogger = Logger.getLogger(DatabaseUpgradeHelper_v2_11_0.class);

    /**
     * Drops every filter condition using the REGEX comparison and turns the DIFFERENT comparison
     * into EXCLUDE in the rows that remain.
     */
    static void updateFromVersion95(DatabaseHelper databaseHelper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {
        db.execSQL("DELETE FROM `filter_condition` WHERE `compare` = 'REGEX'");
        db.execSQL("UPDATE `filter_condition` SET `compare` = 'EXCLUDE' where `compare` = 'DIFFERENT'");
        // Calls back into the helper with oldVersion + 1 so the chain carries on from the version
        // this step produced; it has to stay the last statement so the following steps see this
        // step's changes.
        databaseHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Rebuilds fourteen tables with an INTEGER PRIMARY KEY AUTOINCREMENT id plus updated and
     * active columns, then repairs the foreign columns that still hold previous ids. The order of
     * the blocks matters: every remap pass joins on the rebuilt table's idOnServer and rewrites a
     * referencing column that must still hold previous ids, so it has to run after the referenced
     * table is rebuilt and after the referencing table has its final layout. An exception from any
     * statement stops the step before the recursive call.
     */
    static void updateFromVersion96(DatabaseHelper databaseHelper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {

        // Scratch values shared by every remap pass below; cursorInterne is assigned a new query
        // for each pass and closed after that pass.
        Integer idOnTablet;
        Integer idOnServer;
        Cursor cursorInterne = null;
        ContentValues content;


        // Added without a guard, so the step throws if type_record already has this column;
        // updateFromVersion103 later writes LIST into it wherever it is still null.
        db.execSQL("ALTER TABLE `type_record` ADD COLUMN `display_format_supp` VARCHAR");

        // renomage de la table supplier
        db.execSQL("ALTER TABLE `supplier`" + " RENAME TO " + "`tmp_supplier`");

        // After the rename the index of that name stays attached to tmp_supplier; dropping it
        // frees the name. Since there is no IF EXISTS, the step throws if the index is not there.
        db.execSQL("DROP INDEX supplier_id_idx ");
        // création de la nouvelle table supplier
        db.execSQL("CREATE TABLE `supplier` (" + "`idOnServer` BIGINT, " + "`id` INTEGER PRIMARY KEY AUTOINCREMENT," + "`updated` SMALLINT NOT NULL DEFAULT 0 ," + "`code_client` VARCHAR , " + "`active` SMALLINT NOT NULL," + "`description` TEXT ," + "`editedDate` VARCHAR NULL," + "`label` VARCHAR NOT NULL, " + "`tag` VARCHAR " + ")");
        // insertion des anciennes valeur dans la nouvelle table
        db.execSQL("INSERT INTO `supplier`" + "(`idOnServer`, `code_client`, `active`, `description`, `editedDate`, `label`, `tag`) " + "SELECT `id`, `code_client`, `active`, `description`," + "`editedDate`,`name`,`tag` " + "FROM  `tmp_supplier`");
        // suppression de l'ancienne table
        db.execSQL("DROP TABLE `tmp_supplier`");

        // index
        db.execSQL("CREATE INDEX IF NOT EXISTS supplier_id_idx ON supplier(id)");
        // After the copy, each supplier has a fresh local id, its previous id in idOnServer and
        // its previous name in label; updated is not copied, so it takes its default 0. Because
        // the dropped tmp_supplier took its own indexes with it, IF NOT EXISTS here creates new
        // ones on the rebuilt table.
        db.execSQL("CREATE INDEX IF NOT EXISTS supplier_updated_idx ON supplier(updated)");
        db.execSQL("CREATE INDEX IF NOT EXISTS supplier_active_idx ON supplier(active)");
        db.execSQL("CREATE INDEX IF NOT EXISTS supplier_active_idx ON supplier(code_client)");
        db.execSQL("CREATE INDEX IF NOT EXISTS supplier_tag_idx ON supplier(tag)");

        // UPDATE INTERNE
        //  recuperer les supplier qui ont ete deja inseres

        cursorInterne = db.rawQuery("SELECT distinct supplier.id, supplier.idOnServer FROM supplier join record on supplier.idOnServer = record.supplier_id", null);
        // faire la mise a jour pour l'id interne En utilisant les anciens
        // idOnServer comme reference
        if (cursorInterne.getCount() > 0) {
            // This remaps record.supplier_id from the old supplier value to the new local id. For
            // example, a supplier whose old `id` was 42 and now has local `id` 3 gives UPDATE
            // record SET supplier_id = -3 WHERE supplier_id = 42; the sign is restored after the
            // loop, so a new id is never taken for an old one. The join makes sure only
            // suppliers referenced by a record are visited.
            for (cursorInterne.moveToFirst(); !cursorInterne.isAfterLast(); cursorInterne.moveToNext()) {
                // Rows whose new local id is null are skipped, which leaves their record rows
                // untouched.
                if (!cursorInterne.isNull(0)) {
                    // Column 0 is the new local supplier id and column 1 the previous id now kept
                    // in idOnServer, both read as int.
                    idOnTablet = cursorInterne.getInt(0);
                    idOnServer = cursorInterne.getInt(1);
                    content = new ContentValues();
                    content.put("supplier_id", -idOnTablet);
                    // Rewrites every record row still holding the previous id in one update, with
                    // the previous id bound as a string argument; distinct in the query keeps each
                    // supplier to a single pass.
                    db.update("record", content, "supplier_id=?",
                            new String[]{Long.toString(idOnServer)});

                }
            }
        }

        // Turns the placeholders back into positive ids, so -3 becomes 3; record rows whose
        // supplier_id matched no supplier keep their previous value.
        db.execSQL("UPDATE `record` SET `supplier_id` = -`supplier_id` WHERE `supplier_id` < 0");
        // Closed only after the flip; the variable is then reused for the surface query.
        cursorInterne.close();

        // renomage de la table surface
        db.execSQL("ALTER TABLE `surface`" + " RENAME TO " + "`tmp_surface`");
        // creation de la nouvelle table surface

        db.execSQL("CREATE TABLE `" + "surface" + "` (" + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT,`frequence_id` BIGINT NOT NULL ,`description` TEXT , `zone_id` BIGINT NOT NULL, `label` VARCHAR NOT NULL ,`updated` SMALLINT NOT NULL DEFAULT 0,`editedDate` VARCHAR NULL , `active` SMALLINT NOT NULL )");

        // insertion des anciennes valeur dans la nouvelle table surface
        db.execSQL("INSERT INTO `" + "surface" + "` (`idOnServer`,`label`,`frequence_id`,`zone_id`,`description`, " + "`active`) " + "SELECT `id`,`name`,`frequence_id`,`zone_id`,`description`, `active` FROM `tmp_surface`");
        // suppression de l'ancienne table
        db.execSQL("DROP TABLE `tmp_surface`");
        // index table surface
        db.execSQL("CREATE INDEX IF NOT EXISTS surface_id_idx ON surface(id)");
        // Surface rows were copied with their previous id into idOnServer and name into label,
        // while id was assigned afresh and updated fell back to 0. frequence_id and zone_id still
        // hold previous ids at this point: zone_id is remapped further down, once zone is rebuilt,
        // and frequence_id in updateFromVersion101.
        db.execSQL("CREATE INDEX IF NOT EXISTS surface_updated_idx ON surface(updated)");
        db.execSQL("CREATE INDEX IF NOT EXISTS surface_active_idx ON surface(active)");
        db.execSQL("CREATE INDEX IF NOT EXISTS surface_active_idx ON surface(code_client)");
        // ************update interne*******************

        //  recuperer les surface qui ont ete deja inseres

        cursorInterne = db.rawQuery("SELECT distinct surface.id, surface.idOnServer  FROM  surface join control_response on surface.idOnServer= control_response.surface_id", null);

        // faire la mise a jour pour l'id interne en utilisant les anciens id
        // comme reference
        if (cursorInterne.getCount() > 0) {

            // Example: a surface whose previous id was 10 and whose local id is now 1 turns
            // control_response.surface_id 10 into -1, and the flip below makes it 1.
            for (cursorInterne.moveToFirst(); !cursorInterne.isAfterLast(); cursorInterne.moveToNext()) {
                // A null local id skips the row, leaving its control_response rows on the previous
                // value.
                if (!cursorInterne.isNull(0)) {
                    idOnTablet = cursorInterne.getInt(0);
                    idOnServer = cursorInterne.getInt(1);
                    content = new ContentValues();
                    content.put("surface_id", -idOnTablet);
                    // Every control_response row with the previous surface id is rewritten at
                    // once.
                    db.update("control_response", content, "surface_id=?",
                            new String[]{Long.toString(idOnServer)});

                }
            }
        }
        // Restores the sign of each remapped surface_id; control_response rows whose surface_id
        // matched no surface keep their previous value.
        db.execSQL("UPDATE `control_response` SET `surface_id` = -`surface_id` WHERE `surface_id` < 0");
        // Freed before the zone rebuild reuses the variable.
        cursorInterne.close();

        // ---renomage de la table zone

        db.execSQL("ALTER TABLE `zone`" + " RENAME TO " + "`tmp_zone`");

        // creation de la nouvelle table zone

        db.execSQL("CREATE TABLE `zone` (" + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT," + "`code_client` VARCHAR ," + "`description` TEXT , " + "`label` VARCHAR NOT NULL , " + "`section_id` BIGINT ," + "`site_id` BIGINT NOT NULL , " + "`temperatureMax` DOUBLE PRECISION ," + "`temperatureMin` DOUBLE PRECISION ," + "`tolerance` DOUBLE PRECISION ," + "`zone_type_id` INTEGER NOT NULL ," + "`updated` SMALLINT NOT NULL DEFAULT 0," + "`editedDate` VARCHAR NULL , " + "`tag` VARCHAR , " + "`active` SMALLINT NOT NULL)");

        // insertion des anciennes valeur dans la nouvelle table zone
        db.execSQL("INSERT INTO `zone` (" + "`idOnServer`,`code_client`,`description`, " + "`label`, " + "`section_id`,`site_id`," + "`temperatureMax`,`temperatureMin`,`tolerance`," + "`zone_type_id` ," + "`editedDate`,`tag`, " + "`active`) " + "SELECT `id`,`code_client`,`description`, `label`, " + "`section_id`,`site_id`,`temperatureMax`,`temperatureMin`,`tolerance`," + "`zone_type_id` ,`editedDate`,`tag`, " + "`active` FROM `tmp_zone`");
        // suppression de l'ancienne table zone
        db.execSQL("DROP TABLE `tmp_zone`");

        // index
        db.execSQL("CREATE INDEX IF NOT EXISTS zone_id_idx ON zone(id)");
        // Zone keeps code_client, label, section_id, site_id, the temperature bounds, tolerance,
        // zone_type_id, editedDate and tag, with the previous id moved to idOnServer. Rows in
        // record and surface still point at previous zone ids until the two passes below.
        db.execSQL("CREATE INDEX IF NOT EXISTS zone_updated_idx ON zone(updated)");
        db.execSQL("CREATE INDEX IF NOT EXISTS zone_active_idx ON zone(active)");
        db.execSQL("CREATE INDEX IF NOT EXISTS zone_active_idx ON zone(code_client)");
        // Created without IF NOT EXISTS; this works because dropping tmp_zone removed the previous
        // table's indexes, and it would throw if an index with that name still existed.
        db.execSQL("CREATE INDEX zone_tag_idx ON zone(tag)");

        // UPDATE INTERNE

        //  Recuperer les zones qui ont ete deja inseres

        cursorInterne = db.rawQuery("SELECT distinct zone.id, zone.idOnServer  FROM  zone join record on zone.idOnServer= record.zone_id", null);

        // faire la mise a jour pour l'id interne En utilisant les anciens
        // id pour les records
        if (cursorInterne.getCount() > 0) {

            // First zone pass: rewrites record.zone_id from the previous zone id to the new local
            // one, by the same negate-then-flip scheme.
            for (cursorInterne.moveToFirst(); !cursorInterne.isAfterLast(); cursorInterne.moveToNext()) {
                if (!cursorInterne.isNull(0)) {
                    idOnTablet = cursorInterne.getInt(0);
                    // Column 1 is the previous zone id, matched against record.zone_id.
                    idOnServer = cursorInterne.getInt(1);
                    content = new ContentValues();
                    content.put("zone_id", -idOnTablet);
                    // All record rows holding the previous zone id are rewritten in one statement.
                    db.update("record", content, "zone_id=?",
                            new String[]{Long.toString(idOnServer)});
                }
            }
        }

        // Restores the sign of every remapped record.zone_id.
        db.execSQL("UPDATE `record` SET `zone_id` = -`zone_id` WHERE `zone_id` < 0");
        // Closed before the second zone pass opens a new cursor.
        cursorInterne.close();

        // pour la colonne zone_id de la table surface

        cursorInterne = db.rawQuery("SELECT distinct  zone.id,zone.idOnServer  FROM surface  join zone on zone.idOnServer= surface.zone_id", null);

        // faire la mise a jour pour l'id interne en utilisant les anciens id
        // comme reference
        if (cursorInterne.getCount() > 0) {
            // Second zone pass: surface was rebuilt earlier with zone_id copied unchanged, so its
            // values are still previous zone ids. This pass can only run now, once zone carries
            // them in idOnServer.
            for (cursorInterne.moveToFirst(); !cursorInterne.isAfterLast(); cursorInterne.moveToNext()) {
                if (!cursorInterne.isNull(0)) {
                    idOnTablet = cursorInterne.getInt(0);
                    // Column 1 is the previous zone id, matched against surface.zone_id.
                    idOnServer = cursorInterne.getInt(1);
                    content = new ContentValues();
                    content.put("zone_id", -idOnTablet);
                    // Example: a zone whose previous id was 7 and whose local id is now 2 sets
                    // surface.zone_id 7 to -2, and the flip below makes it 2.
                    db.update("surface", content, "zone_id=?",
                            new String[]{Long.toString(idOnServer)});
                }
            }
        }
        // Restores the sign of every remapped surface.zone_id.
        db.execSQL("UPDATE `surface` SET `zone_id` = -`zone_id` WHERE `zone_id` < 0");
        // No cursor stays open while the next rebuilds run.
        cursorInterne.close();

        //--------renomage de la table element

        db.execSQL("ALTER TABLE `element`" + " RENAME TO " + "`tmp_element`");

        // creation de la nouvelle table element
        db.execSQL("CREATE TABLE `element` (" + "`client_id` BIGINT NOT NULL ,`idOnServer` BIGINT, " + "`id` INTEGER PRIMARY KEY AUTOINCREMENT,`updated` SMALLINT NOT NULL DEFAULT 0," + "`editedDate` VARCHAR NULL , " + "`active` SMALLINT NOT NULL," + "`description` TEXT ," + "`dlc_secondaire` INTEGER ," + "`element_list_id` BIGINT NOT NULL , " + "`code_client` VARCHAR," + "`label` VARCHAR NOT NULL," + "`max_value` DOUBLE PRECISION ," + "`min_value` DOUBLE PRECISION , " + "`tolerance` DOUBLE PRECISION ," + "`tag` VARCHAR)");
        // inserer les anciennes valeurs dans la nouvelle table
        db.execSQL("INSERT INTO `element` (" + "`id`,`code_client`,`element_list_id`, `max_value`, " + "`min_value`,`description`,`editedDate`, `label`, `tag`,`tolerance`," + "`dlc_secondaire`,`client_id` , `idOnServer`,`updated`, `active`) " + " SELECT `idOnTablet`,  `code_client`,`element_list_id`, `max_value`, " + "`min_value`,  `description`,`editedDate`, `label`, `tag`,`tolerance`," + "`dlc_secondaire`,`client_id` , `idOnServer`,`updated`, `active` " + " FROM `tmp_element`");
        // Suppression de l'ancienne table
        db.execSQL("DROP TABLE `tmp_element`");

        // INDEX
        db.execSQL("CREATE INDEX IF NOT EXISTS element_id_idx ON element(id)");
        // Unlike supplier, surface and zone, the element copy keeps each row's idOnTablet as its
        // id and copies idOnServer and updated unchanged, so no remapping pass follows this
        // rebuild.
        db.execSQL("CREATE INDEX IF NOT EXISTS element_updated_idx ON element(updated)");
        db.execSQL("CREATE INDEX IF NOT EXISTS element_active_idx ON element(active)");
        db.execSQL("CREATE INDEX IF NOT EXISTS element_active_idx ON element(code_client)");
        db.execSQL("CREATE INDEX IF NOT EXISTS element_tag_idx ON element(tag)");

        // RENAME table Meals
        db.execSQL("ALTER TABLE `meals`" + " RENAME TO " + "`tmp_meals`");
        // creation de la nouvelle table Meals
        db.execSQL("CREATE TABLE `meals` (" + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT,`updated` SMALLINT NOT NULL DEFAULT 0,`editedDate` VARCHAR NULL , `active` SMALLINT NOT NULL,`description` TEXT ,`dlc_secondaire` INTEGER ,`code_client` VARCHAR,`label` VARCHAR NOT NULL,`max_value` DOUBLE PRECISION ,`min_value` DOUBLE PRECISION , `tolerance` DOUBLE PRECISION ,`tag` VARCHAR);");
        // inserer les anciennes valeurs dans la nouvelle table
        db.execSQL("INSERT INTO `meals` (" + "`id`,  `code_client`, `max_value`, " + "`min_value`,  `description`,`editedDate`, `label`, `tag`,`tolerance`," + "`dlc_secondaire`,`idOnServer`,`updated`, `active`) " + "SELECT `idOnTablet`,  `code_client`, `max_value`, " + "`min_value`,  `description`,`editedDate`, `label`, `tag`,`tolerance`," + "`dlc_secondaire`,`idOnServer`,`updated`, `active` " + " FROM `tmp_meals`");
        // suppression de l'ancienne table
        db.execSQL("DROP TABLE `tmp_meals`");
        // creation des index
        db.execSQL("CREATE INDEX IF NOT EXISTS meals_id_idx ON meals(id)");
        // Meals is rebuilt the same way as element, keeping idOnTablet as id, so columns that
        // refer to meals ids stay valid without a remap.
        db.execSQL("CREATE INDEX IF NOT EXISTS meals_updated_idx ON meals(updated)");
        db.execSQL("CREATE INDEX IF NOT EXISTS meals_active_idx ON meals(active)");
        db.execSQL("CREATE INDEX IF NOT EXISTS meals_active_idx ON meals(code_client)");
        db.execSQL("CREATE INDEX IF NOT EXISTS meals_tag_idx ON meals(tag)");

        // renomage de la table residual
        db.execSQL("ALTER TABLE `residual`" + " RENAME TO " + "`tmp_residual`");

        // creation de la nouvelle table residual
        db.execSQL("CREATE TABLE `residual` (" + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT,`updated` SMALLINT NOT NULL DEFAULT 0,`editedDate` VARCHAR NULL , `active` SMALLINT NOT NULL,`description` TEXT ,`dlc_secondaire` INTEGER ,`code_client` VARCHAR,`label` VARCHAR NOT NULL,`max_value` DOUBLE PRECISION ,`min_value` DOUBLE PRECISION , `tolerance` DOUBLE PRECISION ,`tag` VARCHAR)");
        // inserer les anciennes valeurs dans la nouvelle table
        db.execSQL("INSERT INTO `residual` (" + "`id`,`code_client`, `max_value`, " + "`min_value`,  `description`,`editedDate`, `label`, `tag`,`tolerance`," + "`dlc_secondaire`,`idOnServer`,`updated`, `active`) " + "SELECT `idOnTablet`,  `code_client`, `max_value`, " + "`min_value`,  `description`,`editedDate`, `label`, `tag`,`tolerance`," + "`dlc_secondaire`,`idOnServer`,`updated`, `active` " + " FROM `tmp_residual`");
        // supprimer l'ancienne table
        db.execSQL("DROP TABLE `tmp_residual`");

        // creer les index
        db.execSQL("CREATE INDEX IF NOT EXISTS residual_id_idx ON residual(id)");
        // Residual also keeps idOnTablet as id, so no remap pass follows.
        db.execSQL("CREATE INDEX IF NOT EXISTS residual_updated_idx ON residual(updated)");
        db.execSQL("CREATE INDEX IF NOT EXISTS residual_active_idx ON residual(active)");
        db.execSQL("CREATE INDEX IF NOT EXISTS residual_active_idx ON residual(code_client)");
        db.execSQL("CREATE INDEX IF NOT EXISTS residual_tag_idx ON residual(tag)");

        //renomage de la table thing

        db.execSQL("ALTER TABLE `thing`" + " RENAME TO " + "`tmp_thing`");

        // Creation de la nouvelle table thing
        db.execSQL("CREATE TABLE `thing` (" + "`id` INTEGER PRIMARY KEY AUTOINCREMENT,`idOnServer` BIGINT,`updated` SMALLINT NOT NULL DEFAULT 0,`editedDate` VARCHAR NULL ," + "`active` SMALLINT NOT NULL,`code_client` VARCHAR,`description` TEXT ," + "`dlc_secondaire` INTEGER ,`label` VARCHAR NOT NULL,`max_value` DOUBLE PRECISION ," + "`min_value` DOUBLE PRECISION , `tolerance` DOUBLE PRECISION ," + "`tag` VARCHAR)");

        // inserer les anciennes valeurs dans la nouvelle table
        db.execSQL("INSERT INTO `thing` (" + "`id`,`code_client`, `max_value`, " + "`min_value`,  `description`,`editedDate`, `label`, `tag`,`tolerance`," + "`dlc_secondaire`,`idOnServer`,`updated`, `active`) " + "SELECT `idOnTablet`,  `code_client`, `max_value`, " + "`min_value`,  `description`,`editedDate`, `label`, `tag`,`tolerance`," + "`dlc_secondaire`,`idOnServer`,`updated`, `active` " + " FROM `tmp_thing`");

        //  Supprimer l'ancienne table
        db.execSQL("DROP TABLE `tmp_thing`");

        // creer les index
        db.execSQL("CREATE INDEX IF NOT EXISTS thing_id_idx ON thing(id)");
        // Thing also keeps idOnTablet as id, so no remap pass follows.
        db.execSQL("CREATE INDEX IF NOT EXISTS thing_updated_idx ON thing(updated)");
        db.execSQL("CREATE INDEX IF NOT EXISTS thing_active_idx ON thing(active)");
        db.execSQL("CREATE INDEX IF NOT EXISTS thing_active_idx ON thing(code_client)");
        db.execSQL("CREATE INDEX IF NOT EXISTS thing_tag_idx ON thing(tag)");

        //renommage de la table ctrl_element
        db.execSQL("ALTER TABLE `ctrl_element`" + " RENAME TO " + "`tmp_ctrl_element`");

        //création de la nouvelle table de ctrl_element
        db.execSQL("CREATE TABLE `ctrl_element` (" + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT, `active` SMALLINT NOT NULL," + "`value` DOUBLE PRECISION ,`updated` SMALLINT NOT NULL DEFAULT 0,`label` VARCHAR NOT NULL," + "`description` TEXT , `ctrl_element_list_id` BIGINT NOT NULL ,`client_id` BIGINT NOT NULL )");
        // inserer les valeurs dans la nouvelle table
        db.execSQL("INSERT INTO `ctrl_element` (" + "`id`,  `client_id`, `value`, " + " `description`, `label`, `idOnServer`," + "`updated`,`ctrl_element_list_id`, `active`) " + "SELECT `idOnTablet`,  `client_id`, `value`, " + " `description`, `label`, `idOnServer`," + "`updated`,`ctrl_element_list_id`, `active` " + " FROM `tmp_ctrl_element`");
        // supprimer l'ancienne table
        db.execSQL("DROP TABLE `tmp_ctrl_element`");

        // creer les index
        db.execSQL("CREATE INDEX IF NOT EXISTS ctrl_element_id_idx ON ctrl_element(id)");
        // The rebuilt ctrl_element has no editedDate column; updateFromVersion98 adds it.
        db.execSQL("CREATE INDEX IF NOT EXISTS ctrl_element_updated_idx ON ctrl_element(updated)");
        db.execSQL("CREATE INDEX IF NOT EXISTS ctrl_element_active_idx ON ctrl_element(active)");
        //============================================ TABLE INTERMEDIATE ==========================================================================

        // table meals_section
        //renommage de la table


        db.execSQL("ALTER TABLE `meals_section`" + " RENAME TO " + "`tmp_meals_section`");
        // creation de la nouvelle table MealsSection
        db.execSQL("CREATE TABLE `meals_section` (" + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT," + "`meals_id` INTEGER , `section_id` BIGINT ," + "`updated` SMALLINT NOT NULL DEFAULT 0, `active` SMALLINT NOT NULL )");

        // insertion des anciennes valeurs dans la nouvelle table
        db.execSQL("INSERT INTO `meals_section` (" + "`id`,  `idOnServer`,`section_id`,`meals_id`, " + "`active`) " + "SELECT `idOnTablet`, `idOnServer`,`section_id`,`meals_id`, `active` " + "FROM `tmp_meals_section`");
        //suppression de l'ancienne table
        db.execSQL("DROP TABLE `tmp_meals_section`");
        //creation des index
        db.execSQL("CREATE INDEX IF NOT EXISTS meals_section_id_idx ON meals_section(id)");
        // The link table keeps idOnTablet as id and copies meals_id and section_id unchanged,
        // which matches meals keeping its ids; updated is not copied and takes its default 0.
        // meals_id and section_id still allow null here; updateFromVersion99 deletes such rows and
        // tightens both columns.
        db.execSQL("CREATE INDEX IF NOT EXISTS meals_section_updated_idx ON meals_section(updated)");
        db.execSQL("CREATE INDEX IF NOT EXISTS meals_section_active_idx ON meals_section(active)");

        // table residual section
        //renommage de la table residual_section
        db.execSQL("ALTER TABLE  `residual_section` RENAME TO " + "`tmp_residual_section`");
        //creation de la nouvelle table residual section
        db.execSQL("CREATE TABLE `residual_section` (" + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT," + "`residual_id` INTEGER , `section_id` BIGINT ," + "`updated` SMALLINT NOT NULL DEFAULT 0, `active` SMALLINT NOT NULL )");
        //inserer les anciennes valeurs dans la nouvelle table
        db.execSQL("INSERT INTO `residual_section` (" + "`id`, `idOnServer`,`section_id`,`residual_id`, " + "`active`) " + "SELECT `idOnTablet`, `idOnServer`,`section_id`,`residual_id`, `active` " + "FROM `tmp_residual_section`");

        // Residual_section is rebuilt like meals_section, keeping idOnTablet as id and residual_id
        // unchanged, which matches residual keeping its ids.
        db.execSQL("DROP TABLE `tmp_residual_section`");
        // creer les index
        db.execSQL("CREATE INDEX IF NOT EXISTS residual_section_id_idx ON residual_section(id)");
        // The id, updated and active indexes are recreated because the dropped tmp table took the
        // previous ones with it.
        db.execSQL("CREATE INDEX IF NOT EXISTS residual_section_updated_idx ON residual_section(updated)");
        db.execSQL("CREATE INDEX IF NOT EXISTS residual_section_active_idx ON residual_section(active)");

        // table thing section

        //renomage de la table
        db.execSQL("ALTER TABLE `thing_section`" + " RENAME TO " + "`tmp_thing_section`");

        // creation de la table thing section

        db.execSQL("CREATE TABLE `thing_section` (" + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT," + "`thing_id` INTEGER , `section_id` BIGINT ," + "`updated` SMALLINT NOT NULL DEFAULT 0, `active` SMALLINT NOT NULL )");
        // inserer les anciennes valeurs dans la nouvelle table

        db.execSQL("INSERT INTO `thing_section` (" + "`id`, `idOnServer`,`section_id`,`thing_id`, " + "`active`) " + "SELECT `idOnTablet`, `idOnServer`,`section_id`,`thing_id`, `active` " + " FROM `tmp_thing_section`");
        // Thing_section is rebuilt like the other link tables, keeping idOnTablet as id and
        // thing_id unchanged.
        db.execSQL("DROP TABLE `tmp_thing_section`");

        // creer les index
        db.execSQL("CREATE INDEX IF NOT EXISTS thing_section_id_idx ON thing_section(id)");
        // Recreated after the drop for the same reason as for the other link tables.
        db.execSQL("CREATE INDEX IF NOT EXISTS thing_section_updated_idx ON thing_section(updated)");
        db.execSQL("CREATE INDEX IF NOT EXISTS thing_section_active_idx ON thing_section(active)");

        // Table feedstock section
        //renommage de l'ancienne table
        db.execSQL("ALTER TABLE `feedstock_section`" + " RENAME TO " + "`tmp_feedstock_section`");

        // Creation de la nouvelle Table
        db.execSQL("CREATE TABLE `feedstock_section` (" + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT," + "`feedstock_id` INTEGER , `section_id` BIGINT ," + "`updated` SMALLINT NOT NULL DEFAULT 0, `active` SMALLINT NOT NULL )");

        //Insertion des anciennes valeur dans la nouvelle table
        db.execSQL("INSERT INTO `feedstock_section` (" + "`idOnServer`,`section_id`,`feedstock_id`, " + "`active`) " + "SELECT `id`,`section_id`,`feedstock_id`, `active` " + " FROM `tmp_feedstock_section`");
        // suppression de l'ancienne table
        db.execSQL("DROP TABLE `tmp_feedstock_section`");

        // creer les index
        db.execSQL("CREATE INDEX IF NOT EXISTS feedstock_section_id_idx ON feedstock_section(id)");
        // Unlike the other link tables, feedstock_section moves its previous id into idOnServer
        // and gets fresh ids, and its feedstock_id still holds previous feedstock ids; the last
        // pass of this method rewrites them once feedstock is rebuilt.
        db.execSQL("CREATE INDEX IF NOT EXISTS feedstock_section_updated_idx ON feedstock_section(updated)");
        db.execSQL("CREATE INDEX IF NOT EXISTS feedstock_section_active_idx ON feedstock_section(active)");

        //------------------------------

        // renomage de la table frequence
        db.execSQL("ALTER TABLE `frequence`" + " RENAME TO " + "`tmp_frequence`");
        // creation de la nouvelle table frequence
        db.execSQL("CREATE TABLE `frequence` (" + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT," + "`code` VARCHAR NOT NULL ," + "`code_client` VARCHAR ," + "`description` TEXT , " + "`label` VARCHAR NOT NULL , " + "`label_short` VARCHAR ," + "`updated` SMALLINT NOT NULL DEFAULT 0," + "`editedDate` VARCHAR NULL ," + "`main` SMALLINT NOT NULL ," + "`position` INTEGER NOT NULL ," + "`tag` VARCHAR , " + "`active` SMALLINT NOT NULL )");

        // inserer les anciennes valeurs dans la nouvelle table
        db.execSQL("INSERT INTO `frequence` (" + "`idOnServer`, `code`,`code_client`,`description`,`label`," + "`label_short`,`editedDate`,`main`,`position`,`tag`, " + "`active`) " + "SELECT `id`,`code`,`code_client`,`description`,`label`," + "`label_short`,`editedDate`,`main`,`position`,`tag`, `active` " + " FROM `tmp_frequence`");

        // supprimer l'ancienne table
        db.execSQL("DROP TABLE `tmp_frequence`");

        // creer les index
        db.execSQL("CREATE INDEX IF NOT EXISTS frequence_id_idx ON frequence(id)");
        // Frequence rows were copied with their previous id into idOnServer and fresh local ids;
        // code, label, label_short, main and position carry over unchanged and updated takes its
        // default 0.
        db.execSQL("CREATE INDEX IF NOT EXISTS frequence_updated_idx ON frequence(updated)");
        db.execSQL("CREATE INDEX IF NOT EXISTS frequence_active_idx ON frequence(active)");
        db.execSQL("CREATE INDEX IF NOT EXISTS frequence_active_idx ON frequence(code_client)");
        db.execSQL("CREATE INDEX IF NOT EXISTS frequence_tag_idx ON frequence(tag)");

        // Update pour les frequence
        cursorInterne = db.rawQuery("SELECT  distinct frequence.id,frequence.idOnServer  FROM record  join frequence on frequence.idOnServer= record.frequence_id", null);

        // faire la mise a jour pour l'id en utilisant les anciens id en reference
        if (cursorInterne.getCount() > 0) {

            // Example: a frequence whose previous id was 5 and whose local id is now 1 sets
            // record.frequence_id 5 to -1, and the flip below makes it 1. Only record is remapped
            // here; surface.frequence_id is handled by updateFromVersion101.
            for (cursorInterne.moveToFirst(); !cursorInterne.isAfterLast(); cursorInterne.moveToNext()) {
                if (!cursorInterne.isNull(0)) {
                    idOnTablet = cursorInterne.getInt(0);
                    // Column 1 is the previous frequence id, matched against record.frequence_id.
                    idOnServer = cursorInterne.getInt(1);
                    content = new ContentValues();
                    content.put("frequence_id", -idOnTablet);
                    // Rewrites all record rows still holding the previous frequence id.
                    db.update("record", content, "frequence_id=?",
                            new String[]{Long.toString(idOnServer)});

                }
            }
        }
        // Restores the sign of every remapped frequence_id.
        db.execSQL("UPDATE `record` SET `frequence_id` = -`frequence_id` WHERE `frequence_id` < 0");
        // Closed before the feedstock rebuild reuses the variable.
        cursorInterne.close();

        // renomage de la table feedstock
        db.execSQL("ALTER TABLE `feedstock`" + " RENAME TO " + "`tmp_feedstock`");
        // creation de la nouvelle table feedstock

        db.execSQL("CREATE TABLE `feedstock` (" + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT," + "`code_client` VARCHAR ," + "`description` TEXT ," + "`dlc_secondaire` INTEGER ," + "`label` VARCHAR NOT NULL ," + "`max_value` DOUBLE PRECISION ," + "`min_value` DOUBLE PRECISION ," + "`tolerance` DOUBLE PRECISION ," + "`updated` SMALLINT NOT NULL DEFAULT 0," + "`editedDate` VARCHAR NULL ," + "`tag` VARCHAR , " + "`active` SMALLINT NOT NULL )");
        // inserer les anciennes valeurs dans la nouvelle table
        db.execSQL("INSERT INTO `feedstock` (" + "`idOnServer`, `code_client`,`description`, `label`, " + "`dlc_secondaire`,`max_value`,`min_value`,`tolerance`,`editedDate`,`tag`, " + "`active`) " + "SELECT `id`,`code_client`,`description`, `label`, " + "`dlc_secondaire`,`maxValue`,`minValue`,`tolerance`,`editedDate`,`tag`, `active` " + " FROM `tmp_feedstock`");

        // supprimer l'ancienne table
        db.execSQL("DROP TABLE `tmp_feedstock`");

        // INDEX
        db.execSQL("CREATE INDEX IF NOT EXISTS feedstock_id_idx ON feedstock(id)");
        // The feedstock copy reads maxValue and minValue from the previous table into max_value
        // and min_value, moves the previous id into idOnServer and lets AUTOINCREMENT assign fresh
        // ids.
        db.execSQL("CREATE INDEX IF NOT EXISTS feedstock_updated_idx ON feedstock(updated)");
        db.execSQL("CREATE INDEX IF NOT EXISTS feedstock_active_idx ON feedstock(active)");
        db.execSQL("CREATE INDEX IF NOT EXISTS feedstock_active_idx ON feedstock(code_client)");
        db.execSQL("CREATE INDEX IF NOT EXISTS feedstock_tag_idx ON feedstock(tag)");

        // update pour les feedstock UNE FOIS LA NOUVELLE TABLE AVEC TOUS LES FEEDSTOCK CREE

        //  Recupere les feedstock qui ont ete deja inseres et faire la mise a jour

        cursorInterne = db.rawQuery("SELECT distinct feedstock.id,feedstock.idOnServer FROM  feedstock join record on feedstock.idOnServer= record.feedstocks_id", null);
        // faire la mise a jour pour l'id en utilisant les anciens id en reference
        if (cursorInterne.getCount() > 0) {

            // Record refers to feedstock through the column feedstocks_id, so that is the column
            // joined and rewritten here.
            for (cursorInterne.moveToFirst(); !cursorInterne.isAfterLast(); cursorInterne.moveToNext()) {
                if (!cursorInterne.isNull(0)) {
                    idOnTablet = cursorInterne.getInt(0);
                    // Column 1 is the previous feedstock id, matched against record.feedstocks_id.
                    idOnServer = cursorInterne.getInt(1);
                    content = new ContentValues();
                    content.put("feedstocks_id", -idOnTablet);
                    // Every record row with the previous feedstock id gets the negative new id in
                    // one update.
                    db.update("record", content, "feedstocks_id=?",
                            new String[]{Long.toString(idOnServer)});

                }
            }
        }
        // Restores the sign of every remapped feedstocks_id.
        db.execSQL("UPDATE `record` SET `feedstocks_id` = -`feedstocks_id` WHERE `feedstocks_id` < 0");
        // Closed before the feedstock_section pass opens its own cursor.
        cursorInterne.close();

        //  table de la DB qui contient le feedstock id en reference vers la table feedstock

        cursorInterne = db.rawQuery("SELECT distinct feedstock.id,feedstock.idOnServer FROM  feedstock join feedstock_section on feedstock.idOnServer= feedstock_section.feedstock_id", null);

        // This pass depends on feedstock_section having been rebuilt earlier with its feedstock_id
        // values copied unchanged, so they still match feedstock.idOnServer.
        if (cursorInterne.getCount() > 0) {

            for (cursorInterne.moveToFirst(); !cursorInterne.isAfterLast(); cursorInterne.moveToNext()) {
                // A null local id skips the row, leaving its feedstock_section rows on the
                // previous value.
                if (!cursorInterne.isNull(0)) {
                    idOnTablet = cursorInterne.getInt(0);
                    idOnServer = cursorInterne.getInt(1);
                    content = new ContentValues();
                    content.put("feedstock_id", -idOnTablet);
                    // Example: a feedstock whose previous id was 12 and whose local id is now 4
                    // sets feedstock_section.feedstock_id 12 to -4, and the flip below makes it 4.
                    db.update("feedstock_section", content, "feedstock_id=?",
                            new String[]{Long.toString(idOnServer)});

                }
            }
        }
        // Restores the sign of every remapped feedstock_id.
        db.execSQL("UPDATE `feedstock_section` SET `feedstock_id` = -`feedstock_id` WHERE `feedstock_id` < 0");
        cursorInterne.close();

        // Runs only once every rebuild is done and every remap cursor is closed.
        databaseHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Adds a mime_type column to core_node when it is missing, then fills it where it is null.
     */
    static void updateFromVersion97(DatabaseHelper databaseHelper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {
        try {
            // Wrapped in try so the step can run on a table that already has the column.
            db.execSQL("ALTER TABLE `core_node` ADD COLUMN `mime_type` VARCHAR ");
        } catch (Exception e) {
            // Any exception from the ALTER is logged at debug level and dropped, and the update
            // below runs either way.
            mLogger.debug("mime_type already exist on core_node table", new PlatformException(20, "mime_type already exist on core_node table", e));
        }

        // nodes without a mime type are treated as pdf files
        db.execSQL("update core_node set mime_type = 'application/pdf' where mime_type is null");

        databaseHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Adds the editedDate column to ctrl_element that the version-96 rebuild did not create.
     */
    static void updateFromVersion98(DatabaseHelper databaseHelper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {
        try {
            // Run inside try so that a column already present does not stop the chain.
            db.execSQL("ALTER TABLE `ctrl_element` ADD COLUMN `editedDate` VARCHAR NULL ");
        } catch (Exception e) {
            // Any exception from the ALTER is logged at debug level and dropped; the recursive
            // call still follows.
            mLogger.debug("editedDate already exist on ctrl_element table", new PlatformException(20, "editedDate already exist on ctrl_element table", e));
        }
        databaseHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Rebuilds the four section link tables with NOT NULL link columns. Each block first deletes
     * rows whose link column or section_id is null, because the INSERT ... SELECT into the NOT
     * NULL columns would fail on them; it then keeps id and idOnServer as they are, resets updated
     * to its default 0 by leaving it out of the copy, and adds indexes on both link columns.
     */
    static void updateFromVersion99(DatabaseHelper databaseHelper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {

        // 1.
        // -> MealsSection
        db.execSQL("DELETE FROM `meals_section` where `meals_id` is null or `section_id` is null");
        //1.1 renommage de la table
        db.execSQL("ALTER TABLE `meals_section` RENAME TO `tmp_meals_section`");
        // 1.2 creation de la nouvelle table MealsSection
        db.execSQL("CREATE TABLE `meals_section` (" + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT," + "`meals_id` INTEGER NOT NULL, `section_id` BIGINT NOT NULL," + "`updated` SMALLINT NOT NULL DEFAULT 0, `active` SMALLINT NOT NULL )");

        // 1.3 insertion des anciennes valeurs dans la nouvelle table
        db.execSQL("INSERT INTO `meals_section` (" + "`id`,  `idOnServer`,`section_id`,`meals_id`, " + "`active`) " + "SELECT `id`, `idOnServer`,`section_id`,`meals_id`, `active` " + "FROM `tmp_meals_section`");
        //1.4 suppression de l'ancienne table
        db.execSQL("DROP TABLE `tmp_meals_section`");
        //1.5 creation des index
        db.execSQL("CREATE INDEX IF NOT EXISTS meals_section_id_idx ON meals_section(id)");
        // The meals_id and section_id indexes are new in this step; the id, updated and active
        // indexes are recreated because dropping tmp_meals_section removed the previous ones.
        db.execSQL("CREATE INDEX IF NOT EXISTS meals_section_meals_idx ON meals_section(meals_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS meals_section_section_idx ON meals_section(section_id)");
        // Since updated is left out of the copy, every meals_section row comes out with updated 0.
        db.execSQL("CREATE INDEX IF NOT EXISTS meals_section_updated_idx ON meals_section(updated)");
        db.execSQL("CREATE INDEX IF NOT EXISTS meals_section_active_idx ON meals_section(active)");

        // 2.
        // -> ResidualSection
        // 2.1 suppression des mauvaises valeurs
        db.execSQL("DELETE FROM `residual_section` where `residual_id` is null or `section_id` is null");
        //2.1 renommage de la table residual_section
        db.execSQL("ALTER TABLE  `residual_section` RENAME TO `tmp_residual_section`");
        //2.2 creation de la nouvelle table residual section
        db.execSQL("CREATE TABLE `residual_section` (" + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT," + "`residual_id` INTEGER NOT NULL, `section_id` BIGINT NOT NULL," + "`updated` SMALLINT NOT NULL DEFAULT 0, `active` SMALLINT NOT NULL )");
        //2.3 inserer les anciennes valeurs dans la nouvelle table
        db.execSQL("INSERT INTO `residual_section` (" + "`id`, `idOnServer`,`section_id`,`residual_id`, " + "`active`) " + "SELECT `id`, `idOnServer`,`section_id`,`residual_id`, `active` " + "FROM `tmp_residual_section`");
        //2.4 suppression de l'ancienne table
        db.execSQL("DROP TABLE `tmp_residual_section`");
        //2.5 Create indexs
        db.execSQL("CREATE INDEX IF NOT EXISTS residual_section_id_idx ON residual_section(id)");
        // The residual_id and section_id indexes are new here; the others replace those dropped
        // with tmp_residual_section.
        db.execSQL("CREATE INDEX IF NOT EXISTS residual_section_residual_idx ON residual_section(residual_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS residual_section_section_idx ON residual_section(section_id)");
        // Updated is not copied either, so every residual_section row has 0.
        db.execSQL("CREATE INDEX IF NOT EXISTS residual_section_updated_idx ON residual_section(updated)");
        db.execSQL("CREATE INDEX IF NOT EXISTS residual_section_active_idx ON residual_section(active)");


        // 3.
        // -> ThingSection
        // 3.1 Suppression des mauvaises valeurs
        db.execSQL("DELETE FROM `thing_section` where `thing_id` is null or `section_id` is null");
        //3.2 renommage de la table
        db.execSQL("ALTER TABLE `thing_section` RENAME TO `tmp_thing_section`");
        // 3.3 creation de la table thing section
        db.execSQL("CREATE TABLE `thing_section` (" + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT," + "`thing_id` INTEGER NOT NULL, `section_id` BIGINT NOT NULL," + "`updated` SMALLINT NOT NULL DEFAULT 0, `active` SMALLINT NOT NULL )");

        // 3.4 inserer les anciennes valeurs dans la nouvelle table
        db.execSQL("INSERT INTO `thing_section` (" + "`id`, `idOnServer`,`section_id`,`thing_id`, " + "`active`) " + "SELECT `id`, `idOnServer`,`section_id`,`thing_id`, `active`  FROM `tmp_thing_section`");
        // 3.5 supprimer l'ancienne table
        db.execSQL("DROP TABLE `tmp_thing_section`");

        // 3.6 creer les index
        db.execSQL("CREATE INDEX IF NOT EXISTS thing_section_id_idx ON thing_section(id)");
        // The thing_id and section_id indexes are new here; the others replace those dropped with
        // tmp_thing_section.
        db.execSQL("CREATE INDEX IF NOT EXISTS thing_section_thing_idx ON thing_section(thing_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS thing_section_section_idx ON thing_section(section_id)");
        // Thing_section rows also come out with updated 0.
        db.execSQL("CREATE INDEX IF NOT EXISTS thing_section_updated_idx ON thing_section(updated)");
        db.execSQL("CREATE INDEX IF NOT EXISTS thing_section_active_idx ON thing_section(active)");

        // 4.
        // -> FeedstockSection
        // 4.1 Suppression des mauvaises valeurs
        db.execSQL("DELETE FROM `feedstock_section` where `feedstock_id` is null or `section_id` is null");
        // 4.2 renommage de l'ancienne table
        db.execSQL("ALTER TABLE `feedstock_section` RENAME TO `tmp_feedstock_section`");

        // 4.3 Creation de la nouvelle Table
        db.execSQL("CREATE TABLE `feedstock_section` (" + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, `idOnServer` BIGINT," + "`feedstock_id` INTEGER NOT NULL, `section_id` BIGINT NOT NULL," + "`updated` SMALLINT NOT NULL DEFAULT 0, `active` SMALLINT NOT NULL )");

        // 4.4 Insertion des anciennes valeurs dans la nouvelle table
        db.execSQL("INSERT INTO `feedstock_section` (" + "`id`, `idOnServer`,`section_id`,`feedstock_id`, " + "`active`) " + "SELECT `id`, `idOnServer`,`section_id`,`feedstock_id`, `active`  FROM `tmp_feedstock_section`");
        // 4.5 suppression de l'ancienne table
        db.execSQL("DROP TABLE `tmp_feedstock_section`");

        // 4.6 creer les index
        db.execSQL("CREATE INDEX IF NOT EXISTS feedstock_section_id_idx ON feedstock_section(id)");
        // Feedstock_section now keeps its existing id, which the version-96 step assigned, instead
        // of taking fresh ids again, so the feedstock_id values remapped there stay paired with
        // the same rows.
        db.execSQL("CREATE INDEX IF NOT EXISTS feedstock_section_feedstock_idx ON feedstock_section(feedstock_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS feedstock_section_section_idx ON feedstock_section(section_id)");
        // Feedstock_section rows also come out with updated 0.
        db.execSQL("CREATE INDEX IF NOT EXISTS feedstock_section_updated_idx ON feedstock_section(updated)");
        db.execSQL("CREATE INDEX IF NOT EXISTS feedstock_section_active_idx ON feedstock_section(active)");

        databaseHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Adds a table that links an alert event to an object given by object_id and object_type.
     */
    static void updateFromVersion100(DatabaseHelper databaseHelper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {
        // Created without IF NOT EXISTS, so the step throws if the table already exists.
        db.execSQL("CREATE TABLE `intern_alert_event_object_relation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `object_id` BIGINT NOT NULL, `object_type` VARCHAR NOT NULL, `alert_event_id` INTEGER NOT NULL)");
        databaseHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Finishes the frequence remap left by the version-96 step: surface.frequence_id still holds
     * previous frequence ids and is rewritten to the local ids, matching through
     * frequence.idOnServer.
     */
    static void updateFromVersion101(DatabaseHelper databaseHelper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {
        Cursor cursorExterne;
        Integer idOnTablet;
        Integer idOnServer;
        ContentValues content;

        // ************update externe*******************
        cursorExterne = db.rawQuery("SELECT distinct frequence.id,frequence.idOnServer  FROM surface  join frequence on frequence.idOnServer= surface.frequence_id", null);

        // faire la mise a jour pour l'id en utilisant les anciens id en reference
        if (cursorExterne.getCount() > 0) {
            // Example: a frequence whose previous id was 5 and whose local id is now 1 sets
            // surface.frequence_id 5 to -1, and the flip below makes it 1. The negative
            // placeholder keeps a new id from being rewritten again by a later row.
            for (cursorExterne.moveToFirst(); !cursorExterne.isAfterLast(); cursorExterne.moveToNext()) {
                if (!cursorExterne.isNull(0)) {
                    idOnTablet = cursorExterne.getInt(0);
                    // Column 1 is the previous frequence id, matched against surface.frequence_id.
                    idOnServer = cursorExterne.getInt(1);
                    content = new ContentValues();
                    content.put("frequence_id", -idOnTablet);
                    // Rewrites all surface rows still holding that previous id in one update.
                    db.update("surface", content, "frequence_id=?", new String[]{Long.toString(idOnServer)});

                }
            }
        }
        // Restores the sign of every remapped surface.frequence_id.
        db.execSQL("UPDATE `surface` SET `frequence_id` = -`frequence_id` WHERE `frequence_id` < 0");
        // Closed before handing control back to the helper.
        cursorExterne.close();
        databaseHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Adds a type_response row labelled CONNECT_OBJECT_DATA with an explicit id.
     */
    static void updateFromVersion102(DatabaseHelper databaseHelper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {
        // insert the new value of type response CONNECT_OBJECT_DATA
        try {
            // The id is given explicitly rather than left to the table.
            db.execSQL("INSERT INTO `type_response` (`label`, `id`) VALUES ('CONNECT_OBJECT_DATA', 26)");
        } catch (Exception e) {
            // If the insert throws, the error is logged at debug level and dropped, so the chain
            // carries on.
            mLogger.debug("insert new type of response", new PlatformException(20, "insert new type of response", e));
        }
        databaseHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Fills display_format_supp, added by updateFromVersion96, with LIST on every type_record row
     * where it is still null.
     */
    static void updateFromVersion103(DatabaseHelper databaseHelper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {
        // set the LIST display format when type records have none
        Cursor cursorExterne = db.rawQuery("SELECT * FROM type_record WHERE  type_record.display_format_supp is null", null);
        // The cursor serves only to tell whether any row lacks a display format; with SELECT *,
        // column 0 is whatever the table's first column is.
        if (cursorExterne.getCount() > 0) {
            for (cursorExterne.moveToFirst(); !cursorExterne.isAfterLast(); cursorExterne.moveToNext()) {
                // The update only runs for rows whose first column is not null.
                if (!cursorExterne.isNull(0)) {
                    ContentValues content = new ContentValues();
                    content.put("display_format_supp", "LIST");
                    // The where clause limits this update to rows that still have no display
                    // format. It runs once per matching row.
                    db.update("type_record", content, "display_format_supp is null", null);
                }
            }
        }
        // Closed after the loop; the database still holds the rows written by the update.
        cursorExterne.close();
        databaseHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given, so every
     * existing alert_event starts with instantly 0.
     */
    static void updateFromVersion104(DatabaseHelper databaseHelper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {
        // adding the new field
        db.execSQL("ALTER TABLE `alert_event` ADD COLUMN `instantly` TINYINT NOT NULL DEFAULT 0");
        // Then sets instantly to 1 on each event whose alert_param has frequency INSTANTLY; events
        // whose alert_param_id is null or matches no such param keep 0.
        db.execSQL("UPDATE `alert_event` SET `instantly` = 1 WHERE `alert_param_id` IN ( SELECT `id` FROM `alert_param` WHERE `frequency` = 'INSTANTLY')");
        databaseHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Adds indexes on alert_event.active, alert_event.expiry_date and the idOnServer column of
     * several tables; IF NOT EXISTS makes each statement a no-op when its index already exists, so
     * the step can run again without error.
     */
    static void updateFromVersion105(DatabaseHelper databaseHelper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_event_active_idx` ON `alert_event` ( `active` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_event_expiry_date_idx` ON `alert_event` ( `expiry_date` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_event_idOnServer_idx` ON `alert_event` ( `idOnServer` )");

        // Each index name is built from its table and column, so the names cannot clash between
        // tables.
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_event_user_idOnServer_idx` ON `alert_event_user` ( `idOnServer` )");

        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_status_idOnServer_idx` ON `alert_status` ( `idOnServer` )");

        db.execSQL("CREATE INDEX IF NOT EXISTS `anomaly_sheet_idOnServer_idx` ON `anomaly_sheet` ( `idOnServer` )");

        db.execSQL("CREATE INDEX IF NOT EXISTS `anomaly_sheet_reason_idOnServer_idx` ON `anomaly_sheet_reason` ( `idOnServer` )");

        db.execSQL("CREATE INDEX IF NOT EXISTS `control_idOnServer_idx` ON `control` ( `idOnServer` )");

        db.execSQL("CREATE INDEX IF NOT EXISTS `control_response_idOnServer_idx` ON `control_response` ( `idOnServer` )");

        db.execSQL("CREATE INDEX IF NOT EXISTS `eezy_error_idOnServer_idx` ON `eezy_error` ( `idOnServer` )");

        db.execSQL("CREATE INDEX IF NOT EXISTS `core_file_idOnServer_idx` ON `core_file` ( `idOnServer` )");

        db.execSQL("CREATE INDEX IF NOT EXISTS `nc_interne_idOnServer_idx` ON `nc_interne` ( `idOnServer` )");

        db.execSQL("CREATE INDEX IF NOT EXISTS `nc_interne_actions_correctives_idOnServer_idx` ON `nc_interne_actions_correctives` ( `idOnServer` )");

        db.execSQL("CREATE INDEX IF NOT EXISTS `product_tracking_idOnServer_idx` ON `product_tracking` ( `idOnServer` )");

        // Record was left without an idOnServer column index by the steps shown here; this adds
        // one.
        db.execSQL("CREATE INDEX IF NOT EXISTS `record_idOnServer_idx` ON `record` ( `idOnServer` )");
        // Every index above is created before the recursive call, so later steps find them in
        // place.
        databaseHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }

    /**
     * Adds indexes on alert_param.inhibit and alert_param.code_type, skipping any that already
     * exist.
     */
    static void updateFromVersion106(DatabaseHelper databaseHelper, final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) throws SQLException, PlatformException {

        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_param_inhibit_idx` ON `alert_param` ( `inhibit` )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `alert_param_code_type_idx` ON `alert_param` ( `code_type` )");
        databaseHelper.onUpgrade(db, connectionSource, oldVersion + 1, newVersion);
    }
}
