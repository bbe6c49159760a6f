/*
 * Reads and filters Element rows for the product data layer. Most methods build ORMLite query
 * builders that callers can run, count or extend; three methods instead build SQL as text to pair
 * elements through the element_relation table. Most finders push clauses onto a Where, keep a
 * count of them, and fold them with and(n), so that count must equal the number of clauses
 * actually pushed. The protected overrides give the audited base class its table and column names,
 * its section and element-list filters, relation and attribute subqueries, attribute ordering and
 * the purge query. One shared instance is reached through getInstance.
 */
package com.seltaren.eezytrace.database.dao.element;

import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.beans.convive.ConviveBean;
import com.seltaren.eezytrace.beans.convive.PointageBean;
import com.seltaren.eezytrace.common.enums.EnumAttendanceState;
import com.seltaren.eezytrace.common.enums.EnumAttributeType;
import com.seltaren.eezytrace.common.enums.EnumOrderAscDesc;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.BaseAuditedProductDataComponentDao;
import com.seltaren.eezytrace.database.dao.attendance.AttendanceDAO;
import com.seltaren.eezytrace.database.dao.events.EventFieldValueDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingDAO;
import com.seltaren.eezytrace.database.dao.recipe.IngredientUsedElementDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventDAO;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementAttribute;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.element.ElementListAttribute;
import com.seltaren.eezytrace.models.element.ElementListRelation;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementWithElementListViewBean;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every finder starts from the inherited getQueryBuilder and rethrows SQLException as
 * DatabaseException with code 24.
 */
public class ElementDAO extends BaseAuditedProductDataComponentDao<Element> {
    /**
     * Shared instance created lazily by getInstance; it stays null until the first call.
     */
    private static ElementDAO mDao;
    /**
     * Year-month-day pattern used only to write the reservation date into the SQL text of
     * findConvivesWithReservation. That SQL compares the result as text with date_value, so a row
     * matches only when its stored text has this same shape.
     */
    private static final SimpleDateFormat mReservDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Private so that instances come only from getInstance.
     */
    private ElementDAO() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ElementDAO getInstance() {
        if (mDao == null) {
            mDao = new ElementDAO();
        }
        return mDao;
    }

    /**
     * Keeps elements linked to the section. The ElementSection builder for that section is
     * narrowed to its element_id column and used as an IN subquery on id. It returns 1 because it
     * pushes exactly one clause, and callers add that to their count before calling and(n).
     */
    @Override
    protected int addSectionCondition(Where<Element, Object> where, Section section) throws SQLException, DatabaseException {
        where.in("id", ElementSectionDAO.getInstance().findBySectionQueryBuilder(section).selectColumns("element_id"));
        return 1;
    }

    /**
     * Boxes the bean's id into a Long for the base class.
     */
    @Override
    protected Long getId(Element bean) {
        return new Long(bean.getId());
    }

    /**
     * Marks elements as section-linked; addSectionCondition supplies the matching clause.
     */
    @Override
    protected boolean isLinkedSection() {
        return true;
    }

    /**
     * Marks elements as belonging to an element list; addElementListCondition supplies the
     * element_list_id clause.
     */
    @Override
    protected boolean isLinkedElementList() {
        return true;
    }

    /**
     * Adds element_list_id = list id when a list is given and returns the number of clauses
     * pushed, 1 or 0. A null list therefore leaves both the Where and the caller's and(n) count
     * unchanged.
     */
    @Override
    protected int addElementListCondition(Where<Element, Object> where, ElementList elementList) throws SQLException {
        if (elementList != null) {
            where.eq("element_list_id", elementList.getId());
            return 1;
        }
        return 0;
    }

    /**
     * Same as the overload above but takes a raw list id. findWithoutIdOnServerBy uses it because
     * it only has the id; a null id adds nothing and returns 0.
     */
    protected int addElementListCondition(Where<Element, Object> where, Long idElementList) throws SQLException {
        if (idElementList != null) {
            where.eq("element_list_id", idElementList);
            return 1;
        }
        return 0;
    }

    /**
     * Find elements by label (case-insensitive), optionally restricted to an element list.
     *
     * @param elementList the element list
     * @param label       the label
     * @return List of <code>Element</code>
     * @throws DatabaseException the database exception
     */
    public List<Element> findBy(final ElementList elementList, final String label) throws DatabaseException {
        try {
            QueryBuilder<Element, Object> qb = getQueryBuilder();

            // The argument is upper-cased in Java and the column with UPPER() in SQL, so "Pomme"
            // matches "POMME" and "pomme". A null label throws NullPointerException here, before
            // any query runs.
            SelectArg sa = new SelectArg("label", label.toUpperCase());

            Where<Element, Object> where = qb.where();
            where.raw(" UPPER(label) = ?", sa);
            // Starts at 1 for the label clause. An element list raises it to 2, and only then are
            // the clauses folded with and(2), since a single clause needs no AND.
            int countCondition = 1;

            countCondition += addElementListCondition(where, elementList);

            if (countCondition > 1) {
                where.and(countCondition);
            }
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search bean : " + getEntityClass(), e);
        }
    }

    /**
     * Same case-insensitive label match as findBy, limited to rows whose idOnServer is null, with
     * the list given by id. The label and null-check clauses are always present, so the AND always
     * runs: and(2) without a list id and and(3) with one.
     */
    public List<Element> findWithoutIdOnServerBy(final Long elementListId, final String label) throws DatabaseException {
        try {
            QueryBuilder<Element, Object> qb = getQueryBuilder();

            SelectArg sa = new SelectArg("label", label.toUpperCase());

            Where<Element, Object> where = qb.where();
            where.raw(" UPPER(label) = ?", sa);
            int countCondition = 1;

            countCondition += addElementListCondition(where, elementListId);
            where.isNull("idOnServer");
            countCondition += 1;

            if (countCondition > 1) {
                where.and(countCondition);
            }
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search bean : " + getEntityClass(), e);
        }
    }

