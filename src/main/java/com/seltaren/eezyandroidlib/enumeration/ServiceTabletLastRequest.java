package com.seltaren.eezyandroidlib.enumeration;

/**
 * @category <p>
 *           Cet enumération est assigné à {@link TabletLastRequest#} afin de différencier les rêquetes de la tablet en
 *           fonction des services ayant besoin de récupérer les données depuis le WEB
 *           </p>
 */
public enum ServiceTabletLastRequest {

    /**
     * @category une tablet qui va assigner cet enum va être spécifier que c'est la dernière fois qu'elle a effectué une
     *           synchronisation uniquement des données à synchroniser
     */
    SYNCHRONIZE_DATA_SERVICE,

    /**
     *
     * @category une tablet qui va assigner cet enum va être spécifier que c'est la dernière fois qu'elle a effectué une
     *           requete de la dernière synchronisation
     */
    SYNCHRONIZATION_SERVICE,

    /**
     * @category une tablet qui va assigner cet enum va être spécifier que c'est la dernière fois qu'elle a effectué une
     *           requete de mise à jour
     */
    UPDATE_SERVICE,

    /**
     * @category une tablet qui va assigner cet enum va être spécifier que c'est la dernière fois qu'elle a effectué le
     *           service d'initialisation
     */
    INIT_SERVICE;

}
