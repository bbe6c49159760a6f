package com.seltaren.eezytrace.service.purge.entityservice;

import com.seltaren.eezytrace.api.v3.service.http.exponentialBackoff.BackOffKey;
import com.seltaren.eezytrace.api.v3.service.http.exponentialBackoff.ExponentialBackOffSingleton;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.ged.NodeDAO;
import com.seltaren.eezytrace.database.dao.ged.NodeSectionDAO;
import com.seltaren.eezytrace.helper.FileHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.ged.Node;
import com.seltaren.eezytrace.models.ged.NodeSection;
import com.seltaren.eezytrace.service.purge.AbstractPurgeAuditedService;
import com.seltaren.eezytrace.service.purge.FlowPurgeSingletonService;
import com.seltaren.eezytrace.service.purge.bean.PurgeBean;

import java.io.File;
import java.util.Collection;
import java.util.List;

/**
 * 
 * Service permettant d'effectuer le nettoyage de la base de donnee au niveau des elements GED (folder, Nodes)
 *
 */
public class GedPurgeAuditedService extends AbstractPurgeAuditedService<Node> {


	/**
	 * Logger de la classe.
	 */
	private static final Logger mLogger = Logger.getLogger(GedPurgeAuditedService.class);
	/**
	 * Instance unique, creee au premier appel
	 */
    private static GedPurgeAuditedService sInstance = null;
    
    
    /**
     * 
     * @return {@link GedPurgeAuditedService}
     */
    public static GedPurgeAuditedService getInstance() {
        if (sInstance == null) {
        	sInstance = new GedPurgeAuditedService();
        }
        return sInstance;
    }
    
	@Override
	protected long countToPurgeableAuditedByCluster() throws DatabaseException {
	 	return NodeDAO.getInstance().countToPurgeable();
	}

	@Override
    protected List<Node> findToPurgeableAuditedByCluster() throws DatabaseException {
		return NodeDAO.getInstance().findToPurgeable(50L);
	}
	
	/**
	 * Purges folders without a parent in batches of 50 and reports progress under the
	 * "core_nodeInactiveFolder" counter.
	 */
	@Override
	protected void purgeAuditedByTables(FlowPurgeSingletonService.IProgress pProgress, List<PurgeBean> pPurgeBeans) throws PlatformException {
		final long lInctiveFolder = NodeDAO.getInstance().countInactiveFolder();
		
		//MAJ du display
		if(pProgress != null)
		{
			// Initial display shows zero purged out of the inactive folder count, before any
			// deletion.
			pProgress.refreshCounter("core_nodeInactiveFolder", 0L, lInctiveFolder, 0);
		}
		    
	    //Recuperation du nb de folder sans parent
		long lSize = NodeDAO.getInstance().countFolderWithoutParent();
		//Nb de rows purgées
		long lNbRecords = 0L;
		// The loop stops once the error count goes past 2, so a third error ends the purge of this
		// table.
		int lNbErrors=0;
				
		//Pour chaque Node case Folder present dans la table
		int lICounter = 0;
		
		// The counter counts batches, not nodes, while lSize counts folders; with lSize = 120 the
		// loop can run 121 batches of up to 50.
		while(lICounter <= lSize && lNbErrors <= 2)
		{
            //Recuperation de tous les nodes case Folder
            List<Node> lNodes = NodeDAO.getInstance().findFolderWithoutParent(50L);
            for(Node lNode: lNodes)
            {
            	// Backoff key joins the uuid and the id, so each node is throttled separately
            	// after a failure.
            	BackOffKey lBackOffKey = new BackOffKey(lNode.getUuid()+lNode.getId(), BackOffKey.ExponentialBackoffKeyType.GLOBAL_ERROR);
            	
                //Si le backoff autorise le traitement du node
    			if(ExponentialBackOffSingleton.getInstance().canStart(lBackOffKey))
    			{
    				try{
    					// An inactive folder has all its descendants removed; an active one only
    					// loses its inactive descendants.
    					lNbRecords += deleteChildren(lNode, !lNode.isActive());
    					if(!lNode.isActive()){
    						lNbRecords += deleteNode(lNode);
    					}
    				}
    				catch(DatabaseException e)
    				{
    					lNbErrors++;
    					mLogger.error("Error during purge node.", e);
    					// A database failure lengthens this node's backoff delay, so it is skipped
    					// on the next attempts.
    					BackOffKey.ExponentialBackoffKeyType.GLOBAL_ERROR.updateExponentialBackup(lNode.getUuid()+lNode.getId());
    				}
    			}
    			else
    			{
    				// A node refused by the backoff also counts as an error and can end the loop.
    				lNbErrors++;
    			}
    		}
            lICounter++;
            
            //Progression
            if(pProgress != null)
    		{
        		pProgress.refreshCounter("core_nodeInactiveFolder", lNbRecords, lInctiveFolder, lNbErrors);	
    		}
            
            mLogger.debug("++++++ " + getAuditedType() + " : " + lNbRecords + " deleted / " + lInctiveFolder + " purgeables.");
		}

        // With no inactive folder the loop's log line may not run, so the result is logged here.
        if(lInctiveFolder == 0)
        {
        	mLogger.debug("++++++ " + getAuditedType() + " : " + lNbRecords + " deleted / " + lInctiveFolder + " purgeables.");
        }
        
        pPurgeBeans.add(new PurgeBean(getAuditedType(), lNbRecords, lInctiveFolder, lNbErrors, "inactive_param"));
	}
	
