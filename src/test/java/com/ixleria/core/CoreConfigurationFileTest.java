/*
 * Writes a web.properties with LoopbackResponder.configure that points the core services at a
 * local responder and overrides a few keys. Checks that overridden keys win and the rest keep
 * their defaults. Then checks that the 300 ms socket timeout makes the timed client fail on a slow
 * answer while the untimed client waits. One responder is shared by both tests and closed after
 * them.
 */
package com.ixleria.core;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.LoopbackResponder;
import com.ixleria.common.rest.RestException;

import java.net.SocketTimeoutException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** web.properties overrides some values; its socket timeout is short. */
class CoreConfigurationFileTest {
	@TempDir
	static Path dir;
	static LoopbackResponder r;

	@BeforeAll
	static void start() throws Exception {
		r = new LoopbackResponder();
		// widget-upper-bound=many is read back as the text "many", and ssl-port=8443 replaces the
		// default 443.
		LoopbackResponder.configure(dir, "IxleriaCoreServicesBaseUrl=" + r.url() + "/v1", "IxleriaCoreServicesHost=" + r.url(),
				"connectionTimeout=2000", "socketTimeout=300", "widget-upper-bound=many", "ssl-port=8443");
	}

	@AfterAll
	static void stop() {
		r.close();
	}

	@Test
	void theFileOverridesItsValuesAndTheOthersKeepTheirDefaults() throws Exception {
		assertEquals(List.of(r.url() + "/v1", r.url(), "many", "http://localhost:9292/IxleriaDashboardServices/v1"),
				List.of(CoreConfiguration.getIxleriaCoreServicesBaseUrl(), CoreConfiguration.getIxleriaCoreServiceHost(),
						CoreConfiguration.getWidgetUpperBound(), CoreConfiguration.getIxleriaDashboardServicesBaseUrl()));
		assertEquals(List.of(2000, 300, 8443, 60000),
				List.of(CoreConfiguration.getConnectionTimeout(), CoreConfiguration.getSocketTimeout(), CoreConfiguration.getSslPort(),
						CoreConfiguration.getRedirectorSocketTimeout()));
	}

	@Test
	void onlyTheTimedClientGivesUpOnASlowAnswer() throws Exception {
		r.answer(200, "\"2.1\"");
		// A 1500 ms delay is longer than the 300 ms socket timeout from the file, but the untimed
		// client still receives the answer.
		r.delayMs = 1500;
		RestException e = assertThrows(RestException.class, () -> CoreRestClient.getInstance().getVersion());
		// The timeout sits two causes deep: the RestException wraps an exception whose own cause
		// is the SocketTimeoutException.
		assertInstanceOf(SocketTimeoutException.class, e.getCause().getCause());
		assertEquals("2.1", CoreRestClient.getInstanceWithoutTimeout().getVersion());
		// getInstance() switches the timeout back on
		CoreRestClient.getInstance().disableTimeout();
		assertThrows(RestException.class, () -> CoreRestClient.getInstance().getVersion());
		// The last request went to the Version path below the /v1 base taken from the file.
		assertEquals("/v1/Version", r.last().path());
	}
}
