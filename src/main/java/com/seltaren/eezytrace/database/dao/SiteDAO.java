/*
 * Persists a Site together with everything it refers to, and keeps the link tables between sites
 * and their related records. createOrUpdate first writes the client, group, father chain and type,
 * then the site row, then each tablet, zone, user, document, feedstock, meal, residual, supplier
 * and type record, adding a link row where one is missing. The six private nested DAOs each answer
 * one existence query for their link table and are built lazily through the matching private
 * getters.
 */
package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.bean.Feedstock;
import com.seltaren.eezytrace.bean.GedDocument;
import com.seltaren.eezytrace.bean.Meals;
import com.seltaren.eezytrace.bean.Residual;
import com.seltaren.eezytrace.bean.Site;
import com.seltaren.eezytrace.bean.SitesGrouping;
import com.seltaren.eezytrace.bean.Supplier;
import com.seltaren.eezytrace.bean.Tablet;
import com.seltaren.eezytrace.bean.TypeRecord;
import com.seltaren.eezytrace.bean.User;
import com.seltaren.eezytrace.bean.Zone;
import com.seltaren.eezytrace.bean.relationship.SiteFeedstock;
import com.seltaren.eezytrace.bean.relationship.SiteGedDocument;
import com.seltaren.eezytrace.bean.relationship.SiteMeals;
import com.seltaren.eezytrace.bean.relationship.SiteResidual;
import com.seltaren.eezytrace.bean.relationship.SiteSupplier;
import com.seltaren.eezytrace.bean.relationship.SiteTypeRecord;
import com.seltaren.eezytrace.bean.relationship.SiteUser;
import com.seltaren.eezytrace.database.DatabaseException;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

/**
 * Single shared instance reached through getInstance; the private constructor keeps callers from
 * creating others.
 */
public class SiteDAO extends BaseDao<Site> {
	private static SiteDAO mDao;
	/**
	 * Link-table DAOs are held in static fields and built on first request by the getters below;
	 * each is an inner class, so it is created from the SiteDAO instance.
	 */
	private static SiteGedDocumentDAO mSiteGedDocumentDao;
	private static SiteFeedstockDAO mSiteFeedstockDao;
	private static SiteMealDAO mSiteMealsDao;
	private static SiteResidualDAO mSiteResidualDao;
	private static SiteSupplierDAO mSiteSupplierDao;
	private static SiteTypeRecordDAO mSiteTypeRecordDao;

	private SiteDAO() {
	}

	public static SiteDAO getInstance() {
		if (mDao == null) {
			mDao = new SiteDAO();
		}

		return mDao;
	}

	private SiteGedDocumentDAO getSiteGedDocumentInstance() {
		if (mSiteGedDocumentDao == null) {
			mSiteGedDocumentDao = new SiteGedDocumentDAO();
		}

		return mSiteGedDocumentDao;
	}

	private SiteFeedstockDAO getSiteFeedstockInstance() {
		if (mSiteFeedstockDao == null) {
			mSiteFeedstockDao = new SiteFeedstockDAO();
		}

		return mSiteFeedstockDao;
	}
	
	private SiteMealDAO getSiteMealsInstance() {
		if (mSiteMealsDao == null) {
			mSiteMealsDao = new SiteMealDAO();
		}

		return mSiteMealsDao;
	}
	
	private SiteResidualDAO getSiteResidualInstance() {
		if (mSiteResidualDao == null) {
			mSiteResidualDao = new SiteResidualDAO();
		}

		return mSiteResidualDao;
	}
	
	private SiteSupplierDAO getSiteSupplierInstance() {
		if (mSiteSupplierDao == null) {
			mSiteSupplierDao = new SiteSupplierDAO();
		}

		return mSiteSupplierDao;
	}
	
	private SiteTypeRecordDAO getSiteTypeRecordInstance() {
		if (mSiteTypeRecordDao == null) {
			mSiteTypeRecordDao = new SiteTypeRecordDAO();
		}

		return mSiteTypeRecordDao;
	}

