package com.seltaren.eezytrace.api.v3.service.http.exponentialBackoff;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.exception.NetworkException;
import com.seltaren.eezytrace.helper.ConfigHelper;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.log.Logger;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ExponentialBackOffSingleton.java Singleton contenant tous les ExponentialBackOff des echanges aves le serveur
 * 
 */
public class ExponentialBackOffSingleton
{
    /**
     * Logger
     */
    private static final Logger mLogger = Logger.getLogger(ExponentialBackOffSingleton.class);

    /** Singleton instance. */
    private static ExponentialBackOffSingleton instance = null;

    /**
     * instance de la map gérant les BackOffKey
     */
    private final Map<BackOffKey, ExponentialBackOffValue> map = Collections
            .synchronizedMap(new HashMap<BackOffKey, ExponentialBackOffValue>());

    /**
     * Constructor
     */
    private ExponentialBackOffSingleton()
    {
        /* prevent instantiation */
    }

    /**
     * Permet de récupérer l'instance du singleton
     * 
     * @return l'instance de la classe
     */
    public static ExponentialBackOffSingleton getInstance()
    {
        // Lazy creation with no locking, so callers get one instance only if the first call does
        // not race with another.
        if (instance == null)
        {
            instance = new ExponentialBackOffSingleton();
        }
        return instance;
    }

    /**
     * On ajoute une BackoffKey dans la map
     * 
     * @param key à ajouter
     */
    public void put(BackOffKey key)
    {
        ExponentialBackOffValue exponentialBackOffValue = get(key);
        // On test si la dernière clef existe ou pas
        long delay = getDefaultDelayByServiceType(key.getExponentialBackoffKeyType());
        if (exponentialBackOffValue != null)
        {
            // Compares elapsed milliseconds since the last try with the base delay for this
            // service type.
            if ((new Date().getTime() - exponentialBackOffValue.getLastTry()) > delay)
            {
                exponentialBackOffValue.update(delay, key.getUuid());
            }
        }
        else
        {
            exponentialBackOffValue = new ExponentialBackOffValue(delay);
        }
        // Stores the entry again even when it was not updated, which is harmless because it is the
        // same object.
        map.put(key, exponentialBackOffValue);
    }

    /**
     * Renvoie le délai par défaut selon le type de backoff
     * @param typeEnum le type du backoff
     * @return le délai par défaut
     */
    private long getDefaultDelayByServiceType(BackOffKey.ExponentialBackoffKeyType typeEnum)
    {
        // Site parameters take priority; the value from the config file is used only when the
        // parameters or the specific field are null. A config value that is missing or not an
        // integer makes Integer.parseInt throw.
        switch (typeEnum)
        {
            case SYNCHRO:
                if ((SessionApplication.getInstance().getSiteParams() != null)
                        && (SessionApplication.getInstance().getSiteParams().getTimeBetweenTwoSynchronization() != null))
                {
                    return SessionApplication.getInstance().getSiteParams().getTimeBetweenTwoSynchronization();
                }
                else
                {
                    return Integer.parseInt(ConfigHelper.getInstance().getConfigValue("timeBetweenTwoSynchronization"));
                }
            case UPDATE:
                if ((SessionApplication.getInstance().getSiteParams() != null)
                        && (SessionApplication.getInstance().getSiteParams().getTimeBetweenTwoUpdate() != null))
                {
                    return SessionApplication.getInstance().getSiteParams().getTimeBetweenTwoUpdate();
                }
                else
                {
                    return Integer.parseInt(ConfigHelper.getInstance().getConfigValue("timeBetweenTwoUpdate"));
                }
            case UPDATE_DATA:
                if ((SessionApplication.getInstance().getSiteParams() != null)
                    && (SessionApplication.getInstance().getSiteParams().getTimeBetweenTwoUpdateData() != null))
                {
                    return SessionApplication.getInstance().getSiteParams().getTimeBetweenTwoUpdateData();
                }
                else
                {
                    return Integer.parseInt(ConfigHelper.getInstance().getConfigValue("timeBetweenTwoUpdateData"));
                }
            case UPLOAD:
                if ((SessionApplication.getInstance().getSiteParams() != null)
                        && (SessionApplication.getInstance().getSiteParams().getTimeBetweenTwoUpload() != null))
                {
                    return SessionApplication.getInstance().getSiteParams().getTimeBetweenTwoUpload();
                }
                else
                {
                    return Integer.parseInt(ConfigHelper.getInstance().getConfigValue("timeBetweenTwoUpload"));
                }
            case DOWNLOAD:
                if ((SessionApplication.getInstance().getSiteParams() != null)
                        && (SessionApplication.getInstance().getSiteParams().getTimeBetweenTwoDownload() != null))
                {
                    return SessionApplication.getInstance().getSiteParams().getTimeBetweenTwoDownload();
                }
                else
                {
                    return Integer.parseInt(ConfigHelper.getInstance().getConfigValue("timeBetweenTwoDownload"));
                }
            // GLOBAL_ERROR and any other unlisted type use timeBetweenTwoError.
            default :
                return Integer.parseInt(ConfigHelper.getInstance().getConfigValue("timeBetweenTwoError"));
        }

    }

