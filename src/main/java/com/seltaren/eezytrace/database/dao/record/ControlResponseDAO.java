package com.seltaren.eezytrace.database.dao.record;

import android.database.sqlite.SQLiteException;

import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.helper.HashHelper;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.DataType;
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.recipe.Ingredient;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.widget.Widget;
import com.seltaren.eezytrace.models.widget.WidgetComponent;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.service.todo.TodoService;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * DAO {@link ControlResponse}.
 *
 */
public class ControlResponseDAO extends BaseDataDao<ControlResponse> {

    /**
     * Created lazily by getInstance and then shared by every caller; it stays null until the first
     * call.
     */
    private static ControlResponseDAO mDao = null;

    /**
     * Default constructor is private
     */
    private ControlResponseDAO() {
        // Since it's Singleton no need to implement constructor
    }

    /**
     * Get singleton DAO
     */
    public static ControlResponseDAO getInstance() {
        // The first call creates the instance and every later call returns that same object.
        if (mDao == null) {
            mDao = new ControlResponseDAO();
        }
        return mDao;
    }

    @Override
    public boolean delete(ControlResponse value) throws DatabaseException {
        // The tag is invalidated before the row is removed, so it is invalidated even if
        // super.delete then fails or throws. Responses without a surface skip this step.
        if (value.getSurface() != null) {
            TodoService.invalidateTag(HashHelper.computeTag(value.getSurface()));
        }

        return super.delete(value);
    }

    @Override
    public boolean delete(List<ControlResponse> values) throws DatabaseException {
        // Each response with a surface invalidates its own tag, so a list that spans several
        // surfaces invalidates each of them, and a repeated surface just invalidates the same tag
        // again. An empty list invalidates nothing and still reaches super.delete.
        for (ControlResponse value : values) {
            if (value.getSurface() != null) {
                TodoService.invalidateTag(HashHelper.computeTag(value.getSurface()));
            }
        }

        return super.delete(values);
    }

    @Override
    public boolean createOrUpdate(ControlResponse data) throws DatabaseException {
        boolean ret = super.createOrUpdate(data);

        // Unlike delete, the tag is invalidated only after the write reports success, so a false
        // return leaves it untouched.
        if (ret && data.getSurface() != null) {
            TodoService.invalidateTag(HashHelper.computeTag(data.getSurface()));
        }

        return ret;
    }

    /**
     * Returns every response of one control, matching control_id against the given id exactly as
     * passed; a control with no responses yields an empty list.
     */
    public List<ControlResponse> findByControl(Integer idControl) throws DatabaseException {
        try {
            QueryBuilder<ControlResponse, Object> queryBuilder = getDao().queryBuilder();
            Where<ControlResponse, Object> where = queryBuilder.where();
            where.eq("control_id", idControl);

            return queryBuilder.query();
        } catch (SQLException | SQLiteException e) {
            // Both the checked SQLException and Android's unchecked SQLiteException are wrapped,
            // so callers only deal with DatabaseException.
            throw new DatabaseException(24, "Error during search control responses", e);
        }
    }

    /**
     * Looks up one response that matches all five keys. Control, widget component and widget are
     * matched by their tablet ids, while data type and response type are matched by getId. Every
     * argument is dereferenced, so none may be null. Returns the first row, or null when nothing
     * matches.
     */
    public ControlResponse findFirst(Control control, DataType dataType, EnumTypeResponse typeResponse,
                                     WidgetComponent widgetComponent, Widget widget) throws DatabaseException {
        try {
            QueryBuilder<ControlResponse, Object> queryBuilder = this.getQueryBuilder();
            // The five eq calls each push a separate clause and where.and(5) joins exactly those
            // five, so adding or removing a clause means changing that count too.
            Where<ControlResponse, Object> where = queryBuilder.where();

            where.eq("control_id", control.getIdOnTablet());
            where.eq("data_type_id", dataType.getId());
            where.eq("type_response_id", typeResponse.getId());
            where.eq("widget_component_id", widgetComponent.getIdOnTablet());
            where.eq("widget_id", widget.getIdOnTablet());
            where.and(5);
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            // Only SQLException is caught here, so a SQLiteException from this query reaches the
            // caller unwrapped.
            throw new DatabaseException(24, "Error during search control response with widget.", e);
        }
    }

    /**
     * Uses the chained form: and() followed by eq joins the two clauses directly, so no clause
     * count is needed.
     */
    public List<ControlResponse> findByControlAndType(Integer idControl, EnumTypeResponse typeResponse) throws DatabaseException {
        try {
            QueryBuilder<ControlResponse, Object> queryBuilder = getDao().queryBuilder();
            Where<ControlResponse, Object> where = queryBuilder.where();
            where.eq("control_id", idControl);
            where.and().eq("type_response_id", typeResponse.getId());
            return queryBuilder.query();
        } catch (SQLException | SQLiteException e) {
            throw new DatabaseException(24, "Error during search control responses", e);
        }
    }