	@Override
	public boolean createOrUpdate(Site site) throws DatabaseException {
		// Client, group, father and type are written before the site, so the site row is saved
		// after each record it points to.
		ClientDAO.getInstance().createOrUpdate(site.getClient());

		SitesGrouping grp = site.getGroup();

		if (grp != null) {
			// The group takes the site's client before being saved, so it is stored with the same
			// client as this site.
			grp.setClient(site.getClient());

			SitesGroupingDAO.getInstance().createOrUpdate(grp);
		}

		if (site.getFather() != null) {
			// Recurses up the father chain, so each ancestor is saved with all of its own tablets,
			// zones and links before this site is written.
			createOrUpdate(site.getFather());
		}

		SiteTypeDAO.getInstance().createOrUpdate(site.getType());

		// Children and link rows come after this call because they point back at the site, and the
		// existRelations queries read site.getId().
		boolean result = super.createOrUpdate(site);

		// Tablets

		Collection<Tablet> tablets = site.getTablets();

		// Tablets, zones and users are iterated without a null check, so these three collections
		// must be non-null, though they may be empty; the later lists may be null.
		for (Tablet tablet : tablets) {
			// Each tablet is pointed at this site before being saved, whatever site it referenced
			// before.
			tablet.setSite(site);

			TabletDAO.getInstance().createOrUpdate(tablet);
		}

		// Zones

		Collection<Zone> zones = site.getZones();

		for (Zone zone : zones) {
			zone.setSite(site);

			ZoneDAO.getInstance().createOrUpdate(zone);
		}

		// Users

		List<User> users = site.getUsers();

		for (User user : users) {
			UserDAO.getInstance().createOrUpdate(user);

			// The site-user link is written through UserDAO on every save, with no existence check
			// here, unlike the link kinds below.
			UserDAO.getInstance().createOrUpdateSiteUser(
					new SiteUser(site, user));
		}

		// Documents

		List<GedDocument> docs = site.getDocuments();

		if (docs != null && !docs.isEmpty()) {
			for (GedDocument doc : docs) {
				GedDocumentDAO.getInstance().createOrUpdate(doc);

				// Checking first keeps a repeated save of the same site from adding duplicate
				// site-document rows; links to documents no longer in the list are never removed
				// here.
				if (!getSiteGedDocumentInstance().existRelations(site, doc)) {
					getSiteGedDocumentInstance().createOrUpdate(
							new SiteGedDocument(site, doc));
				}
			}
		}

		// Feedstocks

		List<Feedstock> feedstocks = site.getFeedstocks();

		if (feedstocks != null && !feedstocks.isEmpty()) {
			for (Feedstock feed : feedstocks) {
				FeedstockDAO.getInstance().createOrUpdate(feed);

				if (!getSiteFeedstockInstance().existRelations(site, feed)) {
					getSiteFeedstockInstance().createOrUpdate(
							new SiteFeedstock(site, feed));
				}
			}
		}
		
		// Meals

		List<Meals> meals = site.getMeals();
		Meals mealsOnTablet;

		if (meals != null && !meals.isEmpty()) {
			for (Meals aMeals : meals) {
				// Looks up the stored meals with the same server id, and the incoming bean is
				// updated from that copy before it is saved.
				mealsOnTablet = MealsDAO.getInstance().findByIdOnServer(aMeals.getIdOnServer());

				aMeals.updateFromTablet(mealsOnTablet);

				MealsDAO.getInstance().createOrUpdate(aMeals);

				if (!getSiteMealsInstance().existRelations(site, aMeals)) {
					getSiteMealsInstance().createOrUpdate(
							new SiteMeals(site, aMeals));
				}
			}
		}
		
		// Residuals

		List<Residual> residuals = site.getResiduals();
		Residual residualOnTablet;

		if (residuals != null && !residuals.isEmpty()) {
			for (Residual aResidual : residuals) {
				// Same merge as for meals: the stored residual with this server id is applied to
				// the incoming one before saving.
				residualOnTablet = ResidualDAO.getInstance().findByIdOnServer(aResidual.getIdOnServer());

				aResidual.updateFromTablet(residualOnTablet);

				ResidualDAO.getInstance().createOrUpdate(aResidual);

				if (!getSiteResidualInstance().existRelations(site, aResidual)) {
					getSiteResidualInstance().createOrUpdate(
							new SiteResidual(site, aResidual));
				}
			}
		}
		
		// Suppliers

		List<Supplier> suppliers = site.getSuppliers();

		if (suppliers != null && !suppliers.isEmpty()) {
			for (Supplier supplier : suppliers) {
				SupplierDAO.getInstance().createOrUpdate(supplier);

				if (!getSiteSupplierInstance().existRelations(site, supplier)) {
					getSiteSupplierInstance().createOrUpdate(
							new SiteSupplier(site, supplier));
				}
			}
		}
		
		// TypeRecords

		List<TypeRecord> typeRecs = site.getTypeRecords();

		if (typeRecs != null && !typeRecs.isEmpty()) {
			for (TypeRecord typeRec : typeRecs) {
				TypeRecordDAO.getInstance().createOrUpdate(typeRec);

				if (!getSiteTypeRecordInstance().existRelations(site, typeRec)) {
					getSiteTypeRecordInstance().createOrUpdate(
							new SiteTypeRecord(site, typeRec));
				}
			}
		}

		return result;
	}