    @Override
     protected boolean deleteAuditedByCluster(Node pNode) throws PlatformException {
    	int lRowsNbr = 0;
		lRowsNbr = deleteNode(pNode);
        return lRowsNbr > 0;
     }
    

    /**
     * Supprime recursivement les enfants d'un dossier.
     * 
     * @param pFolder dossier parent
     * @param pDelete si vrai, les enfants actifs sont aussi supprimes
     * @return nombre de nodes supprimes
     * @throws PlatformException
     */
    private int deleteChildren(Node pFolder, boolean pDelete) throws PlatformException {
    	int lRowsNbr = 0;
    	
    	List<Node> lNodes = NodeDAO.getInstance().findAllChildren(pFolder);
    	
    	for(Node lNode: lNodes){
    		// Under a deleted parent every child is deleted; otherwise only inactive children are.
    		boolean lTmpDelete = true;
    		
			if(!pDelete)
    		{
				if(lNode.isActive())
				{
					lTmpDelete = false;
				}
    		}
    		
    		// Descendants of a folder are handled before the folder, so a folder row is never
    		// removed while its children remain.
    		if(lNode.isFolder()){
    			//On delete les enfants
    			lRowsNbr += deleteChildren(lNode, lTmpDelete);
    		}

    		if(lTmpDelete)
    		{
    			//Et on purge le noeud
        		lRowsNbr += deleteNode(lNode);	
    		}
    	}

    	return lRowsNbr;
    }
    
    /**
     * Supprime un node, son fichier associe et ses sections.
     * 
     * @param pNode node a supprimer
     * @return 1 si le node a ete supprime, 0 sinon
     * @throws PlatformException
     */
    private int deleteNode(Node pNode) throws PlatformException {
    	int lRowsNbr = 0;
    	
		if(!pNode.isFolder()) {
			File lFile = FileHelper.getNode(pNode);
			
			if (lFile != null) {

				if(!lFile.exists()) {
					mLogger.warn("File doesn't exist for Node " + pNode.getId() + " in path : '" + pNode.getPath() + ", name : " + pNode.getName());
				}
				
				// Called even after the missing-file warning, so a missing file logs two warnings.
				if (!lFile.delete()) {
					mLogger.warn("Unable to delete file for Node " + pNode.getId() + " in path : '" + pNode.getPath() + ", name : " + pNode.getName());
				}
			}
		}
		
		Collection<NodeSection> lNodeSections = pNode.getNodeSections();
		
		if(lNodeSections != null && !lNodeSections.isEmpty()) {
			for(NodeSection lNodeSection : lNodeSections) {
				NodeSectionDAO.getInstance().delete(lNodeSection);	
			}
		}
		if(NodeDAO.getInstance().delete(pNode)){
			lRowsNbr = 1;
		}

    	return lRowsNbr;
    }
    
     
	@Override
	protected String getAuditedType() {
		return "core_node";
	}
     
     
     @Override
     public String getNameService() {
    	 return "Ged";
     }

    @Override
    protected String getType() {
    	return "core_nodeFile";
    }

}