    /**
     * Find by label_without_accent and code_client.
     *
     * @param elementList     the element list
     * @param labelWithAccent the label with accent
     * @param codeClient      the code client
     * @return the matching elements
     * @throws DatabaseException the database exception
     */
    public List<Element> findByLabelWithoutAccentAndCodeClient(final ElementList elementList, final String labelWithAccent, final String codeClient) throws DatabaseException {
        try {
            QueryBuilder<Element, Object> qb = getQueryBuilder();

            // The argument is only trimmed and upper-cased, so "  cafe " becomes "CAFE" and is
            // compared with the upper-cased label_without_accent column.
            SelectArg sa = new SelectArg("label_without_accent", labelWithAccent.trim().toUpperCase());

            Where<Element, Object> where = qb.where();
            where.raw(" UPPER(label_without_accent) = ?", sa);
            int countCondition = 1;

            countCondition += addElementListCondition(where, elementList);

            // A null codeClient drops the code filter; it does not select rows whose code is null.
            if (codeClient != null) {
                where.eq("code_client", codeClient);
                countCondition++;
            }

            if (countCondition > 1) {
                where.and(countCondition);
            }
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search element by labelWithoutAccent : " + getEntityClass(), e);
        }
    }

    /**
     * Builder limited to active elements through the inherited addActiveCondition, returned unrun
     * so callers can order, page or count it.
     */
    public QueryBuilder<Element, Object> getActiveQueryBuilder() throws DatabaseException {
        try {
            final QueryBuilder<Element, Object> qb = getQueryBuilder();

            addActiveCondition(qb.where(), true);

            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during to search Element active builder.", e);
        }
    }

    /**
     * Narrows to one active element. In ORMLite, where() starts a new Where on the builder, which
     * discards the clause getActiveQueryBuilder added. That is why the active clause is pushed
     * again here before the id clause, and and(2) then joins the two.
     */
    public QueryBuilder<Element, Object> getActiveByElementQueryBuilder(Element element) throws DatabaseException {
        try {
            QueryBuilder<Element, Object> qb = getActiveQueryBuilder();
            Where<Element, Object> where = qb.where();
            addActiveCondition(where, true);
            where.eq("id", element.getId());

            where.and(2);

            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during to search Element active by element builder.", e);
        }
    }

    /**
     * Active elements whose label or client code contains the filter. The filter goes through
     * UIHelper.removeAccents before it is matched against label_without_accent, and is used as
     * typed against code_client. or(2) merges the two LIKEs into one clause, so cond ends at 1
     * without a filter and 2 with one.
     */
    public QueryBuilder<Element, Object> getActiveWithTextQueryBuilder(String filter) throws DatabaseException {
        try {
            final QueryBuilder<Element, Object> qb = getQueryBuilder();

            Where<Element, Object> where = qb.where();
            int cond = 0;

            addActiveCondition(where, true);
            cond++;

            if (filter != null) {
                where.like("label_without_accent", new SelectArg("%" + UIHelper.removeAccents(filter) + "%"));
                where.like("code_client", new SelectArg("%" + filter + "%"));
                where.or(2);
                cond++;
            }

            where.and(cond);

            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during to search Meals active builder.", e);
        }
    }

    /**
     * Combines up to four optional clauses: active flag, element list, text filter (merged by
     * or(2) into one, as in getActiveWithTextQueryBuilder) and section subquery. Each counts as
     * one clause, so, for example, active plus a section gives and(2).
     */
    public QueryBuilder<Element, Object> getQueryBuilderByElementListAndSection(final ElementList elementList, final Section section, final boolean active, final String filter) throws DatabaseException {
        try {
            final QueryBuilder<Element, Object> qb = getQueryBuilder();

            Where<Element, Object> where = qb.where();
            int countCondition = 0;
            if(active){
                addActiveCondition(where, true);
                countCondition++;
            }

            if (elementList != null) {
                where.eq("element_list_id", elementList.getId());
                countCondition++;
            }

            if (filter != null) {
                where.like("label_without_accent", new SelectArg("%" + UIHelper.removeAccents(filter) + "%"));
                where.like("code_client", new SelectArg("%" + filter + "%"));
                where.or(2);
                countCondition++;
            }

            if (section != null) {
                addSectionCondition(where, section);
                countCondition++;
            }

            // With exactly one clause no AND is needed. With none, the Where created above is
            // empty, and ORMLite cannot render an empty Where, so it is dropped and the builder
            // selects every element.
            if (countCondition > 1) {
                where.and(countCondition);
            } else if (countCondition == 0) {
                qb.setWhere(null);
            }

            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search Element by section (elementSection) and ElementList link at typeRecord.", e);
        }
    }

    /**
     * Elements carrying a positive idOnServer. The isNotNull and gt(0) checks are folded into one
     * clause by and(2).
     */
    public QueryBuilder<Element, Object> getSynchronizedElementQueryBuilder() throws DatabaseException {
        try {
            final QueryBuilder<Element, Object> qb = getQueryBuilder();
            Where<Element, Object> where = qb.where();
            where.isNotNull("idOnServer");
            where.gt("idOnServer", 0);

            where.and(2);
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search Elements", e);
        }
    }

    /**
     * Elements of one list in ascending id order; the list object itself is passed to eq for the
     * foreign column.
     */
    public List<Element> findByElementList(final ElementList elementList) throws DatabaseException {
        try {
            QueryBuilder<Element, Object> qb = getQueryBuilder();
            qb.where().eq("element_list_id", elementList);
            qb.orderBy("id", true);
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search by barcode", e);
        }
    }

    /**
     * Inner-joins Element.id to attendance_id of the attendance rows that AttendanceDAO builds for
     * this element, variant, date, section and the ATTENDANCE state. The result is the elements
     * referenced as attendance_id by those rows.
     */
    public List<Element> findByAttendance(Element attendanceElement, Element variant, Date date, Section section) throws DatabaseException{
        try {
            QueryBuilder<Element, Object> qb = getQueryBuilder();
            qb.join("id", "attendance_id", AttendanceDAO.getInstance().getQueryBuilder(attendanceElement, variant, null, null, date, EnumAttendanceState.ATTENDANCE, true, section));
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search by barcode", e);
        }
    }

