/*
 * Parses a logon answer with a plain ObjectMapper into AuthenticatedUser and checks the user, its
 * permission and the /Date(ms)/ expiry. Then checks that the Base64 claims leave out each
 * permission's UserID and the service token, yet still read back as a User with the same product
 * role.
 */
package com.ixleria.core.user;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.Base64;
import org.junit.jupiter.api.Test;

class AuthenticatedUserClaimsTest {
    static final ObjectMapper M = new ObjectMapper();
    /**
     * The expiry uses the /Date(milliseconds)/ form. Role 3 on product Demo in instance inst2 is
     * what isProductUser("Demo(inst2)", "inst2") matches below. The permission's UserID 7 differs
     * from the user Id 5.
     */
    static final String LOGON = "{\"User\":{\"Id\":5,\"Account\":\"corp/ann\",\"Permissions\":[{\"Id\":9,\"RoleID\":3,"
            + "\"RoleName\":\"User\",\"ProductID\":2,\"ProductName\":\"Demo\",\"InstanceName\":\"inst2\",\"UserID\":7}]},"
            + "\"ExpiryTime\":\"/Date(1700000000000)/\"}";

    @Test
    void userAndExpiryAreReadFromTheLogonAnswer() throws Exception {
        AuthenticatedUser a = M.readValue(LOGON, AuthenticatedUser.class);
        assertEquals(1700000000000L, a.getExpiryTime().getTime());
        User u = a.getUser();
        assertEquals(5, u.getId());
        assertEquals("corp/ann", u.getAccount());
        assertEquals(7, u.getPermissions().get(0).getUserid());
        assertTrue(u.isProductUser("Demo(inst2)", "inst2"));
    }

    @Test
    void claimsCarryThePermissionsWithoutUserIdOrServiceToken() throws Exception {
        AuthenticatedUser a = M.readValue(LOGON, AuthenticatedUser.class);
        a.getUser().setServiceToken("token-42");
        // GetSerializedClaims returns Base64 of UTF-8 JSON, so decoding it shows exactly the
        // fields that would be sent.
        String json = new String(Base64.getDecoder().decode(a.GetSerializedClaims()), "UTF-8");
        JsonNode perm = M.readTree(json).get("Permissions").get(0);
        assertFalse(perm.has("UserID"), json);
        assertEquals(9, perm.get("Id").asInt());
        assertEquals(2, perm.get("ProductID").asInt());
        assertFalse(json.contains("token-42"), json);
        // Even without UserID, the claims JSON reads back as a User that keeps the user role on
        // Demo(inst2).
        assertTrue(M.readValue(json, User.class).isProductUser("Demo(inst2)", "inst2"));
    }
}
