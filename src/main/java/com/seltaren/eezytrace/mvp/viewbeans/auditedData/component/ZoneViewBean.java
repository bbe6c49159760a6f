/*
 * Maps a Zone into a bean holding its zone type as an EnumZoneType, its accent-free label, tag and
 * client code, and optionally a to-do event count. fill converts the entity's TypeZone to the enum
 * by id. create builds a new Zone through the parent chain, looks the TypeZone back up through
 * TypeZoneDAO, and takes section and site from SessionApplication.
 */
package com.seltaren.eezytrace.mvp.viewbeans.auditedData.component;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.enums.EnumZoneType;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.common.TypeZoneDAO;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.service.todo.TodoEventService;

public class ZoneViewBean extends AbstractViewAuditedDataComponentBean<Zone> {

    private EnumZoneType enumZoneType;
    private String labelWithoutAccent;
    private String tag;
    private String codeClient;
    private Long   countTodoEvent;

    public ZoneViewBean (Zone entity, boolean countTodoEvents, boolean onSurfaces) {
        super(entity);
        // The count is fetched only when counting is requested and an id is set once super(entity)
        // returns. onSurfaces then picks the count over the zone's surfaces instead of events on
        // the zone itself. Otherwise the count stays null.
        if(this.id!=null && countTodoEvents) {
            if(onSurfaces) {
                this.countTodoEvent = TodoEventService.getInstance().countTodoEventOnSurfaceByZone(this.id);
            } else {
                this.countTodoEvent = TodoEventService.getInstance().countTodoEventOnZone(this.id);
            }
        }
    }

    public ZoneViewBean (Zone entity ) {
        super(entity);
    }

    @Override
    protected Zone newInstance() {
        return new Zone();
    }

    @Override
    public void fill(Zone entity) {
        super.fill(entity);

        if (entity.getType() != null) {
            // When the entity has no type this is skipped, so a new bean keeps a null enum.
            this.enumZoneType = EnumZoneType.findById(entity.getType().getId());
        }

        this.labelWithoutAccent = entity.getLabelWithoutAccent();
        this.tag = entity.getTag();
        this.codeClient = entity.getCodeClient();
    }

    @Override
    public Zone create() throws DatabaseException {
        Zone zone = super.create();

        // enumZoneType must be set before create, since getId is called on it. Section and site
        // always come from the session here, not from bean fields.
        zone.setType(TypeZoneDAO.getInstance().findById(this.enumZoneType.getId()));
        zone.setSection(SessionApplication.getInstance().getSection());
        zone.setSite(SessionApplication.getInstance().getSite());
        zone.setTag(this.tag);
        zone.setCodeClient(this.codeClient);

        return zone;
    }

    @Override
    public Zone update(Zone entity) {
        Zone zone = super.update(entity);

        zone.setLabelWithoutAccent(this.labelWithoutAccent);
        zone.setTag(this.tag);
        zone.setCodeClient(this.codeClient);

        return zone;
    }

    public Long getCountTodoEvent() {
        return countTodoEvent;
    }

    public EnumZoneType getEnumZoneType() {
        return enumZoneType;
    }

    @Override
    public String getLabelWithoutAccent() {
        return labelWithoutAccent;
    }

    public String getTag() {
        return tag;
    }

    public String getCodeClient() {
        return codeClient;
    }

    public void setCodeClient(String codeClient) {
        this.codeClient = codeClient;
    }
}
