/*
 * Checks that when the config folder holds no web.properties, every CoreConfiguration getter
 * returns its built-in default, and that the shared REST client takes the default core services
 * URL. Setup points GlobalUtil.configDir at an empty JUnit temporary folder once, before the test
 * runs.
 */
package com.ixleria.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleria.GlobalUtil;
import com.ixleria.common.rest.CoreRestClient;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** configDir holds no web.properties. */
class CoreConfigurationDefaultsTest {
	@TempDir
	static Path dir;

	@BeforeAll
	static void emptyConfigDir() {
		// The field is static and JVM-wide, so it is set here before any getter runs. The
		// temporary folder starts empty, which is what makes the defaults appear.
		GlobalUtil.configDir = dir.toString();
	}

	@Test
	void withoutTheFileEveryValueTakesItsDefault() throws Exception {
		assertEquals(List.of("http://localhost:9292/IxleriaCoreServices/v1", "http://localhost:9292/IxleriaDashboardServices/v1",
				"http://localhost:9292", "TOKEN_SIGNING_KEY_PLACEHOLDER", "999"),
				List.of(CoreConfiguration.getIxleriaCoreServicesBaseUrl(), CoreConfiguration.getIxleriaDashboardServicesBaseUrl(),
						CoreConfiguration.getIxleriaCoreServiceHost(), CoreConfiguration.getTokenSigningKey(), CoreConfiguration.getWidgetUpperBound()));
		// Expected values are boxed as Integer, so each getter must return an int or Integer. A
		// String or long would fail the list equality even with the same digits.
		assertEquals(List.of(60000, 60000, 100, 2, 60000, 60000, 443),
				List.of(CoreConfiguration.getConnectionTimeout(), CoreConfiguration.getSocketTimeout(), CoreConfiguration.getRedirectorThreadCount(),
						CoreConfiguration.getRedirectorThreadCountPerRoute(), CoreConfiguration.getRedirectorConnectionTimeout(),
						CoreConfiguration.getRedirectorSocketTimeout(), CoreConfiguration.getSslPort()));
		// The singleton client's base URL comes from the same default core services URL.
		assertEquals("http://localhost:9292/IxleriaCoreServices/v1", CoreRestClient.getInstance().getServiceBaseUrl());
	}
}