    /**
     * Find convives with variants.
     *
     * @param conviveElementList                  the convive element list
     * @param variantElementList                  the variant element list
     * @param relationConviveVariant the relation convive variant
     * @param conviveRelation        the convive relation
     * @param variantRelation        the variant relation
     * @return the list
     * @throws DatabaseException the database exception
     */
    public List<ConviveBean> findConvivesWithVariant(ElementList conviveElementList, ElementList variantElementList, ElementListRelation relationConviveVariant, Map<Element, List<ElementListRelation>> conviveRelation, Map<Element, List<ElementListRelation>> variantRelation) throws DatabaseException {

        try {
            // The SQL is assembled as text in a fixed order: SELECT and FROM, then every join,
            // then WHERE. Each map key gets its own element_relation alias, suffixed with the key
            // element's id, so aliases stay distinct as long as key ids differ.
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append("SELECT convive.id, convive.label, convive.code_client, variant.id, variant.label, variant.code_client ");
            strBuilder.append("FROM `element` as convive ");
            List<ElementListRelation> relations;
            int c;
            //JOIN CONDITION
            if (conviveRelation != null) {
                // Each convive-side key adds an inner join matching convive.id to that relation's
                // dst_id. Its filters on active, src_id and relation_id are written later in the
                // WHERE loop, which walks the same key set to build the same alias names.
                for (Iterator<Element> iterator = conviveRelation.keySet().iterator(); iterator.hasNext(); ) {
                    Element element = iterator.next();
                    String tempAlias = "conviveRelation_" + element.getId();
                    strBuilder.append("INNER JOIN");
                    strBuilder.append(" `element_relation` AS `").append(tempAlias).append("` ");
                    strBuilder.append("ON convive.`id` = `");
                    strBuilder.append(tempAlias).append("`.`dst_id` ");
                }
            }

            // Links each convive, as src, to a variant, as dst, through the given relation. It
            // keeps only active links and active variants, and only variants of variantElementList
            // when that list is given. The SELECT list and the variantRelation joins both name the
            // variant alias, which exists only when this block runs, so this relation is required
            // in practice.
            if (relationConviveVariant != null) {
                strBuilder.append("JOIN");
                strBuilder.append(" `element_relation` AS `relation_convive_variant` ");
                strBuilder.append("ON convive.`id` = `relation_convive_variant`.`src_id` ");
                strBuilder.append(" and ").append("`relation_convive_variant`.active = 1");
                strBuilder.append(" and ").append("`relation_convive_variant`.relation_id = ").append(relationConviveVariant.getId());
                strBuilder.append(" JOIN `element` as variant ").append("on `relation_convive_variant`.dst_id = variant.id  ");
                strBuilder.append(" and variant.active = 1  ");
                if (variantElementList != null) {
                    strBuilder.append(" and variant.`element_list_id` = ").append(" ").append(variantElementList.getId());
                }
            }

            // Each variant-side key requires the variant to be dst of an active relation whose src
            // is the key element. Key element 7 mapped to relations 3 and 5 appends a join on
            // variantRelation_7 with dst_id = variant.id, active = 1, src_id = 7 AND ( relation_id
            // = 3 OR relation_id = 5 ). A null or empty relation list adds no relation_id filter.
            if (variantRelation != null) {
                Element element;
                String tempAlias;
                for (Iterator<Element> iterator = variantRelation.keySet().iterator(); iterator.hasNext(); ) {
                    element = iterator.next();

                    tempAlias = "variantRelation_" + element.getId();
                    strBuilder.append(" JOIN `element_relation` AS `");
                    strBuilder.append(tempAlias).append("` ");
                    strBuilder.append("ON variant.`id` = `");
                    strBuilder.append(tempAlias).append("`.`dst_id`");
                    strBuilder.append(" and `");
                    strBuilder.append(tempAlias).append("`.`active` = ");
                    strBuilder.append("1 ");
                    strBuilder.append(" AND `");
                    strBuilder.append(tempAlias).append("`.`src_id` = ");
                    strBuilder.append(element.getId());

                    relations = variantRelation.get(element);
                    if (relations != null && !relations.isEmpty()) {
                        strBuilder.append(" AND (");
                        // c counts the ids already written, so OR goes only between them and never
                        // before the first.
                        c = 0;
                        for (Iterator<ElementListRelation> mrIterator = relations.iterator(); mrIterator.hasNext(); c++) {
                            if (c > 0) {
                                strBuilder.append(" OR ");
                            }
                            ElementListRelation record = mrIterator.next();
                            strBuilder.append(" `").append(tempAlias).append("`.`relation_id`");
                            strBuilder.append(" = ").append(record.getId()).append(" ");
                        }
                        strBuilder.append(") ");
                    }
                }
            }

            //WHERE
            strBuilder.append(" WHERE convive.`active` = 1");
            // conviveElementList is dereferenced here, so it must not be null; only active
            // convives of that list are kept.
            strBuilder.append(" AND convive.`element_list_id` = ").append(conviveElementList.getId());
            // Filters for the convive-side aliases opened in the join loop: an active link, src_id
            // equal to the key element, and an optional OR over relation ids, built the same way
            // as on the variant side.
            if (conviveRelation != null) {
                Element element;
                String tempAlias;
                for (Iterator<Element> iterator = conviveRelation.keySet().iterator(); iterator.hasNext(); ) {
                    element = iterator.next();
                    tempAlias = "conviveRelation_" + element.getId();
                    strBuilder.append(" AND `").append(tempAlias).append("`.`active` = ");
                    strBuilder.append("1 ");
                    strBuilder.append(" AND `").append(tempAlias).append("`.`src_id` = ");
                    strBuilder.append(element.getId());

                    List<ElementListRelation> record = conviveRelation.get(element);
                    if (record != null && !record.isEmpty()) {
                        strBuilder.append(" AND (");
                        c = 0;
                        for (Iterator<ElementListRelation> mrIterator = record.iterator(); mrIterator.hasNext(); c++) {
                            if (c > 0) {
                                strBuilder.append(" OR ");
                            }
                            ElementListRelation er = mrIterator.next();
                            strBuilder.append(" `").append(tempAlias).append("`.`relation_id`");
                            strBuilder.append(" = ").append(er.getId()).append(" ");
                        }
                        strBuilder.append(") ");
                    }
                }
            }

            // Rows map by position. Columns 0 to 2 are the convive's id, label and client code,
            // and columns 3 to 5 are the variant's; the variant fields are set only when column 3
            // is not null.
            GenericRawResults<ConviveBean> rawResults = getDao().queryRaw(strBuilder.toString(), new RawRowMapper<ConviveBean>() {
                public ConviveBean mapRow(String[] columnNames, String[] resultColumns) {
                    ConviveBean toReturn = new ConviveBean();
                    toReturn.setIdConvive(Integer.parseInt(resultColumns[0]));
                    toReturn.setName(resultColumns[1]);
                    toReturn.setCodeClient(resultColumns[2]);
                    if (resultColumns[3] != null) {
                        toReturn.setVariant(Integer.parseInt(resultColumns[3]));
                        toReturn.setVariantLabel(resultColumns[4]);
                        toReturn.setVariantCode(resultColumns[5]);
                    }
                    return toReturn;
                }
            });

            // getResults reads every row into a list before close releases the raw results, so the
            // returned list stays usable after close. A failure from close arrives as IOException
            // and is rethrown as DatabaseException.
            List<ConviveBean> toReturn = rawResults.getResults();
            rawResults.close();
            return toReturn;

        } catch (SQLException | IOException e) {
            throw new DatabaseException(24, "Error during search by convive and variant", e);
        }
    }

