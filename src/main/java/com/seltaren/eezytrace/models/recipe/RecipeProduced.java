/*
 * Records one produced batch of a recipe as a recipe_produced row, tying it to a Recipe and a
 * Record row, the user, tablet, site, client and an optional section, plus quantity, label, a
 * creation date and a dlc date. The three-argument constructor derives site and client from the
 * tablet, so these agree when that constructor is used. The dlc date is held as text; getDlc and
 * setDlc convert it through FormaterHelper, while getDlcAsString and setDlcAsString skip the
 * conversion. Ingredients used are loaded by ORMLite from IngredientUsed rows that point back
 * here.
 */
package com.seltaren.eezytrace.models.recipe;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.core.Client;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.record.Record;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

@DatabaseTable(tableName = RecipeProduced.TABLE_NAME)
public class RecipeProduced extends AbstractDataEntity {
    public static final String TABLE_NAME = "recipe_produced";
    private static final String DLC_DATE_COLUMN = "recipe_dlc";
    private static final String RECIPE_FIELD_NAME = "recipe_id";
    public static final String RECIPE_RECORD_FIELD_NAME = "recipe_record_id";
    private static final String CREATION_DATE_COLUMN = "creation_date";
    public static final String SECTION_ID_COLUMN_NAME = "section_id";
    public static final String TABLET_ID_COLUMN_NAME = "tablet_id";
    public static final String SITE_ID_COLUMN_NAME = "site_id";
    public static final String CLIENT_ID_FIELD_NAME = "client_id";
    public static final String USER_ID_COLUMN_NAME = "user_id";
    public static final String UPDATED_COLUMN = "updated";
    public static final String UPDATED_FIELD = "updated";

    /**
     * foreignAutoRefresh makes ORMLite run an extra query for each loaded row to fill the whole
     * Recipe, and index = true indexes recipe_id for lookups by recipe; the Record reference below
     * works the same way.
     */
    @DatabaseField(canBeNull = false, columnName = RECIPE_FIELD_NAME, foreign = true, foreignAutoRefresh = true, index = true)
    private Recipe recipe;

    @DatabaseField(canBeNull = false, columnName = RECIPE_RECORD_FIELD_NAME, foreign = true, foreignAutoRefresh = true, index = true)
    private Record recipeRecord;

    /**
     * A primitive int with INTEGER type, so an unset quantity is stored as 0, never NULL.
     */
    @DatabaseField(dataType = DataType.INTEGER)
    private int quantity;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String label;

    /**
     * The stored text is whatever setDlc or setDlcAsString put here; getDlc expects it to parse
     * with FormaterHelper's formatter.
     */
    @DatabaseField(columnName = DLC_DATE_COLUMN, format = "yyyy-MM-dd")
    private String dlc;

    /**
     * Written through DateSimplePersister and declared NOT NULL, so dateOpen must be set before
     * insert; neither constructor sets it.
     */
    @DatabaseField(canBeNull = false, columnName = CREATION_DATE_COLUMN, persisterClass = DateSimplePersister.class)
    private Date dateOpen;

    /**
     * Without foreignAutoRefresh, a loaded row's User holds only its id.
     */
    @DatabaseField(canBeNull = false, columnName = USER_ID_COLUMN_NAME, foreign = true)
    private User user;

    /**
     * The index name resolves to recipe_produced_updated_idx; the flag starts false on every new
     * instance.
     */
    @DatabaseField(canBeNull = false, columnName = UPDATED_COLUMN, dataType = DataType.BOOLEAN, indexName = TABLE_NAME + "_" + UPDATED_FIELD + "_idx")
    protected boolean updated = false;

    /**
     * ORMLite replaces this empty list with the IngredientUsed rows that refer to this row when
     * the row is loaded.
     */
    @ForeignCollectionField
    private Collection<IngredientUsed> ingredientsUsed = new ArrayList<IngredientUsed>();

    @DatabaseField(canBeNull = false, columnName = TABLET_ID_COLUMN_NAME, foreign = true, foreignAutoRefresh = true)
    private Tablet tablet;

    @DatabaseField(canBeNull = false, columnName = SITE_ID_COLUMN_NAME, foreign = true, foreignAutoRefresh = true)
    private Site site;

    @DatabaseField(canBeNull = false, columnName = CLIENT_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private Client client;

    /**
     * The one reference here without canBeNull = false; its index name resolves to
     * recipe_produced_section_id_idx.
     */
    @DatabaseField(columnName = SECTION_ID_COLUMN_NAME, foreign = true, foreignAutoRefresh = true, indexName = TABLE_NAME + "_" + SECTION_ID_COLUMN_NAME + "_idx")
    private Section section;

    /**
     * ORMLite uses this no-argument constructor to build instances when reading rows; it leaves
     * every field at its default.
     */
    public RecipeProduced() {
    }

    /**
     * A null tablet, or a tablet whose getSite() returns null, ends in a NullPointerException. For
     * example, a tablet on site S whose client is C gives site S and client C; later setSite or
     * setClient calls can break that link, because the setters re-derive nothing.
     */
    public RecipeProduced(Tablet tablet, Section section, User user) {
        this();
        this.tablet = tablet;
        this.site = tablet.getSite();
        this.client = site.getClient();
        this.section = section;
        this.user = user;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Record getRecipeRecord() {
        return recipeRecord;
    }

    public void setRecipeRecord(Record recipeRecord) {
        this.recipeRecord = recipeRecord;
    }

    public Collection<IngredientUsed> getIngredientsUsed() {
        return ingredientsUsed;
    }

    public void setIngredientsUsed(Collection<IngredientUsed> ingredientsUsed) {
        this.ingredientsUsed = ingredientsUsed;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Recipe getRecipe() {
        return recipe;
    }

    public void setRecipe(Recipe recipe) {
        this.recipe = recipe;
    }

    public Date getDateOpen() {
        return dateOpen;
    }

    public void setDateOpen(Date dateOpen) {
        this.dateOpen = dateOpen;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Parses the stored text again on each call and returns a new Date. Null text gives null, and
     * text the formatter cannot parse, such as a value stored through setDlcAsString in another
     * layout, turns the ParseException into an unchecked RuntimeException.
     */
    public Date getDlc() {
        try {
            if (this.dlc != null) {
                return FormaterHelper.getSimpleDateFormatForDateValue().parse(this.dlc);
            } else {
                return null;
            }
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Formats with the same FormaterHelper formatter that getDlc parses with, so a date set here
     * reads back as that date at the formatter's precision; null clears the column.
     */
    public void setDlc(Date date) {
        if (date != null) {
            this.dlc = FormaterHelper.getSimpleDateFormatForDateValue().format(date);
        } else {
            this.dlc = null;
        }
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    public Tablet getTablet() {
        return tablet;
    }

    public void setTablet(Tablet tablet) {
        this.tablet = tablet;
    }

    /**
     * Raw access with no parsing; setDlcAsString stores any text, which getDlc may later fail to
     * parse.
     */
    public String getDlcAsString() {
        return dlc;
    }

    public void setDlcAsString(String dlc) {
        this.dlc = dlc;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }
}