	/**
	 * Link DAO for site-feedstock rows; existRelations answers true when at least one row matches
	 * both ids and wraps any SQLException in a DatabaseException with code 24. The other five
	 * nested DAOs share this shape with their own second column.
	 */
	private class SiteFeedstockDAO extends BaseDao<SiteFeedstock> {
		public boolean existRelations(Site site, Feedstock feedstock)
				throws DatabaseException {
			try {
				QueryBuilder<SiteFeedstock, Object> dBuilder = getDao()
						.queryBuilder();
				Where<SiteFeedstock, Object> where = dBuilder.where();

				where.eq("site_id", site.getId());
				where.and();
				where.eq("feedstocks_id", feedstock.getId());

				// For site 5 and feedstock 9 this counts rows with site_id = 5 AND feedstocks_id =
				// 9 and returns true for a count of one or more.
				return dBuilder.countOf() > 0;
			} catch (SQLException sqle) {
				throw new DatabaseException(
						24,
						"Error during to search if relation SiteFeedstock exists.",
						sqle);
			}
		}
	}
	
	/**
	 * Matches links on site_id and document_id.
	 */
	private class SiteGedDocumentDAO extends BaseDao<SiteGedDocument> {
		public boolean existRelations(Site site, GedDocument doc)
				throws DatabaseException {
			try {
				QueryBuilder<SiteGedDocument, Object> dBuilder = getDao()
						.queryBuilder();
				Where<SiteGedDocument, Object> where = dBuilder.where();

				where.eq("site_id", site.getId());
				where.and();
				where.eq("document_id", doc.getId());

				return dBuilder.countOf() > 0;
			} catch (SQLException sqle) {
				throw new DatabaseException(
						24,
						"Error during to search if relation SiteGedDocument exists.",
						sqle);
			}
		}
	}
	
	/**
	 * Matches links on site_id and meals_id.
	 */
	private class SiteMealDAO extends BaseDao<SiteMeals> {
		public boolean existRelations(Site site, Meals meals)
				throws DatabaseException {
			try {
				QueryBuilder<SiteMeals, Object> dBuilder = getDao()
						.queryBuilder();
				Where<SiteMeals, Object> where = dBuilder.where();

				where.eq("site_id", site.getId());
				where.and();
				where.eq("meals_id", meals.getId());

				return dBuilder.countOf() > 0;
			} catch (SQLException sqle) {
				throw new DatabaseException(
						24,
						"Error during to search if relation SiteMeals exists.",
						sqle);
			}
		}
	}
	
	/**
	 * Matches links on site_id and residual_id.
	 */
	private class SiteResidualDAO extends BaseDao<SiteResidual> {
		public boolean existRelations(Site site, Residual residual)
				throws DatabaseException {
			try {
				QueryBuilder<SiteResidual, Object> dBuilder = getDao()
						.queryBuilder();
				Where<SiteResidual, Object> where = dBuilder.where();

				where.eq("site_id", site.getId());
				where.and();
				where.eq("residual_id", residual.getId());

				return dBuilder.countOf() > 0;
			} catch (SQLException sqle) {
				throw new DatabaseException(
						24,
						"Error during to search if relation SiteResidual exists.",
						sqle);
			}
		}
	}
	
	/**
	 * Matches links on site_id and supplier_id.
	 */
	private class SiteSupplierDAO extends BaseDao<SiteSupplier> {
		public boolean existRelations(Site site, Supplier supplier)
				throws DatabaseException {
			try {
				QueryBuilder<SiteSupplier, Object> dBuilder = getDao()
						.queryBuilder();
				Where<SiteSupplier, Object> where = dBuilder.where();

				where.eq("site_id", site.getId());
				where.and();
				where.eq("supplier_id", supplier.getId());

				return dBuilder.countOf() > 0;
			} catch (SQLException sqle) {
				throw new DatabaseException(
						24,
						"Error during to search if relation SiteSupplier exists.",
						sqle);
			}
		}
	}
	
	/**
	 * Matches links on site_id and typeRecord_id.
	 */
	private class SiteTypeRecordDAO extends BaseDao<SiteTypeRecord> {
		public boolean existRelations(Site site, TypeRecord tRecord)
				throws DatabaseException {
			try {
				QueryBuilder<SiteTypeRecord, Object> dBuilder = getDao()
						.queryBuilder();
				Where<SiteTypeRecord, Object> where = dBuilder.where();

				where.eq("site_id", site.getId());
				where.and();
				where.eq("typeRecord_id", tRecord.getId());

				return dBuilder.countOf() > 0;
			} catch (SQLException sqle) {
				throw new DatabaseException(
						24,
						"Error during to search if relation SiteTypeRecord exists.",
						sqle);
			}
		}
	}
}
