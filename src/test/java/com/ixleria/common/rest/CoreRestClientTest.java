/*
 * Checks the request CoreRestClient sends and how it reads the answer, using a LoopbackResponder
 * that records each hit and replies with the last status and body set by answer. Core calls go to
 * the /core/v1 base and product calls to the /host base, so the recorded path shows which base a
 * call used. All tests share one responder and one client, so each test sets its answer before
 * every call it checks.
 */
package com.ixleria.common.rest;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.rest.LoopbackResponder.Hit;
import com.ixleria.core.tags.Tag;
import com.ixleria.core.user.CreateUser;
import com.ixleria.core.user.UserAlreadyExistException;
import com.ixleria.core.user.UserDoesNotExistException;
import com.ixleria.core.user.UserHasNoActiveDirectoryAccess;
import com.ixleria.cwf.model.InstanceAlreadyExistsException;
import com.ixleria.cwf.model.UpdateProduct;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.apache.http.auth.UsernamePasswordCredentials;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.security.BadCredentialsException;

class CoreRestClientTest {
	@TempDir
	static Path dir;
	static LoopbackResponder r;
	static CoreRestClient client;

	@BeforeAll
	static void start() throws Exception {
		r = new LoopbackResponder();
		LoopbackResponder.configure(dir, "IxleriaCoreServicesBaseUrl=" + r.url() + "/core/v1", "IxleriaCoreServicesHost=" + r.url() + "/host");
		client = CoreRestClient.getInstance();
	}

	@AfterAll
	static void stop() {
		r.close();
	}

	/**
	 * Compares the method, path, query and authorization header of the latest hit as one list.
	 * String.valueOf turns null into the text "null", which lets an absent query or header be
	 * expected as null, because List.of rejects null elements.
	 */
	private static void assertHit(String method, String path, String query, String auth) {
		Hit h = r.last();
		assertEquals(List.of(method, path, String.valueOf(query), String.valueOf(auth)),
				List.of(h.method(), h.path(), String.valueOf(h.query()), String.valueOf(h.auth())));
	}

	/**
	 * The JSON string "2.1" is decoded to plain 2.1. One answer serves both of the following calls
	 * and its unknown field is ignored; getInstanceDatabses(7) sends the id as the query
	 * instanceID=7 rather than in the path.
	 */
	@Test
	void coreCallsReachTheCoreBaseUrlDecodedAndReadTheAnswer() throws Exception {
		r.answer(200, "\"2.1\"");
		assertEquals("2.1", client.getVersion());
		assertHit("GET", "/core/v1/Version", null, null);

		r.answer(200, "[{\"Id\":3,\"Name\":\"n\",\"Unknown\":1}]");
		assertEquals(3, client.getTaggedInstances(5).get(0).getId());
		assertHit("GET", "/core/v1/Tags/5/Instances", null, null);
		assertEquals(3, client.getInstanceDatabses(7).get(0).getId());
		assertHit("GET", "/core/v1/Databases", "instanceID=7", null);
	}

	/**
	 * Credentials given to a call become its authorization header: an ICSToken value is sent
	 * verbatim, and a user and password are sent as Basic. postProductData sends no header at all.
	 * Bodies are written as JSON, a map as an object and a list as an array.
	 */
	@Test
	void productCallsReachTheHostOrTheGivenUrlWithTheirCredentials() throws Exception {
		TypeReference<List<Tag>> tags = new TypeReference<List<Tag>>() {};
		r.answer(200, "[{\"Id\":4,\"Name\":\"t\"}]");
		assertEquals(4, client.getProductData(new ICSTokenCredentials("ICSToken c:e:s"), "/Data", tags).getResultObject().get(0).getId());
		assertHit("GET", "/host/Data", null, "ICSToken c:e:s");

		assertEquals(4, client.postProductData("/Data", Map.of("K", "v"), tags).getResultObject().get(0).getId());
		assertHit("POST", "/host/Data", null, null);
		assertEquals("{\"K\":\"v\"}", r.last().body());

		client.getWithProductBaseURL(r.url() + "/prod", "/Items", tags, new UsernamePasswordCredentials("u", "p"));
		assertHit("GET", "/prod/Items", null, "Basic dTpw");

		RestResponse<List<Tag>> posted = client.postWithProductBaseURL(r.url() + "/prod", "/Items", List.of(1), tags, new ICSTokenCredentials("ICSToken x"));
		assertEquals(4, posted.getResultObject().get(0).getId());
		assertHit("POST", "/prod/Items", null, "ICSToken x");
		assertEquals("[1]", r.last().body());
	}

