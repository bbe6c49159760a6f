package com.seltaren.eezytrace.service.server.service.param;

import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.ClientDAO;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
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
import com.seltaren.eezytrace.models.core.Client;
import com.seltaren.eezytrace.models.core.File;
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
import com.seltaren.eezytrace.service.server.bean.data.core.FileBean;
import com.seltaren.eezytrace.service.server.bean.param.InitOrUpdateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.IconBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.PasswordInfoBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.ProfileBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.ProfileRightBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.RightBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.SectionBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.SiteGroupingBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.SiteTypeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.TabletBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.UserBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.UserRightBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.core.UserSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.CoreCompositeBean;
import com.seltaren.eezytrace.service.server.service.AbstractParamServiceBean;

/**
 * This class manages all of the params of the type "Core".
 * 
 * @see AbstractParamServiceBean
 */
public class CoreServiceBean extends AbstractParamServiceBean<CoreCompositeBean> {

    // Fields
    // =====================================================================================================

    /**
     * Indicates that, after the object persistence, the intertablet has to be launched.
     */
    private boolean startIntertabletService;

    /**
     * Indicates that, after the object persistence, the intertablet has to be stopped.
     */
    private boolean stopIntertabletService;



    // Constructor
    // =====================================================================================================

    /**
     * Default constructor
     * 
     * @param data
     *            {@link CoreCompositeBean} wrapper used to get the parameter.
     * @param initOrUpdateBean
     *            {@link InitOrUpdateBean} wrapper used to get information about the init or update beings run.
     */
    public CoreServiceBean(CoreCompositeBean data, InitOrUpdateBean initOrUpdateBean) {
        super(data, initOrUpdateBean);
    }



    // Public Methods
    // =====================================================================================================


