/*
 * save walks the core part of the envelope in dependency order, so that anything referenced is
 * saved before what points to it. Each bean goes through apply, which picks create, update,
 * deactivate or skip from its action. References are set again only for CREATE and UPDATE, looked
 * up first in the maps filled earlier in this save and then in the database. executeAfterSave then
 * moves the session to the saved copy of its current site. The getters hand the maps to the
 * services saved later, so they are meaningful only after save has run.
 */
package com.seltaren.eezytrace.api.v3.service.param;

import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.CoreEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common.CountryParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common.EezyLocalParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common.FlagParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.IconParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.PasswordInfoParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.ProfileParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.ProfileRightParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.RightParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.SectionParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.SiteGroupingParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.SiteParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.SiteTypeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.TabletParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.UserParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.UserRightParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.UserSectionParamBean;
import com.seltaren.eezytrace.api.v3.service.InitOrUpdateService;
import com.seltaren.eezytrace.api.v3.service.http.ProxyService;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.calendar.WorkCalendarDAO;
import com.seltaren.eezytrace.database.dao.core.ClientDAO;
import com.seltaren.eezytrace.database.dao.core.EezyCountryDAO;
import com.seltaren.eezytrace.database.dao.core.EezyFlagDAO;
import com.seltaren.eezytrace.database.dao.core.EezyLocalDAO;
import com.seltaren.eezytrace.database.dao.core.IconDAO;
import com.seltaren.eezytrace.database.dao.core.PasswordInfoDAO;
import com.seltaren.eezytrace.database.dao.core.ProfileDAO;
import com.seltaren.eezytrace.database.dao.core.ProfileRightDAO;
import com.seltaren.eezytrace.database.dao.core.RightDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.core.SiteTypeDAO;
import com.seltaren.eezytrace.database.dao.core.SitesGroupingDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.core.UserDAO;
import com.seltaren.eezytrace.database.dao.core.UserRightDAO;
import com.seltaren.eezytrace.database.dao.core.UserSectionDAO;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.calendar.WorkCalendar;
import com.seltaren.eezytrace.models.core.Client;
import com.seltaren.eezytrace.models.core.EezyCountry;
import com.seltaren.eezytrace.models.core.EezyFlag;
import com.seltaren.eezytrace.models.core.EezyLocal;
import com.seltaren.eezytrace.models.core.Icon;
import com.seltaren.eezytrace.models.core.PasswordInfo;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.ProfileRight;
import com.seltaren.eezytrace.models.core.Right;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.SiteType;
import com.seltaren.eezytrace.models.core.SitesGrouping;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.core.UserRight;
import com.seltaren.eezytrace.models.core.UserSection;
import com.seltaren.eezytrace.service.site.SiteService;

import java.util.HashMap;
import java.util.Map;

/**
 * Applies the core part of an init-or-update envelope (client, flags, countries and locals, sites
 * and their types and groupings, sections, tablets, icons, profiles and rights, passwords, users
 * and their sections and rights) and keeps the saved entities in maps, keyed by id, so that the
 * services saved after this one resolve their references without querying again.
 * The param beans write their own fields; the links between core entities are set here, on create
 * and on update, from this envelope first and from the database otherwise.
 */
public class CoreEnvelopService extends AbstractParamBeanService<CoreEnvelopBean> {

    /**
     * After save this holds the client of the envelope or the first stored one. It is null only
     * when neither exists.
     */
    private Client client;
    /**
     * The maps are keyed by entity id and hold only the entities saved during this save. Rows
     * deactivated by a DELETE are included too, because apply returns them.
     */
    private Map<Long, Site> siteMap = new HashMap<>();
    private Map<Long, Section> sectionMap = new HashMap<>();
    private Map<Long, Tablet> tabletMap = new HashMap<>();
    private Map<Long, Icon> iconMap = new HashMap<>();
    private Map<Long, Profile> profileMap = new HashMap<>();
    private Map<Long, User> userMap = new HashMap<>();
    private Map<Long, Right> rightMap = new HashMap<>();
    private Map<Long, SitesGrouping> sitesGroupingMap = new HashMap<>();
    /**
     * Keyed by Integer because site type ids are Integer, unlike the Long ids of the other maps.
     */
    private Map<Integer, SiteType> siteTypeMap = new HashMap<>();

