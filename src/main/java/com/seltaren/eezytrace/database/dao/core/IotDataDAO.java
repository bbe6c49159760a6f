/*
 * Reads IoT measurements with raw SQL. For a set of zones, or for a single zone, it returns the
 * row with the highest id in each zone, which it treats as the latest. Each lookup builds the SQL
 * text, gives ORMLite a row mapper that turns string columns into IotDataBean objects by position,
 * and collects the mapped list. getMaxId reports the highest id in the table.
 */
package com.seltaren.eezytrace.database.dao.core;

import com.seltaren.eezytrace.api.v3.bean.data.iot.IotDataBean;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDao;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.core.IotData;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * Dao des données IoT.
 */
public class IotDataDAO extends BaseDao<IotData> {

    /** Instance du DAO. */
    private static IotDataDAO mDao;

    /**
     * Constructeur interdit.
     */
    private IotDataDAO() {

    }

    /**
     * Récupérer l'instance du DAO.
     * 
     * @return l'instance du DAO
     */
    public static IotDataDAO getInstance() {
        if (mDao == null) {
            mDao = new IotDataDAO();
        }
        return mDao;
    }

    /**
     * The inner subquery groups matching iot_data rows by zone_id and keeps max(id). Joining back
     * on that id yields one full row per zone that has data; zones without rows add nothing to the
     * result.
     */
    public List<IotDataBean> findLastDataFromZoneList(LinkedHashSet<AbstractAuditedDataComponentEntity> listZones)
            throws DatabaseException {

        List<IotDataBean> returned = null;

        try {
            StringBuilder request = 
            		new StringBuilder("SELECT iot.id,iot.measure_date, iot.measure_unit, iot.measure_value, iot.measuring_point_uuid, iot.uuid, iot.zone_id from iot_data iot "
            			+ "inner join (select max(id) as id from iot_data id "
            			+ "where zone_id IN (SELECT id FROM `zone` WHERE (");

            // On renseigne le where in
            int compteur = 1;
            // Joins the zone ids with OR. For ids 3 and 7, compteur is 1 after id 3, and since 1 <
            // 2 an " OR " is appended; it is 2 after id 7, giving "id = 3 OR id = 7" with no
            // trailing OR. The order follows the LinkedHashSet's insertion order.
            for (AbstractAuditedDataComponentEntity zone : listZones) {
                request.append("id = ").append(zone.getId());
                if (compteur < listZones.size()) {
                    request.append(" OR ");
                }
                compteur++;
            }

            request.append(")) ")
                    .append("group by zone_id ) as iot_join on iot.id=iot_join.id");

            // Declared final so the anonymous mapper below can use it. A new instance is created
            // on each call.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault());

            GenericRawResults<IotDataBean> query = getDao().queryRaw(request.toString(),

                    new RawRowMapper<IotDataBean>() {
                        @Override
                        public IotDataBean mapRow(String[] columnNames, String[] resultColumns) {

                            IotDataBean iotDataBean = new IotDataBean();
                            // Indexes 0 to 6 follow the SELECT column order: id, measure_date,
                            // measure_unit, measure_value, measuring_point_uuid, uuid, zone_id.
                            // Reordering the SELECT requires changing these indexes.
                            iotDataBean.setId(Long.parseLong(resultColumns[0]));
                            try {
                                // A date that does not match the pattern leaves the measure date
                                // unset instead of failing the row.
                                iotDataBean.setMeasureDate(sdf.parse(resultColumns[1]));
                            }
                            catch (ParseException e) {
                            }
                            iotDataBean.setMeasureUnit(resultColumns[2]);
                            iotDataBean.setMeasureValue(Double.parseDouble(resultColumns[3]));
                            iotDataBean.setMeasuringPointUuid(resultColumns[4]);
                            iotDataBean.setUuid(resultColumns[5]);
                            iotDataBean.setZone(Long.parseLong(resultColumns[6]));

                            return iotDataBean;
                        }
                    });

            if (query != null) {
                // getResults reads every row through the mapper into a list. close then releases
                // the raw results, which is why IOException is caught alongside SQLException.
                returned = query.getResults();
            }
            query.close();
        }
        catch (SQLException | IOException e) {
            throw new DatabaseException(24, "Error during search AlertNotificationProfiles by alertNotifications", e);
        }

        return returned;
    }

    /**
     * Runs the same latest-row-per-zone query restricted to one zone. The condition "id = <zone
     * id>" is built in request and spliced into the SQL text.
     */
    public List<IotDataBean> findLastDataFromZoneList(AbstractAuditedDataComponentEntity zone) throws DatabaseException {

        List<IotDataBean> returned = null;

        try {
            StringBuilder request = new StringBuilder();

            // Condition sur la zone
            request.append("id = ").append(zone.getId());


            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS", Locale.getDefault());

            GenericRawResults<IotDataBean> query = getDao()

		    .queryRaw(

			    "SELECT iot.id,iot.measure_date, iot.measure_unit, iot.measure_value, iot.measuring_point_uuid, iot.uuid, iot.zone_id from iot_data iot "

				    + "inner join (select max(id) as id from iot_data id " + "where zone_id IN (SELECT id FROM `zone` WHERE (" + request.toString() + ")) " + "group by zone_id ) as iot_join on iot.id=iot_join.id",

				    new RawRowMapper<IotDataBean>() {
		
					@Override
					public IotDataBean mapRow(String[] columnNames, String[] resultColumns) {
						
						IotDataBean iotDataBean = new IotDataBean();
						iotDataBean.setId(Long.parseLong(resultColumns[0]));
						try {
							iotDataBean.setMeasureDate(sdf.parse(resultColumns[1]));
						} catch (ParseException e) {
						}
						iotDataBean.setMeasureUnit(resultColumns[2]);
						iotDataBean.setMeasureValue(Double.parseDouble(resultColumns[3]));
						iotDataBean.setMeasuringPointUuid(resultColumns[4]);
						iotDataBean.setUuid(resultColumns[5]);
						iotDataBean.setZone(Long.parseLong(resultColumns[6]));
						
						return iotDataBean;
					}
					
				});

            returned = query.getResults();

        }
        catch (SQLException e) {
            throw new DatabaseException(24, "Error during search AlertNotificationProfiles by alertNotifications", e);
        }

        return returned;
    }

    /**
     * Sorting by id descending makes queryForFirst return the row with the highest id; when the
     * table is empty, the method returns 0. A SQLException reaches the caller unwrapped.
     */
    public int getMaxId() throws SQLException {

        QueryBuilder<IotData, Object> qb = getDao().queryBuilder();
        qb.orderBy("id", false);
        return getDao().queryForFirst(qb.prepare()) != null ? getDao().queryForFirst(qb.prepare()).getId() : 0;
    }

}
