package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.models.IActiveEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.filter.FilterCondition;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Base DAO for entities with an "active" flag: every search built here keeps only active rows
 * unless a subclass or caller builds its own builder.
 */
public abstract class BaseAuditedDao<T extends IActiveEntity> extends BaseDao<T> {

	/**
	 * Find all auditedData elements.
	 *
	 * @return the list of T elements.
	 *
	 * @throws DatabaseException if any error during Search.
	 */
	@Override
	public List<T> findAll() throws DatabaseException {
		/* Find all elements without condition. */
		return findAll(null);
	}

	/**
	 * count all auditedData elements without search conditions
	 *
	 * @return the number of elements in DB.
	 *
	 * @throws DatabaseException if any error during Search.
	 */
	public long countAll() throws DatabaseException {
		/* return count all element */
		return countAll((QueryCondition)null);
	}

	/**
	 * count all auditedData elements with search conditions
	 *
	 * @return the number of elements in DB (match with condition).
	 *
	 * @throws DatabaseException if any error during Search.
	 */
	public long countAll(QueryCondition pQueryCondition) throws DatabaseException {
		// Delegates with no beans to force into the result, so only the active and condition
		// clauses apply.
		return countAll((List<T>)null, pQueryCondition);
	}

	/**
	 * count all auditedData elements with search conditions
	 *
	 * @return the number of elements in DB (match with condition).
	 *
	 * @throws DatabaseException if any error during Search.
	 */
	public long countAll(List<T> pBeanToSearch, QueryCondition pQueryCondition) throws DatabaseException {
		try {
			// Counts with the same where clauses as find(), but without the order by, so count and
			// page stay consistent.
			return getQueryBuilder(pBeanToSearch, pQueryCondition)
					.limit((Long) null).offset((Long) null)
					.countOf();
		} catch (SQLException e) {
			throw new DatabaseException(24,
					"Error during search bean : " + getEntityClass(), e);
		}
	}

	/**
	 * Find all auditedData elements with search conditions
	 *
	 * @return the list of T elements.
	 *
	 * @throws DatabaseException if any error during Search.
	 */
	public List<T> findAll(List<T> pBeanToSearch) throws DatabaseException {
		try {
			// No QueryCondition is passed, so no offset or limit applies and the order by uses the
			// default field when one is defined.
			return getOrderBy(getQueryBuilder(pBeanToSearch, null), null).query();
		} catch (SQLException e) {
			throw new DatabaseException(24,
					"Error during search bean : " + getEntityClass(), e);
		}
	}

	/**
	 * Find auditedData elements (with limit and offset) with search conditions
	 *
	 * @return the list of T elements (filtered).
	 *
	 * @throws DatabaseException if any error during Search.
	 */
	public List<T> find(List<T> pBeanToSearch, QueryCondition pQueryCondition) throws DatabaseException {
		try {
			// The same condition drives both the where clauses and the sort, so paging by offset
			// and limit follows the chosen order.
			return getOrderBy(getQueryBuilder(pBeanToSearch, pQueryCondition), pQueryCondition).query();
		} catch (SQLException e) {
			throw new DatabaseException(24,
					"Error during search bean : " + getEntityClass(), e);
		}
	}

	/**
	 * Find auditedData elements (with limit and offset) with search conditions
	 *
	 * @return the list of T elements (filtered).
	 *
	 * @throws DatabaseException if any error during Search.
	 */
	public List<T> find(QueryCondition pQueryCondition) throws DatabaseException {
		/* find element with condition */
		return find(null, pQueryCondition);
	}

