/*
 * Reads core services JSON with a plain ObjectMapper into CoreInstance, RestCoreInstance and
 * Product, and checks the derived views. These are joined product and tag names, the registered
 * flag, status mapped to InstanceStatusIdentifier, the product's display name and link, equality
 * by name and instance, and dates shown in the session's format and offset. One test installs a
 * proxy ZK session and sets the JVM default time zone to UTC.
 */
package com.ixleria.cwf.model;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixleria.core.instances.InstanceStatusIdentifier;
import java.util.HashSet;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import org.junit.jupiter.api.Test;
import org.zkoss.zk.ui.Session;
import org.zkoss.zk.ui.sys.SessionsCtrl;

class CoreInstanceJsonTest {
    static final ObjectMapper M = new ObjectMapper();
    /**
     * Name Demo with instance inst2 becomes the display name Demo(inst2), and status 3 maps to
     * CRITICAL below.
     */
    static final String DEMO2 = "{\"Id\":4,\"Name\":\"Demo\",\"InstanceName\":\"inst2\",\"WebURL\":\"/demo\",\"DefaultPage\":\"home.zul\","
            + "\"InstanceStatus\":3,\"RegistrationDateTime\":\"/Date(1700000000000)/\"}";
    /**
     * UtcLastSeen carries a +0100 suffix that the date test shows is not applied. The product on
     * firstinstance shows as bare A, and the other as B(x).
     */
    static final String INSTANCE = "{\"InstanceId\":5,\"InstanceName\":\"sql1\",\"InstanceStatus\":2,"
            + "\"UtcFirstSeen\":\"/Date(1700000000000)/\",\"UtcLastSeen\":\"/Date(1700003600000+0100)/\","
            + "\"Tags\":[{\"Id\":1,\"Name\":\"prod\"},{\"Id\":2,\"Name\":\"eu\"}],"
            + "\"Products\":[{\"Name\":\"A\",\"InstanceName\":\"firstinstance\"},{\"Name\":\"B\",\"InstanceName\":\"x\"}]}";

    @Test
    void instanceListIsReadFromTheCoreServicesJson() throws Exception {
        // The list is read as CoreInstance, yet each element comes out as a RestCoreInstance.
        List<CoreInstance> list = M.readValue("[" + INSTANCE + "]", new TypeReference<List<CoreInstance>>() {});
        RestCoreInstance i = assertInstanceOf(RestCoreInstance.class, list.get(0));
        assertEquals(5, i.getId());
        assertEquals("sql1", i.getName());
        // "A B(x)": A is on firstinstance so it takes no suffix, and the names are joined by one
        // space.
        assertEquals("A B(x)", i.getProductNames());
        // getManagedBy gives the same names, each followed by a space, hence the trailing one.
        assertEquals("A B(x) ", i.getManagedBy());
        assertEquals("prod,eu", i.getCommaSeparatedTagNames());
        // Here the instance counts as registered; the next test shows an empty, missing or null
        // Products list gives false.
        assertTrue(i.getIsRegistered());
        // InstanceStatus 2 maps to WARNING.
        assertEquals(InstanceStatusIdentifier.WARNING, i.getStatus());
    }

    @Test
    void instanceWithoutProductsOrTagsOrKnownStatus() throws Exception {
        RestCoreInstance i = M.readValue("{\"Id\":6,\"Name\":\"n\",\"InstanceStatus\":9,\"Products\":[]}", RestCoreInstance.class);
        assertEquals(6, i.getId());
        assertEquals("n", i.getName());
        assertFalse(i.getIsRegistered());
        assertEquals("", i.getProductNames());
        assertEquals("", i.getManagedBy());
        assertEquals("", i.getCommaSeparatedTagNames());
        // Status 9 has no identifier, so getStatus gives null rather than throwing.
        assertNull(i.getStatus());
        // A missing Products field and an explicit null behave like an empty list.
        for (String products : new String[] {"", ",\"Products\":null"}) {
            i = M.readValue("{\"Id\":7" + products + "}", RestCoreInstance.class);
            assertFalse(i.getIsRegistered());
            assertEquals("", i.getManagedBy());
        }
    }

    @Test
    void productIsReadWithItsInstanceLinkStatusAndIdentity() throws Exception {
        Product p = M.readValue(DEMO2, Product.class);
        assertEquals("Demo(inst2)", p.getName());
        // The link joins WebURL, InstanceName and DefaultPage with slashes: /demo, inst2 and
        // home.zul give /demo/inst2/home.zul.
        assertEquals("/demo/inst2/home.zul", p.getProductlink());
        assertEquals(InstanceStatusIdentifier.CRITICAL, p.getStatusEnum());
        // Equality ignores Id and status and compares only name and instance. The HashSet check
        // shows hashCode agrees with it.
        assertEquals(p, M.readValue("{\"Id\":9,\"Name\":\"Demo\",\"InstanceName\":\"inst2\",\"InstanceStatus\":1}", Product.class));
        assertNotEquals(p, M.readValue("{\"Id\":4,\"Name\":\"Demo\",\"InstanceName\":\"east\"}", Product.class));
        assertNotEquals(p, M.readValue("{\"Id\":4,\"Name\":\"Other\",\"InstanceName\":\"inst2\"}", Product.class));
        assertTrue(new HashSet<>(List.of(p)).contains(M.readValue("{\"Id\":9,\"Name\":\"Demo\",\"InstanceName\":\"inst2\"}", Product.class)));
    }

    @Test
    void datesAreShownInTheSessionsFormatAndOffset() throws Exception {
        // UTC is made the JVM default, so only the session's offset moves the shown time.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Map<String, Object> attrs = Map.of("ixleria-web-console-datetime-format", "yyyy-MM-dd HH:mm",
                "ixleria-web-console-tz-offset", 3600000);
        // A dynamic proxy acts as the current ZK session: getAttribute returns the format or
        // offset from attrs, and every other method returns null.
        SessionsCtrl.setCurrent((Session) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Session.class},
                (px, m, a) -> m.getName().equals("getAttribute") ? attrs.get(a[0]) : null));
        // 1700000000000 ms is 22:13 UTC on 2023-11-14, and the 3600000 ms offset adds an hour to
        // give 23:13.
        assertEquals("2023-11-14 23:13", M.readValue(DEMO2, Product.class).getRegDate());
        RestCoreInstance i = M.readValue(INSTANCE, RestCoreInstance.class);
        assertEquals("2023-11-14 23:13", i.getUtcFirstSeen());
        // The +0100 suffix is ignored: 1700003600000 ms is 23:13 UTC, and the session offset turns
        // it into 00:13 the next day.
        assertEquals("2023-11-15 00:13", i.getUtcLastSeen());
    }

    @Test
    void aDateThatIsNotADataContractDateIsRejected() {
        // A plain date string without the /Date(...)/ wrapper fails to deserialize.
        assertThrows(JsonMappingException.class, () -> M.readValue("{\"RegistrationDateTime\":\"2023-11-14\"}", Product.class));
    }
}