    public List<ControlResponse> findByControlAndTypeAndSurface(Control control, EnumTypeResponse typeResponse, Surface surface) throws DatabaseException {
        try {
            QueryBuilder<ControlResponse, Object> queryBuilder = getDao().queryBuilder();
            Where<ControlResponse, Object> where = queryBuilder.where();
            where.eq("control_id", control.getIdOnTablet());
            where.eq("type_response_id", typeResponse.getId());

            // nbWhere counts the pushed clauses: 2 for control and type, 3 once a surface is
            // added. With a null surface the surface filter is dropped entirely, so responses for
            // every surface, and for none, are returned rather than only those without a surface.
            int nbWhere = 2;
            if (surface != null) {
                where.eq("surface_id", surface.getId());
                nbWhere++;
            }

            where.and(nbWhere);

            return queryBuilder.query();
        } catch (SQLException | SQLiteException e) {
            throw new DatabaseException(24, "Error during search control responses", e);
        }
    }

    public List<ControlResponse> findByControlAndTypeAndElement(Control control, EnumTypeResponse typeResponse, Element element) throws DatabaseException {
        try {
            QueryBuilder<ControlResponse, Object> queryBuilder = getDao().queryBuilder();
            Where<ControlResponse, Object> where = queryBuilder.where();
            where.eq("control_id", control.getIdOnTablet());
            where.eq("type_response_id", typeResponse.getId());

            // Same counting pattern as the surface variant, with the element matched by getId; a
            // null element widens the result to all responses of the control and type.
            int nbWhere = 2;
            if (element != null) {
                where.eq("element_id", element.getId());
                nbWhere++;
            }

            where.and(nbWhere);

            return queryBuilder.query();
        } catch (SQLException | SQLiteException e) {
            throw new DatabaseException(24, "Error during search control responses", e);
        }
    }

    /**
     * Permet d'obtenir l'ensemble des réponses pour un controle, un type de réponse et un élément ctrl_element.
     *
     * @return List<ControlResponse>
     */
    public List<ControlResponse> findByControlAndTypeAndCtrlElement(Control control,
                                                                    EnumTypeResponse typeResponse,
                                                                    ControlElement controlElement) throws DatabaseException {

        try {
            QueryBuilder<ControlResponse, Object> queryBuilder = getDao().queryBuilder();
            Where<ControlResponse, Object> where = queryBuilder.where();
            where.eq("control_id", control.getIdOnTablet());
            where.eq("type_response_id", typeResponse.getId());

            // A null controlElement removes the ctrl_element_id filter, leaving control and type
            // as the only two clauses.
            int nbWhere = 2;
            if (controlElement != null) {
                where.eq("ctrl_element_id", controlElement.getId());
                nbWhere++;
            }

            where.and(nbWhere);

            return queryBuilder.query();
        } catch (SQLException | SQLiteException e) {
            throw new DatabaseException(24, "Error during search control responses", e);
        }
    }

    /**
     * Takes the raw control id instead of a Control and applies the same optional element filter.
     */
    public List<ControlResponse> findByControlAndTypeAndElement(Integer idControl, EnumTypeResponse typeResponse, Element element) throws DatabaseException {
        try {
            QueryBuilder<ControlResponse, Object> queryBuilder = getDao().queryBuilder();
            Where<ControlResponse, Object> where = queryBuilder.where();
            where.eq("control_id", idControl);
            where.eq("type_response_id", typeResponse.getId());

            int nbWhere = 2;
            if (element != null) {
                where.eq("element_id", element.getId());
                nbWhere++;
            }

            where.and(nbWhere);

            return queryBuilder.query();
        } catch (SQLException | SQLiteException e) {
            throw new DatabaseException(24, "Error during search control responses", e);
        }
    }

    public List<ControlResponse> findByControlAndTypeAndInstance(Integer idControl, EnumTypeResponse typeResponse, Instance instance) throws DatabaseException {
        try {
            QueryBuilder<ControlResponse, Object> queryBuilder = getDao().queryBuilder();
            Where<ControlResponse, Object> where = queryBuilder.where();
            where.eq("control_id", idControl);
            where.eq("type_response_id", typeResponse.getId());

            // The instance is matched by its tablet id, whereas element and surface are matched by
            // getId.
            int nbWhere = 2;
            if (instance != null) {
                where.eq("instance_id", instance.getIdOnTablet());
                nbWhere++;
            }

            where.and(nbWhere);

            return queryBuilder.query();
        } catch (SQLException | SQLiteException e) {
            throw new DatabaseException(24, "Error during search control responses", e);
        }
    }

