/*
 * Persisted trace record created on a tablet, linking a site, a tablet and a record type to a
 * tracked element, controls, anomaly sheets, a state, dates and free-text notes. Its local key
 * idOnTablet is generated by the database, and idOnServer stays null until it is set. The record
 * type, element, supplier and zone references are auto-refreshed one level deep when a record is
 * loaded. Controls load lazily and anomaly sheets load eagerly. The state predicates compare the
 * state id with id lists from EnumRecordState, so state must be set before any of them is called.
 * Equality and hashing use idOnTablet only.
 */
package com.seltaren.eezytrace.bean;

import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.persistence.Table;

@Table(name = Record.TABLE_NAME)
public class Record implements IEezyBean
{
    /**
     * Nom de la table en base de données
     */
    public static final String TABLE_NAME = "record";

    /**
     * Nom du champ l'identifiant de la tablette
     */
    public static final String TABLET_ID_FIELD_NAME = "tablet_id";
    /**
     * Nom du champ l'identifiant du site
     */
    public static final String SITE_ID_FIELD_NAME = "site_id";
    /**
     * Nom du champ ItentificateurOnTablet
     */
    public static final String ID_ON_TABLET_FIELD_NAME = "idOnTablet";
    /**
     * Nom du champ ItentificateurOnServer
     */
    public static final String ID_ON_SERVER_FIELD_NAME = "idOnServer";
    /**
     * Nom du champ meals_id
     */
    public static final String MEALS_ID_FIELD_NAME = "meals_id";
    /**
     * Nom du champ residual_id
     */
    public static final String RESIDUAL_ID_FIELD_NAME = "residual_id";
    /**
     * Nom du champ feedstocks_id
     */
    public static final String FEEDSTOCKS_ID_FIELD_NAME = "feedstocks_id";
    /**
     * Nom du champ frequence_id
     */
    public static final String FREQUENCE_ID_FIELD_NAME = "frequence_id";
    /**
     * Nom du champ anomaly_sheet_id
     */
    public static final String ANOMALY_SHEET_ID_FIELD_NAME = "anomaly_sheet_id";
    /**
     * Nom du champ typeRecord_id
     */
    public static final String TYPE_RECORD_ID_FIELD_NAME = "typeRecord_id";
    /**
     * Nom du champ zone_id
     */
    public static final String ZONE_ID_FIELD_NAME = "zone_id";
    /**
     * Nom du champ state_id
     */
    public static final String STATE_ID_FIELD_NAME = "state_id";
    /**
     * Nom du champ creationDate
     */
    public static final String CREATION_DATE_FIELD_NAME = "creationDate";
    /**
     * Nom du champ endDate
     */
    public static final String END_DATE_FIELD_NAME = "endDate";
    /**
     * Nom du champ supplier_id
     */
    public static final String SUPPLIER_ID_FIELD_NAME = "supplier_id";
    /**
     * Nom du champ visa
     */
    public static final String USER_ID_FIELD_NAME = "visa";
    /**
     * Nom du champ correctiveActions
     */
    public static final String CORRECTIVE_ACTIONS_FIELD_NAME = "correctiveActions";

