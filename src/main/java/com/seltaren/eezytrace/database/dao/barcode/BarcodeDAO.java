/*
 * Looks up barcode rows through ORMLite query builders, matching a scanned code against the
 * barcode table by code, barcode type, element type and, in one variant, an element id. Both list
 * lookups build a WHERE of four clauses joined by a single and(4). They may then inner-join a
 * query builder supplied by ElementDAO or ZoneDAO, so that only barcodes linked to elements or
 * zones of the requested list and section are returned. One lazily created instance is shared by
 * all callers, and each query error is rethrown as DatabaseException.
 */
package com.seltaren.eezytrace.database.dao.barcode;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumZoneType;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDataDao;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.element.ElementList;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Data Access Object Class for barcode
 *
 */
public class BarcodeDAO extends BaseAuditedDataDao<BarCode> {

	/**
	 * The one shared instance, created on the first getInstance call.
	 */
	private static BarcodeDAO mDao;

	/**
	 * Singleton
	 */
	private BarcodeDAO() {

    }

	/**
	* @return Returns the unique instance of the DAO.
	*/
	public static BarcodeDAO getInstance() {

       if (mDao == null) {
          mDao = new BarcodeDAO();

       }
       return mDao;
	}
	@Override
	protected Long getId(BarCode barCode) {
		// Reads the id through its int value and widens it to the Long the base class expects.
		return (long) barCode.getId().intValue();
	}

	/**
	 * Returns active barcodes matching the scanned code; a null barcodeType matches only rows with
	 * no type, and a null elementList matches only rows with no element type.
	 */
	public List<BarCode> findbyBarcodeAndElementListType(String barcode,EnumElementList elementList,EnumBarCode barcodeType,ElementList elementListFilter,Section section)throws DatabaseException {
		try {
			QueryBuilder<BarCode, Object> builder = getDao().queryBuilder();
			Where<BarCode, Object> args = builder.where();

			// Every branch below adds exactly three more clauses, so the and(4) after them always
			// combines four.
			args.eq("active", true);
			if(barcodeType != null){
				args.eq("barcode_type", barcodeType);
				// For example, a scanned 2112345012349 gives substr(?,3,5) = 12345. A stored row
				// of exactly 5 characters must then equal 12345, and a longer stored row must hold
				// 12345 at characters 3 to 7. The same value is bound twice because the
				// placeholder appears twice in the SQL.
				if(EnumBarCode.EAN13_VARIABLE_WEIGH.equals(barcodeType)){
					// variable weight codes: compare the 5 characters starting at position 3
					args.raw("CASE WHEN LENGTH(barcode) = 5 THEN barcode"
							+"= substr(?,3,5) "
							+"ELSE " +
							" substr(barcode,3,5)"
							+ " = substr(?,3,5)"
							+ " END ",
							new SelectArg(SqlType.STRING, barcode),
							new SelectArg(SqlType.STRING, barcode));
				}else{
					args.eq("barcode", barcode);
				}
			}else{
				// Untyped barcodes are matched on the full code only.
				args.isNull("barcode_type");
				args.eq("barcode", barcode);
			}

			if(elementList != null){
				args.eq("element_type", elementList);
			}else{
				args.isNull("element_type");

			}
			// Combines the four pending clauses; the joins below act on the builder, not on this
			// WHERE.
			args.and(4);

			// A join is added only when elementList is null or one of the three zone kinds; for
			// any other element type, elementListFilter has no effect.
			if(elementListFilter != null){
				if(elementList== null){
					// Untyped elements are restricted through ElementDAO's builder for the filter
					// list and section, while zones are restricted through ZoneDAO by zone type
					// and section.
					builder.join(ElementDAO.getInstance().getQueryBuilderByElementListAndSection(elementListFilter,section,false,null));
				}
				else if(elementList.compareTo(EnumElementList.ZONE_STANDARD)==0){

					builder.join(ZoneDAO.getInstance().getQueryBuilderBySectionAndType(EnumZoneType.ZONE_STANDARD, section, false));

				}
				else if(elementList.compareTo(EnumElementList.ZONE_MOBILE)==0){

					builder.join(ZoneDAO.getInstance().getQueryBuilderBySectionAndType(EnumZoneType.ZONE_MOBILE, section, false));

				}
				else if(elementList.compareTo(EnumElementList.ZONE_STOCKAGE)==0){

					builder.join(ZoneDAO.getInstance().getQueryBuilderBySectionAndType(EnumZoneType.ZONE_STOCKAGE, section, false));

				}

			}

			return builder.query();
       } catch (SQLException e) {
          // Any SQL failure, whether in building or in running the query, surfaces as
          // DatabaseException with the cause attached.
          throw new DatabaseException(24, "Error during search barcode", e);
       }

	}
	/**
	 * Matches like the first lookup but on the exact code, without the active check or the
	 * variable-weight rule. It passes a null section to the joins and keeps only rows whose
	 * idOnServer is null.
	 */
	public List<BarCode> findWithoutIdOnServerby(String barcode,EnumElementList elementList,EnumBarCode barcodeType,ElementList elementListFilter)throws DatabaseException {
		try {
			QueryBuilder<BarCode, Object> builder = getDao().queryBuilder();
			Where<BarCode, Object> args = builder.where();

			args.eq("barcode", barcode);

			if(barcodeType != null){
				args.eq("barcode_type", barcodeType);
			}else{
				args.isNull("barcode_type");
			}

			if(elementList != null){
				args.eq("element_type", elementList);
			}else{
				args.isNull("element_type");

			}

			if(elementListFilter != null){
				if(elementList== null){
					builder.join(ElementDAO.getInstance().getQueryBuilderByElementListAndSection(elementListFilter,null,false,null));
				}
				else if(elementList.compareTo(EnumElementList.ZONE_STANDARD)==0){

					builder.join(ZoneDAO.getInstance().getQueryBuilderBySectionAndType(EnumZoneType.ZONE_STANDARD, null, false));

				}
				else if(elementList.compareTo(EnumElementList.ZONE_MOBILE)==0){

					builder.join(ZoneDAO.getInstance().getQueryBuilderBySectionAndType(EnumZoneType.ZONE_MOBILE, null, false));

				}
				else if(elementList.compareTo(EnumElementList.ZONE_STOCKAGE)==0){

					builder.join(ZoneDAO.getInstance().getQueryBuilderBySectionAndType(EnumZoneType.ZONE_STOCKAGE, null, false));

				}
			}
			// Added after the joins yet still the fourth pending clause, so and(4) covers barcode,
			// type, element type and idOnServer.
			args.isNull("idOnServer");
			args.and(4);
			return builder.query();
       } catch (SQLException e) {
          throw new DatabaseException(24, "Error during search barcode", e);
       }

	}

