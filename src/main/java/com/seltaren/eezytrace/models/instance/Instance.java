/*
 * Persists one traced instance of a product, held as five optional references (element, feedstock,
 * residual, thing, meals), together with active and bundle flags, a custom name, a unique code, a
 * creation date and an optional link to another Instance as its bundle. getLabel and getProductId
 * take the first non-null product in one fixed order, while getProduct checks the same fields in a
 * different order. createUUIDShared joins site id, tablet id, product id and idOnTablet into a
 * dash-separated code, which setInstanceCodeUnique can store. Equality rests on idOnTablet alone.
 */
package com.seltaren.eezytrace.models.instance;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.api.v3.bean.data.instance.InstanceQuantityDataBean;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.thing.Thing;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.GregorianCalendar;

@DatabaseTable(tableName = Instance.TABLE_NAME)
public class Instance extends AbstractDataEntity {

	public final static String TABLE_NAME = "instance";

	public final static String CUSTOM_NAME_COLUMN = "custom_name";
	public final static String ACTIVE_FIELD_NAME = "active";
	public final static String CREATION_DATE_COLUMN = "creationDate";
	public final static String ELEMENT_ID_JOIN_COLUMN = "element_id";
	public final static String MEALS_ID_JOIN_COLUMN = "meals_id";
	public final static String FEEDSTOCK_ID_JOIN_COLUMN = "feedstock_id";
	public final static String RESIDUAL_ID_JOIN_COLUMN = "residual_id";
	public final static String THING_ID_JOIN_COLUMN = "thing_id";
	public final static String BUNDLE_ID_COLUMN_NAME = "bundle_id";
	public final static String BUNDLE_COLUMN_NAME = "bundle";
	public final static String UNIQUE_CODE_NAME = "uniq_code";

	@DatabaseField(canBeNull = false, dataType = DataType.BOOLEAN, columnName = ACTIVE_FIELD_NAME)
	protected boolean active;

	/**
	 * NOT NULL flag, read with isBundle and written with setIsBundle. It is stored independently
	 * of bundleInstance below; nothing in this class keeps the two consistent.
	 */
	@DatabaseField(dataType = DataType.BOOLEAN, columnName = BUNDLE_COLUMN_NAME, canBeNull = false)
	protected boolean bundle;

	@DatabaseField(columnName = CUSTOM_NAME_COLUMN, dataType = DataType.STRING, index = true)
	protected String customName;

	/**
	 * The unique index makes the database reject a second row with the same non-null code.
	 */
	@DatabaseField(uniqueIndex = true, dataType = DataType.STRING, columnName = UNIQUE_CODE_NAME)
	protected String uniqCode;

	/**
	 * NOT NULL column; the constructor fills it, so a new Instance can be inserted without setting
	 * it.
	 */
	@DatabaseField(persisterClass = DateSimplePersister.class, canBeNull = false, columnName = CREATION_DATE_COLUMN)
	protected Date creationDate;

	/**
	 * Each product reference is nullable and indexed. maxForeignAutoRefreshLevel = 1 loads the
	 * referenced product itself but stops ORMLite from refreshing that product's own foreign
	 * fields in turn.
	 */
	@DatabaseField(columnName = Instance.THING_ID_JOIN_COLUMN, foreign = true, foreignAutoRefresh = true, index = true, maxForeignAutoRefreshLevel = 1)
	private Thing thing;

	@DatabaseField(columnName = Instance.MEALS_ID_JOIN_COLUMN, foreign = true, foreignAutoRefresh = true, index = true, maxForeignAutoRefreshLevel = 1)
	private Meals meals;

	@DatabaseField(columnName = Instance.RESIDUAL_ID_JOIN_COLUMN, foreign = true, foreignAutoRefresh = true, index = true, maxForeignAutoRefreshLevel = 1)
	private Residual residual;

	@DatabaseField(columnName = Instance.FEEDSTOCK_ID_JOIN_COLUMN, foreign = true, foreignAutoRefresh = true, index = true, maxForeignAutoRefreshLevel = 1)
	private Feedstock feedstock;

	@DatabaseField(columnName = Instance.ELEMENT_ID_JOIN_COLUMN, foreign = true, foreignAutoRefresh = true, index = true, maxForeignAutoRefreshLevel = 1)
	private Element element;

	/**
	 * Self-reference to the containing bundle instance. The refresh limit of 1 keeps a chain of
	 * bundles from being loaded recursively.
	 */
	@DatabaseField(columnName = Instance.BUNDLE_ID_COLUMN_NAME, foreign = true, foreignAutoRefresh = true, index = true, maxForeignAutoRefreshLevel = 1)
	private Instance bundleInstance;

	protected InstanceQuantityDataBean instanceQuantityData;