	/**
	 * General query builder, can be over-loaded on the sub dao.
	 *
	 * @return Dao.QueryBuilder
	 *
	 * @throws DatabaseException if any error during Search.
	 */
	@SuppressWarnings("unchecked")
	protected QueryBuilder<T, Object> getQueryBuilder(List<T> pBeanToSearch, QueryCondition pQueryCondition) throws DatabaseException {
		try {
			/* retrieve query builder */
			QueryBuilder<T, Object> lQueryBuilder = getDao().queryBuilder();
			// ORMLite's Where keeps clauses on a stack; each helper below pushes clauses and
			// returns how many it pushed, so they can be combined later.
			Where<T, Object> lWhere = lQueryBuilder.where();

			/* search active element by default */
			int whereCount = addActiveCondition(lWhere, true);

			// Order matters: the active clause is pushed first, then the condition and join
			// clauses, so one and(count) call can join them all.
			whereCount += addAndConditions(lWhere, pQueryCondition);

			whereCount += addJoinConditions(lWhere, pQueryCondition);

			// With a single clause there is nothing to join, and and(1) would have nothing to pair
			// it with.
			if (whereCount > 1) {
				// Example: active plus label plus barcode gives whereCount 3, so and(3) collapses
				// them into one AND clause.
				lWhere.and(whereCount);
			}
			// Runs after the AND so the forced beans are OR-ed with the whole filter. The
			// requested beans then appear even if they are inactive or filtered out.
			addBeanToResult(lWhere, pBeanToSearch);

			if (pQueryCondition != null) {
				/* add offset and limit to query builder */
				lQueryBuilder = setOffsetLimit(lQueryBuilder, pQueryCondition.getOffset(), pQueryCondition.getLimit());
			}

			// Distinct is also applied when there is no condition at all, which guards against
			// duplicate rows from joins that subclasses add.
			if (pQueryCondition == null || pQueryCondition.isDistinct()) {
				lQueryBuilder.distinct();
			}

			/* return the builder */
			return lQueryBuilder;
		} catch (SQLException e) {
			throw new DatabaseException(24,
					"Error during search bean : " + getEntityClass(), e);
		}
	}

	/**
	 * Each clause pushed here must be counted exactly. A wrong count makes the later and(count)
	 * take the wrong number of clauses from the stack.
	 */
	protected int addAndConditions(Where<T, Object> pWhere, QueryCondition pQueryCondition) throws SQLException, DatabaseException {
		int lWhereCount = 0;

		if (pQueryCondition != null) {
			// The section filter is skipped when element relations are given; those relations are
			// expected to be handled by the join conditions.
			if (isLinkedSection() && pQueryCondition.getSection() != null && (pQueryCondition.getMapElementRelations() == null || pQueryCondition.getMapElementRelations().isEmpty())) {
				lWhereCount ++;
				addSectionCondition(pWhere, pQueryCondition.getSection());
			}
			if (isLinkedElementList() && pQueryCondition.getElementList() != null) {
				lWhereCount ++;
				addElementListCondition(pWhere, pQueryCondition.getElementList());
			}
			if (getLabelFieldName() != null && !getLabelFieldName().isEmpty() && pQueryCondition.getLabel() != null) {
				lWhereCount ++;
				// Accents are stripped from the search text only, so the label column must hold
				// accent-free values for the match to work.
				SelectArg lLabelSelectArg = new SelectArg("%" + UIHelper.removeAccents(pQueryCondition.getLabel()) + "%");
				pWhere.like(getLabelFieldName(), lLabelSelectArg);
			}
			if (getCodeClientFieldName() != null && pQueryCondition.getCodeClient() != null && !pQueryCondition.getCodeClient().isEmpty()) {
				lWhereCount ++;
				pWhere.eq(getCodeClientFieldName(), pQueryCondition.getCodeClient());
			}
			if (getCodeClientFieldName() != null && pQueryCondition.getCodeClientLength() != null && pQueryCondition.getCodeClientLength() > 0) {
				// Two clauses are pushed here (not null and length), so the count grows by 2.
				lWhereCount += 2;
				pWhere.isNotNull(getCodeClientFieldName());
				// The length is an Integer, so concatenating it into raw SQL yields only a number.
				pWhere.raw(" LENGTH(" + getCodeClientFieldName() + ") = " + pQueryCondition.getCodeClientLength());
			}
			if (getBarcodeFieldName() != null && pQueryCondition.getBarcode() != null && !pQueryCondition.getBarcode().isEmpty()) {
				lWhereCount ++;
				pWhere.eq(getBarcodeFieldName(), pQueryCondition.getBarcode());
			}
			if (isFilterable() && pQueryCondition.getFilters() != null && !pQueryCondition.getFilters().isEmpty()) {
				// addFilterCondition always returns 0 or 1, because it merges all filters into one
				// OR clause.
				lWhereCount += addFilterCondition(pWhere, pQueryCondition.getFilters());
			}
		}
		return lWhereCount;
	}

