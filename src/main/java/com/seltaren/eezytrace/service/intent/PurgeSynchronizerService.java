/*
 * Synchronizes purge data with the server for two entity kinds, purge status and purge event, in
 * that order. It implements hooks called by AbstractSynchronizerService. Each hook picks the
 * matching DAO or server call by testing the envelope's runtime type. Counting and fetching read
 * local records waiting for synchronization. synchronizeEnvelop sends an envelope through the
 * inherited service and saves the server's reply in a transaction.
 */
package com.seltaren.eezytrace.service.intent;

import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.AbstractSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.purge.PurgeEventEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.purge.PurgeStatusEnvelop;
import com.seltaren.eezytrace.api.v3.service.data.purge.PurgeEventSynchronizeServiceBean;
import com.seltaren.eezytrace.api.v3.service.data.purge.PurgeStatusSynchronizeServiceBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.purge.PurgeEventDAO;
import com.seltaren.eezytrace.database.dao.purge.PurgeStatusDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractDataEntity;

import java.util.List;

/**
 * Push to pull service for purge.
 */
public class PurgeSynchronizerService extends AbstractSynchronizerService {

    private static final Logger mLogger = Logger.getLogger( PurgeSynchronizerService.class );

    /**
     * Default constructor.
     */
    public PurgeSynchronizerService() {
        super( "PurgeSynchronizerService" );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void synchronizeAll() throws PlatformException {
        // Status entities are synchronized before event entities. If the first call throws, the
        // second is not reached.
        this.synchronizeEntities( "PurgeStatus" , new PurgeStatusEnvelop() );
        this.synchronizeEntities( "PurgeEvent" , new PurgeEventEnvelop() );
    }

// ----------------------------------------------------------------------------------------------------------------
// Synchronization per Envelop.
// ----------------------------------------------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    protected <T extends AbstractDataEntity > long countToSynchronize( AbstractSynchronizeEnvelopBean <T> islandDetails ) throws DatabaseException {
        // Dispatch is by the envelope's runtime class. Any other envelope type counts as zero, so
        // it has nothing to synchronize.
        if ( islandDetails instanceof PurgeStatusEnvelop ) {
            return PurgeStatusDAO.getInstance().countToSynchronize();
        }
        else if ( islandDetails instanceof PurgeEventEnvelop ) {
            return PurgeEventDAO.getInstance().countToSynchronize();
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings( "unchecked" )
    @Override
    protected <T extends AbstractDataEntity > List <T> getEntityToSynchronize( AbstractSynchronizeEnvelopBean <T> islandDetails , int batchSize ) throws PlatformException {

        if ( islandDetails instanceof PurgeStatusEnvelop ) {
            // The double cast through a raw List turns the DAO's concrete list into List<T>. This
            // is correct only because the instanceof check ties T to the purge status type. The
            // batch size is read from synchroBatchSize.
            return ( List <T> ) ( List ) PurgeStatusDAO.getInstance().findToSynchronize( synchroBatchSize );
        }
        else if ( islandDetails instanceof PurgeEventEnvelop ) {
            return ( List <T> ) ( List ) PurgeEventDAO.getInstance().findToSynchronize( synchroBatchSize );
        }
        // Any other envelope type yields null rather than an empty list.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void synchronizeEnvelop( AbstractSynchronizeEnvelopBean islandDetails ) throws PlatformException {
        if ( islandDetails instanceof PurgeStatusEnvelop ) {
            // The reply envelope from the server, not the one sent, is what gets saved locally.
            PurgeStatusEnvelop statusEnvelop = service.synchronizePurgeStatus( ( PurgeStatusEnvelop ) islandDetails );
            ( new PurgeStatusSynchronizeServiceBean( statusEnvelop ) ).saveInTransaction();
        }
        else if ( islandDetails instanceof PurgeEventEnvelop ) {
            PurgeEventEnvelop eventEnvelop = service.synchronizePurgeEvent( ( PurgeEventEnvelop ) islandDetails );
            ( new PurgeEventSynchronizeServiceBean( eventEnvelop ) ).saveInTransaction();
        }
    }
}
