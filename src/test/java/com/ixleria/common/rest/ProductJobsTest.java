/*
 * Exercises the client's product jobs and its product cache against the Core Services server
 * started by the base class. getAllProducts lists every product, and getProducts leaves out
 * IxleriaDashboard. Register, update, migrate and unregister through the client refresh both
 * lists, while a raw post does not. The tests also cover lookups by name, version and instance,
 * credential checks on update, local and remote product lists, and the async versions whose
 * results reach a callback.
 */
package com.ixleria.common.rest;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleria.cwf.model.AddProduct;
import com.ixleria.cwf.model.InstanceAlreadyExistsException;
import com.ixleria.cwf.model.LocalProduct;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.UpdateProduct;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.security.BadCredentialsException;

class ProductJobsTest extends StandInFixture {
	/**
	 * Builds a registration whose RestURL points back into the same server under
	 * /Products/<name>/v1, with fixed version 1.0 and connection user and password.
	 */
	static AddProduct product(String name, String instance) {
		return of(AddProduct.class, "Name", name, "Version", "1.0", "InstanceName", instance, "ShortName", "AT", "Location", "localhost",
				"RestURL", host + "/Products/" + name + "/v1", "WebURL", "/" + name, "ConnectionUser", "u", "ConnectionPassword", "p");
	}

	static List<String> names(List<Product> products) {
		return products.stream().map(Product::getName).toList();
	}

	/**
	 * Returns the first product named exactly "Atlas", or null once it has been unregistered.
	 */
	static Product atlas() throws RestException {
		return client.getAllProducts().stream().filter(p -> p.getName().equals("Atlas")).findFirst().orElse(null);
	}

	@Test
	void productsAreCachedAndRefreshedByRegisterUpdateMigrateAndUnregister() throws Exception {
		assertEquals(List.of("IxleriaDashboard", "Demo"), names(client.getAllProducts()));
		assertEquals(List.of("Demo"), names(client.getProducts()));
		// Clearing the returned list must not empty what the next call to getAllProducts returns.
		client.getAllProducts().clear();
		client.post("/Products/Register", product("Atlas", "second"), null); // not through the client's jobs: cache stays
		assertEquals(List.of("IxleriaDashboard", "Demo"), names(client.getAllProducts()));

		assertFalse(client.checkProductExists("Atlas", "1.0", "firstinstance"));
		assertEquals(200, client.registerProduct(product("Atlas", "firstinstance")).getHttpReturnCode());
		assertTrue(client.checkProductExists("Atlas", "1.0", "firstinstance"));
		// After the client registers, the cache is reloaded, and the earlier raw registration now
		// shows with its instance name in brackets as "Atlas(second)".
		assertEquals(List.of("IxleriaDashboard", "Demo", "Atlas(second)", "Atlas"), names(client.getAllProducts()));
		assertEquals(List.of("Demo", "Atlas(second)", "Atlas"), names(client.getProducts()));
		int id = atlas().getProductId();
		assertEquals(List.of(id), client.getProductInstances("Atlas", "1.0", "firstinstance").stream().map(Product::getProductId).toList());
		// A null version or instance matches any value, so both Atlas instances are found, while
		// version 2.0 matches none and gives an empty list rather than null.
		assertEquals(2, client.getProductInstances("Atlas", null, null).size());
		assertEquals(List.of(), client.getProductInstances("Atlas", "2.0", null));

		UpdateProduct update = of(UpdateProduct.class, "ConnectionUser", "u2", "ConnectionPassword", "p2", "Location", "apphost3");
		client.updateSpecificProduct(id, update);
		assertEquals("apphost3", atlas().getLocation());
		update.setInstanceName("second");
		// Moving the product to an instance name another Atlas already uses raises
		// InstanceAlreadyExistsException.
		assertThrows(InstanceAlreadyExistsException.class, () -> client.updateSpecificProduct(id, update));
		update.setInstanceName(null);
		update.setConnectionPassword("");
		// An empty connection password is rejected with BadCredentialsException before anything is
		// updated.
		assertThrows(BadCredentialsException.class, () -> client.updateSpecificProduct(id, update));

		assertEquals(200, client.migrateCurrentProduct("apphost4", 8080, "u", "p", id).getHttpReturnCode());
		// Migration stores the new host and port as a single location, "apphost4:8080".
		assertEquals("apphost4:8080", atlas().getLocation());
		client.unRegisterSpecifiedProduct(id);
		assertNull(atlas());
		assertEquals(List.of("Demo", "Atlas(second)"), names(client.getProducts()));
		// Unregistering the same id a second time fails with RestException.
		assertThrows(RestException.class, () -> client.unRegisterSpecifiedProduct(id));
	}

	@Test
	void localRemoteAndAsyncProductJobs() throws Exception {
		assertEquals(List.of("Demo east", "Inventory firstinstance"),
				client.getLocalProducts().stream().map(p -> p.getName() + " " + p.getInstanceName()).toList());
		UpdateProduct remote = of(UpdateProduct.class, "Location", "apphost2", "ConnectionUser", "remote", "ConnectionPassword", "remote-pass");
		// Remote products are read with the location and credentials given in the UpdateProduct.
		assertEquals(List.of("Inventory", "Demo"), client.getRemoteProducts(remote).stream().map(LocalProduct::getName).toList());

		assertTrue(names((List<Product>) result(cb -> client.getAllProductsAsync(cb))).contains("IxleriaDashboard"));
		assertFalse(names((List<Product>) result(cb -> client.getProductsAsync(cb))).contains("IxleriaDashboard"));
		UpdateProduct noPassword = of(UpdateProduct.class, "ConnectionUser", "demo");
		// A missing password is reported to the callback as BadCredentialsException instead of
		// being thrown.
		assertInstanceOf(BadCredentialsException.class, async(cb -> client.updateSpecificProductAsync(2, noPassword, cb)));

		client.registerProduct(product("Beacon", "firstinstance"));
		int id = client.getAllProducts().stream().filter(p -> p.getName().equals("Beacon")).findFirst().get().getProductId();
		async(cb -> client.unRegisterSpecifiedProductAsync(id, cb));
		// The async unregister refreshes both cached lists, just as the synchronous one does.
		assertFalse(names(client.getAllProducts()).contains("Beacon"));
		assertFalse(names(client.getProducts()).contains("Beacon"));
	}
}
