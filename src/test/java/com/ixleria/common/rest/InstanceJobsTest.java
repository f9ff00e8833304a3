/*
 * Drives the client's instance jobs against the Core Services server started by the base class,
 * first reading its three seeded instances and their databases, then changing them. The managed
 * and unmanaged lists split the seed as sales-db against hr-db and test-db. The second test copies
 * products onto hr-db and deletes two instances, so it relies on the first test having run before
 * it.
 */
package com.ixleria.common.rest;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleria.core.instances.DetailsViewInstance;
import com.ixleria.cwf.model.CoreInstance;
import com.ixleria.cwf.model.InstanceSearchRequest;
import com.ixleria.cwf.model.RestCoreInstance;
import com.ixleria.cwf.model.TagDatabase;

import java.util.List;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * "instancesAreListed..." sorts before "instancesGetProducts..." because 'A' comes before 'G' at
 * the first character where the names differ.
 */
@TestMethodOrder(MethodOrderer.MethodName.class) // the listing sees the seed before the changes
class InstanceJobsTest extends StandInFixture {
	/**
	 * Reduces a result to instance names, so that whole lists and their order can be compared in
	 * one assertion.
	 */
	static List<String> names(List<RestCoreInstance> instances) {
		return instances.stream().map(RestCoreInstance::getName).toList();
	}

	@Test
	void instancesAreListedByManagementProductUserAndDatabases() throws Exception {
		List<RestCoreInstance> all = client.getInstances();
		assertEquals(List.of("sales-db", "hr-db", "test-db"), names(all));
		// The managed-by value is trimmed, so padding around the product name does not matter.
		assertEquals("Demo", all.get(0).getManagedBy().trim());
		assertEquals("Production,Finance", all.get(0).getCommaSeparatedTagNames());
		assertEquals(names(all), names(client.getInstances(true)));
		assertEquals(names(all), names(client.getInstancesForCurrentUser()));
		assertEquals(List.of("sales-db"), names(client.getManagedInstances()));
		assertEquals(List.of("hr-db", "test-db"), names(client.getUnmanagedInstances()));
		assertEquals(List.of("sales-db"), names(client.getManagedInstancesForApplication(2)));
		assertEquals(List.of("hr-db", "test-db"), names(client.getNonManagedInstancesForApplication(2)));

		assertEquals("hr-db", client.getInstanceAllowedForCurrentUserById(2).getName());
		// An unknown id gives null, not an exception.
		assertNull(client.getInstanceAllowedForCurrentUserById(99));
		// The name lookup ignores case, so "TEST-DB" finds id 3, but a partial name such as "test"
		// finds nothing.
		assertEquals(3, client.getInstanceAllowedForCurrentUserByName("TEST-DB").getId());
		assertNull(client.getInstanceAllowedForCurrentUserByName("test"));
		// The Name filter "SALES" matches sales-db regardless of case, so only id 1 comes back.
		assertEquals(List.of(1), client.getFilteredInstances(of(InstanceSearchRequest.class, "Name", "SALES")).stream().map(CoreInstance::getId).toList());

		// test-db is left out because it has no databases.
		assertEquals(List.of("sales-db", "hr-db"), names(client.getInstacesHavingdatabases()));
		assertEquals(List.of("Orders", "Customers", "Payroll"), client.getDatabases().stream().map(TagDatabase::getName).toList());
		assertEquals(List.of("Orders", "Customers"), client.getInstanceDatabses(1).stream().map(TagDatabase::getName).toList());
	}

	@Test
	void instancesGetProductsAndAreDeletedAlsoAsync() throws Exception {
		RestCoreInstance hr = client.getInstances().get(1);
		// Giving hr-db the products of the managed sales-db makes it managed for application 2 as
		// well.
		hr.setProducts(client.getManagedInstances().get(0).getProducts());
		client.updateProductStatus(2, hr);
		assertEquals(List.of("sales-db", "hr-db"), names(client.getManagedInstancesForApplication(2)));
		hr.setInstanceID(99);
		// Updating the product status of an unknown instance id raises RestException.
		assertThrows(RestException.class, () -> client.updateProductStatus(99, hr));

		client.deleteInstance(1);
		// A second delete of the same instance fails.
		assertThrows(RestException.class, () -> client.deleteInstance(1));
		// With sales-db deleted, hr-db is the only managed instance left.
		assertEquals(List.of("hr-db"), names((List<RestCoreInstance>) result(cb -> client.getManagedInstancesAsync(cb))));
		assertEquals(200, ((RestResponse<?>) async(cb -> client.deleteInstanceAsync(3, cb))).getHttpReturnCode());
		assertEquals(List.of("hr-db"), names(client.getInstances()));
		assertEquals("hr-db", ((DetailsViewInstance) result(cb -> client.getInstanceAllowedForCurrentUserByIdAsync(2, cb))).getName());
		// Once test-db is deleted, the async name lookup hands its callback a null response, not
		// an exception.
		assertNull(async(cb -> client.getInstanceAllowedForCurrentUserByNameAsync("test-db", cb)));
	}
}
