/*
 * Writes one batch of server data into the local database. A caller fills the beans and lists
 * through the setters, then calls injectData. For each bean, injectData looks up the local model,
 * creates it from the bean when absent or updates it otherwise, and saves it with the DAO's
 * createOrUpdate. Entities are written in a fixed order: client, site and tablet, then each list
 * in turn, ending with icons.
 */
package com.seltaren.eezyandroidlib.service.bean;

import com.seltaren.eezyandroidlib.database.dao.ClientDAO;
import com.seltaren.eezyandroidlib.database.dao.EmployeeDAO;
import com.seltaren.eezyandroidlib.database.dao.EmployeePermissionDAO;
import com.seltaren.eezyandroidlib.database.dao.EmployeeRoleDAO;
import com.seltaren.eezyandroidlib.database.dao.IconDAO;
import com.seltaren.eezyandroidlib.database.dao.PasswordInfoDAO;
import com.seltaren.eezyandroidlib.database.dao.PermissionDAO;
import com.seltaren.eezyandroidlib.database.dao.RoleDAO;
import com.seltaren.eezyandroidlib.database.dao.RolePermissionDAO;
import com.seltaren.eezyandroidlib.database.dao.SiteDAO;
import com.seltaren.eezyandroidlib.database.dao.SiteEmployeeDAO;
import com.seltaren.eezyandroidlib.database.dao.TabletDAO;
import com.seltaren.eezyandroidlib.database.dao.TabletLastRequestDAO;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.models.Client;
import com.seltaren.eezyandroidlib.models.Employee;
import com.seltaren.eezyandroidlib.models.EmployeePermission;
import com.seltaren.eezyandroidlib.models.EmployeeRole;
import com.seltaren.eezyandroidlib.models.Icon;
import com.seltaren.eezyandroidlib.models.PasswordInfo;
import com.seltaren.eezyandroidlib.models.Permission;
import com.seltaren.eezyandroidlib.models.Role;
import com.seltaren.eezyandroidlib.models.RolePermission;
import com.seltaren.eezyandroidlib.models.Site;
import com.seltaren.eezyandroidlib.models.SiteEmployee;
import com.seltaren.eezyandroidlib.models.Tablet;
import com.seltaren.eezyandroidlib.models.TabletLastRequest;
import com.seltaren.eezyandroidlib.service.bean.server.ClientServerBean;
import com.seltaren.eezyandroidlib.service.bean.server.EmployeePermissionServerBean;
import com.seltaren.eezyandroidlib.service.bean.server.EmployeeRoleServerBean;
import com.seltaren.eezyandroidlib.service.bean.server.EmployeeServerBean;
import com.seltaren.eezyandroidlib.service.bean.server.IconServerBean;
import com.seltaren.eezyandroidlib.service.bean.server.PasswordInfoServerBean;
import com.seltaren.eezyandroidlib.service.bean.server.PermissionServerBean;
import com.seltaren.eezyandroidlib.service.bean.server.RolePermissionServerBean;
import com.seltaren.eezyandroidlib.service.bean.server.RoleServerBean;
import com.seltaren.eezyandroidlib.service.bean.server.SiteEmployeeServerBean;
import com.seltaren.eezyandroidlib.service.bean.server.SiteServerBean;
import com.seltaren.eezyandroidlib.service.bean.server.TabletLastRequestServerBean;
import com.seltaren.eezyandroidlib.service.bean.server.TabletServerBean;

import java.util.ArrayList;
import java.util.List;

public class CoreServiceBeanManager extends AbstractServiceBeanManager {

	/**
	 * The single beans may stay null, and injectData then skips that entity. The lists start empty
	 * but setters accept null, so injectData checks both.
	 */
	private TabletServerBean tablet;
	private List<TabletLastRequestServerBean> tabletLastRequests = new ArrayList<>();

	private ClientServerBean client;
	private SiteServerBean site;
	private List<SiteEmployeeServerBean> siteEmployees = new ArrayList<>();
	private List<EmployeeServerBean> employees = new ArrayList<>();
	private List<EmployeePermissionServerBean> employeePermissions = new ArrayList<>();
	private List<EmployeeRoleServerBean> employeeRoles = new ArrayList<>();
	private List<RolePermissionServerBean> rolePermissions = new ArrayList<>();
	private List<RoleServerBean> roles = new ArrayList<>();
	private List<PermissionServerBean> permissions = new ArrayList<>();
	private List<IconServerBean> icons = new ArrayList<>();
	/**
	 * Unlike the other lists this one is protected, so subclasses can read or replace it directly.
	 */
	protected List<PasswordInfoServerBean> passwordInfos = new ArrayList<>();
	
