/*
 * Builds users from permission JSON and products by hand, then checks the access rules. Role ids
 * 1, 2 and 3 mean admin, guest and user on one product and instance. Product names carry their
 * instance in parentheses except on firstinstance. Core admin and guest come from IxleriaDashboard
 * on firstinstance and open every product. Role equality holds in lists and sets.
 */
package com.ixleria.cwf.model;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixleria.core.user.Permission;
import com.ixleria.core.user.RoleType;
import com.ixleria.core.user.User;
import java.util.HashSet;
import java.util.List;
import org.junit.jupiter.api.Test;

class ProductAccessTest {

    /**
     * Each permission string goes into the Permissions array of a user with Id 1.
     */
    static User user(String... perms) throws Exception {
        return new ObjectMapper().readValue("{\"Id\":1,\"Permissions\":[" + String.join(",", perms) + "]}", User.class);
    }

    /**
     * Product and instance are pasted into the JSON unescaped, so they must not contain quotes.
     */
    static String perm(int roleId, String product, String instance) {
        return "{\"RoleID\":" + roleId + ",\"ProductName\":\"" + product + "\",\"InstanceName\":\"" + instance + "\"}";
    }

    static Product product(String name, String instance) {
        Product p = new Product();
        p.setName(name);
        p.setInstanceName(instance);
        return p;
    }

    @Test
    void accessComesFromARoleOnThatProductAndInstance() throws Exception {
        Product demo2 = product("Demo", "inst2");
        // Each of roles 1 to 3 on Demo in inst2 is enough for access.
        for (int id = 1; id <= 3; id++) assertTrue(demo2.userHasAccessToProduct(user(perm(id, "Demo", "inst2"))), "role " + id);
        // Role 4, role 3 on another instance, and role 3 on another product in the same instance
        // all give no access.
        assertFalse(demo2.userHasAccessToProduct(user(perm(4, "Demo", "inst2"), perm(3, "Demo", "east"), perm(3, "Other", "inst2"))));
    }

    @Test
    void eachProductCheckMatchesItsRoleIdOnly() throws Exception {
        for (int id = 1; id <= 4; id++) {
            User u = user(perm(id, "Demo", "inst2"));
            // Role 1 makes only isProductAdmin true, role 2 only isProductGuest, role 3 only
            // isProductUser, and role 4 matches none of them.
            assertEquals(id == 1, u.isProductAdmin("Demo(inst2)", "inst2"), "admin " + id);
            assertEquals(id == 2, u.isProductGuest("Demo(inst2)", "inst2"), "guest " + id);
            assertEquals(id == 3, u.isProductUser("Demo(inst2)", "inst2"), "user " + id);
        }
    }

    @Test
    void productNamesCarryTheirInstanceExceptFirstinstance() throws Exception {
        User u = user(perm(3, "Demo", "inst2"), perm(3, "Inventory", "firstinstance"));
        // The bare name Demo does not match a permission on inst2; the name must read Demo(inst2),
        // and the instance argument must also agree.
        assertFalse(u.isProductUser("Demo", "inst2"));
        assertFalse(u.isProductUser("Demo(inst2)", "east"));
        // On firstinstance the product name stays bare.
        assertTrue(u.isProductUser("Inventory", "firstinstance"));
        assertTrue(product("Inventory", "firstinstance").userHasAccessToProduct(u));
        // The Inventory permission does not extend to Demo, even on the same instance.
        assertFalse(product("Demo", "firstinstance").userHasAccessToProduct(u));
    }

    @Test
    void coreRolesAreDashboardFirstinstanceAdminAndGuest() throws Exception {
        User admin = user(perm(1, "IxleriaDashboard", "firstinstance"));
        User guest = user(perm(2, "IxleriaDashboard", "firstinstance"));
        // None of these is a core role: one is the wrong product, one has role 3, and one is the
        // dashboard on another instance.
        User other = user(perm(1, "Demo", "firstinstance"), perm(3, "IxleriaDashboard", "firstinstance"),
                perm(1, "IxleriaDashboard", "east"));
        assertTrue(admin.isCoreAdmin());
        assertFalse(admin.isCoreGuest());
        assertTrue(guest.isCoreGuest());
        assertFalse(guest.isCoreAdmin());
        assertFalse(other.isCoreAdmin());
        assertFalse(other.isCoreGuest());
        Product p = product("Inventory", "inst2");
        // Core admin and core guest reach a product they hold no permission on.
        assertTrue(p.userHasAccessToProduct(admin));
        assertTrue(p.userHasAccessToProduct(guest));
        assertFalse(p.userHasAccessToProduct(other));
        // A null Permissions list gives no access rather than an error.
        assertFalse(p.userHasAccessToProduct(new ObjectMapper().readValue("{\"Permissions\":null}", User.class)));
    }

    @Test
    void rolesAreFoundInListsAndSetsAndCopiedPermissionsKeepTheirProduct() throws Exception {
        Role admin = new Role(RoleType.COREADMIN, "IxleriaDashboard", "firstinstance");
        // Role equality is by value: a new Role with the same type, product and instance equals
        // the constant in both a list and a hash set.
        assertTrue(List.of(admin).contains(Role.IXLERIA_CWF_ADMIN));
        assertTrue(new HashSet<>(List.of(admin)).contains(Role.IXLERIA_CWF_ADMIN));
        Permission east = user(perm(3, "Demo", "east")).getPermissions().get(0);
        // The copy built from the permission keeps the display name with its instance, Demo(east).
        assertEquals("Demo(east)", new PermissionWithReports(east).getProduct());
    }
}