	/**
	 * Returns the first row with this code whose id column for the given element kind equals
	 * elementId, or null if none matches.
	 */
	public BarCode findbyBarcodeAndElementListType(String barcode,EnumElementList elementList,Integer elementId)throws DatabaseException {
		try {
			QueryBuilder<BarCode, Object> builder = getDao().queryBuilder();
			Where<BarCode, Object> args = builder.where();

			args.eq("barcode", barcode);
			int clauses = 3;
			if(elementList==null){
				// With no element kind, the generic element_id column is compared instead.
				args.eq("element_id", elementId);
			}else{
				switch (elementList) {
				case RESIDUAL:
					args.eq("residual_id", elementId);
					break;

				case FEEDSTOCK:
					args.eq("feedstock_id", elementId);
					break;

				case SUPPLIER:
					args.eq("supplier_id", elementId);
					break;

				case THING:
					args.eq("thing_id", elementId);
					break;

				case MEALS: {
					args.eq("meals_id", elementId);
					break;

				}
				// Other element kinds add no id clause, so only two clauses are joined below.
				default:
					clauses = 2;
					break;
				}
			}
			if(elementList != null){
				args.eq("element_type", elementList);
			}else{
				args.isNull("element_type");
			}
			// Joins barcode, id (when present) and element type with AND.
			args.and(clauses);
			return builder.queryForFirst();
       } catch (SQLException e) {
          throw new DatabaseException(24, "Error during search Records", e);
       }

	}

	@Override
	public List<BarCode> findAll() throws DatabaseException {
		try {
			// Returns every row of the table, inactive ones included, with no filter or ordering.
			return getDao().queryBuilder().query();

		} catch (SQLException e) {
	      throw new DatabaseException(24, "Error during search all Processus", e);
	   }

	}

	@Override
	protected boolean isLinkedSection() {
		return true;
	}

	@Override
	protected boolean isFilterable() {
	   return true;
	}

	@Override
	protected String getTableName() {
		return "barcode";
	}

	@Override
	protected String getOrderByFieldName() {
	   return "label";
	}

	@Override
	protected String getCodeClientFieldName() {
	   return "code_client";
	}

	@Override
	protected String getLabelFieldName() {
	   // Label searches go through the accent-free label column.
	   return "label_without_accent";
	}

	@Override
	protected String getEditedDateFieldName() {
	   return "editedDate";
	}

	@Override
	protected String getBarcodeFieldName() {
	   return "barcode";
	}

}