	protected boolean isFilterable() {
		return false;
	}

	/**
	 * Add search conditions on the section.
	 *
	 * @param pWhere the object to complete.
	 * @param pSection the searchSection.
	 *
	 * @return the number of where condition add.
	 * @throws DatabaseException if search elements.
	 * @throws SQLException if search elements.
	 */
	protected int addSectionCondition(Where<T, Object> pWhere, Section pSection) throws SQLException, DatabaseException {
		// Subclasses that return true from isLinkedSection must override this, or every search
		// with a section fails at runtime.
		throw new RuntimeException("This method should be implemented.");
	}

	/**
	 * Subclasses that return true from isLinkedElementList must override this.
	 */
	protected int addElementListCondition(Where<T, Object> pWhere, ElementList pElementList) throws SQLException {
		throw new RuntimeException("This method should be implemented.");
	}

	/**
	 * Add search conditions to add the bean to result, if exists in the result.
	 *
	 * @param pBuilder the builder to complete.
	 * @param pBeanToSearch the bean to add.
	 *
	 * @return the result after completed builder.
	 * @throws SQLException if search elements.
	 */
	protected QueryBuilder<T, Object> addBeanToResult(QueryBuilder<T, Object> pBuilder, List<T> pBeanToSearch) throws SQLException {

		if (pBeanToSearch != null && !pBeanToSearch.isEmpty()) {
			// Create a subQuery on the same object
			QueryBuilder<T, Object> subBuilder = getQueryBuilder().setAlias("sub");
			Where<T,Object> subWhere = subBuilder.where();

			int addOrConditionCount = 0;
			for (T lBeanToSearch : pBeanToSearch) {
				// Pushes one id equality per bean; null beans are not skipped here, unlike the
				// Where overload.
				subWhere.eq(getPrimaryKeyFieldName(), getId(lBeanToSearch));

				addOrConditionCount ++;
			}

			if (addOrConditionCount >= 1) {
				subWhere.or(addOrConditionCount);
			}

			// The inner join on id with the OR operation lets rows match either the outer where or
			// the listed ids.
			pBuilder.join("id", "id", subBuilder, QueryBuilder.JoinType.INNER, QueryBuilder.JoinWhereOperation.OR);
         }

		return pBuilder;
	}

	/**
	 * Add search conditions to add the bean to result, if exists in the result.
	 *
	 * @param pWhere the object to complete.
	 * @param pBeanToSearch the bean to add.
	 *
	 * @return the result after completed builder.
	 * @throws SQLException if search elements.
	 */
	protected Where<T, Object> addBeanToResult(Where<T, Object> pWhere, List<T> pBeanToSearch) throws SQLException {

		if (pBeanToSearch != null && !pBeanToSearch.isEmpty()) {
			// the clause already present in the where is part of the or condition
			int lWhereCount = 1;
			for (T lBeanToSearch : pBeanToSearch) {
				// Null entries are skipped and not counted. If every entry is null, or(1) runs on
				// the existing clause alone.
				if (lBeanToSearch != null){
					pWhere.eq(getPrimaryKeyFieldName(), getId(lBeanToSearch));
					lWhereCount++;
				}
			}
			if (lWhereCount >= 1) {
				pWhere.or(lWhereCount);
			}
		}
		return pWhere;
	}

