/*
 * Moves a site's settings between a Site entity and a request bean. fill flattens the entity and
 * replaces the linked client, type, group, father, calendar and default local with their ids.
 * After the audited base update, update writes the text fields, the three flags and the JSON
 * parameter, resets the revision, and resolves the default local id back into an entity through
 * EezyLocalDAO. Client, type, group, father and calendar are held in the bean but are not written
 * by update. newInstance returns a blank Site.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.EezyLocalDAO;
import com.seltaren.eezytrace.models.core.Site;

public class SiteParamBean extends AbstractAuditedUpdateParamBean<Site> {

	private String name;
	private String code;
	private String description;
	private Long revision;
	private Long client;
	private Integer type;
	private Long group;
	private Long father;
	private Long calendar;
    private Boolean localizationEnabled;
    private Boolean autoUpdateEnabled;
    private String jsonParam;
    private Integer defaultLocalId;
    private Boolean iotDataEnabled;

	@Override
	public void fill(Site obj) {
		super.fill(obj);
		this.name = obj.getName();
		this.code = obj.getCode();
		this.description = obj.getDescription();
		this.revision = obj.getRevision();
		// Client and type must be present on the site, because their ids are read without null
		// checks.
		this.client = obj.getClient().getId();
		this.type = obj.getType().getId();
		// Group and father are optional and are read only when set, while the calendar id is
		// explicitly cleared to null when there is no calendar.
		if (obj.getGroup() != null) {
		    this.group = obj.getGroup().getId();
        }
		if (obj.getFather() != null) {
			this.father = obj.getFather().getId();
		}
		if(obj.getCalendar() != null) {
			this.calendar = obj.getCalendar().getId();
		} else {
			this.calendar = null;
		}
        this.localizationEnabled = obj.isLocalizationEnabled();
        this.autoUpdateEnabled = obj.isAutoUpdateEnabled();
        this.iotDataEnabled = obj.isIotDataEnabled();
        this.jsonParam = obj.getJsonParam();
        // The site must have a default local. intValue narrows its id to the Integer field that
        // update later uses for the lookup.
        this.defaultLocalId = obj.getDefaultLocal().getId().intValue();
	}

	@Override
	public Site update(Site obj) throws PlatformException {
		obj = super.update(obj);

		obj.setName(name);
		obj.setCode(code);
		obj.setDescription(description);
		// The revision is always written as 0, whatever the bean's revision field holds.
		obj.setRevision(0L);
		obj.setLocalizationEnabled(localizationEnabled);
		obj.setAutoUpdateEnabled(autoUpdateEnabled);
		obj.setIotDataEnabled(iotDataEnabled);
		obj.setJsonParam(jsonParam);

		// A null id clears the default local. Otherwise the entity is loaded by id through
		// EezyLocalDAO, so this step depends on that lookup.
		if(this.defaultLocalId != null) {
			obj.setDefaultLocal(EezyLocalDAO.getInstance().findById(this.defaultLocalId));
		} else {
			obj.setDefaultLocal(null);
		}

		return obj;
	}

	@Override
	protected Site newInstance() throws PlatformException {
		return new Site();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getRevision() {
		return revision;
	}

	public void setRevision(Long revision) {
		this.revision = revision;
	}

	public Long getClient() {
		return client;
	}

	public void setClient(Long client) {
		this.client = client;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Long getGroup() {
		return group;
	}

	public void setGroup(Long group) {
		this.group = group;
	}

	public Long getFather() {
		return father;
	}

	public void setFather(Long father) {
		this.father = father;
	}

	public Long getCalendar() {
		return calendar;
	}

	public void setCalendar(Long calendar) {
		this.calendar = calendar;
	}

	public Boolean getLocalizationEnabled() {
		return localizationEnabled;
	}

	public void setLocalizationEnabled(Boolean localizationEnabled) {
		this.localizationEnabled = localizationEnabled;
	}

    public Boolean getAutoUpdateEnabled() {
        return autoUpdateEnabled;
    }

    public void setAutoUpdateEnabled(Boolean autoUpdateEnabled) {
        this.autoUpdateEnabled = autoUpdateEnabled;
    }

    public String getJsonParam() {
        return jsonParam;
    }

    public void setJsonParam(String jsonParam) {
        this.jsonParam = jsonParam;
    }

    public Integer getDefaultLocalId() {
        return defaultLocalId;
    }

    public void setDefaultLocalId(Integer defaultLocalId) {
        this.defaultLocalId = defaultLocalId;
    }

	public Boolean getIotDataEnabled() {
		return iotDataEnabled;
	}

	public void setIotDataEnabled(Boolean iotDataEnabled) {
		this.iotDataEnabled = iotDataEnabled;
	}
}
