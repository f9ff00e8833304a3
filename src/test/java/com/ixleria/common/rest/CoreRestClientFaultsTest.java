/*
 * Drives CoreRestClient against a LoopbackResponder that replies with whatever status and body
 * answer last set. It checks how each call turns failure statuses and empty bodies into an
 * exception, a returned code or null.
 */
package com.ixleria.common.rest;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleria.core.tags.Tag;
import com.ixleria.core.user.CreateApplicationUser;
import com.ixleria.cwf.model.UpdateUser;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Answers the stand-in never gives, from a local responder that stands in for the Core Services. */
class CoreRestClientFaultsTest {
	static LoopbackResponder r;
	static CoreRestClient client;

	@BeforeAll
	static void start(@TempDir Path dir) throws Exception {
		r = new LoopbackResponder();
		LoopbackResponder.configure(dir, "IxleriaCoreServicesBaseUrl=" + r.url() + "/v1");
		client = CoreRestClient.getInstance();
	}

	@AfterAll
	static void stop() {
		r.close();
	}

	/**
	 * A 401 throws UnauthorizedException from deleteUsers and updateUser, but importTags returns
	 * it as a response code. A 500 makes importTags throw with 500 as its first argument and makes
	 * getCWFAlertsCount return null. A 200 with an empty body still fails addUserToApplication.
	 */
	@Test
	void unauthorizedAndEmptyAnswersAreMappedPerJob() throws Exception {
		r.answer(401, "{\"Message\":\"own group\"}");
		assertThrows(UnauthorizedException.class, () -> client.deleteUsers(List.of(5)));
		assertThrows(UnauthorizedException.class, () -> client.updateUser(5, new UpdateUser()));
		assertEquals(401, client.importTags(List.of(new Tag())).getHttpReturnCode());
		r.answer(500, "");
		assertEquals(500, assertThrows(RestException.class, () -> client.importTags(List.of(new Tag()))).getArgs()[0]);
		assertThrows(RestException.class, () -> client.updateUser(5, new UpdateUser()));
		assertNull(client.getCWFAlertsCount());
		r.answer(200, "");
		assertThrows(RestException.class, () -> client.addUserToApplication(2, new CreateApplicationUser()));
	}

	/**
	 * The order matters. The first 503 is not kept, but the 200 load of product 7 is, so the final
	 * 503 never reaches the caller and product 7 comes back again.
	 */
	@Test
	void aFailedProductLoadIsNotCachedAndIsRetried() throws Exception {
		r.answer(503, "");
		RestException x = assertThrows(RestException.class, () -> client.getProducts());
		assertEquals("Messages.exception-occurred-getting-installed-products", x.getMessage());
		r.answer(200, "[{\"Id\":7,\"Name\":\"Atlas\",\"InstanceName\":\"firstinstance\"}]");
		assertEquals(7, client.getProducts().get(0).getProductId());
		r.answer(503, "");
		assertEquals(7, client.getProducts().get(0).getProductId());
	}
}
