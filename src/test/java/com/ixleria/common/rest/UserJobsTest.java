/*
 * Runs the client's user jobs against the two seeded accounts: listing users, roles and
 * applications, then taking a new user through creation, an email address, membership in an
 * application, permissions and deletion. The user's flags (isCoreAdmin, isCoreGuest,
 * isProductUser, isProductAdmin) are read again after each change, so the order of the steps
 * matters. The async test checks that results and typed exceptions reach the callback.
 */
package com.ixleria.common.rest;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleria.core.user.ApplicationUser;
import com.ixleria.core.user.CreateApplicationUser;
import com.ixleria.core.user.CreateUser;
import com.ixleria.core.user.Permission;
import com.ixleria.core.user.User;
import com.ixleria.core.user.UserAlreadyExistException;
import com.ixleria.core.user.UserDoesNotExistException;
import com.ixleria.cwf.model.AddProduct;
import com.ixleria.cwf.model.CoreApplication;
import com.ixleria.cwf.model.PermissionWithReports;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.Role;
import com.ixleria.cwf.model.UpdateUser;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class UserJobsTest extends StandInFixture {
	/**
	 * Account names carry the domain with a backslash, as in CORP\bob.
	 */
	static CreateUser account(String account) {
		return of(CreateUser.class, "Account", account);
	}

	@Test
	void usersAreListedCreatedGivenPermissionsAndDeleted() throws Exception {
		assertEquals(List.of("CORP\\admin", "CORP\\alice"), client.getUsers().stream().map(User::getAccount).toList());
		// The first user listed with permissions is the admin.
		assertTrue(client.getUsersWithPermission().get(0).isCoreAdmin());
		User alice = client.getUser(2);
		assertTrue(alice.isCoreGuest() && alice.isProductUser("Demo", "firstinstance") && !alice.isCoreAdmin());
		assertThrows(RestException.class, () -> client.getUser(99));
		assertEquals(List.of(1, 2, 3), client.getRoles().stream().map(Role::getRoleId).toList());
		assertEquals(List.of("IxleriaDashboard", "Demo"), client.getApplications().stream().map(CoreApplication::getName).toList());

		int bob = client.createUser(account("CORP\\bob")).getId();
		// An account that already exists raises UserAlreadyExistException, and an account the
		// server does not know, such as CORP\zed, raises UserDoesNotExistException.
		assertThrows(UserAlreadyExistException.class, () -> client.createUser(account("CORP\\admin")));
		assertThrows(UserDoesNotExistException.class, () -> client.createUser(account("CORP\\zed")));
		client.setUserEmailAddress(bob, "bob@example.com");
		assertEquals("bob@example.com", client.getUser(bob).getEmail());
		client.sendInviteMail(Map.of("To", "bob@example.com"));

		CreateApplicationUser asUser = of(CreateApplicationUser.class, "UserId", bob, "RoleId", 3);
		ApplicationUser added = client.addUserToApplication(2, asUser);
		// The returned link carries the user, application 2 and role 3, and role 3 on application
		// 2 makes bob a user of Demo on firstinstance.
		assertEquals(List.of(bob, 2, 3), List.of(added.getUserId(), added.getApplicationId(), added.getRoleId()));
		assertTrue(client.getUser(bob).isProductUser("Demo", "firstinstance"));
		assertThrows(RestException.class, () -> client.addUserToApplication(99, asUser));

		Permission admin = of(Permission.class, "UserID", bob, "RoleID", 1, "RoleName", "DashboardAdmin");
		client.assignPermission(admin);
		User withAdmin = client.getUser(bob);
		// Role 1, DashboardAdmin, makes the user a core admin; the id of that permission is needed
		// to delete it.
		assertTrue(withAdmin.isCoreAdmin());
		int permission = withAdmin.getPermissions().stream().filter(p -> p.getRoleid() == 1).findFirst().get().getId();
		admin.setUserid(99);
		assertThrows(RestException.class, () -> client.assignPermission(admin));
		// deletePermission returns true the first time, and a second try on the same id throws.
		assertTrue(client.deletePermission(permission));
		assertFalse(client.getUser(bob).isCoreAdmin());
		assertThrows(RestException.class, () -> client.deletePermission(permission));

		UpdateUser guestOnly = new UpdateUser();
		guestOnly.setPermissions(List.of(new PermissionWithReports()));
		// A single blank PermissionWithReports replaces every permission, so bob is left a core
		// guest without Demo access.
		client.updateUser(bob, guestOnly);
		User guest = client.getUser(bob);
		assertTrue(guest.isCoreGuest() && !guest.isProductUser("Demo", "firstinstance"));
		assertThrows(UserDoesNotExistException.class, () -> client.updateUser(99, guestOnly));

		client.registerProduct(of(AddProduct.class, "Name", "Demo", "InstanceName", "east"));
		Product east = client.getProductInstances("Demo", null, "east").get(0);
		PermissionWithReports eastAdmin = new PermissionWithReports();
		eastAdmin.setProductid(east.getProductId());
		eastAdmin.setRoleid(1);
		eastAdmin.setInstanceName("east");
		UpdateUser adminOfEast = new UpdateUser();
		adminOfEast.setPermissions(List.of(eastAdmin));
		client.updateUser(bob, adminOfEast);
		User eastUser = client.getUser(bob);
		// Product admin is checked against "Demo(east)", the name shown for the second Demo
		// instance, and the product grants access to that user.
		assertTrue(eastUser.isProductAdmin("Demo(east)", "east") && east.userHasAccessToProduct(eastUser));

		client.deleteUsers(List.of(bob));
		// Only the two seeded users remain after the delete, and deleting bob again fails.
		assertEquals(2, client.getUsers().size());
		assertThrows(RestException.class, () -> client.deleteUsers(List.of(bob)));
	}

	@Test
	void asyncUserJobsReportToTheCallback() throws Exception {
		assertEquals("CORP\\alice", ((User) result(cb -> client.getUserAsync(2, cb))).getAccount());
		assertEquals(3, ((List<?>) result(cb -> client.getRolesAsync(cb))).size());
		// The async create passes the UserDoesNotExistException to the callback rather than
		// throwing it.
		assertInstanceOf(UserDoesNotExistException.class, async(cb -> client.createUserAsync(account("CORP\\zed"), cb)));
	}
}
