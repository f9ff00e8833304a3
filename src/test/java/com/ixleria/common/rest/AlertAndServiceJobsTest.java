/*
 * Exercises CoreRestClient's alert queries and service reads against the answers the parent
 * fixture prepares. Results are compared as ordered lists, so both content and order are checked.
 * The client and the of and result helpers are inherited; of takes a class followed by JSON field
 * names paired with values.
 */
package com.ixleria.common.rest;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleria.core.alerts.Alert;
import com.ixleria.core.alerts.AlertID;
import com.ixleria.core.alerts.AlertMetadata;
import com.ixleria.core.alerts.AlertsFilterRequest;
import com.ixleria.core.alerts.ProductFilter;
import com.ixleria.cwf.model.AlertCounts;
import com.ixleria.cwf.model.LicenseDetail;

import java.util.List;

import org.junit.jupiter.api.Test;

class AlertAndServiceJobsTest extends StandInFixture {
	/**
	 * Passes null and blank values through unchanged and returns the matching alert ids in the
	 * client's order, so callers can compare whole lists.
	 */
	static List<Integer> alerts(String product, String category, String severity, String metric, String tag) throws RestException {
		AlertsFilterRequest filter = of(AlertsFilterRequest.class, "Product", product, "Category", category, "Severity", severity, "Metric", metric, "Tag", tag);
		return client.getFilteredAlerts(filter).stream().map(Alert::getId).toList();
	}

	/**
	 * A null request and one with only blank fields both give all four alerts. A comma list such
	 * as "Performance,Capacity" matches any listed value, while separate fields narrow the result
	 * together: that category list plus metric CPU leaves only alerts 1 and 4. A metric that
	 * matches nothing gives an empty list, not an error.
	 */
	@Test
	void alertsAreFilteredByEachFieldOfTheRequestTogether() throws Exception {
		assertEquals(List.of(1, 2, 3, 4), client.getFilteredAlerts(null).stream().map(Alert::getId).toList());
		assertEquals(List.of(1, 2, 3, 4), alerts(null, "", null, "", null));
		assertEquals(List.of(1), alerts("2", null, "3", null, null));
		assertEquals(List.of(1, 4), alerts(null, "Performance,Capacity", null, "CPU", null));
		assertEquals(List.of(4), alerts(null, null, null, null, "Test"));
		assertEquals(List.of(2), alerts("Demo", "Capacity", "2,1", "Disk", "Finance"));
		assertEquals(List.of(), alerts(null, null, null, "CPU usage", null));
	}

	/**
	 * Each async call is checked against its sync form above: two metadata entries, two product
	 * filters and the Running status.
	 */
	@Test
	void alertFiltersMetadataCountsAndServiceFacts() throws Exception {
		assertEquals(List.of("IxleriaDashboard", "Demo"), client.getProductFilters().stream().map(ProductFilter::getName).toList());
		List<AlertID> ids = List.of(of(AlertID.class, "Id", 3), of(AlertID.class, "Id", 1));
		assertEquals(List.of("CPU above 90% for 10 minutes", "Instance did not answer"),
				client.getAlertsMetadata(ids).stream().map(AlertMetadata::getDescription).toList());
		AlertCounts counts = client.getCWFAlertsCount();
		assertEquals(List.of(2, 1, 1), List.of(counts.getCritical(), counts.getWarning(), counts.getInformational()));
		assertEquals("1.0-stand-in", client.getVersion());
		assertEquals("Running", client.getServiceStatus().getStatus());
		assertEquals(List.of("Demo", "Inventory"), client.getLicense().stream().map(LicenseDetail::getProductName).toList());

		assertEquals(2, ((List<?>) result(cb -> client.getAlertsMetadataAsync(ids, cb))).size());
		assertEquals(2, ((List<?>) result(cb -> client.getProductFiltersAsync(cb))).size());
		assertEquals("Running", ((ServiceStatusResponse) result(cb -> client.getServiceStatusAsync(cb))).getStatus());
	}
}
