/*
 * Keeps an audited entity's server id and active flag and moves them between bean and entity. fill
 * reads them from an entity, create builds a fresh entity and routes it through update, and delete
 * marks it inactive; subclasses supply newInstance and may override update.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited;

import com.seltaren.eezytrace.api.v3.bean.paramBean.AbstractUpdateParamBean;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;

/**
 * Classe de base pour la mise à jour d'une {@link AbstractAuditedEntity}.
 *
 * @param <T> classe de l'entité auditée;
 *
 */
public abstract class AbstractAuditedUpdateParamBean<T extends AbstractAuditedEntity> extends AbstractUpdateParamBean<T> {

	protected AuditedEntityActionEnum action;
	protected Long idOnServer;
	protected boolean active;

	@Override
	public void fill(T entity) {
		this.idOnServer = entity.getId();
		this.active = entity.isActive();
	}

	@Override
	public T create() throws PlatformException {
		// Order matters: the id is set before update runs, so an overriding update already sees
		// it, and a null idOnServer sets a null id.
		T entity = newInstance();
		entity.setId(this.idOnServer);
		entity = update(entity);
		return entity;
	}

	@Override
	public T update(T entity) throws PlatformException {
		entity.setActive(this.active);
		return entity;
	}

	@Override
	public T delete(T entity) {
		// Logical delete: only the flag changes.
		entity.setActive(false);
		return entity;
	}

	/**
	 * @return action
	 */
	public AuditedEntityActionEnum getAction() {
		return action;
	}

	/**
	 * @param action the action to set
	 */
	public void setAction(AuditedEntityActionEnum action) {
		this.action = action;
	}

	public Long getIdOnServer() {
		return idOnServer;
	}

	public void setIdOnServer(Long idOnServer) {
		this.idOnServer = idOnServer;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * True when the flags differ; for example, an active entity and an inactive bean give true.
	 */
	public boolean isActiveUpdated(AbstractAuditedEntity entity){
		return entity.isActive() != this.active;
	}
}