    /**
     * Find pointage with convives.
     *
     * @param conviveElementList                  the convive element list
     * @param pointageElementList                  the pointage element list
     * @param relationConvivePointage the relation convive pointage
     * @param pointageRelation        the pointage relation
     * @return the list
     * @throws DatabaseException the database exception
     */
    public List<PointageBean> findPointageWithConvives(ElementList conviveElementList, ElementList pointageElementList, ElementListRelation relationConvivePointage, Map<Element, List<ElementListRelation>> pointageRelation) throws DatabaseException {

        try {
            StringBuilder strBuilder = new StringBuilder();
            // Same text-building pattern as findConvivesWithVariant, but starting from pointage
            // elements and reaching convives through one relation. Here the pointage-side filters
            // sit inside each join's parenthesized ON clause, so there is no WHERE loop over
            // pointageRelation.
            strBuilder.append("SELECT  pointage.id, pointage.label, pointage.code_client, convive.id, convive.label, convive.code_client ");
            strBuilder.append("FROM `element` as pointage ");
            List<ElementListRelation> relations;
            int c;
            //JOIN CONDITION
            if (pointageRelation != null) {
                // Key element 4 mapped to relation 9 yields an INNER JOIN on alias
                // pointageRelation_4. Its ON clause, in parentheses, requires pointage.id =
                // dst_id, active = 1, src_id = 4 AND ( relation_id = 9 ).
                for (Iterator<Element> iterator = pointageRelation.keySet().iterator(); iterator.hasNext(); ) {
                    Element element = iterator.next();
                    String tempAlias = "pointageRelation_" + element.getId();
                    strBuilder.append("INNER JOIN");
                    strBuilder.append(" `element_relation` AS `").append(tempAlias).append("` ");
                    strBuilder.append("ON (pointage.`id` = `");
                    strBuilder.append(tempAlias).append("`.`dst_id` ");
                    strBuilder.append(" and ").append(tempAlias).append(".`active` = ");
                    strBuilder.append("1").append(" AND ").append(tempAlias).append(".src_id = ").append(element.getId());

                    relations = pointageRelation.get(element);
                    if (relations != null && !relations.isEmpty()) {
                        strBuilder.append(" AND (");
                        c = 0;
                        for (Iterator<ElementListRelation> mrIterator = relations.iterator(); mrIterator.hasNext(); c++) {
                            if (c > 0) {
                                strBuilder.append(" OR ");
                            }
                            ElementListRelation record = mrIterator.next();
                            strBuilder.append(" `").append(tempAlias).append("`.`relation_id`");
                            strBuilder.append(" = ").append(record.getId()).append(" ");
                        }
                        strBuilder.append(") ");
                    }
                    strBuilder.append(") ");
                }
            }

            // Pointage is the src and convive the dst of the given relation, and both the link and
            // the convive must be active. The convive list filter applies only when
            // conviveElementList is given. The SELECT list names the convive alias, so this
            // relation is required in practice.
            if (relationConvivePointage != null) {
                strBuilder.append("JOIN");
                strBuilder.append(" `element_relation` AS `relation_convive` ");
                strBuilder.append("ON pointage.`id` = `relation_convive`.`src_id` ");
                strBuilder.append(" and ").append("`relation_convive`.active = 1");
                strBuilder.append(" and ").append("`relation_convive`.relation_id = ").append(relationConvivePointage.getId());
                strBuilder.append(" JOIN `element` as convive ").append("on `relation_convive`.dst_id = convive.id  ");
                strBuilder.append(" and convive.active = 1  ");
                if (conviveElementList != null) {
                    strBuilder.append(" and convive.`element_list_id` = ").append(" ").append(conviveElementList.getId());
                }
            }

            //WHERE
            strBuilder.append(" WHERE pointage.`active` = 1");
            // pointageElementList is dereferenced here, so it must not be null.
            strBuilder.append(" AND pointage.`element_list_id` = ").append(pointageElementList.getId());

            // Columns 0 to 2 fill the pointage fields and columns 3 to 5 the convive fields; the
            // convive fields are set only when column 3 is not null.
            GenericRawResults<PointageBean> rawResults = getDao().queryRaw(strBuilder.toString(), new RawRowMapper<PointageBean>() {
                public PointageBean mapRow(String[] columnNames, String[] resultColumns) {
                    PointageBean toReturn = new PointageBean();
                    toReturn.setId(Integer.parseInt(resultColumns[0]));
                    toReturn.setLabel(resultColumns[1]);
                    toReturn.setCodeClient(resultColumns[2]);
                    if (resultColumns[3] != null) {
                        toReturn.setConviveId(Integer.parseInt(resultColumns[3]));
                        toReturn.setConviveLabel(resultColumns[4]);
                        toReturn.setConviveCodeClient(resultColumns[5]);
                    }
                    return toReturn;
                }
            });

            List<PointageBean> toReturn = rawResults.getResults();
            rawResults.close();
            return toReturn;

        } catch (SQLException | IOException e) {
            throw new DatabaseException(24, "Error during search by convive and variant", e);
        }

    }