    /**
     * Filters through a subquery: control_id must be IN the idOnTablet column of the controls that
     * ControlDAO selects for this record, and the response type must also match. A record with no
     * controls gives an empty list.
     */
    public List<ControlResponse> findByRecordAndType(Integer idRecord, EnumTypeResponse typeResponse) throws DatabaseException {
        try {
            QueryBuilder<ControlResponse, Object> queryBuilder = getDao().queryBuilder();
            Where<ControlResponse, Object> where = queryBuilder.where();

            where.in("control_id", ControlDAO.getInstance().getQueryBuilderByRecord(idRecord).selectColumns("idOnTablet"));

            where.and().eq("type_response_id", typeResponse.getId());

            return queryBuilder.query();
        } catch (SQLException | SQLiteException e) {
            throw new DatabaseException(24, "Error during search control responses", e);
        }
    }


    /**
     * Returns the builder without running it, so callers can extend it or use it as a subquery;
     * the surface must be non-null.
     */
    public QueryBuilder<ControlResponse, Object> getQueryBuilderBySurface(Surface surface) throws DatabaseException {
        QueryBuilder<ControlResponse, Object> ret = null;
        try {
            ret = this.getDao().queryBuilder();
            Where<ControlResponse, Object> where = ret.where();
            where.eq("surface_id", surface.getId());

        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during to search TypeRecord builder by Profile.", e);
        }
        return ret;
    }

    public List<ControlResponse> findByControlAndTypeAndProduct(Control control, EnumTypeResponse typeResponse,
                                                                 AbstractAuditedDataComponentEntity object) throws DatabaseException {
        try {
            QueryBuilder<ControlResponse, Object> queryBuilder = getDao().queryBuilder();
            Where<ControlResponse, Object> where = queryBuilder.where();
            where.eq("control_id", control.getIdOnTablet());
            where.eq("type_response_id", typeResponse.getId());

            // nbWhere is raised whenever object is non-null: the five listed types push their id
            // clause, and any other subtype pushes a clause that matches no row, as the same
            // lookup in ControlHelper finds none for it.
            int nbWhere = 2;
            // The instanceof chain stops at the first type that matches, so an object that is an
            // instance of several listed types uses the earliest column. Example: a Feedstock
            // yields control AND type AND feedstock_id, so nbWhere is 3, while a null object keeps
            // only the first two clauses.
            if (object != null) {
                if (object instanceof Ingredient) {
                    where.eq("ingredient_id", object.getId());
                } else if (object instanceof Feedstock) {
                    where.eq("feedstock_id", object.getId());
                } else if (object instanceof Meals) {
                    where.eq("meals_id", object.getId());
                } else if (object instanceof Zone) {
                    where.eq("zone_id", object.getId());
                } else if (object instanceof Element) {
                    where.eq("element_id", object.getId());
                } else {
                    where.raw("1 = 0");
                }
                nbWhere++;
            }
            where.and(nbWhere);

            return queryBuilder.query();
        } catch (SQLException | SQLiteException e) {
            throw new DatabaseException(24, "Error during search control responses", e);
        }
    }

    public List<ControlResponse> findByControlAndTypeAndTextValue(Integer idControl, EnumTypeResponse typeResponse, String textResponse) throws DatabaseException {
        try {
            QueryBuilder<ControlResponse, Object> queryBuilder = getDao().queryBuilder();
            Where<ControlResponse, Object> where = queryBuilder.where();
            where.eq("control_id", idControl);
            where.eq("type_response_id", typeResponse.getId());

            // A null text skips the text filter, so it returns all responses of the control and
            // type rather than only those whose text is null; a non-null value must equal
            // textResponse exactly.
            int nbWhere = 2;
            if (textResponse != null) {
                where.eq("textResponse", textResponse);
                nbWhere++;
            }

            where.and(nbWhere);

            return queryBuilder.query();
        } catch (SQLException | SQLiteException e) {
            throw new DatabaseException(24, "Error during search control responses", e);
        }
    }

    /**
     * Each findBy overload returns every response linked to the given entity through one
     * foreign-key column, matched on getId; the argument must be non-null.
     */
    public List<ControlResponse> findBy(Meals meals) throws DatabaseException {
        try {
            QueryBuilder<ControlResponse, Object> queryBuilder = getDao().queryBuilder();
            Where<ControlResponse, Object> where = queryBuilder.where();
            where.eq("meals_id", meals.getId());

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search Records", e);
        }
    }