	/**
	 * add join condition on the where, follow by table implementation.
	 *
	 * @param pWhere the object to complete.
	 * @param pQueryCondition the condition to search.
	 *
	 * @return the number of where condition add.
	 * @throws DatabaseException if search elements.
	 * @throws SQLException if search elements.
	 */
	protected int addJoinConditions(Where<T, Object> pWhere, QueryCondition pQueryCondition) throws SQLException, DatabaseException {
		/* no join condition*/
		return 0;
	}

	/**
	 * Add search conditions only for active object.
	 *
	 * @param pWhere the object to complete.
	 * @param pActive the activate value add to condition.
	 *
	 * @return the number of where condition add.
	 * @throws DatabaseException if search elements.
	 * @throws SQLException if search elements.
	 */
	protected int addActiveCondition(Where<T, Object> pWhere, boolean pActive) throws DatabaseException, SQLException {
		/* only active object search */
		pWhere.eq("active", pActive);
		// Exactly one clause is pushed; callers add this count to their total.
		return 1;
	}

	/**
	 * Add search conditions to search bases on filter object.
	 *
	 * @param pWhere the object to complete.
	 * @param pFilters the list of filter condition to search.
	 *
	 * @return the number of where condition add.
	 * @throws DatabaseException if search elements.
	 * @throws SQLException if search elements.
	 */
	protected int addFilterCondition(Where<T, Object> pWhere, List<Filter> pFilters) throws DatabaseException, SQLException {
		int lWhereCount = 0;
		// Tracks the Where returned by getConditions; since ORMLite's Where methods return the
		// same instance, this stays the builder's where.
		Where<T, Object> lWhere = pWhere;

		if (pFilters != null && !pFilters.isEmpty()) {

			for (Filter lFilter : pFilters) {
				if(lFilter.isActive()){
					// getConditions returns null for a filter with no conditions, and that filter
					// then adds nothing to the count.
					Where<T, Object> lConditions = getConditions(lWhere,lFilter);

					if (lConditions != null) {
						lWhereCount ++;
						lWhere = lConditions;
					}
				}
			}
			if(lWhereCount > 1){
				// Active filters are alternatives: with 3 filters, or(3) matches rows that meet
				// any one of them.
				lWhere.or(lWhereCount);
			}

			if (lWhereCount >= 1) {
				// Callers see the merged OR as a single clause, so the result is reduced to 1.
				lWhereCount = 1;
			}
		}
		return lWhereCount;
	}

	/**
	 * Add the sort condition to search (Order By).
	 *
	 * @param pBuilder the object to complete.
	 * @param pQueryCondition the search condition using to add Order By if necessary.
	 *
	 * @return the query builder final with order by.
	 * @throws SQLException if search elements.
	 * @throws DatabaseException if search elements.
	 */
	protected QueryBuilder<T, Object> getOrderBy(QueryBuilder<T, Object> pBuilder, QueryCondition pQueryCondition) throws SQLException, DatabaseException {
		/* order by */
		if (pQueryCondition != null && pQueryCondition.isSortByEditedDate() && getEditedDateFieldName() != null && !getEditedDateFieldName().isEmpty()) {
			/* Order by edited Date Desc*/
			pBuilder.orderByRaw(getEditedDateFieldName() + " DESC");
		} else {
			/* Get the order by field name */
			String lOrderBy = getOrderByFieldName();
			// Sorting by label is case-insensitive through SQLite COLLATE NOCASE. A condition can
			// turn sorting off with isOrderBy false.
			if (lOrderBy != null && !lOrderBy.isEmpty() && (pQueryCondition == null || pQueryCondition.isOrderBy())) {
				pBuilder.orderByRaw(lOrderBy + " COLLATE NOCASE ");
			}
		}
		return pBuilder;
	}