    /**
     * Find convive with reservation
     *
     * @param conviveElementList the convive element list
     * @param reservElementList the reservation element list
     * @param date the reservation date, or null for any date
     * @param relationConvivePointage the relation convive reservation
     * @param conviveRelation the convive relation
     * @param reservRelation the reserv relation
     * @return the list
     * @throws DatabaseException the database exception
     */
    public List<ConviveBean> findConvivesWithReservation(ElementList conviveElementList, ElementList reservElementList, Date date, ElementListRelation relationConvivePointage, Map<Element, List<ElementListRelation>> conviveRelation, Map<Element, List<ElementListRelation>> reservRelation) throws DatabaseException {

        try {
            StringBuilder strBuilder = new StringBuilder();
            // Built like findConvivesWithVariant, but it reaches reservation elements and their
            // attribute rows. The SELECT list names the reserv and elementAttribute aliases, which
            // are joined only when relationConvivePointage is given, so that relation is required
            // in practice.
            strBuilder.append("SELECT convive.id, convive.label, convive.code_client, reserv.id, reserv.code_client, elementAttribute.date_value ");
            strBuilder.append("FROM `element` as convive ");
            List<ElementListRelation> relations;
            int c;
            //JOIN CONDITION
            if (conviveRelation != null) {
                for (Iterator<Element> iterator = conviveRelation.keySet().iterator(); iterator.hasNext(); ) {
                    Element element = iterator.next();
                    String tempAlias = "conviveRelation_" + element.getId();
                    strBuilder.append("INNER JOIN");
                    strBuilder.append(" `element_relation` AS `").append(tempAlias).append("` ");
                    strBuilder.append("ON convive.`id` = `");
                    strBuilder.append(tempAlias).append("`.`dst_id` ");
                }
            }

            // Convive is the src and the reservation the dst of the given relation. The
            // reservation's attribute rows are joined by element_id, the reservation must be
            // active, and it must belong to reservElementList when that list is given.
            if (relationConvivePointage != null) {
                strBuilder.append(" JOIN");
                strBuilder.append(" `element_relation` AS `relation_convive_reserv` ");
                strBuilder.append("ON convive.`id` = `relation_convive_reserv`.`src_id` ");
                strBuilder.append(" and ").append("`relation_convive_reserv`.active = 1");
                strBuilder.append(" and ").append("`relation_convive_reserv`.relation_id = ").append(relationConvivePointage.getId());
                strBuilder.append(" JOIN `element_attribute` AS `elementAttribute` ");
                strBuilder.append("ON `relation_convive_reserv`.dst_id = `elementAttribute`.`element_id` ");
                strBuilder.append(" JOIN `element` as reserv ").append("on `relation_convive_reserv`.dst_id = reserv.id  ");
                strBuilder.append(" and reserv.active = 1  ");
                if (reservElementList != null) {
                    strBuilder.append(" and reserv.`element_list_id` = ").append(" ").append(reservElementList.getId());
                }
            }

            // Reservation-side keys add joins exactly as the variant side does in
            // findConvivesWithVariant, here matching reserv.id and using aliases reservRelation_
            // followed by the key id.
            if (reservRelation != null) {
                Element element;
                String tempAlias;
                for (Iterator<Element> iterator = reservRelation.keySet().iterator(); iterator.hasNext(); ) {
                    element = iterator.next();
                    tempAlias = "reservRelation_" + element.getId();
                    strBuilder.append(" JOIN `element_relation` AS `");
                    strBuilder.append(tempAlias).append("` ");
                    strBuilder.append("ON reserv.`id` = `");
                    strBuilder.append(tempAlias).append("`.`dst_id`");
                    strBuilder.append(" and `");
                    strBuilder.append(tempAlias).append("`.`active` = ");
                    strBuilder.append("1 ");
                    strBuilder.append(" AND `");
                    strBuilder.append(tempAlias).append("`.`src_id` = ");
                    strBuilder.append(element.getId());

                    relations = reservRelation.get(element);
                    if (relations != null && !relations.isEmpty()) {
                        strBuilder.append(" AND (");
                        c = 0;
                        for (Iterator<ElementListRelation> mrIterator = relations.iterator(); mrIterator.hasNext(); c++) {
                            if (c > 0) {
                                strBuilder.append(" OR ");
                            }
                            ElementListRelation record = mrIterator.next();
                            strBuilder.append(" `").append(tempAlias).append("`.`relation_id`");
                            strBuilder.append(" = ").append(record.getId()).append(" ");
                        }
                        strBuilder.append(") ");
                    }
                }
            }

            //WHERE
            strBuilder.append(" WHERE convive.`active` = 1");
            strBuilder.append(" AND convive.`element_list_id` = ").append(conviveElementList.getId());
            // With a date, only active DATE attributes are kept, and their date_value must equal
            // the date written as year-month-day text by mReservDateFormat. The type text comes
            // from EnumAttributeType.DATE.name(). Without a date, no attribute filter is added.
            if(date != null){
                strBuilder.append(" AND (`elementAttribute`.`active` = 1");
                strBuilder.append(" AND `elementAttribute`.`type` = '").append(EnumAttributeType.DATE.name()).append("'");
                strBuilder.append(" AND `elementAttribute`.`date_value` = '").append(mReservDateFormat.format(date)).append("'").append(")");
            }
            // Convive-side alias filters written into the WHERE, as in findConvivesWithVariant;
            // the loop must walk the same keys as the join loop.
            if (conviveRelation != null) {
                Element element;
                String tempAlias;
                for (Iterator<Element> iterator = conviveRelation.keySet().iterator(); iterator.hasNext(); ) {
                    element = iterator.next();
                    tempAlias = "conviveRelation_" + element.getId();
                    strBuilder.append(" AND `").append(tempAlias).append("`.`active` = ");
                    strBuilder.append("1 ");
                    strBuilder.append(" AND `").append(tempAlias).append("`.`src_id` = ");
                    strBuilder.append(element.getId());

                    List<ElementListRelation> record = conviveRelation.get(element);
                    if (record != null && !record.isEmpty()) {
                        strBuilder.append(" AND (");
                        c = 0;
                        for (Iterator<ElementListRelation> mrIterator = record.iterator(); mrIterator.hasNext(); c++) {
                            if (c > 0) {
                                strBuilder.append(" OR ");
                            }
                            ElementListRelation er = mrIterator.next();
                            strBuilder.append(" `").append(tempAlias).append("`.`relation_id`");
                            strBuilder.append(" = ").append(er.getId()).append(" ");
                        }
                        strBuilder.append(") ");
                    }
                }
            }

            // Columns 0 to 3 give the convive id, label, client code and reservation id. The
            // attendance date is the date argument itself: the same on every row, and null when no
            // date was given.
            GenericRawResults<ConviveBean> rawResults = getDao().queryRaw(strBuilder.toString(), new RawRowMapper<ConviveBean>() {
                public ConviveBean mapRow(String[] columnNames, String[] resultColumns) {
                    ConviveBean toReturn = new ConviveBean();
                    toReturn.setIdConvive(Integer.parseInt(resultColumns[0]));
                    toReturn.setName(resultColumns[1]);
                    toReturn.setCodeClient(resultColumns[2]);
                    toReturn.setReservation(Integer.parseInt(resultColumns[3]));
                    toReturn.setAttendanceDate(date);
                    return toReturn;
                }
            });

            List<ConviveBean> toReturn = rawResults.getResults();
            rawResults.close();
            return toReturn;

        } catch (SQLException | IOException e) {
            throw new DatabaseException(24, "Error during search by convive with reservation", e);
        }

    }