	@Override
	public void injectData() throws PlatformException {

		// The local variables share the field names; "this." picks the server bean and the bare
		// name picks the database model.
		Client client = null;
		if(this.client != null) {

			// The bean's id is used as the local key, so server and local ids must be the same
			// value.
			client = ClientDAO.getInstance().findById(this.client.getId());
			if(client == null) {
				client = this.client.create();
			} else {
				// update receives the stored model and returns the model to save, so fields the
				// bean does not set keep their stored values if update leaves them.
				client = this.client.update(client);
			}
			ClientDAO.getInstance().createOrUpdate(client);
		}

		Site site = null;
		if(this.site != null) {

			site = SiteDAO.getInstance().findById(this.site.getId());

			if(site == null) {
				site = this.site.create();
			} else {
				site = this.site.update(site);
			}
			SiteDAO.getInstance().createOrUpdate(site);
		}

		Tablet tablet = null;
		if(this.tablet != null) {
			tablet = TabletDAO.getInstance().findById(this.tablet.getId());
			
			if(tablet == null) {
				tablet = this.tablet.create();
			} else {
				tablet = this.tablet.update(tablet);
			}
			// The tablet is written after client and site, and before any list is processed.
			TabletDAO.getInstance().createOrUpdate(tablet);
		}

		TabletLastRequest tabletLastRequest = null;
		// The empty check only saves entering the loop; an empty list and a null list both write
		// nothing.
		if(tabletLastRequests != null && !tabletLastRequests.isEmpty()) {
			for(TabletLastRequestServerBean tabletLastRequestServerBean : this.tabletLastRequests) {
				
				tabletLastRequest = TabletLastRequestDAO.getInstance().findById(tabletLastRequestServerBean.getId());
				if(tabletLastRequest == null) {
					tabletLastRequest = tabletLastRequestServerBean.create();
				} else {
					tabletLastRequest = tabletLastRequestServerBean.update(tabletLastRequest);
				}
				TabletLastRequestDAO.getInstance().createOrUpdate(tabletLastRequest);
			}
		}

		PasswordInfo passwordInfo = null;
		if(passwordInfos != null && !passwordInfos.isEmpty()) {
			for(PasswordInfoServerBean passwordInfoServerBean : this.passwordInfos) {

				passwordInfo = PasswordInfoDAO.getInstance().findById(passwordInfoServerBean.getId());
				if(passwordInfo == null) {
					passwordInfo = passwordInfoServerBean.create();
				} else {
					passwordInfo = passwordInfoServerBean.update(passwordInfo);
				}
				PasswordInfoDAO.getInstance().createOrUpdate(passwordInfo);
			}
		}

		// Employees are written before site employees, employee roles and employee permissions,
		// the lists whose names join employees to other entities.
		Employee employee = null;
		if(employees != null && !employees.isEmpty()) {
			for(EmployeeServerBean employeeServerBean : this.employees) {

				employee = EmployeeDAO.getInstance().findById(employeeServerBean.getId());
				if(employee == null) {
					employee = employeeServerBean.create();
				} else {
					employee = employeeServerBean.update(employee);
				}
				EmployeeDAO.getInstance().createOrUpdate(employee);
			}
		}

		// Site employees are handled after both sites and employees have been written.
		SiteEmployee siteEmployee = null;
		if(siteEmployees != null && !siteEmployees.isEmpty()) {
			for(SiteEmployeeServerBean siteEmployeeServerBean : siteEmployees) {
					
				siteEmployee = SiteEmployeeDAO.getInstance().findById(siteEmployeeServerBean.getId());
				if(siteEmployee == null) {
					siteEmployee = siteEmployeeServerBean.create();
				} else {
					siteEmployee = siteEmployeeServerBean.update(siteEmployee);
				}
				SiteEmployeeDAO.getInstance().createOrUpdate(siteEmployee);
			}
		}

		Role role = null;
		if(roles != null && !roles.isEmpty()) {
			for(RoleServerBean roleServerBean : roles) {
					
				role = RoleDAO.getInstance().findById(roleServerBean.getId());
				if(role == null) {
					role = roleServerBean.create();
				} else {
					role = roleServerBean.update(role);
				}
				RoleDAO.getInstance().createOrUpdate(role);
			}
		}

		// Employee roles follow both the role and the employee lists.
		EmployeeRole employeeRole = null;
		if(employeeRoles != null && !employeeRoles.isEmpty()) {
			for(EmployeeRoleServerBean employeeRoleServerBean : employeeRoles) {
					
				employeeRole = EmployeeRoleDAO.getInstance().findById(employeeRoleServerBean.getId());
				if(employeeRole == null) {
					employeeRole = employeeRoleServerBean.create();
				} else {
					employeeRole = employeeRoleServerBean.update(employeeRole);
				}
				EmployeeRoleDAO.getInstance().createOrUpdate(employeeRole);
			}
		}

		Permission permission = null;
		if(permissions != null && !permissions.isEmpty()) {
			for(PermissionServerBean permissionServerBean : permissions) {
					
				permission = PermissionDAO.getInstance().findById(permissionServerBean.getId());
				if(permission == null) {
					permission = permissionServerBean.create();
				} else {
					permission = permissionServerBean.update(permission);
				}
				PermissionDAO.getInstance().createOrUpdate(permission);
			}
		}

		// Employee permissions follow the permission list, and role permissions come after them.
		EmployeePermission employeePermission = null;
		if(employeePermissions != null && !employeePermissions.isEmpty()) {
			for(EmployeePermissionServerBean employeePermissionServerBean : employeePermissions) {
					
				employeePermission = EmployeePermissionDAO.getInstance().findById(employeePermissionServerBean.getId());
				if(employeePermission == null) {
					employeePermission = employeePermissionServerBean.create();
				} else {
					employeePermission = employeePermissionServerBean.update(employeePermission);
				}
				EmployeePermissionDAO.getInstance().createOrUpdate(employeePermission);
			}
		}

		RolePermission rolePermission = null;
		if(rolePermissions != null && !rolePermissions.isEmpty()) {
			for(RolePermissionServerBean rolePermissionServerBean : rolePermissions) {
					
				rolePermission = RolePermissionDAO.getInstance().findById(rolePermissionServerBean.getId());
				if(rolePermission == null) {
					rolePermission = rolePermissionServerBean.create();
				} else {
					rolePermission = rolePermissionServerBean.update(rolePermission);
				}
				RolePermissionDAO.getInstance().createOrUpdate(rolePermission);
			}
		}

		Icon icon = null;
		if(icons != null && !icons.isEmpty()) {
			for(IconServerBean iconServerBean : icons) {

				// Icons are matched by name rather than id, so two beans with the same name both
				// go to one local icon.
				icon = IconDAO.getInstance().findByName(iconServerBean.getName());
				if(icon == null) {
					icon = iconServerBean.create();
				} else {
					icon = iconServerBean.update(icon);
				}
				IconDAO.getInstance().createOrUpdate(icon);
			}
		}
	}

