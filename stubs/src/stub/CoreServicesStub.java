package stub;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * A stand-in for the Core Services, for the tests and the example: it is not part of the library
 * and never goes into its jar.
 * <p>
 * It serves, on one port, what {@code CoreRestClient} calls: the core API under
 * {@value #API} (see shared/stub-api.md), worked for real on an in-memory copy of
 * {@code seed.json}, and, on every other path, a JSON store for the products' REST URLs and the
 * core host's product data. Error answers carry {@code {"Message": "..."}}.
 * <p>
 * {@link #main} starts it on port 9292 (or the first argument); {@link #start(int)} starts one
 * (port 0: a free port) with its own fresh copy of the seed; {@link #stop()} ends it.
 */
public final class CoreServicesStub {
    private static final String API = "/IxleriaCoreServices/v1";
    private static final String VERSION = "1.0-stand-in";
    private static final ObjectMapper JSON = new ObjectMapper();

    private final HttpServer server;
    private final ObjectNode db;
    private final Map<String, JsonNode> store = new HashMap<>();
    private int lastId;

    /** An error answer: its status and the fault's Message. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One call: method, path (core calls: below the API), its segments, query, body, Authorization. */
    private record Call(String method, String path, String[] segs, String rawQuery, Map<String, String> query,
            JsonNode body, String auth) {
    }

    public static void main(String[] args) throws Exception {
        CoreServicesStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 9292);
        System.out.println("Core Services stand-in at http://localhost:" + stub.getPort() + API);
        new CountDownLatch(1).await();
    }

    /** Starts a stand-in on the port (0: a free one) with a fresh copy of the seed. */
    public static CoreServicesStub start(int port) throws IOException {
        return new CoreServicesStub(port);
    }

    private CoreServicesStub(int port) throws IOException {
        try (InputStream in = CoreServicesStub.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("seed.json is not on the classpath beside stub.CoreServicesStub");
            }
            db = (ObjectNode) JSON.readTree(in);
        }
        for (JsonNode id : db.findValues("Id")) {
            lastId = Math.max(lastId, id.asInt());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange x) throws IOException {
        int status = 200;
        JsonNode out;
        try {
            out = answer(x);
        } catch (Fail f) {
            status = f.status;
            out = message(f.getMessage());
        } catch (JsonProcessingException e) {
            status = 400;
            out = message("The body is not JSON: " + e.getOriginalMessage());
        } catch (RuntimeException e) {
            status = 500;
            out = message(e.toString());
        }
        byte[] bytes = out == null || x.getRequestMethod().equals("HEAD") ? new byte[0] : JSON.writeValueAsBytes(out);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = x.getResponseBody()) {
                os.write(bytes);
            }
        }
        x.close();
    }

    private JsonNode answer(HttpExchange x) throws IOException {
        URI uri = x.getRequestURI();
        String path = uri.getPath();
        String rawQuery = uri.getRawQuery();
        int q = path.indexOf('?');
        if (q >= 0) { // a path that was URL-encoded whole, query and all
            rawQuery = path.substring(q + 1);
            path = path.substring(0, q);
        }
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Map<String, String> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (rawQuery != null) {
            for (String part : rawQuery.split("&")) {
                int eq = part.indexOf('=');
                if (!part.isEmpty()) {
                    query.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
                }
            }
        }
        byte[] raw = x.getRequestBody().readAllBytes();
        JsonNode body = raw.length == 0 ? null : JSON.readTree(raw);
        if (body != null && body.isMissingNode()) {
            body = null;
        }
        String auth = x.getRequestHeaders().getFirst("Authorization");
        if (path.equals(API) || path.startsWith(API + "/")) {
            String rest = path.substring(API.length()).replaceFirst("^/", "");
            String[] segs = rest.isEmpty() ? new String[0] : rest.split("/");
            return core(new Call(x.getRequestMethod(), rest, segs, rawQuery, query, body, auth));
        }
        return store(new Call(x.getRequestMethod(), path, null, rawQuery, query, body, auth));
    }

    // ---- the core API ----

    private JsonNode core(Call c) {
        Map<String, String> q = c.query;
        String[] s = c.segs;
        if (on(c, "GET", "Version")) {
            return TextNode.valueOf(VERSION);
        }
        if (on(c, "GET", "Status")) {
            return obj().put("Status", "Running");
        }
        if (on(c, "GET", "Licenses")) {
            return list("Licenses").deepCopy();
        }
        if (on(c, "GET", "Roles")) {
            return list("Roles").deepCopy();
        }

        // products
        if (on(c, "GET", "Products")) {
            boolean loadable = "true".equalsIgnoreCase(q.get("loadable"));
            return select(list("Products"), p -> !loadable || p.path("IsLoadable").asBoolean());
        }
        if (on(c, "POST", "Products/Register")) {
            return register(need(c.body));
        }
        if (on(c, "GET", "Products/IsAvailable")) {
            String name = q.get("productname");
            if (blank(name)) {
                throw new Fail(400, "productname is required");
            }
            for (JsonNode p : list("Products")) {
                if (same(p, "Name", name) && matches(p, "InstanceName", q.get("instancename"))
                        && matches(p, "Version", q.get("version"))) {
                    throw new Fail(409, "Product " + name + " is already registered");
                }
            }
            return JSON.createArrayNode();
        }
        if (on(c, "GET", "Products/Local")) {
            return select(list("LocalProducts"), lp -> registered(lp) == null);
        }
        if (on(c, "POST", "Products/Remote")) {
            return remoteProducts(need(c.body));
        }
        if (on(c, "PUT", "Products/*")) {
            return updateProduct(need("Products", id(s[1]), "product"), need(c.body));
        }
        if (on(c, "DELETE", "Products/*")) {
            return take("Products", id(s[1]), "product");
        }
        if (on(c, "GET", "Products/*")) {
            return select(list("Products"), p -> same(p, "Name", s[1])
                    && matches(p, "InstanceName", q.get("instancename")) && matches(p, "Version", q.get("version")));
        }
        if (on(c, "POST", "Products/*/Migrate")) {
            ObjectNode p = need("Products", id(s[1]), "product");
            JsonNode b = need(c.body);
            String host = text(b, "Host");
            String port = text(b, "Port");
            if (blank(host)) {
                throw new Fail(400, "Host is required");
            }
            return p.put("Location", blank(port) || "0".equals(port) ? host : host + ":" + port);
        }

        // instances and databases
        if (on(c, "GET", "Instances")) {
            String managed = q.get("managed");
            return select(list("Instances"), i -> blank(managed)
                    || (i.path("ProductIds").size() > 0) == Boolean.parseBoolean(managed), this::instance);
        }
        if (on(c, "GET", "GetInstancesAllowedForCurrentUser")) {
            return select(list("Instances"), i -> true, this::instance);
        }
        if (on(c, "GET", "Instances/GetInstancesHavingDatabase")) {
            Set<Integer> having = new LinkedHashSet<>();
            list("Databases").forEach(d -> having.add(d.path("InstanceId").asInt()));
            return select(list("Instances"), i -> having.contains(i.path("Id").asInt()), this::instance);
        }
        if (on(c, "POST", "Instances/Search")) {
            String name = lower(text(need(c.body), "Name"));
            return select(list("Instances"), i -> lower(i.path("Name").asText()).contains(name), this::instance);
        }
        if (on(c, "DELETE", "Instances/*")) {
            return instance(take("Instances", id(s[1]), "instance"));
        }
        if (on(c, "PUT", "Instances/*")) {
            ObjectNode i = need("Instances", id(s[1]), "instance");
            Set<Integer> ids = ids(field(need(c.body), "Products"));
            ids.forEach(id -> need("Products", id, "product"));
            i.set("ProductIds", JSON.valueToTree(ids));
            return instance(i);
        }
        if (on(c, "PUT", "Instances/*/Tags")) {
            ObjectNode i = need("Instances", id(s[1]), "instance");
            Set<Integer> given = ids(need(c.body));
            given.forEach(id -> need("Tags", id, "tag"));
            Set<Integer> tags = ids(i.path("TagIds"));
            String action = q.getOrDefault("action", "");
            if (action.equalsIgnoreCase("ADD")) {
                tags.addAll(given);
            } else if (action.equalsIgnoreCase("DELETE")) {
                tags.removeAll(given);
            } else if (action.isEmpty()) {
                tags = given;
            } else {
                throw new Fail(400, "action must be ADD or DELETE");
            }
            i.set("TagIds", JSON.valueToTree(tags));
            return instance(i);
        }
        if (on(c, "GET", "Databases")) {
            String instance = q.get("instanceID");
            if (!blank(instance)) {
                need("Instances", id(instance), "instance");
            }
            return select(list("Databases"),
                    d -> blank(instance) || d.path("InstanceId").asInt() == id(instance), this::database);
        }

        // applications, users, permissions
        if (on(c, "GET", "Applications") || on(c, "GET", "GetProductsForCurrentUser")) {
            return select(list("Products"), p -> true, CoreServicesStub::idName);
        }
        if (on(c, "GET", "Applications/*/Instances")) {
            int product = id(s[1]);
            need("Products", product, "product");
            boolean managed = !"false".equalsIgnoreCase(q.get("ismanaged"));
            return select(list("Instances"), i -> ids(i.path("ProductIds")).contains(product) == managed, this::instance);
        }
        if (on(c, "POST", "Applications/*/Users")) {
            return addApplicationUser(need("Products", id(s[1]), "product"), need(c.body));
        }
        if (on(c, "GET", "Users")) {
            return list("Users").deepCopy();
        }
        if (on(c, "GET", "Users/*")) {
            return need("Users", id(s[1]), "user");
        }
        if (on(c, "POST", "Users")) {
            return createUser(text(need(c.body), "Account"));
        }
        if (on(c, "PUT", "Users/*")) {
            ObjectNode user = need("Users", id(s[1]), "user");
            if (q.containsKey("email")) {
                user.put("Email", q.get("email"));
            }
            return user;
        }
        if (on(c, "PUT", "Users")) {
            if (!"delete".equalsIgnoreCase(q.get("method"))) {
                throw new Fail(400, "Only method=delete is served here");
            }
            Set<Integer> ids = ids(need(c.body));
            ids.forEach(id -> need("Users", id, "user"));
            ArrayNode gone = JSON.createArrayNode();
            ids.forEach(id -> gone.add(take("Users", id, "user")));
            return gone;
        }
        if (on(c, "POST", "Users/*/Permissions")) {
            ObjectNode user = find(list("Users"), "Id", id(s[1]));
            if (user == null) {
                throw new Fail(400, "No user with Id " + s[1]);
            }
            ArrayNode perms = "false".equalsIgnoreCase(q.get("wipeExistingPermissions"))
                    ? ((ArrayNode) user.get("Permissions")).deepCopy() : JSON.createArrayNode();
            for (JsonNode p : field(need(c.body), "Permissions")) {
                perms.add(permission(p, user));
            }
            user.set("Permissions", perms);
            return user;
        }
        if (on(c, "POST", "Inviteuser")) {
            list("Invitations").add(need(c.body));
            return c.body;
        }
        if (on(c, "POST", "Permissions")) {
            JsonNode b = need(c.body);
            ObjectNode user = find(list("Users"), "Id", field(b, "UserID").asInt());
            if (user == null) {
                throw new Fail(400, "No user with Id " + field(b, "UserID").asText());
            }
            ObjectNode p = permission(b, user);
            ((ArrayNode) user.get("Permissions")).add(p);
            return p;
        }
        if (on(c, "DELETE", "Permissions/*")) {
            int id = id(s[1]);
            for (JsonNode user : list("Users")) {
                ObjectNode p = find((ArrayNode) user.get("Permissions"), "Id", id);
                if (p != null) {
                    remove((ArrayNode) user.get("Permissions"), p);
                    return p;
                }
            }
            throw new Fail(404, "No permission with Id " + id);
        }

        // tags
        if (on(c, "GET", "Tags")) {
            return list("Tags").deepCopy();
        }
        if (on(c, "GET", "GlobalTags")) {
            return select(list("Tags"), t -> true, CoreServicesStub::idName);
        }
        if (on(c, "POST", "Tags") || on(c, "POST", "Tags/Global")) {
            boolean onlyNew = s.length == 2;
            ArrayNode posted = array(c.body);
            posted.forEach(t -> {
                if (blank(text(t, "Name"))) {
                    throw new Fail(400, "Every tag needs a Name");
                }
            });
            ArrayNode made = JSON.createArrayNode();
            for (JsonNode t : posted) {
                String name = text(t, "Name");
                if (!onlyNew || find(list("Tags"), "Name", name) == null) {
                    ObjectNode tag = obj().put("Id", ++lastId).put("Name", name);
                    list("Tags").add(tag);
                    made.add(tag);
                }
            }
            return made;
        }
        if (on(c, "PUT", "Tags")) {
            ArrayNode posted = array(c.body);
            posted.forEach(t -> need("Tags", field(t, "Id").asInt(), "tag"));
            for (JsonNode t : posted) {
                if (!blank(text(t, "Name"))) {
                    need("Tags", field(t, "Id").asInt(), "tag").put("Name", text(t, "Name"));
                }
            }
            return list("Tags").deepCopy();
        }
        if (on(c, "DELETE", "Tags")) {
            Set<Integer> ids = ids(need(c.body));
            ids.forEach(id -> need("Tags", id, "tag"));
            ArrayNode gone = JSON.createArrayNode();
            ids.forEach(id -> gone.add(take("Tags", id, "tag")));
            for (String coll : List.of("Instances", "Databases")) {
                for (JsonNode n : list(coll)) {
                    Set<Integer> tags = ids(n.path("TagIds"));
                    tags.removeAll(ids);
                    ((ObjectNode) n).set("TagIds", JSON.valueToTree(tags));
                }
            }
            return gone;
        }
        if (on(c, "POST", "Tags/Search")) {
            String name = lower(text(need(c.body), "Name"));
            return select(list("Tags"), t -> lower(t.path("Name").asText()).contains(name));
        }
        if (on(c, "GET", "Tags/Instances") || on(c, "GET", "Tags/Instances/*")) {
            Set<Integer> wanted = new LinkedHashSet<>();
            if (s.length > 2) {
                for (String id : s[2].split(",")) {
                    if (!id.isBlank()) {
                        wanted.add(id(id.trim()));
                    }
                }
            }
            return select(list("Instances"), i -> ids(i.path("TagIds")).stream().anyMatch(wanted::contains), this::instance);
        }
        if (on(c, "GET", "Tags/*/Instances") || on(c, "GET", "Tags/*/Databases")) {
            int tag = id(s[1]);
            need("Tags", tag, "tag");
            boolean instances = s[2].equalsIgnoreCase("Instances");
            return select(list(instances ? "Instances" : "Databases"), n -> ids(n.path("TagIds")).contains(tag),
                    instances ? this::instance : this::database);
        }
        if (on(c, "POST", "Tags/Resources") || on(c, "DELETE", "Tag/Resources")) {
            JsonNode b = need(c.body);
            int tag = field(b, "TagId").asInt();
            need("Tags", tag, "tag");
            List<ObjectNode> targets = new ArrayList<>();
            ids(field(b, "InstanceIds")).forEach(id -> targets.add(need("Instances", id, "instance")));
            ids(field(b, "DatabaseIds")).forEach(id -> targets.add(need("Databases", id, "database")));
            for (ObjectNode n : targets) {
                Set<Integer> tags = ids(n.path("TagIds"));
                if (c.method.equals("POST")) {
                    tags.add(tag);
                } else {
                    tags.remove(tag);
                }
                n.set("TagIds", JSON.valueToTree(tags));
            }
            return b;
        }

        // alerts
        if (on(c, "GET", "GetFilteredAlerts")) {
            return select(list("Alerts"), a -> alertMatches(a, q));
        }
        if (on(c, "GET", "GetAlertCounts")) {
            int[] counts = new int[4];
            list("Alerts").forEach(a -> counts[Math.max(0, Math.min(3, a.path("Severity").asInt()))]++);
            return obj().put("Critical", counts[3]).put("Warning", counts[2]).put("Informational", counts[1]);
        }
        if (on(c, "POST", "AlertsMetadata")) {
            Set<Integer> ids = ids(need(c.body));
            return select(list("Alerts"), a -> ids.contains(a.path("Id").asInt()),
                    a -> obj().put("Id", a.path("Id").asInt()).put("Description", a.path("Description").asText()));
        }
        throw new Fail(404, "The Core Services stand-in serves no " + c.method + " /" + c.path);
    }

    private ObjectNode register(JsonNode b) {
        if (blank(text(b, "Name")) || blank(text(b, "InstanceName"))) {
            throw new Fail(400, "Name and InstanceName are required");
        }
        ObjectNode p = obj().put("Id", ++lastId);
        for (String f : List.of("Name", "InstanceName", "Version", "ShortName", "Location", "RestURL", "WebURL",
                "ConnectionUser", "ConnectionPassword")) {
            p.put(f, text(b, f));
        }
        p.put("RegistrationDateTime", "/Date(" + System.currentTimeMillis() + ")/").put("InstanceStatus", 1)
                .put("IsLoadable", true).put("IsRedirectable", false).put("IsTaggable", false)
                .put("Description", "").put("DefaultPage", "");
        list("Products").add(p);
        return p;
    }

    private ObjectNode updateProduct(ObjectNode p, JsonNode b) {
        String instance = blank(text(b, "InstanceName")) ? p.path("InstanceName").asText() : text(b, "InstanceName");
        for (JsonNode other : list("Products")) {
            if (other != p && same(other, "Name", p.path("Name").asText()) && same(other, "InstanceName", instance)) {
                throw new Fail(400, "Product Instance already Exists");
            }
        }
        if (blank(text(b, "ConnectionUser")) || blank(text(b, "ConnectionPassword"))) {
            throw new Fail(400, "Invalid connection credentials");
        }
        p.put("ConnectionUser", text(b, "ConnectionUser")).put("ConnectionPassword", text(b, "ConnectionPassword"))
                .put("InstanceName", instance);
        for (String f : List.of("Location", "ShortName")) {
            if (text(b, f) != null) {
                p.put(f, text(b, f));
            }
        }
        return p;
    }

    private ArrayNode remoteProducts(JsonNode b) {
        String location = text(b, "Location");
        ArrayNode there = select(list("RemoteProducts"), rp -> same(rp, "Location", location));
        if (there.isEmpty()) {
            throw new Fail(404, "No products are installed at " + location);
        }
        ArrayNode allowed = select(there, rp -> rp.path("ConnectionUser").asText().equals(text(b, "ConnectionUser"))
                && rp.path("ConnectionPassword").asText().equals(text(b, "ConnectionPassword")));
        if (allowed.isEmpty()) {
            throw new Fail(401, "Invalid connection credentials for " + location);
        }
        return select(allowed, rp -> registered(rp) == null, rp -> obj().put("Name", rp.path("Name").asText())
                .put("Version", rp.path("Version").asText()).put("InstanceName", rp.path("InstanceName").asText()));
    }

    private ObjectNode createUser(String account) {
        if (blank(account)) {
            throw new Fail(400, "Account is required");
        }
        for (JsonNode u : list("Users")) {
            if (same(u, "Account", account)) {
                throw new Fail(409, "There is already a user with account " + account);
            }
        }
        String known = null;
        for (JsonNode a : list("DomainAccounts")) {
            known = a.asText().equalsIgnoreCase(account) ? a.asText() : known;
        }
        if (known == null) {
            throw new Fail(400, account + " is not an account of the domain");
        }
        ObjectNode user = obj().put("Id", ++lastId).put("Account", known).put("Email", "");
        user.putArray("Permissions");
        list("Users").add(user);
        return user;
    }

    private ObjectNode addApplicationUser(ObjectNode product, JsonNode b) {
        int userId = field(b, "UserId").asInt();
        int roleId = field(b, "RoleId").asInt();
        ObjectNode user = need("Users", userId, "user");
        ObjectNode role = find(list("Roles"), "RoleID", roleId);
        if (role == null) {
            throw new Fail(400, "No role with Id " + roleId);
        }
        int productId = product.path("Id").asInt();
        ArrayNode perms = (ArrayNode) user.get("Permissions");
        ObjectNode old = find(perms, "ProductID", productId);
        if (old != null) {
            remove(perms, old);
        }
        ObjectNode p = obj().put("RoleID", roleId).put("RoleName", role.path("RoleName").asText())
                .put("ProductID", productId);
        perms.add(permission(p, user));
        return obj().put("UserId", userId).put("ApplicationId", productId).put("RoleId", roleId);
    }

    /**
     * A copy of the posted permission, with a new Id, the user's Id, and the ProductName and
     * InstanceName of the product of its ProductID (400 when no product has that Id).
     */
    private ObjectNode permission(JsonNode posted, JsonNode user) {
        if (!posted.isObject()) {
            throw new Fail(400, "A permission must be a JSON object");
        }
        ObjectNode product = find(list("Products"), "Id", field(posted, "ProductID").asInt());
        if (product == null) {
            throw new Fail(400, "No product with Id " + field(posted, "ProductID").asText());
        }
        Set<String> replaced = Set.of("id", "userid", "productname", "instancename");
        ObjectNode p = obj().put("Id", ++lastId);
        posted.fields().forEachRemaining(e -> {
            if (!replaced.contains(e.getKey().toLowerCase())) {
                p.set(e.getKey(), e.getValue());
            }
        });
        return p.put("UserID", user.path("Id").asInt()).put("ProductName", product.path("Name").asText())
                .put("InstanceName", product.path("InstanceName").asText());
    }

    private boolean alertMatches(JsonNode a, Map<String, String> q) {
        ObjectNode product = find(list("Products"), "Id", a.path("ProductId").asInt());
        ObjectNode instance = find(list("Instances"), "Id", a.path("InstanceId").asInt());
        List<String> tags = new ArrayList<>();
        if (instance != null) {
            for (int id : ids(instance.path("TagIds"))) {
                ObjectNode tag = find(list("Tags"), "Id", id);
                tags.add(String.valueOf(id));
                tags.add(tag == null ? "" : tag.path("Name").asText());
            }
        }
        return in(q.get("products"), List.of(a.path("ProductId").asText(), product == null ? "" : product.path("Name").asText()))
                && in(q.get("categories"), List.of(a.path("Category").asText()))
                && in(q.get("severities"), List.of(a.path("Severity").asText()))
                && in(q.get("metrics"), List.of(a.path("Metric").asText()))
                && in(q.get("tags"), tags);
    }

    /** Whether a comma list (none: anything) holds one of the values, any case. */
    private static boolean in(String commaList, Collection<String> values) {
        if (blank(commaList)) {
            return true;
        }
        for (String v : commaList.split(",")) {
            for (String have : values) {
                if (!v.isBlank() && have.equalsIgnoreCase(v.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The registered product of that Name and InstanceName, or null. */
    private ObjectNode registered(JsonNode p) {
        for (JsonNode r : list("Products")) {
            if (same(r, "Name", p.path("Name").asText()) && same(r, "InstanceName", p.path("InstanceName").asText())) {
                return (ObjectNode) r;
            }
        }
        return null;
    }

    /** An instance as answered: its Products and Tags in place of the ids kept. */
    private JsonNode instance(JsonNode i) {
        ObjectNode out = database(i);
        ArrayNode products = JSON.createArrayNode();
        for (int id : ids(i.path("ProductIds"))) {
            ObjectNode p = find(list("Products"), "Id", id);
            if (p != null) {
                products.add(p.deepCopy());
            }
        }
        out.remove("ProductIds");
        out.set("Products", products);
        out.set("Tags", out.remove("Tags"));
        return out;
    }

    /** A database (or instance) as answered: its Tags in place of the tag ids kept. */
    private ObjectNode database(JsonNode d) {
        ObjectNode out = d.deepCopy();
        ArrayNode tags = out.putArray("Tags");
        for (int id : ids(out.remove("TagIds"))) {
            ObjectNode t = find(list("Tags"), "Id", id);
            if (t != null) {
                tags.add(t.deepCopy());
            }
        }
        return out;
    }

    // ---- the JSON store on every other path ----

    private JsonNode store(Call c) {
        checkCredentials(c);
        String key = blank(c.rawQuery) ? c.path : c.path + "?" + c.rawQuery;
        switch (c.method) {
            case "GET":
                if (c.path.endsWith("/InstanceCounts")) {
                    JsonNode all = store.get(c.path.substring(0, c.path.length() - "/InstanceCounts".length()) + "/Instances");
                    return obj().put("Total", all == null ? 0 : all.isArray() ? all.size() : 1);
                }
                JsonNode value = store.get(key);
                if (value == null) {
                    throw new Fail(404, "Nothing is stored at " + key);
                }
                return value;
            case "POST":
                JsonNode body = need(c.body);
                JsonNode old = store.get(key);
                ArrayNode items = old instanceof ArrayNode a ? a : JSON.createArrayNode();
                if (old != null && !old.isArray()) {
                    items.add(old);
                }
                if (body.isArray()) {
                    items.addAll((ArrayNode) body);
                } else {
                    items.add(body);
                }
                store.put(key, items);
                return body;
            case "PUT":
                if (c.body == null) {
                    store.remove(key);
                } else {
                    store.put(key, c.body);
                }
                return c.body;
            case "DELETE":
                JsonNode gone = store.remove(key);
                if (gone == null) {
                    throw new Fail(404, "Nothing is stored at " + key);
                }
                return gone;
            default:
                throw new Fail(405, c.method + " is not served");
        }
    }

    /** Basic credentials under a registered product's RestURL must be that product's; others pass. */
    private void checkCredentials(Call c) {
        if (c.auth == null || !c.auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            return;
        }
        String given;
        try {
            given = new String(Base64.getDecoder().decode(c.auth.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Fail(401, "Unreadable Basic credentials");
        }
        boolean under = false;
        for (JsonNode p : list("Products")) {
            String base = urlPath(p.path("RestURL").asText());
            if (base.length() > 1 && (c.path.equals(base) || c.path.startsWith(base + "/"))) {
                under = true;
                if (given.equals(p.path("ConnectionUser").asText() + ":" + p.path("ConnectionPassword").asText())) {
                    return;
                }
            }
        }
        if (under) {
            throw new Fail(401, "Invalid credentials for " + c.path);
        }
    }

    private static String urlPath(String url) {
        try {
            String path = URI.create(url.trim()).getPath();
            return path == null ? "" : path.replaceAll("/+$", "");
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    // ---- helpers ----

    /** Whether the call is that method on that pattern of segments ("*": any one segment). */
    private static boolean on(Call c, String method, String pattern) {
        String[] p = pattern.split("/");
        if (!c.method.equals(method) || p.length != c.segs.length) {
            return false;
        }
        for (int i = 0; i < p.length; i++) {
            if (!p[i].equals("*") && !p[i].equalsIgnoreCase(c.segs[i])) {
                return false;
            }
        }
        return true;
    }

    private ArrayNode list(String name) {
        JsonNode list = db.get(name);
        if (!(list instanceof ArrayNode)) {
            list = db.putArray(name);
        }
        return (ArrayNode) list;
    }

    private static ObjectNode find(ArrayNode in, String field, Object value) {
        for (JsonNode n : in) {
            if (n.isObject() && (value instanceof Integer ? n.path(field).asInt() == (Integer) value
                    : n.path(field).asText().equalsIgnoreCase(String.valueOf(value)))) {
                return (ObjectNode) n;
            }
        }
        return null;
    }

    private ObjectNode need(String list, int id, String what) {
        ObjectNode n = find(list(list), "Id", id);
        if (n == null) {
            throw new Fail(404, "No " + what + " with Id " + id);
        }
        return n;
    }

    private ObjectNode take(String list, int id, String what) {
        ObjectNode n = need(list, id, what);
        remove(list(list), n);
        return n;
    }

    private static void remove(ArrayNode in, JsonNode n) {
        for (Iterator<JsonNode> it = in.iterator(); it.hasNext();) {
            if (it.next() == n) {
                it.remove();
            }
        }
    }

    private static ArrayNode select(ArrayNode from, Predicate<JsonNode> keep) {
        return select(from, keep, JsonNode::deepCopy);
    }

    private static ArrayNode select(ArrayNode from, Predicate<JsonNode> keep, Function<JsonNode, JsonNode> as) {
        ArrayNode out = JSON.createArrayNode();
        for (JsonNode n : from) {
            if (keep.test(n)) {
                out.add(as.apply(n));
            }
        }
        return out;
    }

    /** The ids in a list of ids or of objects with an Id. */
    private static Set<Integer> ids(JsonNode list) {
        Set<Integer> ids = new LinkedHashSet<>();
        if (list != null) {
            for (JsonNode n : list) {
                ids.add((n.isObject() ? field(n, "Id") : n).asInt());
            }
        }
        return ids;
    }

    /** A field of a posted object, its name matched in any case. */
    private static JsonNode field(JsonNode n, String name) {
        if (n != null && n.isObject()) {
            if (n.has(name)) {
                return n.get(name);
            }
            for (Iterator<String> it = n.fieldNames(); it.hasNext();) {
                String f = it.next();
                if (f.equalsIgnoreCase(name)) {
                    return n.get(f);
                }
            }
        }
        return MissingNode.getInstance();
    }

    private static String text(JsonNode n, String name) {
        JsonNode v = field(n, name);
        return v.isMissingNode() || v.isNull() ? null : v.asText();
    }

    private static boolean same(JsonNode n, String field, String value) {
        return value != null && n.path(field).asText().equalsIgnoreCase(value);
    }

    private static boolean matches(JsonNode n, String field, String value) {
        return blank(value) || same(n, field, value);
    }

    private static int id(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "Not an id: " + s);
        }
    }

    private static JsonNode need(JsonNode body) {
        if (body == null || body.isNull()) {
            throw new Fail(400, "A JSON body is expected");
        }
        return body;
    }

    private static ArrayNode array(JsonNode body) {
        return need(body).isArray() ? (ArrayNode) body : JSON.createArrayNode().add(body);
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static ObjectNode obj() {
        return JSON.createObjectNode();
    }

    private static JsonNode idName(JsonNode n) {
        return obj().put("Id", n.path("Id").asInt()).put("Name", n.path("Name").asText());
    }

    private static ObjectNode message(String text) {
        return obj().put("Message", text);
    }
}
