/*
 * Provides a client for the core services REST API and for REST endpoints hosted by individual
 * products, whose base URL the caller supplies. Each operation builds a relative path, and
 * sometimes a query string, then calls request methods inherited from RestClient, such as get,
 * post, put, delete, executeRequest, executeAsync and getRestException. It then either maps
 * non-200 status codes to exceptions or wraps a RestException with a message key. Most operations
 * come in pairs: a blocking form that returns the decoded result, and an Async form that hands a
 * path or Callable to executeAsync with a CallbackModel. Two lazily created shared objects exist,
 * one with timeout enabled and one without. Base URLs are cached in static fields, while product
 * lists are cached per object and reloaded by updateCachedProducts after calls that change
 * products.
 */
package com.ixleria.common.rest;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.base.Strings;
import com.ixleria.core.CoreConfiguration;
import com.ixleria.core.alerts.Alert;
import com.ixleria.core.alerts.AlertID;
import com.ixleria.core.alerts.AlertMetadata;
import com.ixleria.core.alerts.AlertsFilterRequest;
import com.ixleria.core.alerts.ProductFilter;
import com.ixleria.core.alerts.TagFilter;
import com.ixleria.core.instances.DetailsViewInstance;
import com.ixleria.core.tags.RenameTag;
import com.ixleria.core.tags.Tag;
import com.ixleria.core.tags.TagOptions;
import com.ixleria.core.tags.TagResource;
import com.ixleria.core.user.ApplicationUser;
import com.ixleria.core.user.CreateApplicationUser;
import com.ixleria.core.user.CreateUser;
import com.ixleria.core.user.Permission;
import com.ixleria.core.user.User;
import com.ixleria.core.user.UserAlreadyExistException;
import com.ixleria.core.user.UserDoesNotExistException;
import com.ixleria.core.user.UserHasNoActiveDirectoryAccess;
import com.ixleria.core.user.UserPermission;
import com.ixleria.core.util.GlobalUtil;
import com.ixleria.cwf.model.AddProduct;
import com.ixleria.cwf.model.AggregatedFilter;
import com.ixleria.cwf.model.AlertCounts;
import com.ixleria.cwf.model.AlertSyncAlert;
import com.ixleria.cwf.model.CoreApplication;
import com.ixleria.cwf.model.CoreInstance;
import com.ixleria.cwf.model.CreateDatabase;
import com.ixleria.cwf.model.CreateLicense;
import com.ixleria.cwf.model.CreateTag;
import com.ixleria.cwf.model.Dashboard;
import com.ixleria.cwf.model.InstanceAlreadyExistsException;
import com.ixleria.cwf.model.InstanceSearchRequest;
import com.ixleria.cwf.model.InstanceSyncInstance;
import com.ixleria.cwf.model.InstanceViewInstance;
import com.ixleria.cwf.model.LicenseDetail;
import com.ixleria.cwf.model.LocalProduct;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.RestCoreInstance;
import com.ixleria.cwf.model.RestCoreInstanceRequest;
import com.ixleria.cwf.model.Role;
import com.ixleria.cwf.model.SQLInstanceCounts;
import com.ixleria.cwf.model.SecuritySyncSecurity;
import com.ixleria.cwf.model.Setting;
import com.ixleria.cwf.model.TagDatabase;
import com.ixleria.cwf.model.UpdateProduct;
import com.ixleria.cwf.model.UpdateUser;
import com.ixleria.cwf.model.UpdateWidget;
import com.ixleria.cwf.model.ViewColumn;
import com.ixleria.cwf.model.WidgetSetting;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpStatus;
import org.apache.http.auth.Credentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.log4j.Logger;
import org.springframework.security.BadCredentialsException;

/**
 * RestClient for Core Services
 */
public class CoreRestClient extends RestClient {
    protected final static Logger log = Logger.getLogger(CoreRestClient.class);
    /**
     * Static, so every CoreRestClient object shares it. Null or empty means not yet read:
     * getServiceBaseUrl fills it on first use, and only refreshServiceBaseUrl clears it again.
     */
    protected static String serviceBaseUrl;
    /**
     * Filled lazily by getDashboardServiceBaseUrl in the same way. No method here clears it, so
     * once set it holds for the life of the class.
     */
    protected static String dashboardServiceBaseUrl;
    /**
     * Holds the object returned by GlobalUtil.generateProxyObject, cast to CoreRestClient. Many
     * Async callables below call getInstance() from the background task, so their work runs on
     * this object whichever object scheduled them.
     */
    private static CoreRestClient _instance;
    /**
     * A separate object from _instance, so its non-static product caches are filled and refreshed
     * independently of the timeout-enabled one.
     */
    private static CoreRestClient _instanceWithoutTimeout;
    /**
     * Filled only by getServiceHostUrl. getCoreServiceHost reads configuration directly and
     * neither reads nor writes this field.
     */
    private static String serviceHostUrl;
    /**
     * Null means not loaded. getProducts fills it from "/Products?loadable=true". It is an
     * instance field, so each of the two shared objects keeps its own copy.
     */
    private List<Product> loadableProducts = null;
    /**
     * Null means not loaded. getAllProducts fills it from plain "/Products", and
     * updateCachedProducts resets and reloads it.
     */
    private List<Product> allProducts = null;

    /**
     * @return the shared instance of the RestClient, with timeout enabled
     */
    public static CoreRestClient getInstance() {
        if (_instance == null) {
            _instance = (CoreRestClient) GlobalUtil.generateProxyObject(new CoreRestClient());
        }
        // Runs on every call, not only when the object is created, so each fetch puts the shared
        // object back into timeout mode before returning it.
        _instance.enableTimeout();
        return _instance;
    }
    
    public static CoreRestClient getInstanceWithoutTimeout() {
        if (_instanceWithoutTimeout == null) {
            _instanceWithoutTimeout = (CoreRestClient) GlobalUtil.generateProxyObject(new CoreRestClient());
        }
        // Like getInstance, this reapplies disableTimeout on every fetch, not only at creation.
        _instanceWithoutTimeout.disableTimeout();
        return _instanceWithoutTimeout;
    }
    
    /**
     * Makes async call to core services to delete instance for specified instance id
     * 
     * @param instanceId - unique id of instance to be deleted
     * @param callbackModel - callback to execute when the async call is complete
     * @throws RestException
     */
    public void deleteInstanceAsync(Integer instanceId, CallbackModel callbackModel) throws RestException {
        // Unlike deleteInstance, this method performs no status check. The outcome reaches
        // callbackModel in whatever form deleteAsync delivers it.
        deleteAsync("/Instances/" + instanceId, callbackModel);
    }

