/*
 * Points the core services at a local responder and checks that I18NUtil resolves keys with
 * arguments from the shared bundle, whether the product fetch fails or returns an empty list. Also
 * checks that an unknown key gives a marked fallback listing its arguments.
 */
package com.ixleria.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixleria.common.rest.LoopbackResponder;

import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class I18NUtilTest {
	@TempDir
	static Path dir;
	static LoopbackResponder r;

	@BeforeAll
	static void start() throws Exception {
		r = new LoopbackResponder();
		LoopbackResponder.configure(dir, "IxleriaCoreServicesBaseUrl=" + r.url() + "/v1");
	}

	@AfterAll
	static void stop() {
		r.close();
	}

	@Test
	void findsTheSharedMessagesWhetherOrNotTheProductsCanBeFetched() {
		// the product fetch fails: the shared bundle is still searched
		r.answer(500, "");
		// With Locale.GERMAN the English text still comes back, and the argument 404 is filled
		// into the message.
		assertEquals("Server returned 404", I18NUtil.getLocalizedMessage(Locale.GERMAN, "Labels.server-returned-x", 404));
		assertEquals("/v1/Products", r.last().path());
		// The lookup requests GET /v1/Products with loadable=true.
		assertEquals("loadable=true", r.last().query());

		r.answer(200, "[]");
		assertEquals("Server returned 404", I18NUtil.getLocalizedMessage("Labels.server-returned-x", 404));
		// The responder has now been hit twice, once for each lookup above.
		assertEquals(2, r.hits.size());
		assertEquals("Unable to get the Core Services URL", I18NUtil.getLocalizedMessage("Messages.unable-to-get-core-services-url"));
		// A missing key gives this marked text, which includes the key and the arguments in order.
		assertEquals("!!! missing resource message key=[No.such.key] args=[7, x]", I18NUtil.getLocalizedMessage("No.such.key", 7, "x"));
	}
}