    /**
     * Adds one IN subquery per matching relation, plus one for the attribute condition, and
     * returns how many clauses it pushed so the caller can fold them with and(n). For each
     * non-null key element, a relation whose dst list is the element's list keeps ids that are src
     * of links to that element. A relation whose src list is the element's list keeps ids that are
     * dst. Relations touching neither side add nothing.
     */
    @Override
    protected int addJoinConditions(Where<Element, Object> where, QueryCondition condition) throws SQLException, DatabaseException {
        int toReturn = 0;

        if (condition.getMapElementRelations() != null && !condition.getMapElementRelations().isEmpty()) {
            Element element;
            List<ElementListRelation> relations;
            QueryBuilder elementRelationQb;
            // i numbers the subquery aliases so that several relation subqueries in one statement
            // never share an alias.
            int i = 0;
            for (Iterator<Element> iterator = condition.getMapElementRelations().keySet().iterator(); iterator.hasNext(); ) {
                element = iterator.next();
                if (element == null) {
                    continue;
                }
                relations = condition.getMapElementRelations().get(element);
                for (Iterator<ElementListRelation> iterator2 = relations.iterator(); iterator2.hasNext(); ) {
                    ElementListRelation relation = iterator2.next();
                    // For example, with a key element in list L and a relation from list K to L,
                    // this first branch applies. It adds id IN (SELECT src_id ...) with alias
                    // srcElementRelation_0 and counts one clause.
                    if (relation.getDst().equals(element.getElementList())) {
                        elementRelationQb = ElementRelationDAO.getInstance().getSrcRelationQueryBuilder(element, relation);
                        elementRelationQb.setAlias("srcElementRelation_" + i);
                        where.in("id", elementRelationQb.selectColumns("src_id"));
                        i++;
                        toReturn++;
                    } else if (relation.getSrc().equals(element.getElementList())) {
                        elementRelationQb = ElementRelationDAO.getInstance().getDstRelationQueryBuilder(element, relation);
                        elementRelationQb.setAlias("dstElementRelation_" + i);
                        where.in("id", elementRelationQb.selectColumns("dst_id"));
                        i++;
                        toReturn++;
                    }
                }
            }
        }

        // The attribute subquery, built from the attribute and its comparison mode, keeps the ids
        // of elements that have a matching attribute row.
        if (condition.getElementAttribute() != null) {
            QueryBuilder<ElementAttribute, Object> qb = ElementAttributeDAO.getInstance().getAttributeQueryBuilder(condition.getElementAttribute(), condition.getEnumComparaisonAttribute());
            qb.setAlias("elementAttribute");
            where.in("id", qb.selectColumns("element_id"));
            toReturn++;
        }

        return toReturn;
    }

    /**
     * Runs the shared institution builder, so this and the count method apply identical filters.
     */
    public List<Element> findInstitutionByElementListGuestAndWithRelation(ElementList elementListGuest, QueryCondition condition) throws DatabaseException {
        try {
            return getInstitutionByElementListGuestAndWithRelationQueryBuilder(elementListGuest, condition).query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during find institutions from elementList guest.", e);
        }
    }

    /**
     * Counts with the same builder as findInstitutionByElementListGuestAndWithRelation, so the
     * count matches that list's size.
     */
    public Long countInstitutionByElementListGuestAndWithRelation(ElementList elementListGuest, QueryCondition condition) throws DatabaseException {
        try {
            return getInstitutionByElementListGuestAndWithRelationQueryBuilder(elementListGuest, condition).countOf();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during count institutions from elementList guest.", e);
        }
    }

    /**
     * Starts from the base builder driven by the condition, with no bean. It then inner-joins
     * element_list_id to the lists that ElementListDAO returns for the guest list, keeping only
     * elements whose list passes that list-level query.
     */
    private QueryBuilder<Element, Object> getInstitutionByElementListGuestAndWithRelationQueryBuilder(ElementList elementListGuest, QueryCondition condition) throws DatabaseException {
        try {
            final QueryBuilder<Element, Object> qb = getQueryBuilder(null, condition);
            qb.join("element_list_id", "id", ElementListDAO.getInstance().getInstitutionByCodeAndElementListRelationDst(elementListGuest));
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during get QueryBuilder for find institutions from guests.", e);
        }
    }