    /**
     * Makes call to core services to delete instance for specified instance id
     * 
     * @param instanceId
     * @throws RestException
     */
    public void deleteInstance(Integer instanceId) throws RestException {
        RestResponse<Object> response = delete("/Instances/" + instanceId);
        // Anything but exactly 200 is a failure, including other success codes such as 204. The
        // message carries the numeric code, e.g. "Server returned 404".
        if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Server returned " + response.getHttpReturnCode());
        }
    }

    /**
     * Gets all the products registered
     * 
     * @throws RestException
     */
    public void getAllProductsAsync(CallbackModel callbackModel) throws RestException {
        // Passes false, so loadProductsAsync requests plain "/Products" with no query.
        loadProductsAsync(false, callbackModel);
    }

    /**
     * Gets loadable products registered
     * 
     * @throws RestException
     */
    public void getProductsAsync(CallbackModel callbackModel) throws RestException {
        // Passes true, so the request becomes "/Products?loadable=true". The result goes to the
        // callback and does not fill loadableProducts.
        loadProductsAsync(true, callbackModel);
    }

    /**
     * Gets all the products.
     * @return
     * @throws RestException
     */
    public List<Product> getAllProducts() throws RestException {
        // The outer check skips the lock once the list is cached. The inner check stops a second
        // thread that waited on the lock from calling the API again. If loadProducts throws, the
        // field stays null and the next call retries.
        if (allProducts == null) {
            synchronized (this) {
                if (allProducts == null) {
                    log.debug("Instance of all products not set. Making an api call to obtain the list of all products");
                    allProducts = loadProducts(false);
                    log.trace("List of products stored in the object instance : " + allProducts.toString());
                }
            }
        }
        // Returns a fresh ArrayList so callers can add or remove entries without altering the
        // cache. The Product elements themselves are the same objects that are held in the cache.
        return new ArrayList<Product>(allProducts);
    }

    /**
     * Gets all the loadable products.
     * @return
     * @throws RestException
     */
    public List<Product> getProducts() throws RestException {
        // Same two-step check as getAllProducts, guarding loadableProducts with the same monitor
        // (this), so the two loaders never run at once on one object.
        if (loadableProducts == null) {
            synchronized (this) {
                if (loadableProducts == null) {
                    log.debug("Instance of loadable products not set. Making an api call to obtain the list of all loadable products");
                    loadableProducts = loadProducts(true);
                    log.trace("List of loadable products stored in the object instance : " + loadableProducts.toString());
                }
            }
        }
        // Copy of the cached list, for the same reason as in getAllProducts.
        return new ArrayList<Product>(loadableProducts);
    }

    /**
     * Reloads the cached loadable products and all products.
     * @throws RestException
     */
    public void updateCachedProducts() throws RestException {
        // Setting the field to null before calling the getter makes the lazy loader fetch again.
        // The loadable list is reloaded first. If that fetch throws, loadableProducts stays null
        // and allProducts is neither cleared nor reloaded.
        this.loadableProducts = null;
        this.getProducts();
        // Until the next line finishes, allProducts is null, so a concurrent getAllProducts enters
        // the lock and may perform the load itself.
        this.allProducts = null;
        this.getAllProducts();
    }

    /**
     * Makes async call to Core Services Rest API to get products registered.
     * @param loadAll
     * @param callbackModel
     * @throws RestException
     */
    private void loadProductsAsync(boolean loadAll, CallbackModel callbackModel) throws RestException {
        // Chooses the URI the same way as loadProducts, but the decoded list is delivered to
        // callbackModel and never stored in the caches.
        String productsURI = "/Products";
        if(loadAll) {
            productsURI = productsURI + "?loadable=true";
        }
        // The anonymous TypeReference subclass keeps the generic type ArrayList<Product> available
        // at runtime for decoding.
        this.getAsync(productsURI, new TypeReference<ArrayList<Product>>() { }, callbackModel);
    }

    /**
     * Get Core Services Rest API to get registered products.
     */
    private List<Product> loadProducts(boolean loadAll) throws RestException {
        // getProducts passes true ("/Products?loadable=true") and getAllProducts passes false
        // ("/Products"). A REST failure surfaces as one RestException with the installed-products
        // message key.
        try {
            // Builds the path from the flag. For example, true gives "/Products?loadable=true" and
            // false gives "/Products".
            String productsURI = "/Products";
            if(loadAll) {
                productsURI = productsURI + "?loadable=true";
            }
            RestResponse<ArrayList<Product>> restResponse = get(productsURI, new TypeReference<ArrayList<Product>>(){});
            // Returns the decoded list as is. The callers store it and call toString on it, so
            // they depend on it being non-null.
            return restResponse.getResultObject();
        }
        catch (RestException x) {
            throw getRestException("Messages.exception-occurred-getting-installed-products", x);
        }
    }
    /**
     * @param productId - unique id of the product registered
     * @param callbackModel - callback to execute when the async call is complete
     * @throws RestException
     */
    public void unRegisterSpecifiedProductAsync(Integer productId, CallbackModel callbackModel) throws RestException {
        // The lambda runs on the background task: it sends the DELETE, then refreshes both caches
        // of this object. The status is not checked, and an exception from the refresh leaves the
        // callable even though the delete was already sent.
        this.executeAsync(() -> {
            RestResponse<Object> response = delete("/Products/" + productId);
            updateCachedProducts();
            return response;
        }, callbackModel);
    }

    /**
     * @param productId
     * @throws RestException
     */
    public void unRegisterSpecifiedProduct(Integer productId) throws RestException {
        RestResponse<Object> response = delete("/Products/" + productId);
        // The check comes before the refresh, so a non-200 response throws without touching the
        // caches.
        if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Server returned " + response.getHttpReturnCode());
        }
        updateCachedProducts();
    }

    /**
     * @param productId - unique id of product registered with Core Services
     * @param updatedProduct - updated product details
     * @param callbackModel - callback to execute when the async call is complete
     * @throws RestException
     * @throws InstanceAlreadyExistsException
     */
    public void updateSpecificProductAsync(final int productId, final UpdateProduct updatedProduct, CallbackModel callbackModel) throws RestException, InstanceAlreadyExistsException {
        this.executeAsync(new Callable<RestResponse<Product>>() {
            @Override
            public RestResponse<Product> call() throws Exception {
                // Delegates to the blocking updateSpecificProduct on this object, so its status
                // mapping and cache refresh happen inside the background task.
                return CoreRestClient.this.updateSpecificProduct(productId, updatedProduct);
            }
        }, callbackModel);
    }

    /**
     * @param productId
     * @param updatedProduct - updated product details
     * @throws RestException
     * @throws InstanceAlreadyExistsException
     */
    public RestResponse<Product> updateSpecificProduct(int productId, UpdateProduct updatedProduct) throws RestException, InstanceAlreadyExistsException {
        // The id is converted with Integer.toString. For example, productId 12 gives
        // "/Products/12", and the updated product is the PUT body.
        RestResponse<Product> response = put("/Products/" + Integer.toString(productId), updatedProduct, new TypeReference<Product>() { });
        // A 400 is split by message text. The exact message, compared without case, becomes
        // InstanceAlreadyExistsException. This branch must stay ahead of the general 400 branch,
        // or it could never be reached.
        if (response.getHttpReturnCode() == HttpStatus.SC_BAD_REQUEST && response.getMessage().equalsIgnoreCase("Product Instance already Exists")) {
            throw new InstanceAlreadyExistsException("Product Instance already Exists");
        }
        else if (response.getHttpReturnCode() == HttpStatus.SC_BAD_REQUEST) {
            // Every other 400 becomes BadCredentialsException, an unchecked exception that the
            // method does not declare, so callers see it only at runtime.
            throw new BadCredentialsException("Invalid Conection Credentials");
        }
        else if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Server returned " + response.getHttpReturnCode());
        }
        // The caches are refreshed only after a 200, and the response is returned with its decoded
        // Product.
        updateCachedProducts();
        return response;
    }

    /**
     * Core Services base URL 
     */
    @Override
    public String getServiceBaseUrl() throws RestException {
        try {
            // Reads CoreConfiguration only while the static cache is null or empty. An empty
            // configured value throws and leaves the cache empty, so the next call reads
            // configuration again.
            if (serviceBaseUrl == null || serviceBaseUrl.isEmpty()) {
                serviceBaseUrl = CoreConfiguration.getIxleriaCoreServicesBaseUrl();
                if (serviceBaseUrl == null || serviceBaseUrl.isEmpty()) {
                    throw getRestException("Messages.unable-to-get-core-services-url");
                }
            }
            return serviceBaseUrl;
        }
        catch (IOException iox) {
            // An IOException from reading configuration is wrapped under its own message key,
            // separate from the missing-value key above.
            throw getRestException("Messages.exception-occurred-getting-core-services-url", iox);
        }
    }
    
    @Override
    public void refreshServiceBaseUrl() throws RestException {
        // Setting the field to null makes getServiceBaseUrl read configuration again. The return
        // value is discarded: the call exists to refill the static cache and to throw at once if
        // the value cannot be obtained.
        serviceBaseUrl = null;
        getServiceBaseUrl();
    }
    
    /**
     * Dashboard services base URL
     */
    @Override
    public String getDashboardServiceBaseUrl() throws RestException {
        try {
            // Same lazy pattern for the dashboard URL, with its own pair of message keys for a
            // missing value and a read failure.
            if (dashboardServiceBaseUrl == null || dashboardServiceBaseUrl.isEmpty()) {
                dashboardServiceBaseUrl = CoreConfiguration.getIxleriaDashboardServicesBaseUrl();
                if (dashboardServiceBaseUrl == null || dashboardServiceBaseUrl.isEmpty()) {
                    throw getRestException("Messages.unable-to-get-dashboard-services-url");
                }
            }
            return dashboardServiceBaseUrl;
        }
        catch (IOException iox) {
            throw getRestException("Messages.exception-occurred-getting-dashboard-services-url", iox);
        }
    }


    /* Code used to generate rest service host */
    public String getServiceHostUrl() throws RestException {

        try {
            // Cached lazily in the static serviceHostUrl. An empty configured value throws with a
            // Labels key rather than a Messages key.
            if ((serviceHostUrl == null) || serviceHostUrl.isEmpty()) {
                serviceHostUrl = CoreConfiguration.getIxleriaCoreServiceHost();
                if ((null == serviceHostUrl) || (serviceHostUrl.isEmpty())) {
                    throw getRestException("Labels.unable-to-get-core-host-url");
                }
            }
            return serviceHostUrl;
        } catch (IOException iox) {
            throw getRestException("Messages.exception-occurred-getting-core-services-url", iox);
        }
    }
    /** Code used to generate rest service host */
    public String getCoreServiceHost() throws RestException {
        try {
            // Reads configuration on every call and does not cache. It may return null or empty
            // without error, and the ProductData methods below use its result as their base.
            return CoreConfiguration.getIxleriaCoreServiceHost();
        } catch (IOException iox) {
            throw getRestException("Messages.exception-occurred-getting-dashboard-services-url", iox);
        }
    }

    /**
     * Gets version of core service
     * @param callbackModel - callback to execute when the async call is complete
     * @throws RestException
     */
    public void getVersionAsync(CallbackModel callbackModel) throws RestException {
        // The response is decoded as a String, and the callback receives the raw RestResponse.
        this.getAsync("/Version", new TypeReference<String>() {}, callbackModel);
    }

    /**
     * Gets version of core service
     * @throws RestException
     */
    public String getVersion() throws RestException {
        try {
            // Any RestException is rewrapped with the version message key, and the decoded string
            // is returned unchanged.
            RestResponse<String> restResponse = get("/Version", new TypeReference<String>() {});
            return restResponse.getResultObject();
        } catch (RestException x) {
            throw getRestException("Messages.exception-occurred-getting-core-services-version", x);
        }
    }
    
    /**
     * Gets all instances that this core serves
     * @param callbackModel - callback to execute when the async call is complete
     * @throws RestException
     */
    public void getInstancesAsync(CallbackModel callbackModel) throws RestException {
        // Same "/Instances" path as getInstances(false), delivered to the callback as an ArrayList
        // of RestCoreInstance.
        this.getAsync("/Instances", new TypeReference<ArrayList<RestCoreInstance>>() {}, callbackModel);
    }

    public List<RestCoreInstance> getInstancesForCurrentUser() throws RestException {
        try {
            // Uses the dedicated "/GetInstancesAllowedForCurrentUser" endpoint, not the
            // userSpecific query that getInstances(true) sends.
            RestResponse<ArrayList<RestCoreInstance>> restResponse = get("/GetInstancesAllowedForCurrentUser", new TypeReference<ArrayList<RestCoreInstance>>() {});
            return restResponse.getResultObject();
        } catch (RestException x) {
            throw getRestException("Messages.exception-occurred-getting-all-core-services-instances", x);
        }
    }

    /**
     * Gets all instances that this core serves
     * @throws RestException
     */
    public List<RestCoreInstance> getInstances() throws RestException {
        // Delegates with false, so the request is plain "/Instances".
        return this.getInstances(false);
    }

    /**
     * Gets all instances that this core serves
     * @throws RestException
     */
    public List<RestCoreInstance> getInstances(Boolean userSpecific) throws RestException {
        try {
            // userSpecific must not be null: the Boolean is unboxed in the conditional and would
            // throw NullPointerException. True gives "/Instances?userSpecific=true" and false
            // gives "/Instances".
            RestResponse<ArrayList<RestCoreInstance>> restResponse = get("/Instances" + (userSpecific ? "?userSpecific=true" : ""), new TypeReference<ArrayList<RestCoreInstance>>() {});
            return restResponse.getResultObject();
        } catch (RestException x) {
            throw getRestException("Messages.exception-occurred-getting-all-core-services-instances", x);
        }
    }

    /**
     * Gets all managed instances 
     * @param callbackModel - callback to execute when the async call is complete
     * @throws RestException
     */
    public void getManagedInstancesAsync(CallbackModel callbackModel) throws RestException {
        // The managed=true query selects managed instances. The unmanaged methods below send
        // managed=false to the same path.
        this.getAsync("/Instances?managed=true", new TypeReference<ArrayList<RestCoreInstance>>() {}, callbackModel);
    }

    /**
     * Gets all managed instances
     * @throws RestException
     */
    public List<RestCoreInstance> getManagedInstances() throws RestException {
        try {
            // The blocking form uses the same path and returns the decoded list, rewrapping
            // failures with the all-instances message key.
            RestResponse<ArrayList<RestCoreInstance>> restResponse = get("/Instances?managed=true", new TypeReference<ArrayList<RestCoreInstance>>() {});
            return restResponse.getResultObject();
        } catch (RestException x) {
            throw getRestException("Messages.exception-occurred-getting-all-core-services-instances", x);
        }
    }

    /**
     * Gets all unmanaged instances
     * @param callbackModel - callback to execute when the async call is complete
     * @throws RestException
     */
    public void getUnmanagedInstancesAsync(CallbackModel callbackModel) throws RestException {
        this.getAsync("/Instances?managed=false", new TypeReference<ArrayList<RestCoreInstance>>() {}, callbackModel);
    }

    /**
     * Gets all unmanaged instances
     * @throws RestException
     */
    public List<RestCoreInstance> getUnmanagedInstances() throws RestException {
        try {
            // Identical to getManagedInstances except for managed=false.
            RestResponse<ArrayList<RestCoreInstance>> restResponse = get("/Instances?managed=false", new TypeReference<ArrayList<RestCoreInstance>>() {});
            return restResponse.getResultObject();
        } catch (RestException x) {
            throw getRestException("Messages.exception-occurred-getting-all-core-services-instances", x);
        }
    }

    /**
     * Gets all users registered on this core
     * @param callbackModel - callback to execute when the async call is complete
     * @throws RestException
     */
    public void getUsersAsync(CallbackModel callbackModel) throws RestException {
        // "/Users" is decoded here as UserPermission entries. getUsersWithPermission hits the same
        // path but decodes User objects.
        this.getAsync("/Users", new TypeReference<ArrayList<UserPermission>>() {}, callbackModel);
    }

    /**
     * Gets all users registered on this core
     * @throws RestException
     */
    public List<UserPermission> getUsers() throws RestException {
        try {
            // Failures are wrapped with the all-instances message key, the same key used by the
            // instance listing methods.
            RestResponse<ArrayList<UserPermission>> restResponse = get("/Users", new TypeReference<ArrayList<UserPermission>>() {});
            return restResponse.getResultObject();
        } catch (RestException x) {
            throw getRestException("Messages.exception-occurred-getting-all-core-services-instances", x);
        }
    }
    
    /**
     * Gets the user with specified id
     * @param callbackModel - callback to execute when the async call is complete
     * @throws RestException
     */
    public void getUserAsync(int userId, CallbackModel callbackModel) throws RestException {
        // The id is appended directly, e.g. userId 5 gives "/Users/5".
        this.getAsync("/Users/" + userId, new TypeReference<User>() { }, callbackModel);
    }
    
    /**
     * Gets the user with specified id
     * @throws RestException
     */
    public User getUser(int userId) throws RestException {
        try {
            // Failures use the user-details message key rather than the listing key.
            RestResponse<User> restResponse = get("/Users/" + userId, new TypeReference<User>() {});
            return restResponse.getResultObject();
        } catch (RestException x) {
            throw getRestException("Messages.user.details.not.fetched", x);
        }
    }
    /**
     * Gets all users registered on this core
     * @param callbackModel - callback to execute when the async call is complete
     * @throws RestException
     */
 
    public void getUsersWithPermissionAsync(CallbackModel callbackModel) throws RestException {
        // Same endpoint as getUsersAsync, but the type reference asks for ArrayList<User>.
        this.getAsync("/Users", new TypeReference<ArrayList<User>>() {}, callbackModel);
    }
    
    
    public List<User> getUsersWithPermission() throws RestException {
        try {
            // Blocking counterpart returning the list decoded as User objects.
            RestResponse<ArrayList<User>> restResponse = get("/Users", new TypeReference<ArrayList<User>>() {});
            return restResponse.getResultObject();
        } catch (RestException x) {
            throw getRestException("Messages.exception-occurred-getting-all-core-services-instances", x);
        }
    }

    /**
     * Gets all registered products
     * @param callbackModel - callback to execute when the async call is complete
     * @throws RestException
     */
    public void getApplicationsAsync(CallbackModel callbackModel) throws RestException {
        this.getAsync("/Applications", new TypeReference<ArrayList<CoreApplication>>() {}, callbackModel);
    }

    /**
     * Gets all registered products
     * @throws RestException
     */
    public List<CoreApplication> getApplications() throws RestException {
        try {
            // Decodes each entry of "/Applications" as a CoreApplication.
            RestResponse<ArrayList<CoreApplication>> restResponse = get("/Applications", new TypeReference<ArrayList<CoreApplication>>() {});
            return restResponse.getResultObject();
        } catch (RestException x) {
            throw getRestException("Messages.exception-occurred-getting-all-core-services-applications", x);
        }
    }

    /**
     * Gets all managed instances for applications
     * @param applicationId - unique id of the product registered
     * @param callbackModel - callback to execute when the async call is complete
     * @throws RestException
     */
    public void getManagedInstancesForApplicationAsync(int applicationId, CallbackModel callbackModel) throws RestException {
        // Application paths use the lowercase "ismanaged" parameter, not "managed" as on
        // "/Instances". For example, applicationId 3 gives
        // "/Applications/3/Instances?ismanaged=true".
        this.getAsync("/Applications/" + Integer.toString(applicationId) + "/Instances?ismanaged=true", new TypeReference<ArrayList<RestCoreInstance>>() {},
                callbackModel);
    }

    /**
     * Gets all managed instances for application
     * @param applicationId
     * @throws RestException
     */
    public List<RestCoreInstance> getManagedInstancesForApplication(int applicationId) throws RestException {
        try {
            // Same path as the Async form, with failures wrapped under the application-instances
            // key.
            RestResponse<ArrayList<RestCoreInstance>> restResponse = get("/Applications/" + Integer.toString(applicationId) + "/Instances?ismanaged=true",
                    new TypeReference<ArrayList<RestCoreInstance>>() {});
            return restResponse.getResultObject();
        } catch (RestException x) {
            throw getRestException("Messages.exception-occurred-getting-all-core-services-application-instances", x);
        }
    }

    /**
     * Gets all unmanaged instances for specified application
     * @param applicationId - unique id of the product registered
     * @param callbackModel - callback to execute when the async call is complete
     * @throws RestException
     */
    public void getNonManagedInstancesForApplicationAsync(int applicationId, CallbackModel callbackModel) throws RestException {
        // Same as the managed variant, with ismanaged=false.
        this.getAsync("/Applications/" + Integer.toString(applicationId) + "/Instances?ismanaged=false", new TypeReference<ArrayList<RestCoreInstance>>() {}, 
                callbackModel);
    }

    /**
     * Gets all unmanaged instances for specified application
     * @param applicationId
     * @throws RestException
     */
    public List<RestCoreInstance> getNonManagedInstancesForApplication(int applicationId) throws RestException {
        try {
            // Blocking form of the unmanaged application listing.
            RestResponse<ArrayList<RestCoreInstance>> restResponse = get("/Applications/" + Integer.toString(applicationId) + "/Instances?ismanaged=false",
                    new TypeReference<ArrayList<RestCoreInstance>>() {});
            return restResponse.getResultObject();
        } catch (RestException x) {
            throw getRestException("Messages.exception-occurred-getting-all-core-services-application-instances", x);
        }
    }

    /**
     * Sets email address for user with specified id
     * @param userId - unique id of user
     * @param address - email address to set
     * @param callbackModel - callback to execute when the async call is complete
     * @throws RestException
     */
    public void setUserEmailAddressAsync(int userId, String address, CallbackModel callbackModel) throws RestException {
        // PUT with no body. The address goes into the query as given, after an empty isactive
        // parameter, e.g. userId 7 gives "/Users/7?isactive=&email=" followed by the address.
        putAsync("/Users/" + userId + "?isactive=&email=" + address, callbackModel);
    }

    /**
     * Sets email address for user with specified id
     * @param userId
     * @param address - email address to set
     * @throws RestException
     */
    public void setUserEmailAddress(int userId, String address) throws RestException {
        try {
            // Same URL as the Async form. The wrapping text here is a literal sentence, not a
            // message key.
            put("/Users/" + userId + "?isactive=&email=" + address);
        } catch (RestException x) {
            throw getRestException("Exception setting user email address", x);
        }
    }

    /**
     * Sends invite mail
     * @param emailAttributes - parameters to set
     * @param callbackModel - callback to execute when the async call is complete
     * @throws RestException
     */
    public void sendInviteMailAsync(Map<String, String> emailAttributes, CallbackModel callbackModel) throws RestException {
        // The attribute map is the POST body, and the reply is decoded as UserPermission.
        postAsync("/Inviteuser", emailAttributes, new TypeReference<UserPermission>() { }, callbackModel);
    }

    /**
     * Sends invite mail
     * @param emailAttributes - parameters to set
     * @throws RestException
     */
    public void sendInviteMail(Map<String, String> emailAttributes) throws RestException {
        RestResponse<UserPermission> response = post("/Inviteuser", emailAttributes, new TypeReference<UserPermission>() { });
        // Only 200 counts as success, and the decoded reply is not returned.
        if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Server returned " + response.getHttpReturnCode());
        }
    }

    /**
     * @param user
     * @param callbackModel
     * @throws RestException
     * @throws UserDoesNotExistException
     * @throws UserAlreadyExistException
     */
    public void createUserAsync(final CreateUser user, CallbackModel callbackModel) throws RestException, UserDoesNotExistException,
    UserAlreadyExistException {
        this.executeAsync(new Callable<RestResponse<UserPermission>>() {
            @Override
            public RestResponse<UserPermission> call() throws Exception {
                // Runs on the timeout-enabled shared object, whichever object scheduled the task.
                // Only 400 and 409 have their own exceptions here; a 401 falls through to the
                // generic RestException.
                RestResponse<UserPermission> response =
                        CoreRestClient.getInstance().post("/Users", user, new TypeReference<UserPermission>() {
                        });
                if (response.getHttpReturnCode() == HttpStatus.SC_BAD_REQUEST) {
                    throw new UserDoesNotExistException("Added user does not exist in windows domain.");
                } else if (response.getHttpReturnCode() == HttpStatus.SC_CONFLICT) {
                    throw new UserAlreadyExistException("There is already a user with same account.");
                } else if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
                    throw new RestException("Server returned " + response.getHttpReturnCode());
                }
                UserPermission result = response.getResultObject();
                // A 200 with no decodable body still fails, so the callback never receives a
                // success without a UserPermission.
                if (result == null) {
                    throw new RestException("Server did not receive a valid response object");
                }
                return response;
            }
        }, callbackModel);
    }

    /**
     * @param user
     * @return the created user
     * @throws RestException
     * @throws UserDoesNotExistException
     * @throws UserAlreadyExistException
     */
    public UserPermission createUser(CreateUser user) throws RestException, UserDoesNotExistException, UserAlreadyExistException, UserHasNoActiveDirectoryAccess {
        RestResponse<UserPermission> response = post("/Users", user, new TypeReference<UserPermission>() { });
        // The checks run in order: 400, then 409, then 401, then any other non-200. Each status
        // maps to exactly one exception type.
        if (response.getHttpReturnCode() == HttpStatus.SC_BAD_REQUEST) {
            throw new UserDoesNotExistException("Added user does not exist in windows domain.");
        }
        else if (response.getHttpReturnCode() == HttpStatus.SC_CONFLICT) {
            throw new UserAlreadyExistException("There is already a user with same account.");
        }
        else if (response.getHttpReturnCode() == HttpStatus.SC_UNAUTHORIZED) {
            throw new UserHasNoActiveDirectoryAccess("Service account does not have access to Active Directory.");
        }
        else if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Server returned " + response.getHttpReturnCode());
        }
        UserPermission result = response.getResultObject();
        // Same null-body guard as the Async form. On success the unwrapped UserPermission is
        // returned, not the RestResponse.
        if (result == null) {
            throw new RestException("Server did not receive a valid response object");
        }
        return result;
    }

    /**
     * Registers product on specified host
     * @param product - product to register on the specified host. 
     * @throws RestException
     */
    public RestResponse<AddProduct> registerProduct(AddProduct product)
            throws RestException {
        // No status check here. The caches are refreshed whatever the outcome, and the raw
        // response goes back so the caller can inspect the code.
        RestResponse<AddProduct> response = post("/Products/Register", product, new TypeReference<AddProduct>() { });
        updateCachedProducts();
        return response;
    }

    /**
     * Assigns the specified permission
     * @param addPermission - permission to assign
     * @throws RestException
     * @throws UnauthorizedException 
     */
    public void assignPermission(Permission addPermission)
            throws RestException, UnauthorizedException {
        // The hasReportPermissions=true flag is always sent, and the decoded body is discarded.
        RestResponse<Object> response = post("/Permissions?hasReportPermissions=true", addPermission, new TypeReference<Object>() { });
        if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Server returned " + response.getHttpReturnCode());
        }
    }

    /**
     * Adds user to the specified application
     * @param applicationId - unique id of the application
     * @param createRequest - user to add
     * @throws RestException 
     */
    public ApplicationUser addUserToApplication(int applicationId, CreateApplicationUser createRequest)
            throws RestException {
        // The result is read before the status check, but it is returned only after both the
        // status and null checks pass.
        RestResponse<ApplicationUser> response = post("/Applications/" + applicationId + "/Users", createRequest, new TypeReference<ApplicationUser>() { });
        ApplicationUser result = response.getResultObject();
        if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Server returned " + response.getHttpReturnCode());
        }
        if (result == null) {
            throw new RestException("Server did not receive a valid response object");
        }
        return result;
    }

    /**
     * Deletes list of user identified by specified ids.
     * @param userIds - user ids to be deleted
     * @throws RestException 
     * @throws UnauthorizedException 
     */
    public void deleteUsers(List<Integer> userIds)
            throws RestException, UnauthorizedException {
        // The id list is the PUT body, and the method=delete query selects deletion on the server
        // side.
        RestResponse<Object> response = put("/Users?method=delete", userIds);
        // 401 is checked before the generic non-200 check so it surfaces as UnauthorizedException.
        if (response.getHttpReturnCode() == HttpStatus.SC_UNAUTHORIZED) {
            throw new UnauthorizedException("User cannot delete a Group that he belongs");
        }
        if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Server returned " + response.getHttpReturnCode());
        }
    }

    /**
     * Updates details for the specified user
     * @param updateUser - specified updated user
     * @throws RestException 
     * @throws UnauthorizedException 
     * @throws UserDoesNotExistException 
     */
    public void updateUser(int userId, UpdateUser updateUser)
            throws RestException, UserDoesNotExistException, UnauthorizedException {
        // Both query flags are always sent. wipeExistingPermissions=true asks the server to
        // replace the user's permissions with those in updateUser.
        RestResponse<Object> response = post("/Users/" + userId + "/Permissions?hasReportPermissions=true&wipeExistingPermissions=true", updateUser, new TypeReference<Object>() { });
        // The checks run in order: 401, then 400, then any other non-200.
        if (response.getHttpReturnCode() == HttpStatus.SC_UNAUTHORIZED) {
            throw new UnauthorizedException("User cannot edit a Group that he belongs");
        }
        if (response.getHttpReturnCode() == HttpStatus.SC_BAD_REQUEST) {
            throw new UserDoesNotExistException("User being added does not exist in the domain");
        }
        if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Server returned " + response.getHttpReturnCode());
        }
    }

    /**
     * deletes the specified permission
     * @param permissionId - id of permission to be deleted
     * @throws RestException 
     */
    public boolean deletePermission(Integer permissionId) throws RestException {
        RestResponse<Object> response = delete("/Permissions/" + permissionId);
        if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Server returned " + response.getHttpReturnCode());
        }
        // True is the only value ever returned; failure is reported by exception, never by false.
        return true;
    }

    /**
     * Adds tags to instance with specified id
     * @param instanceId - id of instance to which the tag needs to be added to
     * @param callbackModel - callback to call execute when this operation is complete
     * @throws RestException
     */
    public void addTagsToInstanceAsync(int instanceId, List<Tag> tags, CallbackModel callbackModel) throws RestException {
        // action=ADD marks these tags for addition. The remove method sends action=DELETE, and
        // setInstanceTagsAsync sends no action.
        this.putAsync("/Instances/" + instanceId + "/Tags?action=ADD", tags, callbackModel);

    }

    /**
     * Removes Tags for instance with specified id
     * @param instanceId - id of instance to which the tag needs to be removed from
     * @param callbackModel - callback to call execute when this operation is complete
     * @throws RestException
     */
    public void removeTagsFromInstanceAsync(int instanceId, List<Tag> tags, CallbackModel callbackModel) throws RestException {
        this.putAsync("/Instances/" + instanceId + "/Tags?action=DELETE", tags, callbackModel);

    }

    /**
     * sets tag for instance specified id
     * @param instanceId - id of instance whose tags needs to be set 
     * @param callbackModel - callback to call execute when this operation is complete
     * @throws RestException
     */
    public void setInstanceTagsAsync(int instanceId, List<Tag> tags, CallbackModel callbackModel) throws RestException {
        // No action parameter, unlike the add and remove forms.
        this.putAsync("/Instances/" + instanceId + "/Tags", tags, callbackModel);
    }

    /**
     * Adds tags to instance with specified id
     * @param instanceId
     * @throws RestException
     */
    public void addTagsToInstance(int instanceId, List<Tag> tags) throws RestException {
        // The blocking tag methods neither check the status nor wrap errors. Whatever put throws
        // reaches the caller unchanged.
        put("/Instances/" + instanceId + "/Tags?action=ADD", tags);
    }

    /**
     * Removes Tags for instance with specified id
     * @param instanceId
     * @throws RestException
     */
    public void removeTagsFromInstance(int instanceId, List<Tag> tags) throws RestException {
        put("/Instances/" + instanceId + "/Tags?action=DELETE", tags);
    }

    /**
     * sets tag for instance specified id
     * @param instanceId
     * @throws RestException
     */
    public void setInstanceTags(int instanceId, List<Tag> tags) throws RestException {
        put("/Instances/" + instanceId + "/Tags", tags);
    }
    
    /**
     * gets Service Status 
     * @param callbackModel
     * @throws RestException
     */
    public void getServiceStatusAsync(CallbackModel callbackModel)
            throws RestException {
        this.executeAsync(new Callable<RestResponse<ServiceStatusResponse>>() {
            @Override
            public RestResponse<ServiceStatusResponse> call() throws Exception {
                try {
                    // Runs on the timeout-enabled shared object and rewraps failures with the
                    // service-status message key.
                    return CoreRestClient.getInstance().get("/Status", new TypeReference<ServiceStatusResponse>() {});
                } catch (RestException x) {
                    throw CoreRestClient.getInstance().getRestException("Messages.exception-occurred-getting-core-services-service-status", x);
                }
            }
        }, callbackModel );
    }
    /**
     * gets Service Status 
     * @throws RestException
     */
    public ServiceStatusResponse getServiceStatus()
            throws RestException {
        try {
            // Returns the decoded ServiceStatusResponse from "/Status".
            RestResponse<ServiceStatusResponse> restResponse = get("/Status", new TypeReference<ServiceStatusResponse>() {});
            return restResponse.getResultObject();
        } catch (RestException x) {
            throw getRestException("Messages.exception-occurred-getting-core-services-service-status", x);
        }
    }
    
    /**
     * Adds list of tags to be created
     * @param tags list of Tag to be added
     * @param callbackModel
     */
    public void addTagsAsync(final List<Tag> tags, CallbackModel callbackModel) throws RestException {
        this.executeAsync(new Callable<RestResponse<Object>>() {
            @Override
            public RestResponse<Object> call() throws Exception {
                // Posts List<Tag> as the body. The blocking addTags posts List<CreateTag> instead
                // and decodes the created tags.
                RestResponse<Object> response = CoreRestClient.getInstance().post("/Tags", tags, new TypeReference<Object>() {});
                if (response.getHttpReturnCode() != HttpStatus.SC_OK) {   
                    // This form passes the label key and the status code separately, unlike the
                    // "Server returned " text used elsewhere.
                    throw new RestException("Labels.server-returned-x", response.getHttpReturnCode());   
                }
                return response;
            }
        }, callbackModel );
    }
    
    /**
     * Creates the specified tags
     * @param tags
     * @throws RestException
     */
    public List<Tag> addTags(List<CreateTag> tags)
            throws RestException {
        // A 200 returns the tags decoded from the response body.
        RestResponse<ArrayList<Tag>> response = post("/Tags", tags, new TypeReference<ArrayList<Tag>>() { });
        if (response.getHttpReturnCode() != HttpStatus.SC_OK) { 
            throw new RestException("Labels.server-returned-x", response.getHttpReturnCode());
        }
        return response.getResultObject();
    }

    /**
     * gets all Roles  
     * @param callbackModel
     * @throws RestException
     */

    public void getRolesAsync(CallbackModel callbackModel) throws RestException {
        this.executeAsync(new Callable<RestResponse<List<Role>>>() {
            @Override
            public RestResponse<List<Role>> call() throws Exception {
                try {
                    // Fetches "/Roles" on the shared timeout object, logs the decoded list at info
                    // level, and hands the whole response to the callback.
                    RestResponse<List<Role>> restResponse = CoreRestClient.getInstance().get("/Roles", new TypeReference<List<Role>>() {});
                    List<Role> roles = restResponse.getResultObject();
                    log.info(roles);
                    return restResponse;
                } catch (RestException x) {
                    throw CoreRestClient.getInstance().getRestException("Messages.exception-occurred-getting-core-services-service-status", x);
                }
            }
        }, callbackModel );
    }

    /**
     * gets all Roles  
     * @throws RestException
     */
    public List<Role> getRoles() throws RestException {
        try {
            // Returns only the decoded list after logging it, with failures rewrapped under the
            // same key as the Async form.
            RestResponse<List<Role>> restResponse = get("/Roles", new TypeReference<List<Role>>() {});
            List<Role> roles = restResponse.getResultObject();
            log.info(roles);
            return roles;
        } catch (RestException x) {
            throw getRestException("Messages.exception-occurred-getting-core-services-service-status", x);
        }

    }

    /**
     * gets list of all filtered alerts for the current user 
     * @param alertsFilterRequest - filter parameters (products, categories, severities, metrics, tags); may be null
     * @throws RestException
     */
    public List<Alert> getFilteredAlerts(AlertsFilterRequest alertsFilterRequest) throws RestException {
        // The empty defaults mean a null request produces the bare path "/GetFilteredAlerts" with
        // no query.
        String products = "";
        String categories = "";
        String severities = "";
        String metrics = "";
        String tags = "";

        if (alertsFilterRequest != null) {
            // Getter values may be null. Strings.isNullOrEmpty below treats null and "" the same
            // and skips that parameter.
            products = alertsFilterRequest.getProduct();
            categories = alertsFilterRequest.getCategory();
            severities = alertsFilterRequest.getSeverity();
            metrics = alertsFilterRequest.getMetric();
            tags = alertsFilterRequest.getTag();
        }

        StringBuilder sb = new StringBuilder("/GetFilteredAlerts");
        // firstParameter records whether "?" has been written yet; each appended parameter clears
        // it so later ones use "&". The order is fixed: products, categories, severities, metrics,
        // tags.
        boolean firstParameter = true;
        if (!Strings.isNullOrEmpty(products)) {
            sb.append("?").append("products=").append(products);
            firstParameter = false;
        }
        if (!Strings.isNullOrEmpty(categories)) {
            sb.append(firstParameter ? "?" : "&").append("categories=").append(categories);
            firstParameter = false;
        }
        if (!Strings.isNullOrEmpty(severities)) {
            // For example, products "1,2", empty categories and severities "High" build
            // "/GetFilteredAlerts?products=1,2&severities=High".
            sb.append(firstParameter ? "?" : "&").append("severities=").append(severities);
            firstParameter = false;
        }
        if (!Strings.isNullOrEmpty(metrics)) {
            sb.append(firstParameter ? "?" : "&").append("metrics=").append(metrics);
            firstParameter = false;
        }
        if (!Strings.isNullOrEmpty(tags)) {
            sb.append(firstParameter ? "?" : "&").append("tags=").append(tags);
            firstParameter = false;
        }

        try {
            // The whole built string is passed through URLEncoder with UTF-8 before the call. The
            // checked UnsupportedEncodingException is caught in the same handler and wrapped with
            // the alerts-list key.
            RestResponse<List<Alert>> response = get(URLEncoder.encode(sb.toString(), "UTF-8"), new TypeReference<List<Alert>>() {
            });
            return response.getResultObject();
        } catch (RestException | UnsupportedEncodingException x) {
            throw getRestException("Messages.exception-occurred-getting-list-of-alerts", x);
        }

    }

    public void getProductFiltersAsync(CallbackModel callbackModel) throws RestException {
        this.executeAsync(new Callable<RestResponse<List<ProductFilter>>>() {
            @Override
            public RestResponse<List<ProductFilter>> call() throws Exception {
                try {
                    // Returns the raw response for the current user's product filters. Failures
                    // reuse the alerts-list message key.
                    return CoreRestClient.getInstance().get("/GetProductsForCurrentUser", new TypeReference<List<ProductFilter>>() {
                    });
                } catch (RestException x) {
                    throw CoreRestClient.getInstance().getRestException("Messages.exception-occurred-getting-list-of-alerts", x);
                }
            }
        }, callbackModel);
    }

    /**
     * @return List of ProductFilters for alert Filtering
     * @throws RestException
     */
    public List<ProductFilter> getProductFilters() throws RestException {
        try {
            // Blocking form, returning the decoded ProductFilter list.
            RestResponse<List<ProductFilter>> response = get("/GetProductsForCurrentUser", new TypeReference<List<ProductFilter>>() {
            });
            return response.getResultObject();
        } catch (RestException x) {
            throw getRestException("Messages.exception-occurred-getting-list-of-alerts", x);
        }
    }

    /**
     * @return List of Tags for alert Filtering
     * @throws RestException
     */
    public List<TagFilter> getTagFilters() throws RestException {
        try {
            // Tag filters come from "/GlobalTags" and share the alerts-list message key.
            RestResponse<List<TagFilter>> response = get("/GlobalTags", new TypeReference<List<TagFilter>>() {
            });
            return response.getResultObject();
        } catch (RestException x) {
            throw getRestException("Messages.exception-occurred-getting-list-of-alerts", x);
        }
    }

    /**
     * @param request - List<AlertID>
     * @param callbackModel
     * @throws RestException
     */
    public void getAlertsMetadataAsync(final Collection<AlertID> request, CallbackModel callbackModel) throws RestException {
        this.executeAsync(new Callable<RestResponse<ArrayList<AlertMetadata>>>() {
            @Override
            public RestResponse<ArrayList<AlertMetadata>> call() throws Exception {
                try {
                    // The id collection is the POST body, and each returned entry is decoded as
                    // AlertMetadata.
                    return CoreRestClient.getInstance().post("/AlertsMetadata", request, new TypeReference<ArrayList<AlertMetadata>>() {});
                } catch (RestException x) {
                    throw CoreRestClient.getInstance().getRestException("Messages.exception-occurred-getting-alerts-metadata", x);
                }
            }
        }, callbackModel);
    }

    /**
     * @param request- List<AlertID>
     * @return List<AlertMetadata>
     * @throws RestException
     */
    public List<AlertMetadata> getAlertsMetadata(Collection<AlertID> request) throws RestException {
        try {
            // Same request as the Async form, returning the decoded list.
            RestResponse<ArrayList<AlertMetadata>> restResponse = post("/AlertsMetadata", request, new TypeReference<ArrayList<AlertMetadata>>() {});
            return restResponse.getResultObject();
        } catch (RestException x) {
            throw getRestException("Messages.exception-occurred-getting-alerts-metadata", x);
        }
    }

    /**
     * @param productBaseURL
     * @param callbackModel
     * @throws RestException 
     */
    public void getInstanceViewInstancesAsync(final String productBaseURL, final String viewKey, final AggregatedFilter aggregatedFilter, CallbackModel callbackModel) throws RestException {
        this.executeAsync(new Callable<RestResponse<List<InstanceViewInstance>>>() {
            @Override
            public RestResponse<List<InstanceViewInstance>> call() throws Exception {
                try {
                    // Sends GET to "/Instances" under the caller's product base URL with no
                    // credentials, and logs the decoded list at info level.
                    RestResponse<List<InstanceViewInstance>> restResponse = CoreRestClient.getInstance().getWithProductBaseURL(productBaseURL, "/Instances", new TypeReference<List<InstanceViewInstance>>() {});
                    List<InstanceViewInstance> instances = restResponse.getResultObject();
                    log.info(instances);
                    return restResponse;
                } catch (RestException x) {
                    throw CoreRestClient.getInstance().getRestException("Messages.exception-occurred-getting-instance-details", x);
                }
            }
        }, callbackModel );
    }

    /**
     * @param productBaseURL 
     * @return List<InstanceViewInstance>
     * @throws RestException
     */
    public List<InstanceViewInstance> getInstanceViewInstances(String productBaseURL, String viewKey, AggregatedFilter aggregatedFilter) throws RestException {
        try {
            // The request path is the same for every call; viewKey and aggregatedFilter do not
            // appear in it.
            RestResponse<List<InstanceViewInstance>> restResponse = getWithProductBaseURL(productBaseURL, "/Instances" , new TypeReference<List<InstanceViewInstance>>() {});
            List<InstanceViewInstance> instances = restResponse.getResultObject();
            log.info(instances);
            return instances;
        } catch (RestException x) {
            throw getRestException("Messages.exception-occurred-getting-instance-details", x);
        }
    }

    /**
     * @param callbackModel
     * @throws RestException 
     */
    public void getInstancesAllowedForCurrentUserAsync(CallbackModel callbackModel) throws RestException {
        this.executeAsync(new Callable<RestResponse<List<DetailsViewInstance>>>() {
            @Override
            public RestResponse<List<DetailsViewInstance>> call() throws Exception {
                try {
                    // Returns the full allowed list, decoded as DetailsViewInstance, to the
                    // callback.
                    return CoreRestClient.getInstance().get("/GetInstancesAllowedForCurrentUser", new TypeReference<List<DetailsViewInstance>>() {});
                } catch (RestException x) {
                    throw CoreRestClient.getInstance().getRestException("Messages.exception-occurred-getting-instance-details", x);
                }
            }
        }, callbackModel );
    }

    /**
     * @return List<DetailsViewInstance>
     * @throws RestException
     */
    public List<DetailsViewInstance> getInstancesAllowedForCurrentUser() throws RestException {
        try {
            // Blocking form returning the decoded list.
            RestResponse<List<DetailsViewInstance>> restResponse = get("/GetInstancesAllowedForCurrentUser", new TypeReference<List<DetailsViewInstance>>() {});
            return restResponse.getResultObject();
        } catch (RestException x) {
            throw getRestException("Messages.exception-occurred-getting-instance-details", x);
        }
    }

    /**
     * @param instanceId 
     * @param callbackModel
     * @throws RestException 
     */
    public void getInstanceAllowedForCurrentUserByIdAsync(final int instanceId, CallbackModel callbackModel) throws RestException {
        this.executeAsync(new Callable<RestResponse<DetailsViewInstance>>() {
            @Override
            public RestResponse<DetailsViewInstance> call() throws Exception {
                try {
                    // Fetches the whole allowed list, then searches it on the client side. A match
                    // is wrapped in a new RestResponse with status 200.
                    RestResponse<List<DetailsViewInstance>> restResponse = CoreRestClient.getInstance().get("/GetInstancesAllowedForCurrentUser", new TypeReference<List<DetailsViewInstance>>() {});
                    List<DetailsViewInstance> instances = restResponse.getResultObject();
                    for (DetailsViewInstance instance : instances) {
                        if (instance.getId() == instanceId) {
                            return new RestResponse<DetailsViewInstance>(HttpStatus.SC_OK, instance);
                        }
                    }
                    // When nothing matches, the callable returns null rather than a RestResponse,
                    // so the callback receives no response object.
                    return null;
                } catch (RestException x) {
                    throw CoreRestClient.getInstance().getRestException("Messages.exception-occurred-getting-instance-details", x);
                }
            }
        }, callbackModel );
    }

    /**
     * @param instanceId
     * @return DetailsViewInstance
     * @throws RestException
     */
    public DetailsViewInstance getInstanceAllowedForCurrentUserById(int instanceId) throws RestException {
        try {
            RestResponse<List<DetailsViewInstance>> restResponse = get("/GetInstancesAllowedForCurrentUser", new TypeReference<List<DetailsViewInstance>>() {});
            List<DetailsViewInstance> instances = restResponse.getResultObject();
            // Linear scan, first match wins. An empty list or no match returns null.
            for (DetailsViewInstance instance : instances) {
                if (instance.getId() == instanceId) {
                    return instance;
                }
            }
            return null;
        } catch (RestException x) {
            throw getRestException("Messages.exception-occurred-getting-instance-details", x);
        }
    }

    /**
     * @param instanceName
     * @param callbackModel
     * @throws RestException 
     */
    public void getInstanceAllowedForCurrentUserByNameAsync(final String instanceName, CallbackModel callbackModel) throws RestException {
        this.executeAsync(new Callable<RestResponse<DetailsViewInstance>>() {
            @Override
            public RestResponse<DetailsViewInstance> call() throws Exception {
                try {
                    RestResponse<List<DetailsViewInstance>> restResponse = CoreRestClient.getInstance().get("/GetInstancesAllowedForCurrentUser",
                            new TypeReference<List<DetailsViewInstance>>() {});
                    List<DetailsViewInstance> instances = restResponse.getResultObject();
                    for (DetailsViewInstance instance : instances) {
                        // The match ignores case, so "SQL01" finds "sql01". A null instanceName
                        // matches nothing, because equalsIgnoreCase(null) is false.
                        if (instance.getName().equalsIgnoreCase(instanceName)) {
                            return new RestResponse<DetailsViewInstance>(HttpStatus.SC_OK, instance);
                        }
                    }
                    return null;
                } catch (RestException x) {
                    throw CoreRestClient.getInstance().getRestException("Messages.exception-occurred-getting-instance-details", x);
                }
            }
        }, callbackModel );
    }

    /**
     * @param instanceName
     * @return  DetailsViewInstance
     * @throws RestException
     */
    public DetailsViewInstance getInstanceAllowedForCurrentUserByName(String instanceName) throws RestException {
        try {
            RestResponse<List<DetailsViewInstance>> restResponse = get("/GetInstancesAllowedForCurrentUser", new TypeReference<List<DetailsViewInstance>>() {});
            List<DetailsViewInstance> instances = restResponse.getResultObject();
            // Same first-match, case-insensitive scan. Null is returned when no name matches.
            for (DetailsViewInstance instance : instances) {
                if (instance.getName().equalsIgnoreCase(instanceName)) {
                    return instance;
                }
            }
            return null;
        } catch (RestException x) {
            throw getRestException("Messages.exception-occurred-getting-instance-details", x);
        }
    }

    /**
     * Pushes instance records to the product's own "/Instances" endpoint with the supplied
     * credentials, failing on any non-200.
     */
    public void syncProductInstancesAsync(final String productBaseURL, final List<InstanceSyncInstance> instances, final Credentials creds, CallbackModel callbackModel)
            throws RestException {
        this.executeAsync(new Callable<RestResponse<Object>>() {
            @Override
            public RestResponse<Object> call() throws Exception {
                // Runs on the timeout-enabled shared object and uses the credentialed POST
                // overload.
                RestResponse<Object> response = CoreRestClient.getInstance().postWithProductBaseURL(productBaseURL, "/Instances", instances, new TypeReference<Object>() {},
                        creds);
                if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
                    throw new RestException("Labels.server-returned-x", response.getHttpReturnCode());
                }
                return response;

            }
        }, callbackModel);

    }

    public void syncProductInstances(String productBaseURL, List<InstanceSyncInstance> instances, Credentials creds) throws RestException {
        // Blocking form. The check raises the label key with the status code for anything but 200.
        RestResponse<Object> response = postWithProductBaseURL(productBaseURL, "/Instances", instances, new TypeReference<Object>() {}, creds);
        if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Labels.server-returned-x", response.getHttpReturnCode());
        }

    }
    
    public void syncProductLicenses(String productBaseURL, CreateLicense license, Credentials creds) throws RestException  {
        // Pushes a license record to "/License" under the product base URL.
        RestResponse<Object> response = postWithProductBaseURL(productBaseURL, "/License", license, new TypeReference<Object>() {}, creds);
        if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Labels.server-returned-x", response.getHttpReturnCode());
        }
    }
    
    public void syncProductTags(String productBaseURL, List<CreateTag> tags, Credentials creds) throws RestException  {
        // Pushes tag definitions to "/Tags" under the product base URL.
        RestResponse<Object> response = postWithProductBaseURL(productBaseURL, "/Tags", tags, new TypeReference<Object>() {}, creds);
        if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Labels.server-returned-x", response.getHttpReturnCode());
        }
    } 

    /**
     * Sync tag resources
     * @param productBaseURL
     * @param resources
     * @param creds
     * @throws RestException
     */
    public void syncResources(String productBaseURL, TagResource resources, Credentials creds) throws RestException  {
        // Posts the tag resource associations to "/Tags/Resources" on the product, under the same
        // status rule as the other sync methods.
        RestResponse<Object> response = postWithProductBaseURL(productBaseURL, "/Tags/Resources", resources, new TypeReference<Object>() {}, creds);
        if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Labels.server-returned-x", response.getHttpReturnCode());
        }
    } 

    public void syncProductSecurityAsync(final String productBaseURL, final List<SecuritySyncSecurity> syncSecurityList, final Credentials creds,
            CallbackModel callbackModel) throws RestException {
        // Posts security configuration entries to the product's "/SecurityConfigurations" in the
        // background, failing on any non-200.
        this.executeAsync(new Callable<RestResponse<Object>>() {
            @Override
            public RestResponse<Object> call() throws Exception {
                RestResponse<Object> response =
                        CoreRestClient.getInstance().postWithProductBaseURL(productBaseURL, "/SecurityConfigurations", syncSecurityList, new TypeReference<Object>() {},
                                creds);
                if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
                    throw new RestException("Labels.server-returned-x", response.getHttpReturnCode());
                }
                return response;
            }
        }, callbackModel);
    }

    public void syncProductSecurity(String productBaseURL, List<SecuritySyncSecurity> syncSecurityList, Credentials creds) throws RestException {

        // Blocking form of the security sync.
        RestResponse<Object> response = postWithProductBaseURL(productBaseURL, "/SecurityConfigurations", syncSecurityList, new TypeReference<Object>() {}, creds);
        if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Labels.server-returned-x", response.getHttpReturnCode());

        }
    }

    public void syncProductAlertsAsync(final String productBaseURL, final List<AlertSyncAlert> syncAlertList, final Credentials creds, CallbackModel callbackModel)
            throws RestException {
        // Posts alert records to the product's "/Alerts" in the background.
        this.executeAsync(new Callable<RestResponse<Object>>() {
            @Override
            public RestResponse<Object> call() throws Exception {
                RestResponse<Object> response = CoreRestClient.getInstance().postWithProductBaseURL(productBaseURL, "/Alerts", syncAlertList, new TypeReference<Object>() {},
                        creds);
                if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
                    throw new RestException("Labels.server-returned-x", response.getHttpReturnCode());
                }
                return response;
            }
        }, callbackModel);

    }

    public void syncProductAlerts(String productBaseURL, List<AlertSyncAlert> syncAlertList, Credentials creds) throws RestException {
        // Blocking form of the alert sync.
        RestResponse<Object> response = postWithProductBaseURL(productBaseURL, "/Alerts", syncAlertList, new TypeReference<Object>() {}, creds);
        if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Labels.server-returned-x", response.getHttpReturnCode());
        }

    }
    
    /**
     * @param productBaseURL
     * @param methodCallUrl
     * @throws RestException 
     */
    public <T> void postWithProductBaseURLAsync(final String productBaseURL, final String methodCallUrl, final Object requestObject, final TypeReference<T> responseObjectTypeReference, CallbackModel callbackModel) throws RestException {
        this.executeAsync(new Callable<RestResponse<T>>() {
            @Override
            public RestResponse<T> call() throws Exception {
                // Calls executeRequest directly with a new HttpPost and null credentials. The
                // response goes to the callback without any status check.
                return CoreRestClient.getInstance().executeRequest(productBaseURL,  new HttpPost(), methodCallUrl, requestObject, responseObjectTypeReference, null);
            }
        }, callbackModel );
    }

    /**
     * @param productBaseURL
     * @param methodCallUrl
     * @param requestObject
     * @param responseObjectTypeReference
     * @return
     * @throws RestException
     */
    public <T> RestResponse<T> postWithProductBaseURL(String  productBaseURL, String methodCallUrl, Object requestObject, TypeReference<T> responseObjectTypeReference)throws RestException {
        // The two postWithProductBaseURL overloads differ only in credentials; this one passes
        // null.
        return executeRequest(productBaseURL, new HttpPost(), methodCallUrl, requestObject, responseObjectTypeReference, null);
    }

    /**
     * @param productBaseURL 
     * @param methodCallUrl
     * @param requestObject
     * @param responseObjectTypeReference
     * @param creds
     * @param callbackModel
     * @throws RestException
     */
    public <T> void postWithProductBaseURLAsync(final String productBaseURL, final String methodCallUrl, final Object requestObject, final TypeReference<T> responseObjectTypeReference, final Credentials creds, CallbackModel callbackModel) throws RestException {
        this.executeAsync(new Callable<RestResponse<T>>() {
            @Override
            public RestResponse<T> call() throws Exception {
                // Delegates to the credentialed blocking overload on the shared timeout object.
                return CoreRestClient.getInstance().postWithProductBaseURL(productBaseURL, methodCallUrl, requestObject, responseObjectTypeReference, creds);
            }
        }, callbackModel );
    }

    /**
     * @param productBaseURL
     * @param methodCallUrl
     * @param requestObject
     * @param responseObjectTypeReference
     * @param creds 
     * @return
     * @throws RestException
     */
    public <T> RestResponse<T> postWithProductBaseURL(String productBaseURL, String methodCallUrl, Object requestObject, TypeReference<T> responseObjectTypeReference, Credentials creds)throws RestException {
        // A new HttpPost is created per call, so requests never share a method object.
        return executeRequest(productBaseURL, new HttpPost(),  methodCallUrl, requestObject, responseObjectTypeReference, creds);
    }

    /**
     * @param productBaseURL 
     * @param callbackModel
     * @throws RestException
     */
    public void getInstanceCountsAsync(final String productBaseURL, CallbackModel callbackModel) throws RestException {
        this.executeAsync(new Callable<RestResponse<SQLInstanceCounts>>() {
            @Override
            public RestResponse<SQLInstanceCounts> call() throws Exception {
                try {
                    // Fetches "/InstanceCounts" from the product and logs the counts at info level
                    // before returning the response.
                    RestResponse<SQLInstanceCounts> restResponse = CoreRestClient.getInstance().getWithProductBaseURL(productBaseURL, "/InstanceCounts", new TypeReference<SQLInstanceCounts>() {});
                    SQLInstanceCounts instanceCounts = restResponse.getResultObject();
                    log.info(instanceCounts);
                    return restResponse;
                } catch (RestException x) {
                    throw CoreRestClient.getInstance().getRestException("Messages.exception-occurred-getting-instance-counts", x);
                }
            }
        }, callbackModel );
    }

    /**
     * @param productBaseURL 
     * @throws RestException
     */
    public SQLInstanceCounts getInstanceCounts(String productBaseURL) throws RestException {
        try {
            // Blocking form returning the decoded SQLInstanceCounts.
            RestResponse<SQLInstanceCounts> restResponse = getWithProductBaseURL(productBaseURL, "/InstanceCounts", new TypeReference<SQLInstanceCounts>() {});
            SQLInstanceCounts instanceCounts = restResponse.getResultObject();
            log.info(instanceCounts);
            return instanceCounts;
        } catch (RestException x) {
            throw getRestException("Messages.exception-occurred-getting-instance-counts", x);
        }
    }

    private  <T> RestResponse<T> executeRequestWithProductBaseURL(String productBaseURL, HttpRequestBase httpRequest,  String methodCallUrl ,Object requestObject, TypeReference<T> responseObjectTypeReference, Credentials credentials) throws RestException {
        // super.executeRequest binds to RestClient's implementation at compile time, so the GET,
        // PUT and widget helpers that route through here skip any override of executeRequest in a
        // subclass.
        return super.executeRequest(productBaseURL, httpRequest,  methodCallUrl, requestObject, responseObjectTypeReference, credentials);
    }

    public <T> void getWithProductBaseURLAsync(final String productBaseURL, final String methodCallUrl, final TypeReference<T> responseObjectTypeReference, CallbackModel callbackModel) throws RestException {
        this.executeAsync(new Callable<RestResponse<T>>() {
            @Override
            public RestResponse<T> call() throws Exception {
                // Uses the shared timeout object. The credentialed Async overload below uses
                // CoreRestClient.this instead.
                return CoreRestClient.getInstance().getWithProductBaseURL(productBaseURL, methodCallUrl, responseObjectTypeReference);
            }
        }, callbackModel );
    }

    public <T> RestResponse<T> getWithProductBaseURL(String productBaseURL, String methodCallUrl, TypeReference<T> responseObjectTypeReference)throws RestException {
        // Delegates with null credentials.
        return getWithProductBaseURL(productBaseURL,  methodCallUrl, responseObjectTypeReference, null);
    }

    public <T> void getWithProductBaseURLAsync(final String productBaseURL, final String methodCallUrl, final TypeReference<T> responseObjectTypeReference, final Credentials credentials, CallbackModel callbackModel) throws RestException {
        this.executeAsync(new Callable<RestResponse<T>>() {
            @Override
            public RestResponse<T> call() throws Exception {
                // Runs on the object that scheduled the task, keeping its timeout mode.
                return CoreRestClient.this.getWithProductBaseURL(productBaseURL, methodCallUrl, responseObjectTypeReference, credentials);
            }
        }, callbackModel );
    }

    public <T> RestResponse<T> getWithProductBaseURL(String productBaseURL, String methodCallUrl, TypeReference<T> responseObjectTypeReference, Credentials credentials)throws RestException {
        // GET carries no body, so the request object is null.
        return executeRequestWithProductBaseURL(productBaseURL,  new HttpGet(), methodCallUrl, null, responseObjectTypeReference, credentials);
    }

    
    public <T> void updateViewConfigAsync(final String productBaseURL, final String methodCallUrl, final List<ViewColumn> view, final TypeReference<T> responseObjectTypeReference, CallbackModel callbackModel) throws RestException {
        this.executeAsync(new Callable<RestResponse<T>>() {
            @Override
            public RestResponse<T> call() throws Exception {
                return CoreRestClient.getInstance().updateViewConfig(productBaseURL, methodCallUrl, view, responseObjectTypeReference);
            }
        }, callbackModel );
    }

    public <T> RestResponse<T> updateViewConfig(String productBaseURL, String methodCallUrl, List<ViewColumn> view, TypeReference<T> responseObjectTypeReference)throws RestException {
        // The column list is the PUT body, sent to whatever methodCallUrl the caller supplies.
        return executeRequestWithProductBaseURL(productBaseURL, new HttpPut(), methodCallUrl, view, responseObjectTypeReference, null);
    }


    public <T> void updateDashboardVisibilityAsync(final String productBaseURL, final String methodCallUrl, final String visibility, final TypeReference<T> responseObjectTypeReference, CallbackModel callbackModel) throws RestException {
        this.executeAsync(new Callable<RestResponse<T>>() {
            @Override
            public RestResponse<T> call() throws Exception {
                return CoreRestClient.getInstance().updateDashboardVisibility(productBaseURL, methodCallUrl, visibility, responseObjectTypeReference);
            }
        }, callbackModel );
    }

    public <T> RestResponse<T> updateDashboardVisibility(String productBaseURL, String methodCallUrl, String visibility, TypeReference<T> responseObjectTypeReference)throws RestException {
        // The visibility string itself is the PUT body.
        return executeRequestWithProductBaseURL(productBaseURL, new HttpPut(), methodCallUrl, visibility, responseObjectTypeReference, null);
    }


    public <T> void updateWidgetSettingsAsync(final String productBaseURL, final String methodCallUrl, final UpdateWidget widget, final TypeReference<T> responseObjectTypeReference, CallbackModel callbackModel) throws RestException {
        this.executeAsync(new Callable<RestResponse<T>>() {
            @Override
            public RestResponse<T> call() throws Exception {
                return CoreRestClient.getInstance().updateWidgetSettings(productBaseURL, methodCallUrl, widget, responseObjectTypeReference);
            }
        }, callbackModel );
    }

    public <T> RestResponse<T> updateWidgetSettings(String productBaseURL, String methodCallUrl, UpdateWidget widget, TypeReference<T> responseObjectTypeReference)throws RestException {
        // The widget update object is the PUT body.
        return executeRequestWithProductBaseURL(productBaseURL, new HttpPut(), methodCallUrl, widget, responseObjectTypeReference, null);
    }


    public void updateUserWidgetSettingsAsync(final String productBaseURL, final String methodCallUrl, final WidgetSetting widgetSetting, CallbackModel callbackModel) throws RestException {
        this.executeAsync(new Callable<RestResponse<Object>>() {
            @Override
            public RestResponse<Object> call() throws Exception {
                // Passes null as the type reference because the decoded body is not used. A
                // non-200 status fails with the "Server returned " text.
                RestResponse<Object> response = CoreRestClient.getInstance().executeRequestWithProductBaseURL(productBaseURL, new HttpPut(), methodCallUrl, widgetSetting, null, null);
                if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
                    throw new RestException("Server returned " + response.getHttpReturnCode());
                }
                return response;
            }
        }, callbackModel );
    }

    public void updateUserWidgetSettings(String productBaseURL, String methodCallUrl, WidgetSetting widgetSetting)throws RestException {
        // Blocking form with the same status rule.
        RestResponse<Object> response = executeRequestWithProductBaseURL(productBaseURL, new HttpPut(), methodCallUrl, widgetSetting, null, null);
        if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Server returned " + response.getHttpReturnCode());
        }
    }


    public <T> void getUserWidgetSettingAsync(final String productBaseURL, final String methodCallUrl, final TypeReference<T> responseObjectTypeReference, CallbackModel callbackModel) throws RestException {
        this.executeAsync(new Callable<RestResponse<T>>() {
            @Override
            public RestResponse<T> call() throws Exception {
                // Runs on the scheduling object, not the shared timeout instance.
                return CoreRestClient.this.getUserWidgetSetting(productBaseURL, methodCallUrl, responseObjectTypeReference);
            }
        }, callbackModel );
    }

    public <T> RestResponse<T> getUserWidgetSetting(String productBaseURL, String methodCallUrl, TypeReference<T> responseObjectTypeReference)throws RestException {
        // GET with no body and no credentials.
        return executeRequestWithProductBaseURL(productBaseURL, new HttpGet(), methodCallUrl, null, responseObjectTypeReference, null);
    }


    public <T> void updateTabOrderAsync(final String productBaseURL, final String methodCallUrl, final List<Setting> tabOrders, final TypeReference<T> responseObjectTypeReference, CallbackModel callbackModel) throws RestException {
        this.executeAsync(new Callable<RestResponse<T>>() {
            @Override
            public RestResponse<T> call() throws Exception {
                return CoreRestClient.getInstance().updateTabOrder(productBaseURL, methodCallUrl, tabOrders, responseObjectTypeReference);
            }
        }, callbackModel );
    }
    
    public <T> RestResponse<T> updateTabOrder(String productBaseURL, String methodCallUrl, List<Setting> tabOrders, TypeReference<T> responseObjectTypeReference)throws RestException {
        // After the PUT, the caches are refreshed whatever the status. A refresh failure throws
        // even though the tab order was already sent.
        RestResponse<T> response = executeRequestWithProductBaseURL(productBaseURL, new HttpPut(), methodCallUrl, tabOrders, responseObjectTypeReference, null);
        updateCachedProducts();
        return response;
    }


    public <T> void resetTabOrderAsync(final String productBaseURL, final String methodCallUrl, final TypeReference<T> responseObjectTypeReference, CallbackModel callbackModel) throws RestException {
        this.executeAsync(new Callable<RestResponse<T>>() {
            @Override
            public RestResponse<T> call() throws Exception {
                // resetTabOrder already refreshes the caches of the shared timeout object. The
                // next line additionally refreshes the object that scheduled the task, which may
                // be the other shared instance.
                RestResponse<T> response = CoreRestClient.getInstance().resetTabOrder(productBaseURL, methodCallUrl, responseObjectTypeReference);
                updateCachedProducts();
                return response;
            }
        }, callbackModel );
    }

    public <T> RestResponse<T> resetTabOrder(String productBaseURL, String methodCallUrl, TypeReference<T> responseObjectTypeReference)throws RestException {
        // PUT with a null body. The caches are refreshed afterwards, as in updateTabOrder.
        RestResponse<T> response = executeRequestWithProductBaseURL(productBaseURL, new HttpPut(), methodCallUrl, null, responseObjectTypeReference, null);
        updateCachedProducts();
        return response;
    }

    public void getProductInstancesAsync(final String productName, final String version,final String instanceName, CallbackModel callbackModel) throws RestException {
        this.executeAsync(new Callable<RestResponse<ArrayList<Product>>>() {
            @Override
            public RestResponse<ArrayList<Product>> call() throws Exception {
                try {
                    // This Async form builds the query by plain concatenation, version first,
                    // without encoding. A null value becomes the text "null".
                    return CoreRestClient.getInstance().get("/Products/"+productName+"?version="+version+"&instancename="+instanceName, new TypeReference<ArrayList<Product>>() {});
                } catch (RestException x) {
                    throw CoreRestClient.getInstance().getRestException("Messages.exception-occurred-getting-all-core-services-instances", x);
                }
            }
        }, callbackModel );
    }

    public List<Product> getProductInstances(final String productName, final String version,final String instanceName) throws RestException {
        String uri = "";
        try {
            // productName becomes part of the path string. URIBuilder adds only non-null values as
            // encoded parameters, e.g. "Agent", "inst1", "2.0" gives
            // "/Products/Agent?instancename=inst1&version=2.0".
            URIBuilder uriBuilder = new URIBuilder("/Products/" + productName);
            if (instanceName != null) {
                uriBuilder.addParameter("instancename", instanceName);
            }
            if (version != null) {
                uriBuilder.addParameter("version", version);
            }
            uri = uriBuilder.build().toString();
         } catch (URISyntaxException e) {
          // Reached only if the path cannot be parsed. It falls back to the same unencoded
          // concatenation as the Async form.
          log.error("Unable to build the URI. Switching to standard default uri builder.", e);
          uri = "/Products/"+productName+"?version="+version+"&instancename="+instanceName;
         }
        try {
            // Returns the decoded list. Failures are rewrapped with the all-instances message key.
            RestResponse<ArrayList<Product>> restResponse = get(uri, new TypeReference<ArrayList<Product>>() {});
            return restResponse.getResultObject();
        } catch (RestException x) {
            throw getRestException("Messages.exception-occurred-getting-all-core-services-instances", x);
        }
    }

    public <T> void getProductDataAsync(final String methodCallUrl, final TypeReference<T> responseObjectTypeReference, CallbackModel callbackModel) {
        this.executeAsync(new Callable<RestResponse<T>>() {
            @Override
            public RestResponse<T> call() throws Exception {
                // Delegates to getProductData on the shared timeout object.
                return CoreRestClient.getInstance().getProductData(methodCallUrl, responseObjectTypeReference);
            }
        }, callbackModel );
    }

    public <T> RestResponse<T> getProductData(String methodCallUrl, TypeReference<T> responseObjectTypeReference) throws RestException {

        // Uses the three-argument get with the configured core service host as base, in place of
        // getServiceBaseUrl. The host is read from configuration on every call.
        return this.get(this.getCoreServiceHost(), methodCallUrl, responseObjectTypeReference);
    }

    
    public <T> void getProductDataAsync(final ICSTokenCredentials icsTokenCredentials, final String methodCallUrl, final TypeReference<T> responseObjectTypeReference, CallbackModel callbackModel) {
        this.executeAsync(new Callable<RestResponse<T>>() {
            @Override
            public RestResponse<T> call() throws Exception {
                // Sends a GET to the core service host with the supplied token credentials and no
                // body, through executeRequest on the shared object.
                return CoreRestClient.getInstance().executeRequest(CoreRestClient.getInstance().getCoreServiceHost(),  new HttpGet(), methodCallUrl, null, responseObjectTypeReference,icsTokenCredentials);
            }
        }, callbackModel );
    }

    public <T> RestResponse<T> getProductData(Credentials icsTokenCredentials, String methodCallUrl, TypeReference<T> responseObjectTypeReference) throws RestException {

        // Blocking credentialed form against the same host.
        return this.get(this.getCoreServiceHost(), methodCallUrl, responseObjectTypeReference, icsTokenCredentials);
    }

    
    public <T> void postProductDataAsync(final String methodCallUrl, final Object requestObject, final TypeReference<T> responseObjectTypeReference, CallbackModel callbackModel) {
        this.executeAsync(new Callable<RestResponse<T>>() {
            @Override
            public RestResponse<T> call() throws Exception {
                // Delegates to postProductData on the shared timeout object.
                return CoreRestClient.getInstance().postProductData(methodCallUrl, requestObject, responseObjectTypeReference);
            }
        }, callbackModel );
    }


    public <T> RestResponse<T> postProductData(String methodCallUrl, Object requestObject, TypeReference<T> responseObjectTypeReference) throws RestException {
        // POST to methodCallUrl under the core service host, with the status left to the caller.
        return this.post(this.getCoreServiceHost(), methodCallUrl, requestObject, responseObjectTypeReference);
    }

    
    public <T> void putProductDataAsync(final String methodCallUrl, final Object requestObject, final TypeReference<T> responseObjectTypeReference, CallbackModel callbackModel) {
        this.executeAsync(new Callable<RestResponse<T>>() {
            @Override
            public RestResponse<T> call() throws Exception {
                // Delegates to putProductData on the shared timeout object.
                return CoreRestClient.getInstance().putProductData(methodCallUrl, requestObject, responseObjectTypeReference);
            }
        }, callbackModel );
    }

    public <T> RestResponse<T> putProductData(String methodCallUrl, Object requestObject, TypeReference<T> responseObjectTypeReference) throws RestException {
        // PUT under the core service host, returning the raw response.
        return this.put(this.getCoreServiceHost(), methodCallUrl, requestObject, responseObjectTypeReference);
    }

   
    public <T> void deleteProductDataAsync(final String methodCallUrl, final Object requestObject, final TypeReference<T> responseObjectTypeReference, CallbackModel callbackModel) {
        this.executeAsync(new Callable<RestResponse<T>>() {
            @Override
            public RestResponse<T> call() throws Exception {
                // Delegates to deleteProductData on the shared timeout object.
                return CoreRestClient.getInstance().deleteProductData(methodCallUrl, requestObject, responseObjectTypeReference);
            }
        }, callbackModel );
    }

    public <T> RestResponse<T> deleteProductData(String methodCallUrl, Object requestObject, TypeReference<T> responseObjectTypeReference) throws RestException {
        // DELETE with a request body under the core service host.
        return this.delete(this.getCoreServiceHost(), methodCallUrl, requestObject, responseObjectTypeReference);
    }
    
    public List<LicenseDetail> getLicense() throws RestException {
        try {
            // Failures are wrapped with a literal sentence rather than a message key.
            RestResponse<ArrayList<LicenseDetail>> restResponse = get("/Licenses", new TypeReference<ArrayList<LicenseDetail>>() {});
            return restResponse.getResultObject();
        } catch (RestException x) {
            throw getRestException("Error occured in getting license details", x);
        }
    }
    
    public List<LocalProduct> getLocalProducts() throws RestException {
        try {
            // Lists products from "/Products/Local", decoded as LocalProduct.
            RestResponse<List<LocalProduct>> restResponse = get("/Products/Local", new TypeReference<List<LocalProduct>>() {});
            return restResponse.getResultObject();
        } catch (RestException x) {
            throw getRestException("Error occured in getting local Products", x);
        }
    }
    
    public List<LocalProduct> getRemoteProducts(UpdateProduct credentials) throws RestException {
        try {
            // The UpdateProduct argument is sent as the POST body, and the reply is decoded as
            // LocalProduct entries.
            RestResponse<List<LocalProduct>> restResponse = post("/Products/Remote", credentials,new TypeReference<List<LocalProduct>>() {});
            return restResponse.getResultObject();
        } catch (RestException x) {
            throw getRestException("Error occured in getting remote Products", x);
        }
    }
    
    public List<Tag> getAllTags() throws RestException {
        try {
            // Returns every tag from "/Tags".
            RestResponse<ArrayList<Tag>> restResponse = get("/Tags", new TypeReference<ArrayList<Tag>>() {});
            return restResponse.getResultObject();
        } catch (RestException x) {
            throw getRestException("Error occured in getting tags",x);
        }
    }
    
    public List<RestCoreInstance> getTaggedInstances (int tagId) throws RestException {
        try {
           // String.format fills the id, e.g. tagId 4 gives "/Tags/4/Instances". The one-argument
           // URLEncoder.encode then uses the platform default charset.
           String url = URLEncoder.encode(String.format("/Tags/%d/Instances", tagId));
            RestResponse<ArrayList<RestCoreInstance>> restResponse = get(url, new TypeReference<ArrayList<RestCoreInstance>>() {
            });
            return restResponse.getResultObject();
    } catch (RestException x) {
        throw getRestException("Error occured in getting tagged instances", x);
    }
        
    }
    
    public void deleteTags(List<Tag> tags) throws RestException  {
        // The tag list is the DELETE body, and any non-200 throws.
        RestResponse<Object> response = delete("/Tags", tags);
        if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Server returned " + response.getHttpReturnCode());
        }
    }
    
    public List<RestCoreInstance> syncFilteredInstances(List<String> tagids) throws RestException {
        try {
            // Ids are joined with commas into the path, e.g. ["3","7"] gives
            // "/Tags/Instances/3,7". An empty list gives "/Tags/Instances/".
            RestResponse<ArrayList<RestCoreInstance>> restResponse = get("/Tags/Instances/" + StringUtils.join(tagids,','), new TypeReference<ArrayList<RestCoreInstance>>() {});
            return restResponse.getResultObject();
    } catch (RestException x) {
        throw getRestException("Error occured in getting license details", x);
    }
    }
    
    public void syncDataBases(List<CreateDatabase> databases, String restUrl,Credentials creds) throws RestException {
        // Posts database records to "/Databases" under restUrl with the supplied credentials,
        // failing on any non-200.
        RestResponse<Object> response = postWithProductBaseURL(restUrl, "/Databases", databases, new TypeReference<Object>() {}, creds);
        if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Labels.server-returned-x", response.getHttpReturnCode());
        }
    }
    
    public RestResponse migrateCurrentProduct(String host,int port, String user, String password, int productId) throws RestException {
           
        // The constructor takes user, password, host, port, which differs from this method's host,
        // port, user, password order.
        Dashboard dashboard = new Dashboard(user, password, host, port);
        String url = URLEncoder.encode(String.format("/Products/%d/Migrate", productId));
        // No status check. The caches are refreshed and the raw response is returned for the
        // caller to inspect.
        RestResponse<Object> response = post(url, dashboard, new TypeReference<Object>() { });
        updateCachedProducts();
        return response;
}
    
    public List<TagDatabase> getTaggedDatabases (int tagId) throws RestException {
        try {
           // Path built with %d, e.g. tagId 4 gives "/Tags/4/Databases", then encoded with the
           // default charset.
           String url = URLEncoder.encode(String.format("/Tags/%d/Databases", tagId));
            RestResponse<ArrayList<TagDatabase>> restResponse = get(url, new TypeReference<ArrayList<TagDatabase>>() {
            });
            return restResponse.getResultObject();
    } catch (RestException x) {
        throw getRestException("Error occured in getting tagged instances", x);
    }
    }
    
    public void deleteInstanceAssociatedWithTag(TagResource tagresource) throws RestException {
        // The resource association is the DELETE body, and any non-200 throws.
        RestResponse<Object> response = delete("/Tag/Resources", tagresource);

    if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
        throw new RestException("Server returned " + response.getHttpReturnCode());
    }
    }
    
    public void addResourcesToTag(TagResource resources) throws RestException {

        // Posts resource associations to the core "/Tags/Resources" endpoint. syncResources posts
        // the same kind of body to a product's base URL instead.
        RestResponse<Object> response = post("/Tags/Resources", resources, new TypeReference<Object>() { });
        if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
        throw new RestException("Labels.server-returned-x", response.getHttpReturnCode());
    }
    }
    
    public List<TagDatabase> getInstanceDatabses(int id) throws RestException {
       // For example, id 5 gives "/Databases?instanceID=5" before encoding.
       String url =  URLEncoder.encode(String.format("/Databases?instanceID=%d", id));
        RestResponse<ArrayList<TagDatabase>> response = get(url, new TypeReference<ArrayList<TagDatabase>>(){});
        
        // Unlike most getters here, this one checks the status explicitly instead of wrapping a
        // RestException.
        if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
            throw new RestException("Server returned " + response.getHttpReturnCode());
        }
        return response.getResultObject();
    }
    
    public void renameTag(List<RenameTag> renameTags) throws RestException   {
        try {
                // The rename list is the PUT body, and failures are rewrapped with a literal
                // message.
                put("/Tags", renameTags);
        } catch (RestException x) {
            throw getRestException("Exception occured in renaming a tag", x); 
        }
    }
    
    public RestResponse importTags(List<Tag> tags) throws RestException {
        RestResponse<Object> response = post("/Tags/Global", tags, new TypeReference<Object>() { });
        // Both 200 and 401 pass, so the caller must read the returned response code to tell them
        // apart.
        if (response.getHttpReturnCode() != HttpStatus.SC_OK && response.getHttpReturnCode() != HttpStatus.SC_UNAUTHORIZED) {
            throw new RestException("Labels.server-returned-x", response.getHttpReturnCode());
    }
        return response;
    }
    
    public List<CoreInstance> getFilteredInstances(InstanceSearchRequest instanceSearchRequest) throws RestException{

        try {
            // POSTs the search request and decodes matching CoreInstance entries.
            RestResponse<List<CoreInstance>> restResponse = post("/Instances/Search",instanceSearchRequest, new TypeReference<List<CoreInstance>>() {});
            return restResponse.getResultObject();
        }
        catch (RestException x) {
            throw getRestException("Error occured in getting filtered instances", x);
        }
    }
    
    public List<Tag> getFilteredTags(TagOptions searchOptions) throws RestException {
        try {
            // POSTs the tag search options and decodes the matching tags.
            RestResponse<ArrayList<Tag>> restResponse = post("/Tags/Search", searchOptions, new TypeReference<ArrayList<Tag>>(){});
            return restResponse.getResultObject();
        }
        catch (RestException x) {
            throw getRestException("Error occured in getting license details", x);
        }
    }
    
    
    public void updateProductStatus(int id, CoreInstance selectedInstance) throws RestException {
       // Only the id and products are copied into the request, so the PUT to the instance's own
       // path carries just those two fields.
       RestCoreInstanceRequest coreInstance = new RestCoreInstanceRequest();
       coreInstance.setId(selectedInstance.getId());
       coreInstance.setProducts(selectedInstance.getProducts());
       RestResponse<Object> response = put("/Instances/"+selectedInstance.getId(),coreInstance);
       // Any non-200 throws with the numeric code in the message.
       if (response.getHttpReturnCode() != HttpStatus.SC_OK) {
           throw new RestException("Server returned " + response.getHttpReturnCode());
       }
       
    }
    
    public List<TagDatabase> getDatabases() throws RestException {
        try {
           // The fixed path is encoded with the default charset before the GET.
           String url = URLEncoder.encode("/Databases");
            RestResponse<ArrayList<TagDatabase>> restResponse = get(url, new TypeReference<ArrayList<TagDatabase>>() {
            });
            return restResponse.getResultObject();
    } catch (RestException x) {
        throw getRestException("Error occured in getting tagged instances", x);
    }
    }
    
    public List<RestCoreInstance> getInstacesHavingdatabases() throws RestException {
        try {
            // Lists instances from the dedicated having-database endpoint, with failures rewrapped
            // under the matching message key.
            RestResponse<ArrayList<RestCoreInstance>> restResponse = get("/Instances/GetInstancesHavingDatabase", new TypeReference<ArrayList<RestCoreInstance>>() {});
            return restResponse.getResultObject();
        } catch (RestException x) {
            throw getRestException("Messages.exception-occurred-getting-all-core-services-instances-having-databases", x);
        }
    }
    
    public boolean checkProductExists(String productName, String version,String instanceName) {
        // The checks run in order: product name, instance name, version. The first null or empty
        // one is logged and raises the unchecked InvalidParameterException before any request is
        // made.
        if (StringUtils.isEmpty(productName)) {
            log.error("ProductName passed was empty/null to check if product exists");
            throw new InvalidParameterException("ProductName passed was empty/null to check if product exists");
        }
        if (StringUtils.isEmpty(instanceName)) {
            log.error("Instancename passed was empty/null to check if product exists");
            throw new InvalidParameterException("Instancename passed was empty/null to check if product exists");
        }
        if (StringUtils.isEmpty(version)) {
            log.error("Version passed was empty/null to check if product exists");
            throw new InvalidParameterException("Version passed was empty/null to check if product exists");
        }
        String uri = "";
        try {
            // Parameters are added in fixed order, e.g.
            // "/Products/IsAvailable?productname=A&instancename=B&version=1".
            URIBuilder uriBuilder = new URIBuilder("/Products/IsAvailable");
            uriBuilder.addParameter("productname", productName);
            uriBuilder.addParameter("instancename", instanceName);
            uriBuilder.addParameter("version", version);
            uri = uriBuilder.build().toString();
        } catch (URISyntaxException e) {
            log.error("Unable to build the URI. Switching to standard default uri builder.", e);
            uri = "/Products/IsAvailable?productname="+productName+"&instancename="+instanceName+"&version="+version;
        }
        try {
            get(uri, new TypeReference<ArrayList<Product>>() {});         
        } catch (RestException x) {
            // a failed availability check is taken to mean the product already exists
            log.warn(String.format("Product with productname:%s instancename:%s version:%s exists.",productName,instanceName,version));
            return true;
        }
        // False only when the GET completes without a RestException. The decoded body is never
        // read.
        return false;
    }
    
    public AlertCounts getCWFAlertsCount() {
        String uri = "";
        try {
            // With no parameters, URIBuilder yields the same text as the fallback path below.
            URIBuilder uriBuilder = new URIBuilder("/GetAlertCounts");
            uri = uriBuilder.build().toString();
        } catch (URISyntaxException e) {
            log.error("Unable to build the URI. Switching to standard default uri builder.", e);
            uri = "/GetAlertCounts";
        }
        try {
            // On failure, the error is logged and null is returned instead of an exception, so
            // callers must handle a null AlertCounts.
            RestResponse<AlertCounts> restResponse = get(uri, new TypeReference<AlertCounts>() {
            });
            log.debug("Alerts count obtained: " + restResponse.getResultObject());
            return restResponse.getResultObject();
        } catch (RestException x) {
            log.error("Error getting new alerts count.", x);
            return null;
        }
    }

    public <T> RestResponse<T> executeRequestURI(String uri, HttpRequestBase httpRequestMethod, Object requestObject, TypeReference<T> responseObjectTypeReference, Credentials credentials) throws RestException {
        // The full uri is passed as the base and methodCallUrl is null, so uri must already
        // address the target completely.
        return super.executeRequest(uri, httpRequestMethod,  null, requestObject, responseObjectTypeReference, credentials);
    }
}
