package com.seltaren.eezytrace.api.v3.bean.paramBean;

import com.seltaren.eezytrace.api.v3.bean.AbstractBean;
import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * Classe mère de toutes les classes permettant de mettre à jour une entité.
 *
 * @param <T> classe de l'entité à mettre à jour.
 *
 */
public abstract class AbstractUpdateParamBean<T> extends AbstractBean<T> {

	/**
	 * Met à jour l'entité passée en paramètre.
	 * Les éléments passés en paramètre de cette méthode seront remplis ou créés.
	 *
	 * @param entity entité à mettre à jour.
	 * @return entité mise à jour.
	 * @throws PlatformException
	 */
	public abstract T update(T entity) throws PlatformException;

	/**
	 * Crée l'entité.
	 *
	 * @return entité créée.
	 * @throws PlatformException
	 */
	public abstract T create() throws PlatformException;

	/**
	 * Crée une instance de l'entité.
	 *
	 * @return instance de l'entité.
	 */
	protected abstract T newInstance() throws PlatformException;

	/**
	 * Supprime logiquement une entité.
	 *
	 * @param entity entité à supprimer.
	 * @return entité supprimée.
	 * @throws PlatformException
	 */
	public abstract T delete(T entity) throws PlatformException;
}