    public List<ControlResponse> findBy(Thing thing) throws DatabaseException {
        try {
            QueryBuilder<ControlResponse, Object> queryBuilder = getDao().queryBuilder();
            Where<ControlResponse, Object> where = queryBuilder.where();
            where.eq("thing_id", thing.getId());

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search Records", e);
        }
    }

    public List<ControlResponse> findBy(Element element) throws DatabaseException {
        try {
            QueryBuilder<ControlResponse, Object> queryBuilder = getDao().queryBuilder();
            Where<ControlResponse, Object> where = queryBuilder.where();
            where.eq("element_id", element.getId());

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search Records", e);
        }
    }

    public List<ControlResponse> findBy(ControlElement controlElement) throws DatabaseException {
        try {
            QueryBuilder<ControlResponse, Object> queryBuilder = getDao().queryBuilder();
            Where<ControlResponse, Object> where = queryBuilder.where();
            where.eq("ctrl_element_id", controlElement.getId());

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search Records", e);
        }
    }

    public List<ControlResponse> findBy(Feedstock feedstock) throws DatabaseException {
        try {
            QueryBuilder<ControlResponse, Object> queryBuilder = getDao().queryBuilder();
            Where<ControlResponse, Object> where = queryBuilder.where();
            where.eq("feedstock_id", feedstock.getId());

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search Records", e);
        }
    }

    public List<ControlResponse> findBy(Residual residual) throws DatabaseException {
        try {
            QueryBuilder<ControlResponse, Object> queryBuilder = getDao().queryBuilder();
            Where<ControlResponse, Object> where = queryBuilder.where();
            where.eq("residual_id", residual.getId());

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search Records", e);
        }
    }

    public List<ControlResponse> findBy(Supplier supplier) throws DatabaseException {
        try {
            QueryBuilder<ControlResponse, Object> queryBuilder = getDao().queryBuilder();
            Where<ControlResponse, Object> where = queryBuilder.where();
            where.eq("supplier_id", supplier.getId());

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search Records", e);
        }
    }

    public ControlResponse findByRecordId(Integer idRecord) throws DatabaseException {
        try {
            QueryBuilder<ControlResponse, Object> queryBuilder = getDao().queryBuilder();
            Where<ControlResponse, Object> where = queryBuilder.where();
            where.eq("record_id", idRecord);

            // Only the first response carrying this record_id is returned, or null when there is
            // none; any further matches are ignored.
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search Records", e);
        }
    }

    /**
     * Returns a builder without running it and lets SQLException reach the caller;
     * findAllControlResponseFromAMaintenanceControlResponse uses it as a subquery.
     */
    public QueryBuilder<ControlResponse, Object> findByTypeJoin(EnumTypeResponse typeResponse) throws SQLException {
        QueryBuilder<ControlResponse, Object> controlResponseQueryBuilder = getDao().queryBuilder();
        Where<ControlResponse, Object> where = controlResponseQueryBuilder.where();
        where.eq("type_response_id", typeResponse.getId());
        return controlResponseQueryBuilder;
    }

    /**
     * Builds a query for responses whose control_id is null; it is not run here, and SQLException
     * is left to the caller.
     */
    public QueryBuilder<ControlResponse, Object> findControlWithNoResponse() throws SQLException {
        QueryBuilder<ControlResponse, Object> controlResponseQueryBuilder = getDao().queryBuilder();
        Where<ControlResponse, Object> where = controlResponseQueryBuilder.where();
        where.isNull("control_id");
        return controlResponseQueryBuilder;
    }

    public List<ControlResponse> findAllControlResponseFromAMaintenanceControlResponse() throws DatabaseException {
        try {
            QueryBuilder<ControlResponse, Object> queryBuilder = getDao().queryBuilder();
            // Runs in two steps. The inner builder selects the control_id of every MAINTENANCE
            // response, and the outer query returns all responses, of any type, whose control
            // appears in that set. Example: if control 7 has one MAINTENANCE response and two
            // others, all three are returned.
            queryBuilder.where().in("control_id", ControlResponseDAO.getInstance().findByTypeJoin(EnumTypeResponse.MAINTENANCE).selectColumns("control_id"));
            return queryBuilder.query();
        } catch (SQLException | SQLiteException e) {
            throw new DatabaseException(24, "Error during search control responses", e);
        }
    }

    /**
     * Get query builder for entries that have an element
     */
    public QueryBuilder<ControlResponse, Object> getQueryBuilderWithElement() throws DatabaseException {
        QueryBuilder<ControlResponse, Object> ret = null;
        try {
            ret = this.getQueryBuilder();
            // The builder is returned without running it, restricted to rows whose element_id is
            // set.
            ret.where().isNotNull("element_id");
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search ControlResponse with record.", e);
        }
        return ret;
    }
}