	/**
	 * Return the where condition from the filter.
	 *
	 * @param pWhere the object to complete.
	 * @param pFilter the list of filter condition to search.
	 *
	 * @return the where with filter complete.
	 * @throws DatabaseException if search elements.
	 * @throws SQLException if search elements.
	 */
	protected Where<T, Object> getConditions(Where<T, Object> pWhere, Filter pFilter) throws DatabaseException, SQLException {
		Filter lFilter = pFilter;

		Where<T, Object> lWhere = pWhere;

		if (lFilter != null) {
			int lFilterCode = 0;
			// A filter with an empty condition list contributes nothing; returning null lets the
			// caller skip it in its count.
			if(lFilter.getFilterConditions().isEmpty()){
				mLogger.debug("Any FilterCondition with filter : "+lFilter.getLabel());
				return null;
			}
			for (FilterCondition lFilterCondition : lFilter.getFilterConditions()) {
				if(lFilterCondition.isActive()){
					switch (lFilterCondition.getCompare()) {
						case BEGIN:
							/* starts */
							SelectArg lBEGINSelectArg = new SelectArg(lFilterCondition.getFilterValue() + "%");
							lWhere.like(lFilterCondition.getTargetColumn().name(), lBEGINSelectArg);
							break;

						case END:
							/* ends */
							SelectArg lENDSelectArg = new SelectArg("%" + lFilterCondition.getFilterValue());
							lWhere.like(lFilterCondition.getTargetColumn().name(), lENDSelectArg);
							break;

						case CONTAINS:
							/* like */
							SelectArg lCONTAINSSelectArg = new SelectArg("%" + lFilterCondition.getFilterValue() + "%");
							lWhere.like(lFilterCondition.getTargetColumn().name(), lCONTAINSSelectArg);
							break;

						case EXCLUDE:
							/* not like */
							SelectArg lEXCLUDESelectArg = new SelectArg("%" + lFilterCondition.getFilterValue() + "%");
							// Negates the LIKE just pushed. Then an IS NULL clause is added and
							// the two are OR-ed, because NOT LIKE alone would drop rows whose
							// column is null.
							lWhere.not(lWhere.like(lFilterCondition.getTargetColumn().name(), lEXCLUDESelectArg));

							/* possible is null on the getTargetColumn */
							lWhere.isNull(lFilterCondition.getTargetColumn().name());
							// Merges NOT LIKE and IS NULL into one clause, so this condition
							// counts as one like the others.
							lWhere.or(2);
							break;

						case EQUAL:
							/* equal */
							lWhere.eq(lFilterCondition.getTargetColumn().name(), lFilterCondition.getFilterValue());
							break;

						case DIFFERENT:
							/* different (not equal) */
							lWhere.ne(lFilterCondition.getTargetColumn().name(), lFilterCondition.getFilterValue());
							break;

						default:
							throw new DatabaseException(24,
									"Type FilterCondition not exist : " + lFilterCondition.getCompare());
					}
					// Only active conditions are counted; inactive ones push nothing.
					lFilterCode ++;
				}
			}
			if (lFilterCode > 1) {
				// All active conditions of one filter must hold together, so they are AND-ed.
				lWhere.and(lFilterCode);
			}
			// A filter with conditions, none of them active, pushes no clause, so null is
			// returned and the caller skips it in its count.
			if (lFilterCode == 0 ) {
				mLogger.debug("Any FilterCondition actived for filter : "+lFilter.getLabel());
				return null;
			}
		}
		return lWhere;
	}

	/**
	 * Count all auditedData elements without search conditions
	 * or with search conditions, and without purge AuditedData (default = inactiveOnly).
	 *
	 * @return the number of elements in DB (match with condition).
	 *
	 * @throws DatabaseException if any error during Search.
	 */
	public long countToPurgeable() throws DatabaseException {
		try {
			// Counts distinct ids, qualified by table name, because subclass joins can repeat a
			// row.
			return getToPurgeableQueryBuilder().countOf("DISTINCT(" + getTableName() + ".id)");
		} catch (SQLException e) {
			throw new DatabaseException(24,
					"Error during count purgeable (by default).", e);
		}
	}