    /**
     * The database generates this value when the row is inserted, and equals and hashCode key on
     * it.
     */
    @DatabaseField(columnName = ID_ON_TABLET_FIELD_NAME, canBeNull = false, dataType = DataType.LONG, generatedId = true)
    private long idOnTablet;
    /**
     * Site and tablet are not auto-refreshed, so after a load they carry only their id until they
     * are refreshed elsewhere.
     */
    @DatabaseField(columnName = SITE_ID_FIELD_NAME, canBeNull = false, foreign = true)
    private Site site;
    @DatabaseField(columnName = TABLET_ID_FIELD_NAME, canBeNull = false, foreign = true)
    private Tablet tablet;
    /**
     * Auto-refreshed on load with maxForeignAutoRefreshLevel 1, so the type's own columns are
     * filled but its own foreign references carry only ids.
     */
    @DatabaseField(columnName = TYPE_RECORD_ID_FIELD_NAME, canBeNull = false, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private TypeRecord typeRecord;
    /**
     * A null value means the record has no server id yet; LONG_OBJ lets the column hold SQL NULL
     * instead of 0.
     */
    @DatabaseField(canBeNull = true, dataType = DataType.LONG_OBJ)
    private Long idOnServer = null;
    @DatabaseField(columnName = MEALS_ID_FIELD_NAME, canBeNull = true, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private Meals meals;
    @DatabaseField(columnName = RESIDUAL_ID_FIELD_NAME, canBeNull = true, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private Residual residual;
    @DatabaseField(columnName = FEEDSTOCKS_ID_FIELD_NAME, canBeNull = true, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private Feedstock feedstocks;
    @DatabaseField(columnName = FREQUENCE_ID_FIELD_NAME, canBeNull = true, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private Frequence frequence;
    /**
     * For a record built in code this is a plain in-memory list. When ORMLite loads a record, it
     * replaces the list with a lazy collection that is read from the database on iteration, in
     * ascending idOnTablet order.
     */
    @ForeignCollectionField(eager = false, orderAscending = true, orderColumnName = ID_ON_TABLET_FIELD_NAME)
    private Collection<Control> controls = new ArrayList<>();
    /**
     * There is no initializer, so the field is null for a record built in code. When a record is
     * loaded, the sheets are fetched with it, and nested eager collections are fetched up to two
     * levels deep.
     */
    @ForeignCollectionField(eager = true, orderAscending = true, orderColumnName = ID_ON_TABLET_FIELD_NAME, maxEagerLevel = 2)
    private Collection<AnomalySheet> anomalySheets;
    /**
     * State is not auto-refreshed; the predicates below read only its id, which is present after a
     * plain load.
     */
    @DatabaseField(canBeNull = false, columnName = STATE_ID_FIELD_NAME, foreign = true)
    private RecordState state;
    @DatabaseField(canBeNull = false, columnName = CREATION_DATE_FIELD_NAME, dataType = DataType.DATE)
    private Date creationDate;
    @DatabaseField(canBeNull = true, dataType = DataType.DATE)
    private java.util.Date endDate;
    @DatabaseField(columnName = SUPPLIER_ID_FIELD_NAME, canBeNull = true, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private Supplier supplier;
    @DatabaseField(columnName = ZONE_ID_FIELD_NAME, canBeNull = true, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private Zone zone;
    @DatabaseField(canBeNull = true, columnName = USER_ID_FIELD_NAME, foreign = true)
    private User visa;
    @DatabaseField(canBeNull = true, dataType = DataType.LONG_STRING)
    private String treatment;
    @DatabaseField(columnName = CORRECTIVE_ACTIONS_FIELD_NAME, canBeNull = true, dataType = DataType.LONG_STRING)
    private String correctiveActions;

    /**
     * No-argument constructor used by the ORM through reflection; idOnServer starts as null.
     */
    @SuppressWarnings("unused")
    private Record()
    {
        super();
        this.idOnServer = null;
    }

    /**
     * The tablet must not be null because the site is copied from it, so the two start out
     * consistent. setSite and setTablet can later change either one on its own.
     */
    public Record(Tablet tablet, TypeRecord typeRecord)
    {
        this();
        this.tablet = tablet;
        this.site = tablet.getSite();
        this.typeRecord = typeRecord;
    }

    public long getIdOnTablet()
    {
        return this.idOnTablet;
    }

    public Site getSite()
    {
        return this.site;
    }

    public void setSite(Site site)
    {
        this.site = site;
    }

    public Tablet getTablet()
    {
        return this.tablet;
    }

    public void setTablet(Tablet tablet)
    {
        this.tablet = tablet;
    }

    public TypeRecord getTypeRecord()
    {
        return this.typeRecord;
    }

    public void setTypeRecord(TypeRecord typeRecord)
    {
        this.typeRecord = typeRecord;
    }

    public Meals getMeals()
    {
        return this.meals;
    }

    public Residual getResidual()
    {
        return this.residual;
    }

    public Feedstock getFeedstocks()
    {
        return this.feedstocks;
    }

    public Frequence getFrequence()
    {
        return this.frequence;
    }

    public RecordState getState()
    {
        return this.state;
    }

    public void setState(RecordState state)
    {
        this.state = state;
    }

    public Date getCreationDate()
    {
        return this.creationDate;
    }

    public void setCreationDate(Date creationDate)
    {
        this.creationDate = creationDate;
    }

    public java.util.Date getEndDate()
    {
        return this.endDate;
    }

    public void setEndDate(java.util.Date endDate)
    {
        this.endDate = endDate;
    }

    public Supplier getSupplier()
    {
        return this.supplier;
    }

    public void setSupplier(Supplier supplier)
    {
        this.supplier = supplier;
    }

    /**
     * The method is private but annotated, so Jackson still serialises the anomaly sheets, while
     * the singular accessor below is excluded.
     */
    @JsonProperty
    private Collection<AnomalySheet> getAnomalySheets()
    {
        return anomalySheets;
    }

    @JsonIgnore
    public AnomalySheet getAnomalySheet()
    {
        // Returns the first sheet in collection order, which is ascending idOnTablet, or null when
        // the collection is null or empty.
        return hasAnomalySheet() ? getAnomalySheets().iterator().next() : null;
    }

    public Zone getZone()
    {
        return this.zone;
    }

    public String getCorrectiveActions()
    {
        return this.correctiveActions;
    }

    public void setCorrectiveActions(String correctiveActions)
    {
        this.correctiveActions = correctiveActions;
    }

    public String getTreatment()
    {
        return this.treatment;
    }

    public void setTreatment(String treatment)
    {
        this.treatment = treatment;
    }

    @JsonProperty
    public Collection<Control> getControls()
    {
        return this.controls;
    }

    /**
     * The list is a separate ArrayList, so callers get index access and can change it without
     * touching controls.
     */
    @JsonIgnore
    public List<Control> getListControls()
    {
        return new ArrayList<>(this.controls);
    }

    @JsonIgnore
    public void addControl(Control ctrl)
    {
        this.controls.add(ctrl);
    }

    public Long getIdOnServer()
    {
        return this.idOnServer;
    }

    public void setIdOnServer(Long idOnServer)
    {
        this.idOnServer = idOnServer;
    }

    @JsonIgnore
    public List<Control> getUnfinishedObligatoryControls()
    {
        // Keeps the controls that are not finished and whose control type is obligatory; each
        // control's type must be non-null. Iterating a lazily loaded collection reads it from the
        // database.
        List<Control> results = new ArrayList<Control>();
        for (Control control : this.controls)
        {
            if (control.isFinished() == false && control.getTypeControl().isObligatory() == true)
            {
                results.add(control);
            }
        }
        return results;
    }

    /**
     * Assigns the field that matches the runtime type of element; a null argument changes nothing.
     * Fields set by earlier calls are not cleared, so calling with a Meals and then a Zone leaves
     * both set.
     */
    public void setElement(IElement element) throws PlatformException
    {
        // ICI PAS DE RENSEIGNEMENT DU SITE SUR l'element
        if (element != null)
        {
            if (element instanceof Feedstock)
            {
                this.feedstocks = (Feedstock) element;
            }
            else if (element instanceof Meals)
            {
                this.meals = (Meals) element;
            }
            else if (element instanceof Zone)
            {
                this.zone = (Zone) element;
            }
            else if (element instanceof Residual)
            {
                this.residual = (Residual) element;
            }
            else if (element instanceof Frequence)
            {
                this.frequence = (Frequence) element;
            }
            else
            {
                // Any other implementation of IElement raises PlatformException with code 51.
                throw new PlatformException(51, "This element is unmanaged : " + element.getClass().getName());
            }
        }
    }

    @JsonIgnore
    public IElement getElement()
    {
        // Checks the fields in the fixed order feedstocks, meals, zone, residual, frequence, and
        // the first non-null one wins. For example, with both meals and zone set, meals is
        // returned.
        IElement result = null;
        if (this.feedstocks != null)
        {
            result = this.feedstocks;
        }
        else if (this.meals != null)
        {
            result = this.meals;
        }
        else if (this.zone != null)
        {
            result = this.zone;
        }
        else if (this.residual != null)
        {
            result = this.residual;
        }
        else if (this.frequence != null)
        {
            result = this.frequence;
        }
        return result;
    }

    @JsonIgnore
    public boolean hasUnfinishedObligatoryControls()
    {
        // The full filtered list is built on every call, which iterates every control.
        return this.getUnfinishedObligatoryControls().isEmpty() == false;
    }

    @JsonIgnore
    public boolean hasAnomalySheet()
    {
        // The null check is needed because anomalySheets is null until it is assigned by loading.
        return this.getAnomalySheets() != null && this.getAnomalySheets().isEmpty() == false;
    }

    @JsonIgnore
    public boolean isOnGoing()
    {
        boolean result = false;
        // Linear scan of the ids of the on-going states, stopping at the first match. A null state
        // throws NullPointerException. For example, if the state id equals the second on-going id,
        // the loop returns true after two comparisons. The four methods below use the same scan
        // over other EnumRecordState lists.
        for (EnumRecordState rs : EnumRecordState.getOnGoingStates())
        {
            if (this.state.getId() == rs.getId())
            {
                result = true;
                break;
            }
        }
        return result;
    }

    @JsonIgnore
    public boolean isFinishedOnFailure()
    {
        boolean result = false;
        for (EnumRecordState rs : EnumRecordState.getFinishedOnFailureStates())
        {
            if (this.state.getId() == rs.getId())
            {
                result = true;
                break;
            }
        }
        return result;
    }

    @JsonIgnore
    public boolean isFinishedOnSuccess()
    {
        boolean result = false;
        for (EnumRecordState rs : EnumRecordState.getFinishedOnSuccessStates())
        {
            if (this.state.getId() == rs.getId())
            {
                result = true;
                break;
            }
        }
        return result;
    }

    @JsonIgnore
    public boolean isFinished()
    {
        boolean result = false;
        for (EnumRecordState rs : EnumRecordState.getFinishedStates())
        {
            if (this.state.getId() == rs.getId())
            {
                result = true;
                break;
            }
        }
        return result;
    }

    @JsonIgnore
    public boolean isBeingFinalized()
    {
        boolean result = false;
        // Being finalized is defined as having a state in the anomaly-sheet state list.
        for (EnumRecordState rs : EnumRecordState.getAnomalySheetStates())
        {
            if (this.state.getId() == rs.getId())
            {
                result = true;
                break;
            }
        }
        return result;
    }

    @JsonIgnore
    public boolean hasFailureControls()
    {
        boolean result = false;
        for (Control control : this.controls)
        {
            // Returns true at the first control whose state id equals the FAILURE id; every
            // control visited must have a non-null state.
            if (control.getState().getId() == EnumControlState.FAILURE.getId())
            {
                result = true;
                break;
            }
        }
        return result;
    }

    public User getVisa()
    {
        return this.visa;
    }

    public void setVisa(User visa)
    {
        this.visa = visa;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj instanceof Record)
        {
            Record oObj = (Record) obj;
            // Two records are equal when their idOnTablet values match; every other field,
            // including idOnServer, is ignored.
            if (oObj.getIdOnTablet() == getIdOnTablet())
            {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        // Long.hashCode XORs the high and low 32 bits of the id, which stays consistent with
        // equals on idOnTablet.
        return Long.valueOf(getIdOnTablet()).hashCode();
    }
}
