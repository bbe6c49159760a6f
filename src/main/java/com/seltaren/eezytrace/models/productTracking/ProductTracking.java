/*
 * Maps one product tracking row, tying a tablet, its site and client, an optional section and one
 * product (an Element or a Meals) to a tracking type, with the creation date kept as a string
 * formatted by FormaterHelper. The constructors derive site and client from the tablet and stamp
 * the current date. Both createUUIDShared variants build the same shared key,
 * siteId[-sectionId][-TYPE][-ELEMENT|MEALS][-serverId or localId_LOCAL]. One builds it from passed
 * arguments; the other uses this entity's fields and first reloads a product that lacks a server
 * id. Records hang off the row in a foreign collection, and getProductTrackingRecord picks the
 * active OPEN one.
 */
package com.seltaren.eezytrace.models.productTracking;

import com.seltaren.eezytrace.common.enums.EnumRecordProductTrackingType;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;
import com.seltaren.eezytrace.models.core.Client;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.todo.AbstractDataSharedProductTrackingEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;
import java.util.Collection;
import java.util.Date;

@DatabaseTable(tableName = ProductTracking.TABLE_NAME)
public class ProductTracking extends AbstractDataSharedProductTrackingEntity {

	/**
	 * The table annotation reads this constant, so changing it changes the mapped table.
	 */
	public static final String TABLE_NAME = "product_tracking";

	/**
	 * Column names used by the field annotations below; the creation date column is named
	 * creationDate, unlike the snake_case others.
	 */
	public static final String CREATE_AT_FIELD_NAME = "creationDate";
	public static final String PRODUCT_TRACKING_TYPE_COLUMN_NAME = "product_tracking_type";
	public static final String ELEMENT_ID_COLUMN_NAME = "element_id";
	public static final String MEALS_ID_COLUMN_NAME = "meals_id";
	public static final String LOT_FIELD_NAME = "lot";
	public static final String CLIENT_ID_FIELD_NAME = "client_id";
	public static final String SITE_ID_COLUMN_NAME = "site_id";
	public static final String SECTION_ID_COLUMN_NAME = "section_id";
	public static final String TABLET_ID_COLUMN_NAME = "tablet_id";

	/*
	 * ATTRIBUT(S)
	 */
	@DatabaseField(columnName = LOT_FIELD_NAME, dataType = DataType.STRING)
	private String lot;

	/**
	 * Held as text rather than a Date; getCreationDate and setCreationDate convert through
	 * FormaterHelper, so stored values must match that formatter.
	 */
	@DatabaseField(columnName = CREATE_AT_FIELD_NAME, format = "yyyy-MM-dd", indexName = "product_tracking_creation_date_idx")
	private String creationDate;

	/*
	 * Reference(S)
	 */
	@DatabaseField(columnName = TABLET_ID_COLUMN_NAME, foreign = true, canBeNull = false)
	private Tablet tablet;

	/**
	 * Site and client are mandatory and, in both tablet constructors, are copied from the tablet
	 * rather than passed in.
	 */
	@DatabaseField(columnName = SITE_ID_COLUMN_NAME, foreign = true, canBeNull = false)
	private Site site;
	@DatabaseField(columnName = CLIENT_ID_FIELD_NAME, foreign = true, canBeNull = false)
	private Client client;
	/**
	 * Section may be null; both key builders then leave out the section part.
	 */
	@DatabaseField(columnName = SECTION_ID_COLUMN_NAME, foreign = true, indexName = "product_tracking_section_id_idx")
	private Section section;