	/**
	 * Find for purge only (default is inactiveOnly) AuditedData elements
	 * with search conditions (if set before override method).
	 *
	 * @return the list of T elements.
	 *
	 * @throws DatabaseException if any error during Search.
	 */
	public List<T> findToPurgeable(long pLimit) throws DatabaseException {
		try {
			// Distinct keeps join duplicates from using up the limit.
			return getToPurgeableQueryBuilder().limit(pLimit).distinct().query();
		} catch (SQLException e) {
			throw new DatabaseException(24,
					"Error during find purgeable (by default).", e);
		}
	}

	/**
	 * Get the builder used to add search conditions to search
	 * for purge only (default is inactiveOnly) AuditedData elements
	 * with search conditions (if set before override method).
	 *
	 * @return the query builder.
	 *
	 * @throws DatabaseException if any error during Search.
	 */
	protected QueryBuilder<T, Object> getToPurgeableQueryBuilder() throws DatabaseException {
		try {

			// Starts from a raw builder, without the default active filter, so the active=false
			// clause below selects inactive rows only.
			QueryBuilder<T, Object> lQueryBuilder = getQueryBuilder();

			/* only inactive by default */
			addActiveCondition(lQueryBuilder.where(), false);

			return lQueryBuilder;
		} catch (SQLException e) {
			throw new DatabaseException(24,
					"Error during search purgeable (by default).", e);
		}
	}

	/**
	 * Return the nameProperty used at .orderByRaw(...) if nameProperty = null => no Order By.
	 * Example : orderByRaw(myFieldNameProperty + " COLLATE NOCASE ")
	 * or orderByRaw(myFieldNameProperty + " COLLATE NOCASE DESC")
	 *
	 * @return the field name used for order by use.
	 */
	protected abstract String getOrderByFieldName();

	/**
	 * Return the nameProperty used at .orderByRaw(...) if nameProperty = null => no Order By.
	 *
	 * @return the field name used for order by use.
	 */
	protected String getEditedDateFieldName() {
		// Returning null disables the sort by edited date, even if a condition asks for it.
		return null;
	}

	/**
	 * Get name of the table, used by dao for the query.
	 *
	 * @return String.
	 */
	protected abstract String getTableName();

	/**
	 * Get the value of the id possible null, (can be id or IdOnServer).
	 *
	 * @return Long id value.
	 */
	protected abstract Long getId(T pBean);

	/**
	 * Get the name of the primaryKey field ("id" by default).
	 * This field is use to execute subQuery on 'basedQueryBuilder' object.
	 *
	 * @return String.
	 */
	public String getPrimaryKeyFieldName() {
		// addBeanToResult matches forced beans on this column, so it must match the key that getId
		// values refer to.
		return "id";
	}

	/**
	 * return the nameProperty used to search by label, if nameProperty = null => no label condition.
	 *
	 * @return the field name used for query and search by label.
	 *
	 **/
	protected abstract String getLabelFieldName();

	/**
	 * return the nameProperty used to search by code client, if nameProperty = null => no code client condition.
	 *
	 * @return the field name used for query and search by code client.
	 *
	 **/
	protected String getCodeClientFieldName() {
		// Returning null disables both the code client filter and the code client length filter.
		return null;
	}

	/**
	 * return the nameProperty used to search by barcode, if nameProperty = null => no barcode condition.
	 *
	 * @return the field name used for query and search by barcode.
	 *
	 **/
	protected String getBarcodeFieldName() {
		// Returning null disables the barcode filter.
		return null;
	}

	/**
	 * Check if Section is linked to the entity.
	 *
	 * @return boolean.
	 */
	protected boolean isLinkedSection() {
		// Subclasses returning true must implement addSectionCondition.
		return false;
	}

	/**
	 * Check if Element List is linked to the entity.
	 *
	 * @return boolean.
	 */
	protected boolean isLinkedElementList() {
		// Subclasses returning true must implement addElementListCondition.
		return false;
	}

}