    public CoreEnvelopService(InitOrUpdateService initOrUpdateService, InitOrUpdateEnvelop envelop) {
        super(initOrUpdateService, envelop.getCoreEnvelopBean());
    }

    @Override
    public void save() throws PlatformException {
        // With no core part, only the client is loaded and every map stays empty.
        if (data == null) {
            client = ClientDAO.getInstance().findFirst();
            return;
        }

        // Client: the one of the envelope, else the one already stored
        if (data.getClientParamBean() != null) {
            // The stored row is looked up by the bean's id on the server. When none exists, a
            // CREATE or an UPDATE makes a new one.
            client = apply(data.getClientParamBean(), ClientDAO.getInstance().findById(data.getClientParamBean().getIdOnServer()));
            if (client != null) {
                ClientDAO.getInstance().createOrUpdate(client);
            }
        }
        // Covers an envelope without a client, and a client bean whose action is neither create,
        // update nor delete.
        if (client == null) {
            client = ClientDAO.getInstance().findFirst();
        }

        // Flags, then countries (they point to a flag), then locals (they point to a country)
        if (data.getFlagParamBeans() != null) {
            for (FlagParamBean bean : data.getFlagParamBeans()) {
                // Flags, countries and locals get no links set here, and are not kept in maps.
                EezyFlag flag = apply(bean, EezyFlagDAO.getInstance().findById(bean.getIdOnServer()));
                if (flag != null) {
                    EezyFlagDAO.getInstance().createOrUpdate(flag);
                }
            }
        }
        if (data.getCountryParamBeans() != null) {
            for (CountryParamBean bean : data.getCountryParamBeans()) {
                EezyCountry country = apply(bean, EezyCountryDAO.getInstance().findById(bean.getIdOnServer()));
                if (country != null) {
                    EezyCountryDAO.getInstance().createOrUpdate(country);
                }
            }
        }
        if (data.getLocalParamBeans() != null) {
            for (EezyLocalParamBean bean : data.getLocalParamBeans()) {
                EezyLocal local = apply(bean, EezyLocalDAO.getInstance().findById(bean.getIdOnServer()));
                if (local != null) {
                    EezyLocalDAO.getInstance().createOrUpdate(local);
                }
            }
        }

        // Site types carry no action: upserted by id
        if (data.getSiteTypeParamBeans() != null) {
            for (SiteTypeParamBean bean : data.getSiteTypeParamBeans()) {
                // Site types are looked up by their own id, and whatever their action, they are
                // either created or updated.
                SiteType database = SiteTypeDAO.getInstance().findById(bean.getId());
                SiteType siteType = database == null ? bean.create() : bean.update(database);
                SiteTypeDAO.getInstance().createOrUpdate(siteType);
                // Put in the map so that the sites below find their type without querying the
                // database again.
                siteTypeMap.put(siteType.getId(), siteType);
            }
        }

        if (data.getSiteGroupingParamBeans() != null) {
            for (SiteGroupingParamBean bean : data.getSiteGroupingParamBeans()) {
                SitesGrouping grouping = apply(bean, SitesGroupingDAO.getInstance().findById(bean.getIdOnServer()));
                if (grouping != null) {
                    // Links change only on CREATE and UPDATE. A deleted grouping keeps the links
                    // it already had.
                    if (isCreateOrUpdate(bean)) {
                        grouping.setClient(getClient(bean.getClient()));
                        // A father that comes later in the same list is not in the map yet, so it
                        // is looked up in the database, where it is absent unless it was stored
                        // before this save.
                        grouping.setFather(getSitesGrouping(bean.getFather()));
                    }
                    SitesGroupingDAO.getInstance().createOrUpdate(grouping);
                    sitesGroupingMap.put(grouping.getId(), grouping);
                }
            }
        }

        if (data.getSiteParamBeans() != null) {
            for (SiteParamBean bean : data.getSiteParamBeans()) {
                Site site = apply(bean, SiteDAO.getInstance().findById(bean.getIdOnServer()));
                if (site != null) {
                    if (isCreateOrUpdate(bean)) {
                        site.setClient(getClient(bean.getClient()));
                        site.setType(getSiteType(bean.getType()));
                        site.setGroup(getSitesGrouping(bean.getGroup()));
                        // A father site is resolved like a father grouping: from the map when
                        // listed earlier, otherwise from the database.
                        site.setFather(getSite(bean.getFather()));
                        // Calendars come from the work calendar service, which has to be saved
                        // before this one.
                        site.setCalendar(getCalendar(bean.getCalendar()));
                    }
                    SiteDAO.getInstance().createOrUpdate(site);
                    siteMap.put(site.getId(), site);
                }
            }
        }

        if (data.getSectionParamBeans() != null) {
            for (SectionParamBean bean : data.getSectionParamBeans()) {
                Section section = apply(bean, SectionDAO.getInstance().findById(bean.getIdOnServer()));
                if (section != null) {
                    if (isCreateOrUpdate(bean)) {
                        // Sections point to sites, which is why the sites are saved and mapped
                        // first.
                        section.setSite(getSite(bean.getSite()));
                        section.setCalendar(getCalendar(bean.getCalendar()));
                    }
                    SectionDAO.getInstance().createOrUpdate(section);
                    sectionMap.put(section.getId(), section);
                }
            }
        }

        // The tablet bean links its own site, saved above
        if (data.getTabletParamBeans() != null) {
            for (TabletParamBean bean : data.getTabletParamBeans()) {
                Tablet tablet = apply(bean, TabletDAO.getInstance().findById(bean.getIdOnServer()));
                if (tablet != null) {
                    // Tablets get no links set here. They are saved and mapped as apply returns
                    // them.
                    TabletDAO.getInstance().createOrUpdate(tablet);
                    tabletMap.put(tablet.getId(), tablet);
                }
            }
        }

        if (data.getIconParamBeans() != null) {
            for (IconParamBean bean : data.getIconParamBeans()) {
                Icon icon = apply(bean, IconDAO.getInstance().findById(bean.getIdOnServer()));
                if (icon != null) {
                    IconDAO.getInstance().createOrUpdate(icon);
                    iconMap.put(icon.getId(), icon);
                }
            }
        }

        // Profiles and rights before the links between them
        if (data.getProfileParamBeans() != null) {
            for (ProfileParamBean bean : data.getProfileParamBeans()) {
                Profile profile = apply(bean, ProfileDAO.getInstance().findById(bean.getIdOnServer()));
                if (profile != null) {
                    ProfileDAO.getInstance().createOrUpdate(profile);
                    profileMap.put(profile.getId(), profile);
                }
            }
        }

        if (data.getRightParamBeans() != null) {
            for (RightParamBean bean : data.getRightParamBeans()) {
                Right right = apply(bean, RightDAO.getInstance().findById(bean.getIdOnServer()));
                if (right != null) {
                    RightDAO.getInstance().createOrUpdate(right);
                    rightMap.put(right.getId(), right);
                }
            }
        }

        if (data.getProfileRightParamBeans() != null) {
            for (ProfileRightParamBean bean : data.getProfileRightParamBeans()) {
                // Profile rights need both the profile map and the right map filled above.
                ProfileRight profileRight = apply(bean, ProfileRightDAO.getInstance().findById(bean.getIdOnServer()));
                if (profileRight != null) {
                    if (isCreateOrUpdate(bean)) {
                        profileRight.setProfile(getProfile(bean.getProfile()));
                        profileRight.setRight(getRight(bean.getRight()));
                    }
                    ProfileRightDAO.getInstance().createOrUpdate(profileRight);
                }
            }
        }

        // Passwords carry no action: upserted by id, before the users that point to them
        if (data.getPasswordInfoParamBeans() != null) {
            for (PasswordInfoParamBean bean : data.getPasswordInfoParamBeans()) {
                // Looked up by the bean's own id, not by a server id. A missing row is created
                // with that id.
                PasswordInfo database = PasswordInfoDAO.getInstance().findById(bean.getId());
                PasswordInfo passwordInfo = database == null ? bean.create() : bean.update(database);
                PasswordInfoDAO.getInstance().createOrUpdate(passwordInfo);
            }
        }

        if (data.getUserParamBeans() != null) {
            for (UserParamBean bean : data.getUserParamBeans()) {
                // Users come after profiles and passwords, so both of their links resolve.
                User user = apply(bean, UserDAO.getInstance().findById(bean.getIdOnServer()));
                if (user != null) {
                    if (isCreateOrUpdate(bean)) {
                        user.setProfile(getProfile(bean.getProfile()));
                        // No password id: the user connects without a tablet password
                        user.setPasswordTablet(bean.getPasswordTablet() != null
                                ? PasswordInfoDAO.getInstance().findById(bean.getPasswordTablet()) : null);
                    }
                    UserDAO.getInstance().createOrUpdate(user);
                    userMap.put(user.getId(), user);
                }
            }
        }

        if (data.getUserSectionParamBeans() != null) {
            for (UserSectionParamBean bean : data.getUserSectionParamBeans()) {
                UserSection userSection = apply(bean, UserSectionDAO.getInstance().findById(bean.getIdOnServer()));
                if (userSection != null) {
                    if (isCreateOrUpdate(bean)) {
                        // User sections need the user map and the section map filled above. A user
                        // or section absent from both maps and the database is linked as null.
                        userSection.setUser(getUser(bean.getUser()));
                        userSection.setSection(getSection(bean.getSection()));
                    }
                    UserSectionDAO.getInstance().createOrUpdate(userSection);
                }
            }
        }

        if (data.getUserRightParamBeans() != null) {
            for (UserRightParamBean bean : data.getUserRightParamBeans()) {
                UserRight userRight = apply(bean, UserRightDAO.getInstance().findById(bean.getIdOnServer()));
                if (userRight != null) {
                    if (isCreateOrUpdate(bean)) {
                        // User rights resolve their right from the right map filled earlier in
                        // this save.
                        userRight.setUser(getUser(bean.getUser()));
                        userRight.setRight(getRight(bean.getRight()));
                    }
                    UserRightDAO.getInstance().createOrUpdate(userRight);
                }
            }
        }
    }

