/*
 * Tests the calls the client makes to a product's own REST base URL, /Products/Demo/v1 on the same
 * server, and to product data kept on the core host. Each sync or settings call writes data, and
 * at then reads it back as Jackson's plain maps and lists, printed with their toString. Calls with
 * the wrong Demo credentials fail with a 401 RestException, and async calls pass the same result
 * or exception to their callback. Other checks show that a tab-order change refreshes the list of
 * loadable products, and that localized messages come only from bundles of loadable products that
 * do not redirect, once the message cache is cleared.
 */
package com.ixleria.common.rest;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.core.tags.TagResource;
import com.ixleria.cwf.model.AddProduct;
import com.ixleria.cwf.model.AlertSyncAlert;
import com.ixleria.cwf.model.CreateDatabase;
import com.ixleria.cwf.model.CreateLicense;
import com.ixleria.cwf.model.CreateTag;
import com.ixleria.cwf.model.InstanceSyncInstance;
import com.ixleria.cwf.model.InstanceViewInstance;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.SQLInstanceCounts;
import com.ixleria.cwf.model.SecuritySyncSecurity;
import com.ixleria.cwf.model.Setting;
import com.ixleria.cwf.model.UpdateWidget;
import com.ixleria.cwf.model.ViewColumn;
import com.ixleria.cwf.model.WidgetSetting;
import com.ixleria.i18n.I18NUtil;

import java.util.List;

import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.junit.jupiter.api.Test;

class ProductSideJobsTest extends StandInFixture {
	/**
	 * The credentials the Demo product accepts; the 401 check below changes only the password.
	 */
	static final Credentials DEMO = new UsernamePasswordCredentials("demo", "demo-pass");
	/**
	 * Reading into Object leaves JSON as maps and lists, so String.valueOf prints stored tags as
	 * "[{Name=Finance}]".
	 */
	static final TypeReference<Object> ANY = new TypeReference<Object>() {};

	static String base() {
		return host + "/Products/Demo/v1";
	}

	/** What the product stores at that path, as JSON text. */
	static String at(String path) throws RestException {
		return String.valueOf(client.getWithProductBaseURL(base(), path, ANY, DEMO).getResultObject());
	}

	static List<String> loadable() throws RestException {
		return client.getProducts().stream().map(Product::getName).toList();
	}

	@Test
	void syncsReachTheProductWithItsCredentialsOnly() throws Exception {
		// Two instances are synced; the view and count checks below expect exactly these two.
		client.syncProductInstances(base(), List.of(of(InstanceSyncInstance.class, "Id", 1, "Name", "sales-db"),
				of(InstanceSyncInstance.class, "Id", 2, "Name", "hr-db")), DEMO);
		assertEquals(List.of("sales-db", "hr-db"),
				client.getInstanceViewInstances(base(), "all", null).stream().map(InstanceViewInstance::getName).toList());
		assertEquals(2, client.getInstanceCounts(base()).getTotal());
		client.syncProductLicenses(base(), of(CreateLicense.class, "LicenseKey", "DEMO-1"), DEMO);
		client.syncProductTags(base(), List.of(of(CreateTag.class, "Name", "Finance")), DEMO);
		client.syncResources(base(), of(TagResource.class, "TagId", 2, "InstanceIds", List.of(1)), DEMO);
		client.syncProductSecurity(base(), List.of(of(SecuritySyncSecurity.class, "UserId", 2, "RoleId", 3)), DEMO);
		client.syncProductAlerts(base(), List.of(of(AlertSyncAlert.class, "Id", 1, "Severity", 3, "Metric", "CPU")), DEMO);
		client.syncDataBases(List.of(of(CreateDatabase.class, "Name", "Orders", "InstanceId", 1)), base(), DEMO);
		// DatabaseIds=null appears because the TagResource sent carries that field even though it
		// was never set.
		assertEquals(List.of("[{LicenseKey=DEMO-1}]", "[{Name=Finance}]", "[{TagId=2, InstanceIds=[1], DatabaseIds=null}]",
				"[{UserId=2, RoleId=3}]", "[{Id=1, Severity=3, Metric=CPU}]", "[{Name=Orders, InstanceId=1}]"),
				List.of(at("/License"), at("/Tags"), at("/Tags/Resources"), at("/SecurityConfigurations"), at("/Alerts"), at("/Databases")));

		Credentials wrong = new UsernamePasswordCredentials("demo", "wrong");
		// The HTTP status is the first argument of the RestException.
		assertEquals(401, assertThrows(RestException.class, () -> client.syncProductTags(base(), List.of(), wrong)).getArgs()[0]);
		assertEquals(2, ((SQLInstanceCounts) result(cb -> client.getInstanceCountsAsync(base(), cb))).getTotal());
		assertInstanceOf(RestException.class, async(cb -> client.syncProductAlertsAsync(base(), List.of(), wrong, cb)));

		client.postWithProductBaseURL(base(), "/Items", List.of(1, 2), ANY);
		// These calls pass no credentials, and the stored list is read back unchanged.
		assertEquals(List.of(1, 2), client.getWithProductBaseURL(base(), "/Items", ANY).getResultObject());
	}