    /*
     * (non-Javadoc)
     * 
     * @see com.seltaren.eezytrace.service.server.service.AbstractParamServiceBean#save()
     */
    @Override
    public void save() throws PlatformException {
        // Does nothing when data is null. Otherwise each collection is upserted in a fixed order:
        // client, site types, site, groups, sections, tablets, files, icons, profiles, rights,
        // profile rights, passwords, users, user sections, user rights. A null or empty collection
        // is skipped. Each record is looked up by its id: if it is missing it is created, and if
        // it exists the bean's values are applied onto the stored record.
        if (data != null) {
            // We update the basic params
            if (data.getClient() != null) {
                // We retrieve the saved params
                Client database = ClientDAO.getInstance().findById(data.getClient().getId());

                // We update or create the database
                Client clientToUpdate = (database == null ? data.getClient().create() : data.getClient().update(
                        database));
                ClientDAO.getInstance().createOrUpdate(clientToUpdate);
            }

            // Site types are saved before the site.
            if (data.getSiteTypes() != null && !data.getSiteTypes().isEmpty()) {
                // We create or update them
                for (SiteTypeBean siteTypeBean : data.getSiteTypes()) {
                    // We retrieve the saved params
                    SiteType database = SiteTypeDAO.getInstance().findById(siteTypeBean.getId());

                    // We update or create the database
                    SiteType siteTypeToUpdate = (database == null ? siteTypeBean.create() : siteTypeBean
                            .update(database));
                    SiteTypeDAO.getInstance().createOrUpdate(siteTypeToUpdate);
                }
            }

            if (data.getSite() != null) {
                // we get the site, create or update it
                this.startIntertabletService = false;
                this.stopIntertabletService = false;

                // We retrieve the saved params
                Site database = SiteDAO.getInstance().findById(data.getSite().getId());

                // We update or create the database
                Site siteToUpsave = null;
                // A new site can only ask for a start, never a stop. It is started only when it is
                // created with the intertablet enabled.
                if (database == null) {
                    siteToUpsave = data.getSite().create();
                    if (siteToUpsave.isIntertabletEnabled()) {
                        this.startIntertabletService = true;
                    }
                }
                else {
                    // The change is checked against the stored site before update(database) runs,
                    // because update can write the new values into that same object. After the
                    // update, the comparison would see no difference.
                    if (data.getSite().isIntertabletEnabledUpdated(database)) {
                        // The new value decides the direction: enabled means start, disabled means
                        // stop. At most one of the two flags is ever set.
                        if (data.getSite().isIntertabletEnabled()) {
                            this.startIntertabletService = true;
                        }
                        else {
                            this.stopIntertabletService = true;
                        }
                    }
                    siteToUpsave = data.getSite().update(database);
                }

                // We save the object
                SiteDAO.getInstance().createOrUpdate(siteToUpsave);
            }

            if (data.getGroups() != null && !data.getGroups().isEmpty()) {
                // We create or update them
                for (SiteGroupingBean siteGroupingBean : data.getGroups()) {
                    // We retrieve the saved params
                    SitesGrouping database = SitesGroupingDAO.getInstance().findById(siteGroupingBean.getId());

                    // We update or create the database
                    SitesGrouping siteTypeToUpdate = (database == null ? siteGroupingBean.create() : siteGroupingBean
                            .update(database));
                    SitesGroupingDAO.getInstance().createOrUpdate(siteTypeToUpdate);
                }
            }

            if (data.getSections() != null && !data.getSections().isEmpty()) {
                // We create or update them
                for (SectionBean sectionBean : data.getSections()) {
                    // We retrieve the saved params
                    Section database = SectionDAO.getInstance().findById(sectionBean.getId());

                    // We update or create the database
                    Section sectionToUpdate = (database == null ? sectionBean.create() : sectionBean.update(database));
                    SectionDAO.getInstance().createOrUpdate(sectionToUpdate);
                }
            }

            // Only a null list is skipped here. An empty list just runs the loop zero times.
            if (data.getTablets() != null) {
                // We store all of the tablets
                for (TabletBean tabletBean : data.getTablets()) {
                    // We retrieve the saved params
                    Tablet database = TabletDAO.getInstance().findById(tabletBean.getId());

                    // We update or create the database
                    Tablet tabletToUpdate = (database == null ? tabletBean.create() : tabletBean.update(database));
                    TabletDAO.getInstance().createOrUpdate(tabletToUpdate);
                }
            }

            if (data.getFiles() != null && !data.getFiles().isEmpty()) {
                for (FileBean fileBean : data.getFiles()) {
                    // We retrieve the saved params
                    File database = FileDAO.getInstance().findById(fileBean.getIdOnServer());

                    // We update or create the database
                    File fileToUpdate = (database == null ? fileBean.create() : fileBean.update(database));
                    FileDAO.getInstance().createOrUpdate(fileToUpdate);
                }
            }

            if (data.getIcons() != null && !data.getIcons().isEmpty()) {
                for (IconBean iconBean : data.getIcons()) {
                    // We retrieve the saved params
                    Icon database = IconDAO.getInstance().findById(iconBean.getId());

                    // We update or create the database
                    Icon iconToUpdate = (database == null ? iconBean.create() : iconBean.update(database));
                    IconDAO.getInstance().createOrUpdate(iconToUpdate);
                }
            }

            // Profiles and rights are saved before the profile rights, and users before the user
            // sections and user rights.
            if (data.getProfiles() != null && !data.getProfiles().isEmpty()) {
                for (ProfileBean profileBean : data.getProfiles()) {
                    // We retrieve the saved params
                    Profile database = ProfileDAO.getInstance().findById(profileBean.getId());

                    // We update or create the database
                    Profile profileToUpdate = (database == null ? profileBean.create() : profileBean.update(database));
                    ProfileDAO.getInstance().createOrUpdate(profileToUpdate);
                }
            }

            if (data.getRights() != null && !data.getRights().isEmpty()) {
                for (RightBean rightBean : data.getRights()) {
                    // We retrieve the saved params
                    Right database = RightDAO.getInstance().findById(rightBean.getId());

                    // We update or create the database
                    Right rightToUpdate = (database == null ? rightBean.create() : rightBean.update(database));
                    RightDAO.getInstance().createOrUpdate(rightToUpdate);
                }
            }

            if (data.getProfileRights() != null && !data.getProfileRights().isEmpty()) {
                for (ProfileRightBean profileRightBean : data.getProfileRights()) {
                    // We retrieve the saved params
                    ProfileRight database = ProfileRightDAO.getInstance().findById(profileRightBean.getId());

                    // We update or create the database
                    ProfileRight profileRightToUpdate = (database == null ? profileRightBean.create() : profileRightBean
                            .update(database));
                    ProfileRightDAO.getInstance().createOrUpdate(profileRightToUpdate);
                }
            }

            if (data.getPasswords() != null && !data.getPasswords().isEmpty()) {
                for (PasswordInfoBean pwdInfoBean : data.getPasswords()) {
                    // We retrieve the saved params
                    PasswordInfo database = PasswordInfoDAO.getInstance().findById(pwdInfoBean.getId());

                    // We update or create the database
                    PasswordInfo pwdInfoToUpdate = (database == null ? pwdInfoBean.create() : pwdInfoBean
                            .update(database));
                    PasswordInfoDAO.getInstance().createOrUpdate(pwdInfoToUpdate);
                }
            }

            if (data.getUsers() != null && !data.getUsers().isEmpty()) {
                for (UserBean userBean : data.getUsers()) {
                    // We retrieve the saved params
                    User database = UserDAO.getInstance().findById(userBean.getId());

                    // We update or create the database
                    User userToUpdate = (database == null ? userBean.create() : userBean.update(database));
                    UserDAO.getInstance().createOrUpdate(userToUpdate);
                }
            }

            if (data.getUserSections() != null && !data.getUserSections().isEmpty()) {
                for (UserSectionBean userSectionBean : data.getUserSections()) {
                    // We retrieve the saved params
                    UserSection database = UserSectionDAO.getInstance().findById(userSectionBean.getId());

                    // We update or create the database
                    UserSection userSectionToUpdate = (database == null ? userSectionBean.create() : userSectionBean
                            .update(database));
                    UserSectionDAO.getInstance().createOrUpdate(userSectionToUpdate);
                }
            }

            if (data.getUserRights() != null && !data.getUserRights().isEmpty()) {
                for (UserRightBean userRightBean : data.getUserRights()) {
                    // We retrieve the saved params
                    UserRight database = UserRightDAO.getInstance().findById(userRightBean.getId());

                    // We update or create the database
                    UserRight userRightToUpdate = (database == null ? userRightBean.create() : userRightBean
                            .update(database));
                    UserRightDAO.getInstance().createOrUpdate(userRightToUpdate);
                }
            }

        }

    }

    /**
     * This method checks if an action is necessary.
     * 
     * @throws PlatformException
     *             if an error occurred during this step.
     */
    @Override
    public void executeAfterSave() throws PlatformException {
        // We check the params defined for the site: in the case of the intertablet, we may have to start or stop it
        if (this.initOrUpdateBean != null && !this.initOrUpdateBean.isInit()) {
            // This runs only on an update, never on an init, and only when a site was part of the
            // data. The flags come from the last save. Start is checked first, but save never sets
            // both.
            if (this.data.getSite() != null) {
                // we get the site, create or update it
                if (this.startIntertabletService) {
                    // We launch the intertablet feature into the server app
                    EezyTraceApplication.getInstance().initInterTabletServer();
                }
                else if (this.stopIntertabletService) {
                    // We stop the intertablet feature into the server app
                    EezyTraceApplication.getInstance().stopInterTablet();
                }
            }
        }
    }

}