    /**
     * After an update (not an init) that changed the site of the tablet, the session takes the new
     * site, and its parameters (service intervals, proxy) are applied.
     */
    @Override
    public void executeAfterSave() throws PlatformException {
        // Runs only for an update. During an init there is no current site yet to swap.
        if (mInitOrUpdateService != null && mInitOrUpdateService.getData() != null && !mInitOrUpdateService.getData().isInit()) {
            Site currentSite = SessionApplication.getInstance().getSite();
            // The swap happens only when the current site was saved in this run, deactivated
            // included. For example, with session site 7 and site 7 in the envelope, the session
            // takes the new copy and its preferences and proxy are applied again.
            if (currentSite != null && siteMap.containsKey(currentSite.getId())) {
                Site site = siteMap.get(currentSite.getId());
                SessionApplication.getInstance().setSite(site);
                SiteService.getInstance().setupSiteConfigOnPreferences(site);
                ProxyService.getInstance().checkSiteProxy();
            }
        }
    }

    /**
     * CREATE and UPDATE create a missing row or update the stored one; DELETE only deactivates a
     * stored row. Null when there is nothing to save.
     */
    private static <T extends AbstractAuditedEntity> T apply(AbstractAuditedUpdateParamBean<T> bean, T database) throws PlatformException {
        // CREATE on an existing row updates it, and UPDATE on a missing row creates it, so the
        // same envelope applied twice gives the same rows.
        if (isCreateOrUpdate(bean)) {
            return database == null ? bean.create() : bean.update(database);
        } else if (bean.getAction() != null && bean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
            if (database != null) {
                database.setActive(false);
            }
            return database;
        }
        // No action, or any other action, means nothing is saved for this bean.
        return null;
    }

