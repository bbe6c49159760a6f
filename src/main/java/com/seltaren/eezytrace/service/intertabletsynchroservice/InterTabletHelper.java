/*
 * Gives the inter-tablet synchronization code static helpers over TabletSynchroData records and
 * their per-tablet TabletSynchroDataTablet links. Envelope beans are assembled from an HMAC and a
 * statement, and records are created, turned into transfer beans, or marked downloaded through
 * their links. A sending tablet is identified by comparing HMAC keys against the session site's
 * tablets. saveInterTabletData ties the pieces together by saving a record and its link for one
 * tablet with a given downloaded state.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataTabletDAO;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.intern.TabletSynchroData;
import com.seltaren.eezytrace.models.intern.TabletSynchroDataTablet;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.EnvelopBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.envlop.TabletSynchroDataBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Helper of InterTabletSynchro Service, permit to get Some information about objects. 
 */
public class InterTabletHelper {

  /**
   * create a EnvlopBean from a hmac and a statement
   * 
   * @param hmac
   * @param statement
   * @return EnveloppeBean
   */
 public static EnvelopBean createEnvlopBean(String hmac, EnvelopBean.Statement statement ) {
    // The bean holds only the statement and the HMAC; no other field is set here.
    EnvelopBean bean= new EnvelopBean();
    bean.setStatement(statement);
    bean.setHmac(hmac);
    return bean;
  }

  /**
   * create TabletSynchroData
   * 
   * @param uuid
   * @param date
   * @param enumTabletSynchroType
   * @throws DatabaseException
   */
  public static void createInterTablet(String uuid, Date date, TabletSynchroData.EnumTabletSynchroType enumTabletSynchroType) throws DatabaseException {
    // A new record is always created from uuid, date and type; nothing checks whether a record
    // with this uuid already exists.
    TabletSynchroData tabletSynchroData = new TabletSynchroData();
    tabletSynchroData.setUuid(uuid);
    tabletSynchroData.setCreatedAt(date);
    tabletSynchroData.setObjectType(enumTabletSynchroType);
    TabletSynchroDataDAO.getInstance().createOrUpdate(tabletSynchroData);
  }

  /**
   * update to "true" state downloaded of TabletSynchroDataTable
   * 
   * @param uuid
   * @throws DatabaseException
   */
  public static void updateValidateRecord(String uuid) throws DatabaseException {
    // UUID.fromString throws IllegalArgumentException on a malformed string, before any record is
    // touched.
    List<TabletSynchroDataTablet> list = TabletSynchroDataTabletDAO.getInstance().findInterTabletDataByUuid(UUID.fromString(uuid));
    if (list != null && !list.isEmpty()) {
      // Every link sharing the uuid is marked downloaded and saved one by one, whatever tablet it
      // belongs to.
      for (TabletSynchroDataTablet temp : list) {
        temp.setDownloaded(true);
        TabletSynchroDataTabletDAO.getInstance().createOrUpdate(temp);
      }
    }

  }

  /**
   * @param list
   * @param enumTabletSynchroType
   * @return List<TabletSynchroDataBean>
   */
  public static List<TabletSynchroDataBean> getListOfTabletSynchro(List<TabletSynchroData> list, TabletSynchroData.EnumTabletSynchroType enumTabletSynchroType) {
    // A null or empty input gives an empty list, never null.
    List<TabletSynchroDataBean> _list = new ArrayList<TabletSynchroDataBean>();
    if (list != null && !list.isEmpty()) {
      for (TabletSynchroData temp : list) {
        TabletSynchroDataBean tabletSynchroDataBean = new TabletSynchroDataBean();
        tabletSynchroDataBean.fill(temp);
        // The type passed in overrides whatever fill copied from the record, so the whole result
        // shares one object type.
        tabletSynchroDataBean.setObjectType(enumTabletSynchroType);
        _list.add(tabletSynchroDataBean);
      }
    }
    return _list;
  }

  /**
   * find a tablet from his key HMAC in the site tablets, or in all tablets when the site has none
   * 
   * @param key
   * @return Tablet
   * @throws DatabaseException
   */
  public static Tablet ifTabletIsFromSite(String key) throws DatabaseException {
    Collection<Tablet> listTablet = null;
    // Tablets come from the session site when one is set; all stored tablets are used only when
    // there is no site or its tablet collection is null, so an empty site collection returns null.
    if (SessionApplication.getInstance().getSite() != null) {
      listTablet = SessionApplication.getInstance().getSite().getTablets();
    }
    if (listTablet == null) {
      listTablet = TabletDAO.getInstance().findAll();
    }
    if (!listTablet.isEmpty()) {
      for (Tablet tablet : listTablet) {
        // The first three characters of both keys are ignored and the rest compared without case,
        // so "abcXYZ" matches "defxyz". Inactive tablets and HMACs of three characters or fewer
        // are skipped, and the first match wins.
        if (tablet.isActive() && tablet.getHmac() != null && tablet.getHmac().length() > 3 && tablet.getHmac().substring(3).equalsIgnoreCase(key.substring(3))) {
          return tablet;
        }
      }
    }
    return null;
  }

  /**
   * record in DB the information that permit to make the link between Inter_tablet_synchro_data and the tablets
   * 
   * @param uuid
   * @param tabletSynchroData
   * @param tablet
   * @param state
   * @throws DatabaseException
   */
  public static void saveInterTabletData(String uuid, TabletSynchroData tabletSynchroData, Tablet tablet, boolean state) throws DatabaseException {
    // The link is fetched for this uuid, tablet and record before the record is saved.
    TabletSynchroDataTablet tabletSynchroDataTablet = TabletSynchroDataTabletDAO.getInstance().getTabletSynchroDataTablet(uuid, tablet, tabletSynchroData);
    // The record is saved before its link, so the link is stored after the row it refers to.
    TabletSynchroDataDAO.getInstance().createOrUpdate(tabletSynchroData);
    // The state passed in overwrites any stored downloaded flag, so false can reset a link that
    // was already marked downloaded.
    tabletSynchroDataTablet.setDownloaded(state);
    TabletSynchroDataTabletDAO.getInstance().createOrUpdate(tabletSynchroDataTablet);
  }
}
