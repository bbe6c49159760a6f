/*
 * Wraps a delivery element together with its round, its client and its list of services, and
 * exposes the order values read from their attributes. The full constructor fills the client and
 * services by running ElementDAO queries. Each query uses a list definition plus the relations
 * keyed on the delivery element. The short constructor leaves those three fields null, to be set
 * later through the setters.
 */
package com.seltaren.eezytrace.beans.bonLivraison;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.element.ElementListRelation;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementDetailledViewBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LivraisonBean extends ElementDetailledViewBean {

    private Element tournee;

    private Element client;

    /**
     * Package-private and not final; it stays null when the query fails or when the short
     * constructor is used.
     */
    List<Element> prestations;

    /**
     * Only ever changed through setIsAlreadyDone; false until then.
     */
    private boolean isAlreadyDone;




    /**
     * The client query runs only when elementListClient is given. The services query always runs.
     * A DatabaseException from either one is printed and swallowed, so the bean is still built
     * with client and/or prestations left null.
     */
    public LivraisonBean(Element element, Element tournee, ElementList elementListClient,
            List<ElementListRelation> elementListRelationsClient, ElementList elementListPrestations, List<ElementListRelation> elementListRelationsPrestations) {
        super(element);
        this.tournee = tournee;

        try {

            QueryCondition queryClientCondition = new QueryCondition();

            if(elementListClient!=null) {
                queryClientCondition.setElementList(elementListClient);
                Map<Element, List<ElementListRelation>> mapRelationClient = new HashMap<>();
                // The relation map is keyed on the delivery element itself, tying the query to
                // this delivery's relations.
                mapRelationClient.put(element, elementListRelationsClient);
                queryClientCondition.setMapElementRelations(mapRelationClient);
                List<Element> clients = ElementDAO.getInstance().find(queryClientCondition);
                if (clients != null && !clients.isEmpty()) {
                    // Only the first result is kept as the client; any further matches are
                    // ignored.
                    client = clients.get(0);
                }
            }

            QueryCondition queryPrestationCondition = new QueryCondition();
            queryPrestationCondition.setElementList(elementListPrestations);
            Map<Element, List<ElementListRelation>> mapRelationPrestation = new HashMap<>();
            mapRelationPrestation.put(element, elementListRelationsPrestations);
            queryPrestationCondition.setMapElementRelations(mapRelationPrestation);
            // Disables ordering on the services query, so the order of prestations is whatever the
            // DAO returns.
            queryPrestationCondition.setOrderBy(false);
            prestations = ElementDAO.getInstance().find(queryPrestationCondition);
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the bean without touching the database; tournee, client and prestations stay null.
     */
    public LivraisonBean(Element element) {
        super(element);
    }


    public String getTourneeOrder() {
        if (tournee != null) {
            // Reads the ORDRE_TOURNEE attribute of the round and returns its integer value as
            // text, for example 3 becomes "3". Returns null when there is no round.
            return String.valueOf(tournee.findElementAttributeWithCode("ORDRE_TOURNEE").getIntValue());
        }
        return null;
    }

    public String findOrdreTourneeOfLivraison() {
        // Looks up ORDRE_DANS_TOURNEE on this delivery through the inherited lookup and converts
        // the first match's integer value to a String. Returns null when the lookup returns null.
        List<ChildElementAttributeBean> list = this.findElementAttributeWithCode("ORDRE_DANS_TOURNEE");
        if (list != null) {
            return String.valueOf(list.get(0).getIntValue());
        }
        return null;
    }


    public Element getTournee() {
        return tournee;
    }

    public void setTournee(Element tournee) {
        this.tournee = tournee;
    }

    public Element getClient() {
        return client;
    }

    public void setClient(Element client) {
        this.client = client;
    }


    public List<Element> getPrestations() {
        return prestations;
    }

    public void setPrestations(List<Element> prestations) {
        this.prestations = prestations;
    }

    public void setIsAlreadyDone(boolean isAlreadyDone) {
        this.isAlreadyDone = isAlreadyDone;
    }

    public boolean isAlreadyDone() {
        return isAlreadyDone;
    }
}