	@Test
	void settingsAreStoredAndTabOrderChangesRefreshTheProducts() throws Exception {
		client.updateViewConfig(base(), "/Views/alerts", List.of(of(ViewColumn.class, "Name", "Severity", "Visible", false)), ANY);
		client.updateDashboardVisibility(base(), "/Dashboards/1/Visibility", "hidden", ANY);
		WidgetSetting large = of(WidgetSetting.class, "Name", "Size", "Value", "large");
		client.updateWidgetSettings(base(), "/Widgets/7", of(UpdateWidget.class, "Id", 7, "Settings", List.of(large)), ANY);
		// The user widget setting is sent without a result type, and the typed read below returns
		// a WidgetSetting whose value is "large".
		client.updateUserWidgetSettings(base(), "/Users/2/Widgets/7", large);
		assertEquals(List.of("[{Name=Severity, Visible=false}]", "hidden", "{Id=7, Settings=[{Name=Size, Value=large}]}"),
				List.of(at("/Views/alerts"), at("/Dashboards/1/Visibility"), at("/Widgets/7")));
		assertEquals("large", client.getUserWidgetSetting(base(), "/Users/2/Widgets/7", new TypeReference<WidgetSetting>() {}).getResultObject().getValue());

		assertFalse(loadable().contains("Atlas"));
		AddProduct atlas = of(AddProduct.class, "Name", "Atlas", "InstanceName", "firstinstance");
		// A raw post registers Atlas without refreshing what getProducts returns, so the assertion
		// below shows that the tab-order update triggers the refresh.
		client.post("/Products/Register", atlas, null);
		client.updateTabOrder(base(), "/TabOrder", List.of(of(Setting.class, "Name", "Alerts", "Value", "1")), ANY);
		assertTrue(loadable().contains("Atlas"));
		assertEquals("[{Name=Alerts, Value=1}]", at("/TabOrder"));
		int id = client.getProductInstances("Atlas", null, null).get(0).getProductId();
		client.delete("/Products/" + id);
		// Resetting the tab order also refreshes the list, which drops the Atlas deleted above
		// with a raw delete.
		client.resetTabOrder(base(), "/TabOrder", ANY);
		assertFalse(loadable().contains("Atlas"));
		// After the reset, nothing is stored at /TabOrder, so reading it fails.
		assertThrows(RestException.class, () -> at("/TabOrder"));
	}

	@Test
	void productDataIsKeptOnTheCoreHost() throws Exception {
		String path = "/ProductData/Demo/notes";
		client.postProductData(path, List.of("a"), ANY);
		// A post appends: the async call returns only what it sent, ["b"], and the following read
		// shows ["a", "b"].
		assertEquals(List.of("b"), result(cb -> client.postProductDataAsync(path, List.of("b"), ANY, cb)));
		assertEquals(List.of("a", "b"), client.getProductData(path, ANY).getResultObject());
		// A put replaces the stored list, so both token-authenticated reads see only ["c"].
		client.putProductData(path, List.of("c"), ANY);
		assertEquals(List.of("c"), client.getProductData(new ICSTokenCredentials("ICSToken a:b:c"), path, ANY).getResultObject());
		assertEquals(List.of("c"), result(cb -> client.getProductDataAsync(new ICSTokenCredentials("ICSToken a:b:c"), path, ANY, cb)));
		assertEquals(200, client.deleteProductData(path, null, ANY).getHttpReturnCode());
		// After the delete, the async read reports a RestException to its callback.
		assertInstanceOf(RestException.class, async(cb -> client.getProductDataAsync(path, ANY, cb)));
	}

	@Test
	void messagesComeFromTheBundlesOfLoadableProductsThatDoNotRedirect() throws Exception {
		String key = "Demo.only-in-demo-bundle";
		I18NUtil.invalidateCache();
		// The seeded Demo product redirects, so its bundle is not used and the missing-key text
		// comes back with empty args.
		assertEquals("!!! missing resource message key=[" + key + "] args=[]", I18NUtil.getLocalizedMessage(key)); // seed Demo redirects
		client.registerProduct(of(AddProduct.class, "Name", "Demo", "InstanceName", "east", "WebURL", "/demo"));
		// The result stays the same after the non-redirecting Demo registers, because the loaded
		// bundles remain cached until invalidateCache is called.
		assertEquals("!!! missing resource message key=[" + key + "] args=[]", I18NUtil.getLocalizedMessage(key)); // cached bundles
		I18NUtil.invalidateCache();
		assertEquals("Found in the Demo bundle", I18NUtil.getLocalizedMessage(key));
	}
}