    /**
     * Recupère l'ExponentialBackOffValue depuis une BackOffKey
     * 
     * @param key clef servant à la récupération de la valeur
     * @return une valeur d'exponentialBackoff
     */
    public ExponentialBackOffValue get(BackOffKey key)
    {
        return map.get(key);
    }

    /**
     * Test si l'exponential backoff peut démarrer
     * 
     * @param key cle de l'ExponentialBackoff
     * @return vrai ou faux
     */

    public boolean canStart(BackOffKey key)
    {
        ExponentialBackOffValue exponentialBackOffValue = get(key);

        // A key with no entry may always start; otherwise it may start only once the current time
        // is strictly past nextTry.
        return (exponentialBackOffValue == null) || (new Date().getTime() > exponentialBackOffValue.getNextTry());
    }

    /**
     * méthode afin de débuter l'échange si peut démarrer
     * 
     * @param key de l'ExponentialBackoff
     */
    public void startExponentialBackOff(BackOffKey key)
    {
        // Does nothing when the key is still inside its wait window. Otherwise it creates the
        // entry or moves it to the next, longer delay.
        if (canStart(key) == true)
        {
            mLogger.info("########### startExponentialBackOff ####" + TimeHelper.getCurrentLocalDate().toString()
                    + " ###########");

            long delay = getDefaultDelayByServiceType(key.getExponentialBackoffKeyType());
            ExponentialBackOffValue exponentialBackOffValue = get(key);
            if (exponentialBackOffValue == null)
            {
                exponentialBackOffValue = new ExponentialBackOffValue(delay);
            }
            else
            {
                exponentialBackOffValue.update(delay, key.getUuid());
            }
            map.put(key, exponentialBackOffValue);
        }
    }

    /**
     * Supprimer une clef
     * 
     * @param key de l'ExponentialBackoff
     */
    public void clear(BackOffKey key)
    {
        map.remove(key);
    }

    /**
     * Supprimer une clef par type.
     * 
     * @param typeKeyExponentialBackoff a supprimer
     */
    public void clear(BackOffKey.ExponentialBackoffKeyType typeKeyExponentialBackoff)
    {
        if (map != null)
        {
            // Collects the keys first and removes them afterwards, so the key set is not changed
            // while it is being walked.
            List<BackOffKey> listKeys = getBackOffKeys(typeKeyExponentialBackoff);
            for (BackOffKey key : listKeys)
            {
                map.remove(key);
            }
        }

    }

    /**
     * Vider la liste de clef
     */
    public void clearAll()
    {
        map.clear();
    }

    /**
     * Renvoie la taille de la map
     * 
     * @return la taille de la map
     */

    public int size()
    {

        return (map).size();
    }

    /**
     * Renvoie la lsite des clefs pour chaque type
     * 
     * @param type le typo de la clef
     * 
     * @return la liste des clefs par type
     */

    public List<BackOffKey> getBackOffKeys(BackOffKey.ExponentialBackoffKeyType type)
    {
        // The keySet of the synchronizedMap is walked while holding the map's lock; the caller gets a
        // new list, never a view of the map.
        List<BackOffKey> listKeys = new ArrayList<BackOffKey>();
        if (map != null)
        {
            synchronized (map)
            {
            for (BackOffKey key : map.keySet())
            {
                // Assumes every stored key has a non-null type; a null type would throw here.
                if (key.getExponentialBackoffKeyType().equals(type))
                {
                    listKeys.add(key);
                }
            }
            }

        }
        return listKeys;
    }

    /**
     * Test quand les exceptions correspondent à des erreurs de type Réseau
     * (ConnectException,SocketTimeOuException
     * 
     * @param ex exception levée lors de l'utilsation
     * @return Booléen : true si c'est une erreur réseau
     */
    public boolean isGlobalError(Exception ex)
    {
        int statusCode = -1;
        boolean isGlobalError = (ex instanceof ConnectException) || (ex instanceof SocketTimeoutException);
        if (!isGlobalError)
        {
            if (ex instanceof NetworkException)
            {
                statusCode = ((NetworkException) ex).getCodeException();
            }
            else if (ex.getCause() instanceof NetworkException)
            {
                statusCode = ((NetworkException) ex.getCause()).getCodeException();
            }
            // -1 means no NetworkException was found, so there is no code to check.
            isGlobalError = statusCode != -1;

            if (isGlobalError)
            {
                isGlobalError = (statusCode != HttpURLConnection.HTTP_UNAUTHORIZED)
                        && (statusCode != HttpURLConnection.HTTP_NOT_FOUND)
                        && (statusCode != HttpURLConnection.HTTP_INTERNAL_ERROR);
            }
        }
        return isGlobalError;
    }

}
