package com.seltaren.eezytrace.service.server.bean.data.record;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

import java.util.Objects;

/**
 * Родительский класс всех прочих передаваемых классов для синхронизации записи-
 * экземпляра 'AbstractDataEntity'.
 */
public abstract class AbstractDataForm<T extends AbstractDataEntity> extends AbstractDataBean<T> {

    protected Long idOnServer;

    protected String uuid;

    public AbstractDataForm() {
    }

    /**
     * Получение PK-значения объекта с серверной стороны
     */
    @Override
    public Long getIdOnServer() {
        return idOnServer;
    }

    /**
     * Получение UUID-значения объекта на клиенте
     */
    @Override
    public String getUuid() {
        return uuid;
    }

    /**
     * Задание PK-id (nullable) новому серверному объекту
     */
    @Override
    public void setIdOnServer(Long idOnServer) {
        this.idOnServer = idOnServer;
    }

    /**
     * Задание UUID-id на стороне клиента
     */
    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Заполнение базовых полей {@link AbstractDataEntity} для всех классов,
     * наследуемых от данного класса
     */
    @Override
    public void fill(T entity) {
        // The server id is always overwritten, even with null, so a form filled from an
        // unsynchronized entity loses any id set earlier.
        this.idOnServer = entity.getIdOnServer();
        // A null UUID on the entity keeps whatever UUID the form already holds.
        if (entity.getUuid() != null) {
            this.uuid = entity.getUuid();
        }
    }

    /**
     * Identity is the UUID alone and subclasses must match exactly; two forms with null UUIDs of
     * the same class compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        AbstractDataForm<?> that = (AbstractDataForm<?>) o;

        return Objects.equals(uuid, that.uuid);
    }

    /**
     * Hashes only the UUID, consistent with equals; a null UUID hashes to 0.
     */
    @Override
    public int hashCode() {
        return (uuid != null) ? uuid.hashCode() : 0;
    }

    /**
     * Заполнение дочерним объектом полей от родительского.
     *
     * @param entity entity object which fields should be copied to current object.
     * @throws PlatformException
     */
    public abstract void fillSynchronized(T entity) throws PlatformException;

}