	/**
	 * The backslash in the account is escaped in the sent JSON. Statuses map 400 to
	 * UserDoesNotExistException, 409 to UserAlreadyExistException and 401 to
	 * UserHasNoActiveDirectoryAccess, while a 200 with no body gives RestException.
	 */
	@Test
	void createUserTurnsStatusesIntoResultOrException() throws Exception {
		CreateUser user = new CreateUser();
		user.setAccount("dom\\ann");
		r.answer(200, "{\"Id\":9,\"Account\":\"dom\\\\ann\"}");
		assertEquals(9, client.createUser(user).getId());
		assertHit("POST", "/core/v1/Users", null, null);
		assertEquals("{\"Account\":\"dom\\\\ann\"}", r.last().body());

		r.answer(400, "");
		assertThrows(UserDoesNotExistException.class, () -> client.createUser(user));
		r.answer(409, "");
		assertThrows(UserAlreadyExistException.class, () -> client.createUser(user));
		r.answer(401, "");
		assertThrows(UserHasNoActiveDirectoryAccess.class, () -> client.createUser(user));
		r.answer(200, "");
		assertThrows(RestException.class, () -> client.createUser(user));
	}

	/**
	 * Two 400 answers are told apart by their Message: "Product Instance already Exists" gives
	 * InstanceAlreadyExistsException and "Login failed" gives BadCredentialsException. A 500 gives
	 * RestException.
	 */
	@Test
	void updateSpecificProductSendsThePlainPasswordAndMapsItsFaults() {
		UpdateProduct product = new UpdateProduct();
		product.setConnectionPassword("pw");
		r.answer(400, "{\"Message\":\"Product Instance already Exists\",\"Source\":\"s\"}");
		assertThrows(InstanceAlreadyExistsException.class, () -> client.updateSpecificProduct(6, product));
		assertHit("PUT", "/core/v1/Products/6", null, null);
		assertTrue(r.last().body().contains("\"ConnectionPassword\":\"pw\""), r.last().body());

		r.answer(400, "{\"Message\":\"Login failed\"}");
		assertThrows(BadCredentialsException.class, () -> client.updateSpecificProduct(6, product));
		r.answer(500, "");
		assertThrows(RestException.class, () -> client.updateSpecificProduct(6, product));
	}

	/**
	 * checkProductExists reads a 409 as true and a 200 as false, and the space in "P d" is encoded
	 * as + in the query.
	 */
	@Test
	void aFailedGetThrowsAndTellsThatAProductExists() {
		r.answer(500, "{\"Message\":\"boom\"}");
		assertThrows(RestException.class, () -> client.getVersion());

		r.answer(409, "");
		assertTrue(client.checkProductExists("P d", "2.0", "inst"));
		assertHit("GET", "/core/v1/Products/IsAvailable", "productname=P+d&instancename=inst&version=2.0", null);
		r.answer(200, "[]");
		assertFalse(client.checkProductExists("P d", "2.0", "inst"));
	}

	/**
	 * Completes the future normally on both paths, with the response or with the exception. get
	 * then returns either one, and the test checks its type instead of unwrapping an
	 * ExecutionException.
	 */
	private static CallbackModel into(CompletableFuture<Object> result) {
		return new CallbackModel() {
			public void onSuccess(RestResponse<?> response) {
				result.complete(response);
			}

			public void onFailure(Exception e) {
				result.complete(e);
			}
		};
	}

	/**
	 * Each wait is capped at 10 seconds, so a callback that never fires fails the test instead of
	 * hanging it. A 409 reaches onFailure as the same UserAlreadyExistException the sync call
	 * throws.
	 */
	@Test
	void asyncCallsHandTheirResultOrErrorToTheCallback() throws Exception {
		r.answer(200, "\"2.1\"");
		CompletableFuture<Object> ok = new CompletableFuture<>();
		client.getVersionAsync(into(ok));
		assertEquals("2.1", ((RestResponse<?>) ok.get(10, TimeUnit.SECONDS)).getResultObject());

		r.answer(409, "");
		CompletableFuture<Object> failed = new CompletableFuture<>();
		CreateUser user = new CreateUser();
		client.createUserAsync(user, into(failed));
		assertInstanceOf(UserAlreadyExistException.class, failed.get(10, TimeUnit.SECONDS));
	}
}
