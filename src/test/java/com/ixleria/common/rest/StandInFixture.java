package com.ixleria.common.rest;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

import stub.CoreServicesStub;

/** Test base: each class gets its own stand-in Core Services, web.properties naming it, and the shared client. */
abstract class StandInFixture {
	static CoreServicesStub stub;
	static String host;
	static CoreRestClient client;

	@BeforeAll
	static void startStandIn(@TempDir Path dir) throws Exception {
		stub = CoreServicesStub.start(0);
		host = "http://localhost:" + stub.getPort();
		LoopbackResponder.configure(dir, "IxleriaCoreServicesBaseUrl=" + host + "/IxleriaCoreServices/v1", "IxleriaCoreServicesHost=" + host);
		client = CoreRestClient.getInstance();
	}

	@AfterAll
	static void stopStandIn() {
		stub.stop();
	}

	/** A model object from JSON field/value pairs: of(CreateTag.class, "Name", "x"). */
	static <T> T of(Class<T> type, Object... fieldsAndValues) {
		Map<Object, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			m.put(fieldsAndValues[i], fieldsAndValues[i + 1]);
		}
		return new ObjectMapper().convertValue(m, type);
	}

	interface AsyncCall {
		void run(CallbackModel callback) throws Exception;
	}

	/** What the async call handed its callback: the RestResponse (maybe null) or the Exception. */
	static Object async(AsyncCall call) throws Exception {
		CompletableFuture<Object> done = new CompletableFuture<>();
		call.run(new CallbackModel() {
			public void onSuccess(RestResponse<?> response) {
				done.complete(response);
			}

			public void onFailure(Exception e) {
				done.complete(e);
			}
		});
		return done.get(10, TimeUnit.SECONDS);
	}

	static Object result(AsyncCall call) throws Exception {
		return assertInstanceOf(RestResponse.class, async(call)).getResultObject();
	}
}
