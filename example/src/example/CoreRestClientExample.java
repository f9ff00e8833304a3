/*
 * Runs a demo against the Core Services. It sets the config folder, registers the Example product
 * if checkProductExists reports it missing, then prints the service version, every product and
 * every instance. Last it prints the count of managed instances, which an async call delivers
 * through a CompletableFuture that the main thread waits on.
 */
package example;

import com.ixleria.GlobalUtil;
import com.ixleria.common.rest.CallbackModel;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestResponse;
import com.ixleria.cwf.model.AddProduct;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.RestCoreInstance;
import com.ixleria.i18n.I18NUtil;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The library's start: does the host's part (the config folder) and uses the real classes against
 * the Core Services that web.properties names. Usage: CoreRestClientExample <config folder>
 */
public class CoreRestClientExample {

	public static void main(String[] args) throws Exception {
		// The first argument wins; without one, the relative folder example/config under the
		// working directory is used.
		GlobalUtil.configDir = args.length > 0 ? args[0] : "example/config";
		CoreRestClient client = CoreRestClient.getInstance();

		if (!client.checkProductExists("Example", "1.0", "firstinstance")) {
			AddProduct product = new AddProduct();
			product.setName("Example");
			product.setVersion("1.0");
			product.setInstanceName("firstinstance");
			product.setShortName("EX");
			product.setLocation("localhost");
			product.setRestUrl(client.getCoreServiceHost() + "/Products/Example/v1");
			product.setWebUrl("/example");
			product.setConnectionUser("example");
			product.setConnectionPassword("example-password");
			System.out.println("Registered: HTTP " + client.registerProduct(product).getHttpReturnCode());
		}

		System.out.println("Core Services version " + client.getVersion());
		for (Product product : client.getAllProducts()) {
			System.out.println("Product " + product.getProductId() + ": " + product.getName() + " " + product.getVersion() + " at " + product.getRestUrl());
		}
		for (RestCoreInstance instance : client.getInstances()) {
			System.out.println("Instance " + instance.getId() + ": " + instance.getName() + " managed by [" + instance.getManagedBy().trim()
					+ "] tags [" + instance.getCommaSeparatedTagNames() + "]");
		}

		// Bridges the callback's thread to main: onSuccess completes the future with the result
		// list, and onFailure completes it with the exception.
		final CompletableFuture<List<?>> managed = new CompletableFuture<List<?>>();
		client.getManagedInstancesAsync(new CallbackModel() {
			@Override
			public void onSuccess(RestResponse<?> response) {
				managed.complete((List<?>) response.getResultObject());
			}

			@Override
			public void onFailure(Exception e) {
				managed.completeExceptionally(e);
			}
		});
		// Waits at most 30 seconds. A timeout throws TimeoutException, and a reported failure
		// comes out wrapped in ExecutionException; both end main through its throws clause.
		System.out.println("Managed instances (async call): " + managed.get(30, TimeUnit.SECONDS).size());

		System.out.println(I18NUtil.getLocalizedMessage("Labels.server-returned-x", 404));
	}
}