    /**
     * Find counterpart of countAttendanceByElementListGuestAndWithRelation; both use the same
     * builder.
     */
    public List<Element> findAttendanceByElementListGuestAndWithRelation(ElementList elementListGuest, ElementWithElementListViewBean institutionViewBean, QueryCondition condition) throws DatabaseException {
        try {
            return getAttendanceByElementListGuestAndWithRelationQueryBuilder(elementListGuest, institutionViewBean, condition).query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during find institutions from elementList guest.", e);
        }
    }

    /**
     * Counts with the same builder as the find method above.
     */
    public Long countAttendanceByElementListGuestAndWithRelation(ElementList elementListGuest, ElementWithElementListViewBean institutionViewBean, QueryCondition condition) throws DatabaseException {
        try {
            return getAttendanceByElementListGuestAndWithRelationQueryBuilder(elementListGuest, institutionViewBean, condition).countOf();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during count attendances from elementList guest.", e);
        }
    }

    /**
     * With a complete institution view bean (list and id both set), two joins apply. Elements must
     * belong to a list linked from the institution's list and the guest list, and their id must be
     * dst of a relation from that institution. Otherwise only the guest-side list join applies,
     * with no per-institution restriction.
     */
    private QueryBuilder<Element, Object> getAttendanceByElementListGuestAndWithRelationQueryBuilder(ElementList elementListGuest, ElementWithElementListViewBean institutionViewBean, QueryCondition condition) throws DatabaseException {
        try {
            final QueryBuilder<Element, Object> qb = getQueryBuilder(null, condition);
            if (institutionViewBean != null && institutionViewBean.getElementList() != null && institutionViewBean.getId() != null) {
                qb.join("element_list_id", "id", ElementListDAO.getInstance().getAttendanceByCodeAndElementListRelationInstitutionSrcAndGuestDst(institutionViewBean.getElementList(), elementListGuest));
                qb.join("id", "dst_id", ElementRelationDAO.getInstance().getDstRelationForAttendanceQueryBuilder(institutionViewBean));
            } else {
                qb.join("element_list_id", "id", ElementListDAO.getInstance().getAttendanceByCodeAndElementListRelationGuestDst(elementListGuest));
            }
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during get QueryBuilder for find institutions from guests.", e);
        }
    }

    /**
     * Count active unknown institutions.
     *
     * @return Long
     * @throws DatabaseException the database exception
     */
    public Long countUnknownInstitutionActive() throws DatabaseException {
        try {
            final QueryBuilder<Element, Object> qb = getQueryBuilder();

            addActiveCondition(qb.where(), true);

            // Joined without naming columns, so ORMLite links Element and ElementList through
            // their mapped foreign field. Only active elements of the list coded
            // UNKNOWN_INSTITUTION are counted.
            final QueryBuilder<ElementList, Object> qbStatueElementList = ElementListDAO.getInstance().getQueryBuilderByCode("UNKNOWN_INSTITUTION");
            qb.join(qbStatueElementList);

            return qb.countOf();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during count UnknownInstitution active.", e);
        }
    }

    /**
     * Find first active unknown institution.
     *
     * @return Element
     * @throws DatabaseException the database exception
     */
    public Element findFirstUnknownInstitutionActive() throws DatabaseException {
        try {
            final QueryBuilder<Element, Object> qb = getQueryBuilder();

            addActiveCondition(qb.where(), true);

            // Same filter as countUnknownInstitutionActive. queryForFirst returns null when
            // nothing matches; otherwise it returns whichever row the database yields first, since
            // no order is set.
            final QueryBuilder<ElementList, Object> qbStatueElementList = ElementListDAO.getInstance().getQueryBuilderByCode("UNKNOWN_INSTITUTION");
            qb.join(qbStatueElementList);

            return qb.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during find first UnknownInstitution active.", e);
        }
    }

    /**
     * Returns the element with that uuid, or null when none matches; with several matches only the
     * first row comes back.
     */
    public Element findByUuid(String uuid) throws DatabaseException {
        try{
            final QueryBuilder<Element, Object> qb = getQueryBuilder();
            qb.where().eq("uuid", uuid);
            return qb.queryForFirst();
        } catch (SQLException e){
            throw new DatabaseException(24, "Error during find element by uuid.", e);
        }
    }

    /**
     * List active elements having the given attribute, ordered by its value.
     * @param attributeList the attribute of the element list
     * @return List<Element>
     * @throws DatabaseException the database exception
     */
    public List<Element> findELementsWithAttribute(final ElementListAttribute attributeList) throws DatabaseException{
        try {
            final QueryBuilder<Element, Object> qb = getQueryBuilder();
            Where<Element, Object> where = qb.where();
            addActiveCondition(where, true);
            // Orders by the attribute in descending order. distinct keeps each element row once
            // even when the attribute join repeats it.
            setOrderByAttribute(attributeList, EnumOrderAscDesc.DESC, qb);
            qb.distinct();
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during count UnknownInstitution active.", e);
        }
    }

    /**
     * Join the attribute values and order by them.
     * @param attribute the attribute to order by
     * @param order the order applied to date values
     * @param qb the query builder to complete
     * @throws DatabaseException the database exception
     * @throws SQLException the SQL exception
     */
    private void setOrderByAttribute(final ElementListAttribute attribute, final EnumOrderAscDesc order, QueryBuilder<Element, Object> qb)  throws DatabaseException, SQLException {
        // Joins the attribute rows for the given attribute under the alias elementAttribute, the
        // same name the raw ORDER BY text uses, so the alias and that text must change together.
        // DATE attributes sort by date_value in the requested order; DESC, for example, gives
        // elementAttribute.date_value DESC. INT attributes sort by int_value, always ascending
        // whatever order is passed. Other types get the join but no ordering.
        QueryBuilder<ElementAttribute, Object> mqb = ElementAttributeDAO.getInstance().getAttributeQueryBuilder(attribute);
        mqb.setAlias("elementAttribute");
        qb.join(mqb);
        if(attribute.getType().compareTo(EnumAttributeType.DATE) == 0){
            qb.orderByRaw("elementAttribute.date_value " + order.name());
        } else if(attribute.getType().compareTo(EnumAttributeType.INT) == 0){
            qb.orderByRaw("elementAttribute.int_value " + EnumOrderAscDesc.ASC.name());
        }
    }