	public Instance() {
		super();
		// Stamps the current time. When ORMLite loads an existing row it overwrites this field
		// with the stored value.
		this.creationDate = new GregorianCalendar().getTime();
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Meals getMeals() {
		return meals;
	}

	public void setMeals(Meals productMeals) {
		this.meals = productMeals;
	}

	public Thing getThing() {
		return thing;
	}

	public void setThing(Thing productThing) {
		this.thing = productThing;
	}

	public Residual getResidual() {
		return residual;
	}

	public void setResidual(Residual productResidual) {
		this.residual = productResidual;
	}

	public Feedstock getFeedstock() {
		return feedstock;
	}

	public void setFeedstock(Feedstock productFeedstock) {
		this.feedstock = productFeedstock;
	}

	public Element getElement() {
		return element;
	}

	public void setElement(Element productElement) {
		this.element = productElement;
	}

	public Instance getBundleInstance() {
		return bundleInstance;
	}

	public void setBundleInstance(Instance bundleInstance) {
		this.bundleInstance = bundleInstance;
	}

	public boolean isBundle() {
		return bundle;
	}

	public void setIsBundle(boolean bundle) {
		this.bundle = bundle;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	/**
	 * Returns the label of the first non-null product in the order element, feedstock, residual,
	 * thing, meals, or null when none is set. For example, with both feedstock and meals set, the
	 * feedstock label is returned.
	 */
	public String getLabel() {
		if (element != null) {
			return element.getLabel();
		}

		if (feedstock != null) {
			return feedstock.getLabel();
		}

		if (residual != null) {
			return residual.getLabel();
		}

		if (thing != null) {
			return thing.getLabel();
		}

		if (meals != null) {
			return meals.getLabel();
		}
		return null;
	}

	/**
	 * Uses the same order as getLabel, so the id and the label always describe the same product.
	 * The result is null when no product is set.
	 */
	public Integer getProductId() {
		if (element != null) {
			return element.getId();
		}

		if (feedstock != null) {
			return feedstock.getId();
		}

		if (residual != null) {
			return residual.getId();
		}

		if (thing != null) {
			return thing.getId();
		}

		if (meals != null) {
			return meals.getId();
		}
		return null;
	}

	/**
	 * Expects objects[0] to be a Site, [1] a Tablet and [2] an Instance. Fewer arguments throw
	 * ArrayIndexOutOfBoundsException, and wrong types throw ClassCastException. The code is built
	 * from the passed instance, not from this one. For example, site 3, tablet 7, product 12 and
	 * idOnTablet 45 give "3-7-12-45". Without a product the result is "3-7--45". A null site id,
	 * tablet id or idOnTablet throws NullPointerException.
	 */
	public String createUUIDShared(Object... objects) {
		Site site = (Site) objects[0];
		Tablet tablet = (Tablet) objects[1];
		Instance instance = (Instance) objects[2];

		Integer noSharedId = instance.getProductId();
		String uinique = "" + site.getId().toString() + "-" + tablet.getId().toString()
				+ "-";
		if (noSharedId != null) {
			uinique += noSharedId.toString();
		}
		uinique += "-";

		uinique += instance.getIdOnTablet().toString();

		return uinique;
	}

	/**
	 * Writes uniqCode, the column with the unique index, so the code must not match one already
	 * stored.
	 */
	public void setInstanceCodeUnique(String uniqueCode) {
		this.uniqCode = uniqueCode;
	}

	public String getInstanceUniqueCode() {
		return uniqCode;
	}

	/**
	 * Checks meals, feedstock, thing, residual, then element, which is not the order getLabel
	 * uses. When more than one reference is set, the results can differ: with element and meals
	 * both set, this returns meals, while getLabel returns the element's label.
	 */
	public AbstractAuditedDataComponentEntity getProduct() {
		if (meals != null) {
			return meals;
		}
		if (feedstock != null) {
			return feedstock;
		}
		if (thing != null) {
			return thing;
		}
		if (residual != null) {
			return residual;
		}
		if (element != null) {
			return element;
		}
		return null;
	}

	public InstanceQuantityDataBean getInstanceQuantityData() {
		return instanceQuantityData;
	}

	public void setInstanceQuantityDataBean(InstanceQuantityDataBean instanceQuantityDataBean) {
		this.instanceQuantityData = instanceQuantityDataBean;
	}

	/**
	 * Compares only idOnTablet. Returns false for non-Instance arguments; an instance without
	 * idOnTablet is equal only to itself. The hashCode of AbstractDataEntity matches.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Instance) || this.idOnTablet == null) {
			return false;
		}
		return this.idOnTablet.equals(((Instance) o).idOnTablet);
	}
}