    /**
     * A null action counts as neither create nor update.
     */
    private static boolean isCreateOrUpdate(AbstractAuditedUpdateParamBean<?> bean) {
        return bean.getAction() != null && (bean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
                || bean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0);
    }

    /**
     * A null id gives null, so a bean without a client clears the link.
     */
    private Client getClient(Long id) throws DatabaseException {
        if (id == null) {
            return null;
        }
        // The client of this save is reused when the id matches. Any other id is read from the
        // database.
        if (client != null && id.equals(client.getId())) {
            return client;
        }
        return ClientDAO.getInstance().findById(id);
    }

    private SiteType getSiteType(Integer id) throws DatabaseException {
        if (id == null) {
            return null;
        }
        SiteType siteType = siteTypeMap.get(id);
        return siteType != null ? siteType : SiteTypeDAO.getInstance().findById(id);
    }

    /**
     * Like the other lookups below: a null id clears the link, the map of this save comes first,
     * and the database is the fallback.
     */
    private SitesGrouping getSitesGrouping(Long id) throws DatabaseException {
        if (id == null) {
            return null;
        }
        SitesGrouping grouping = sitesGroupingMap.get(id);
        return grouping != null ? grouping : SitesGroupingDAO.getInstance().findById(id);
    }

    private Site getSite(Long id) throws DatabaseException {
        if (id == null) {
            return null;
        }
        Site site = siteMap.get(id);
        return site != null ? site : SiteDAO.getInstance().findById(id);
    }