	/**
	 * Element and meals are loaded together with this row, one level deep. The four-argument
	 * constructor sets at most one of them; when both are set, getProduct answers element and
	 * getProductTrackingProduct answers meals.
	 */
	@DatabaseField(columnName = ELEMENT_ID_COLUMN_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
	private Element element;
	@DatabaseField(columnName = MEALS_ID_COLUMN_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
	private Meals meals;

	/**
	 * Stored as the constant's name and required, yet only the four-argument constructor or the
	 * setter fills it.
	 */
	@DatabaseField(columnName = PRODUCT_TRACKING_TYPE_COLUMN_NAME, dataType = DataType.ENUM_STRING, canBeNull = false, indexName = "product_tracking_type_idx")
	private EnumProductTrackingType enumProductTrackingType;

	/*
	 * COLLECTION(S)
	 */
	@ForeignCollectionField
	private Collection<ProductTrackingRecord> productTrackingRecords;

	/**
	 * Stamps the current date; the other fields stay empty until set, as when ORMLite fills a
	 * loaded row after calling this constructor.
	 */
	public ProductTracking() {
		this.creationDate = FormaterHelper.getSimpleDateFormatForDateValue().format(new Date());
	}

	/**
	 * Chains to the no-argument constructor for the date; the tablet and its site must be
	 * non-null, since both are dereferenced. Product and type stay unset.
	 */
	public ProductTracking(Tablet tablet, Section section) {

		this();

		this.tablet = tablet;
		this.site = tablet.getSite();
		this.client = this.site.getClient();
		this.section = section;
	}

	/**
	 * Does not chain to this(), so the date is stamped below instead. A product that is neither an
	 * Element nor a Meals leaves both product fields null.
	 */
	public ProductTracking(Tablet tablet, Section section, AbstractAuditedDataProductEntity theProductTracking, EnumProductTrackingType enumProductTrackingType) {

		this.tablet = tablet;
		this.site = tablet.getSite();
		this.client = this.site.getClient();
		this.section = section;
		if (theProductTracking instanceof Element) {
			this.element = (Element) theProductTracking;
		} else if (theProductTracking instanceof Meals) {
			this.meals = (Meals) theProductTracking;
		}
		this.enumProductTrackingType = enumProductTrackingType;
		this.creationDate = FormaterHelper.getSimpleDateFormatForDateValue().format(new Date());
	}

	/**
	 * Expects objects in the order site, section, product, type, and only returns the key without
	 * storing it. Example: site 3, section 7, LIBRE_SERVICE and an Element with server id 42 give
	 * 3-7-LIBRE_SERVICE-ELEMENT-42; with no server id but local id 5 the tail becomes 5_LOCAL.
	 */
	@Override
	public String createUUIDShared(Object... objects) {
		Site site = (Site) objects[0];
		Section section = (Section) objects[1];
		AbstractAuditedDataProductEntity productTrackingProduct = (AbstractAuditedDataProductEntity) objects[2];
		EnumProductTrackingType enumProductTrackingType = (EnumProductTrackingType) objects[3];

		String uuid = site.getId().toString();
		if (section != null) {
			uuid = uuid + "-" + section.getId().toString();
		}

		if (enumProductTrackingType != null) {
			uuid = uuid + "-" + enumProductTrackingType.toString();
		}

		if (productTrackingProduct instanceof Element) {
			uuid = uuid + "-" + "ELEMENT";
		} else if (productTrackingProduct instanceof Meals) {
			uuid = uuid + "-" + "MEALS";
		}

		// A server id takes precedence over the local id; with neither, the key ends at the
		// product kind.
		if (productTrackingProduct.getIdOnServer() != null) {
			uuid = uuid + "-" + productTrackingProduct.getIdOnServer();
		} else if (productTrackingProduct.getId() != null) {
			uuid = uuid + "-" + productTrackingProduct.getId().toString().concat("_LOCAL");
		}

		return uuid;
	}

	/**
	 * Builds the same key as the varargs variant from this entity's own fields and stores it in
	 * the inherited uuid, so site must be set and a product present.
	 */
	public void createUUIDShared() throws DatabaseException {
		String newUuid = this.site.getId().toString();
		if (this.section != null) {
			newUuid = newUuid + "-" + this.section.getId().toString();
		}

		if (this.enumProductTrackingType != null) {
			newUuid = newUuid + "-" + this.enumProductTrackingType.toString();
		}

		if (this.element != null) {
			newUuid = newUuid + "-" + "ELEMENT";
		} else if (this.meals != null) {
			newUuid = newUuid + "-" + "MEALS";
		}

		// Reload the product when it is not yet known on the server
		if (meals != null && meals.getIdOnServer() == null) {
			// Only one product is reloaded, meals before element, and the loaded instance replaces
			// the field, so the id check below sees the stored row's server id.
			meals = MealsDAO.getInstance().findById(meals.getId());
		} else if (element != null && element.getIdOnServer() == null) {
			element = ElementDAO.getInstance().findById(element.getId());
		}
		
		// getProduct prefers element, so with both products set the kind label and the id both
		// come from element.
		if (this.getProduct().getIdOnServer() != null) {
			newUuid = newUuid + "-" + this.getProduct().getIdOnServer();
		} else if (this.getProduct().getId() != null) {
			newUuid = newUuid + "-" + this.getProduct().getId().toString().concat("_LOCAL");
		}

		this.uuid = newUuid;
	}

	public Meals getMeals() {
		return meals;
	}

	public void setMeals(Meals meals) {
		this.meals = meals;
	}

	public String getLot() {
		return lot;
	}

	public void setLot(String lot) {
		this.lot = lot;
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

	public Element getElement() {
		return element;
	}

	public void setElement(Element element) {
		this.element = element;
	}

	public EnumProductTrackingType getEnumProductTrackingType() {
		return enumProductTrackingType;
	}

	public void setEnumProductTrackingType(EnumProductTrackingType enumProductTrackingType) {
		this.enumProductTrackingType = enumProductTrackingType;
	}

	public Collection<ProductTrackingRecord> getProductTrackingRecords() {
		return this.productTrackingRecords;
	}

	public void setProductTrackingRecords(Collection<ProductTrackingRecord> productTrackingRecords) {
		this.productTrackingRecords = productTrackingRecords;
	}

	/**
	 * Walks the foreign collection, which must be loaded or set first, and returns the first
	 * record in iteration order that is active and OPEN, or null when none matches.
	 */
	public ProductTrackingRecord getProductTrackingRecord() {

		for (ProductTrackingRecord productTrackingRecord : this.productTrackingRecords) {
			// For enums, compareTo returning zero means the same constant.
			if (productTrackingRecord.isActive() && EnumRecordProductTrackingType.OPEN.compareTo(productTrackingRecord.getRecordProductTrackingType()) == 0) {
				return productTrackingRecord;
			}
		}

		return null;
	}

	/**
	 * Parses the stored text back; a ParseException becomes an unchecked RuntimeException, so a
	 * malformed string saved through setCreationDateAsString fails here rather than when it is
	 * set.
	 */
	public Date getCreationDate() {
		try {
			if (this.creationDate != null) {
				return FormaterHelper.getSimpleDateFormatForDateValue().parse(creationDate);
			} else {
				return null;
			}
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A null date clears the stored text, which getCreationDate then reports as null.
	 */
	public void setCreationDate(Date date) {
		if (date != null) {
			this.creationDate = FormaterHelper.getSimpleDateFormatForDateValue().format(date);
		} else {
			this.creationDate = null;
		}
	}

	/**
	 * Stores the text as given, without checking it against the formatter.
	 */
	public void setCreationDateAsString(String date) {
		this.creationDate = date;
	}

	public String getCreationDateAsString() {
		return this.creationDate;
	}

	/**
	 * Same as getProduct except that meals is checked first; the two differ only when both
	 * products are set.
	 */
	public AbstractAuditedDataProductEntity getProductTrackingProduct() {
		if (meals != null) {
			return meals;
		} else if (element != null) {
			return element;
		}
		return null;
	}
	
	public AbstractAuditedDataProductEntity getProduct() {
		if (element != null) {
			return element;
		} else if (meals != null) {
			return meals;
		}
		return null;
	}
}
