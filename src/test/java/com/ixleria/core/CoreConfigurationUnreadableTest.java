/*
 * Makes web.properties a directory so reading it fails. Checks that each CoreConfiguration getter
 * throws an IOException carrying the looked-up error text, that Utility.getMessage still resolves
 * keys and echoes unknown ones, and that the REST client's failure names the core services URL
 * key.
 */
package com.ixleria.core;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleria.GlobalUtil;
import com.ixleria.common.Utility;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** web.properties is a directory, so it cannot be read. */
class CoreConfigurationUnreadableTest {
	static final String TEXT = "An error occurred while reading the web.properties configuration file";
	@TempDir
	static Path dir;

	@BeforeAll
	static void directoryAsFile() throws IOException {
		// A directory of that name exists, so the file is found but cannot be read as properties.
		Files.createDirectory(dir.resolve("web.properties"));
		GlobalUtil.configDir = dir.toString();
	}

	@Test
	void gettersFailWithTheLookedUpTextAndUtilityStillAnswers() throws Exception {
		assertEquals(TEXT, assertThrows(IOException.class, CoreConfiguration::getIxleriaCoreServicesBaseUrl).getMessage());
		// a failed load is not remembered: the next getter tries again
		assertEquals(TEXT, assertThrows(IOException.class, CoreConfiguration::getSocketTimeout).getMessage());
		assertEquals(TEXT, Utility.getMessage("Messages.exception-reading-web-properties-configuration-file"));
		// An unknown key comes back unchanged rather than as null or an error.
		assertEquals("No.such.key", Utility.getMessage("No.such.key"));

		RestException e = assertThrows(RestException.class, () -> CoreRestClient.getInstance().getVersion());
		// The client's inner cause carries the message key itself, not its resolved text.
		assertEquals("Messages.exception-occurred-getting-core-services-url", e.getCause().getMessage());
	}
}