    private Section getSection(Long id) throws DatabaseException {
        if (id == null) {
            return null;
        }
        Section section = sectionMap.get(id);
        return section != null ? section : SectionDAO.getInstance().findById(id);
    }

    private Profile getProfile(Long id) throws DatabaseException {
        if (id == null) {
            return null;
        }
        Profile profile = profileMap.get(id);
        return profile != null ? profile : ProfileDAO.getInstance().findById(id);
    }

    private Right getRight(Long id) throws DatabaseException {
        if (id == null) {
            return null;
        }
        Right right = rightMap.get(id);
        return right != null ? right : RightDAO.getInstance().findById(id);
    }

    private User getUser(Long id) throws DatabaseException {
        if (id == null) {
            return null;
        }
        User user = userMap.get(id);
        return user != null ? user : UserDAO.getInstance().findById(id);
    }

    /**
     * Calendars are saved before the core part, by the work calendar service.
     */
    private WorkCalendar getCalendar(Long id) throws DatabaseException {
        if (id == null) {
            return null;
        }
        // Needs the InitOrUpdateService. The work calendar map of that service comes first, then
        // the database.
        WorkCalendar calendar = mInitOrUpdateService.getWorkCalendarEnvelopService().getWorkCalendarMap().get(id);
        return calendar != null ? calendar : WorkCalendarDAO.getInstance().findById(id);
    }

    /**
     * The client of this envelope, or the stored one when the envelope has none.
     */
    public Client getClient() {
        return client;
    }

    /**
     * The map itself is returned, not a copy, so the services saved later share the same instance.
     */
    public Map<Long, Site> getSites() {
        return siteMap;
    }

    public Map<Long, Section> getSections() {
        return sectionMap;
    }

    public Map<Long, Tablet> getTablets() {
        return tabletMap;
    }

    public Map<Long, Icon> getIcons() {
        return iconMap;
    }

    public Map<Long, Profile> getProfiles() {
        return profileMap;
    }
}