	/**
	 * The getters return the stored lists themselves, so changes made by a caller affect the next
	 * injectData.
	 */
	public TabletServerBean getTablet() {
		return tablet;
	}

	public void setTablet(TabletServerBean tablet) {
		this.tablet = tablet;
	}

	public List<TabletLastRequestServerBean> getTabletLastRequests() {
		return tabletLastRequests;
	}

	public void setTabletLastRequests(List<TabletLastRequestServerBean> tabletLastRequests) {
		this.tabletLastRequests = tabletLastRequests;
	}

	public ClientServerBean getClient() {
		return client;
	}

	public void setClient(ClientServerBean client) {
		this.client = client;
	}

	public SiteServerBean getSite() {
		return site;
	}

	public void setSite(SiteServerBean site) {
		this.site = site;
	}

	public List<SiteEmployeeServerBean> getSiteEmployees() {
		return siteEmployees;
	}

	public void setSiteEmployees(List<SiteEmployeeServerBean> siteEmployees) {
		this.siteEmployees = siteEmployees;
	}

	public List<EmployeeServerBean> getEmployees() {
		return employees;
	}

	public void setEmployees(List<EmployeeServerBean> employees) {
		this.employees = employees;
	}

	public List<EmployeePermissionServerBean> getEmployeePermissions() {
		return employeePermissions;
	}

	public void setEmployeePermissions(List<EmployeePermissionServerBean> employeePermissions) {
		this.employeePermissions = employeePermissions;
	}

	public List<EmployeeRoleServerBean> getEmployeeRoles() {
		return employeeRoles;
	}

	public void setEmployeeRoles(List<EmployeeRoleServerBean> employeeRoles) {
		this.employeeRoles = employeeRoles;
	}

	public List<RolePermissionServerBean> getRolePermissions() {
		return rolePermissions;
	}

	public void setRolePermissions(List<RolePermissionServerBean> rolePermissions) {
		this.rolePermissions = rolePermissions;
	}

	public List<RoleServerBean> getRoles() {
		return roles;
	}

	public void setRoles(List<RoleServerBean> roles) {
		this.roles = roles;
	}

	public List<PermissionServerBean> getPermissions() {
		return permissions;
	}

	public void setPermissions(List<PermissionServerBean> permissions) {
		this.permissions = permissions;
	}

	public List<IconServerBean> getIcons() {
		return icons;
	}

	public void setIcons(List<IconServerBean> icons) {
		this.icons = icons;
	}

	public List<PasswordInfoServerBean> getPasswordInfos() {
		return passwordInfos;
	}

	public void setPasswordInfos(List<PasswordInfoServerBean> passwordInfos) {
		this.passwordInfos = passwordInfos;
	}
}