    public Element findByLabelAndWithIdOnServer(String label, String codeClient, ElementList elementList) throws DatabaseException {
        try{
            final QueryBuilder<Element, Object> qb = getQueryBuilder();
            final Where<Element, Object> where = qb.where();
            // label and elementList are dereferenced, so neither may be null.
            SelectArg selectArg = new SelectArg("label", label.toUpperCase());
            where.raw(" UPPER(label) = ?", selectArg);
            where.isNotNull("idOnServer");
            where.gt("idOnServer", 0);
            where.eq("element_list_id", elementList.getId());
            // Counts the four clauses already pushed: label, not-null idOnServer, positive
            // idOnServer and list. A given codeClient adds a fifth, making it and(5); the first
            // matching element, or null, is returned.
            int size = 4;
            if(codeClient != null){
                where.eq("code_client", codeClient);
                size++;
            }
            where.and(size);
            return qb.queryForFirst();
        }catch (SQLException e){
            throw new DatabaseException(24, "Error during search by label and with IdOnServer not null and gt 0.", e);
        }
    }

    /**
     * Attribute ordering replaces the inherited ordering whenever the condition names an order-by
     * attribute. A null condition, or one without that attribute, falls back to the base ordering.
     */
    @Override
    protected QueryBuilder<Element, Object> getOrderBy(final QueryBuilder<Element, Object> qb, final QueryCondition condition) throws SQLException, DatabaseException {

        if(condition == null || condition.getOrderByAttribute() == null){
            return super.getOrderBy(qb, condition);
        }

        setOrderByAttribute(condition.getOrderByAttribute(), condition.getOrderAscDesc(), qb);
        return qb;
    }

    /**
     * Get element list of purgeable elements
     *
     * @return the element list of purgeable elements
     * @throws DatabaseException the database exception
     */
    @Override
    protected QueryBuilder<Element, Object> getToPurgeableQueryBuilder() throws DatabaseException {
        try {
            final QueryBuilder<Element, Object> purgeableQueryBuilder = getQueryBuilder();

            // An element is purgeable when it is inactive, not flagged updated, has a positive
            // idOnServer, and its id appears in none of the referencing columns checked below.
            final Where<Element, Object> where = purgeableQueryBuilder.where();
            int countCondition = 0;

            where.eq("active", false);
            countCondition++;
            where.eq("updated", false);
            countCondition++;
            where.isNotNull("idOnServer");
            where.gt("idOnServer", 0);
            countCondition += 2;
            where.notIn("id", RecordDAO.getInstance().getQueryBuilderWithElement().selectColumns("element_id"));
            countCondition++;
            where.notIn("id", AttendanceDAO.getInstance().getQueryBuilderWithElement("attendance_id").selectColumns("attendance_id"));
            countCondition++;
            where.notIn("id", AttendanceDAO.getInstance().getQueryBuilderWithElement("guest_id").selectColumns("guest_id"));
            countCondition++;
            where.notIn("id", AttendanceDAO.getInstance().getQueryBuilderWithElement("prestation_id").selectColumns("prestation_id"));
            countCondition++;
            where.notIn("id", AttendanceDAO.getInstance().getQueryBuilderWithElement("institution_id").selectColumns("institution_id"));
            countCondition++;
            where.notIn("id", AttendanceDAO.getInstance().getQueryBuilderWithElement("reservation_id").selectColumns("reservation_id"));
            countCondition++;
            where.notIn("id", AttendanceDAO.getInstance().getQueryBuilderWithElement("variant_id").selectColumns("variant_id"));
            countCondition++;
            where.notIn("id", EventFieldValueDAO.getInstance().getQueryBuilderWithElement().selectColumns("value_element"));
            countCondition++;
            where.notIn("id", InstanceDAO.getInstance().getQueryBuilderWithElement().selectColumns("element_id"));
            countCondition++;
            where.notIn("id", ProductTrackingDAO.getInstance().getQueryBuilderWithElement().selectColumns("element_id"));
            countCondition++;
            where.notIn("id", IngredientUsedElementDAO.getInstance().getQueryBuilderWithElement().selectColumns("element_id"));
            countCondition++;
            where.notIn("id", ControlResponseDAO.getInstance().getQueryBuilderWithElement().selectColumns("element_id"));
            countCondition++;
            where.notIn("id", TodoDAO.getInstance().getQueryBuilderWithElement().selectColumns("element_id"));
            countCondition++;
            where.notIn("id", TodoEventDAO.getInstance().getQueryBuilderWithElement().selectColumns("element_id"));
            countCondition++;
            // countCondition reaches 18 here, so the AND always runs.
            if (countCondition > 1) {
                where.and(countCondition);
            }

            return purgeableQueryBuilder;

        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search Element purgeable.", e);

        }
    }

    /**
     * Name of the editing-date column given to the base class.
     */
    @Override
    protected String getEditedDateFieldName() {
        return "editedDate";
    }

    /**
     * Table name given to the base class; the raw SQL above uses the same name, element.
     */
    @Override
    protected String getTableName() {
        return "element";
    }

    /**
     * The accent-free column is given as the label field, so label lookups made through this name
     * compare accent-free text.
     */
    @Override
    protected String getLabelFieldName() {
        return "label_without_accent";
    }

    /**
     * Client code column given to the base class, the same column the text filters above search.
     */
    @Override
    protected String getCodeClientFieldName() {
        return "code_client";
    }

    /**
     * Barcode column given to the base class.
     */
    @Override
    protected String getBarcodeFieldName() {
        return "barcode";
    }

    /**
     * Answers true so that element queries are marked as filterable.
     */
    @Override
    protected boolean isFilterable() {
        return true;
    }

    /**
     * Default ordering column: label, the displayed label rather than its accent-free copy.
     */
    @Override
    protected String getOrderByFieldName() {
        return "label";
    }

}
