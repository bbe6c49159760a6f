/*
 * Declares the server calls a client of the library relies on. A tablet is first set up or found
 * from its activation and wifi codes, and can then be refreshed by its id. Data is exchanged as
 * AbstractServiceBean objects, with a separate call for error reports carried in ErrorServiceBean.
 * Every call reports failure through PlatformException, so callers handle one exception type
 * whatever the implementation.
 */
package com.seltaren.eezyandroidlib.service;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.models.Tablet;
import com.seltaren.eezyandroidlib.service.bean.AbstractServiceBean;
import com.seltaren.eezyandroidlib.service.bean.ErrorServiceBean;

public interface IService {
 
	/**
	 * Retrouve un Tablet s'il existe déjà via son code wifi, sinon l'initialise via son code d'activation 
	 * ainsi que son code wifi : synchronise avec le serveur.
	 * @param activationCode : code d'activation de la borne
	 * @param wifiCode : code wifi du réseau local
	 * @return Tablet : retourne un tablet initialisé ou mis à jour
	 * @throws PlatformException : lance une exception si problème lors de l'initialisation de la borne
	 */
	Tablet initTablet(String activationCode, String wifiCode) throws PlatformException;

	/**
	 * Met à jour les informations de la borne à partir du serveur
	 * @param actualTabletId : id du tablet actuel
	 * @return : retourne le tablet
	 * @throws PlatformException : lance une exception si problème lors de la mise à jour de la borne
	 */
	Tablet updateTablet(long actualTabletId) throws PlatformException;

	/**
	 * Synchronise les données provenant du serveur
	 * @param serviceBean : bean à synchroniser
	 * @return AbstractServiceBean : renvoi la liste des beans créé ou modifié
	 * @throws PlatformException : lance une exception si problème lors d'une création ou d'une mise à jour
	 */
	AbstractServiceBean synchronize(AbstractServiceBean serviceBean) throws PlatformException;

	/**
	 * Synchronise une erreur
	 * @param errorServiceBean : bean de l'erreur à synchroniser
	 * @return ErrorServiceBean : bean de l'erreur
	 * @throws PlatformException
	 */
	ErrorServiceBean synchronizeError(ErrorServiceBean errorServiceBean) throws PlatformException;
}
