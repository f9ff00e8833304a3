/*
 * Sends JSON requests over HTTP and reads the answers into Jackson types. Every get, post, put and
 * delete overload ends in executeRequest, which builds the URL, writes the body, sets headers and
 * turns the status into a RestResponse or a RestException. The async methods wrap the same
 * synchronous calls in a Callable, run them on a static daemon pool and report to a CallbackModel.
 * The timeout setting is object state that each later request copies.
 */
package com.ixleria.common.rest;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;
import com.ixleria.core.CoreConfiguration;
import com.ixleria.server.web.WebConstants;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpHeaders;
import org.apache.http.auth.Credentials;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * JSON over HTTP with one Apache HttpClient per object. Paths are appended to a base URL, the
 * service's own unless one is given. A GET that does not answer 2xx throws RestException; POST,
 * PUT and DELETE hand back every status for the caller to check.
 */
public abstract class RestClient {
	private static final Logger logger = Logger.getLogger(RestClient.class);

	/**
	 * Shared by every client, so at most BACKGORUND_THREAD_POOL_SIZE async calls run at once.
	 */
	private static final ExecutorService asyncExecutor = Executors.newFixedThreadPool(WebConstants.BACKGORUND_THREAD_POOL_SIZE, runnable -> {
		Thread thread = new Thread(runnable, "rest-client-async");
		thread.setDaemon(true);
		return thread;
	});

	private final CloseableHttpClient httpClient = HttpClients.createDefault();

	/**
	 * Permission classes carry @JsonFilter("excludeUserID"); here the filter writes every field.
	 */
	private final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
			.setFilterProvider(new SimpleFilterProvider().addFilter("excludeUserID", SimpleBeanPropertyFilter.serializeAll()));

	/**
	 * Starts with the library defaults and is replaced whole by enableTimeout and disableTimeout.
	 * Each request copies it as it is built, so a change affects only later requests.
	 */
	private RequestConfig requestConfig = RequestConfig.DEFAULT;

	/**
	 * The one-path overloads call this on every request, so the base URL is looked up anew each
	 * time. Its RestException reaches the caller, or the callback for async calls.
	 */
	public abstract String getServiceBaseUrl() throws RestException;

	public abstract void refreshServiceBaseUrl() throws RestException;

	public abstract String getDashboardServiceBaseUrl() throws RestException;

	/**
	 * Requests wait at most the connection and socket timeouts of web.properties. If they cannot
	 * be read, the previous setting stays.
	 */
	public void enableTimeout() {
		try {
			// HttpClient reads both values as milliseconds. The config is built whole before it is
			// assigned, so a failure reading either value leaves the old setting.
			requestConfig = RequestConfig.custom().setConnectTimeout(CoreConfiguration.getConnectionTimeout())
					.setSocketTimeout(CoreConfiguration.getSocketTimeout()).build();
		} catch (IOException e) {
			logger.error("Unable to read the timeouts", e);
		}
	}

	/**
	 * Requests wait as long as the server takes.
	 */
	public void disableTimeout() {
		requestConfig = RequestConfig.DEFAULT;
	}

	protected RestException getRestException(String key) {
		return new RestException(key);
	}

	protected RestException getRestException(String key, Throwable cause) {
		return new RestException(key, cause);
	}

	public <T> RestResponse<T> get(String url, TypeReference<T> type) throws RestException {
		return get(getServiceBaseUrl(), url, type);
	}

	public <T> RestResponse<T> get(String baseUrl, String url, TypeReference<T> type) throws RestException {
		return get(baseUrl, url, type, null);
	}

	public <T> RestResponse<T> get(String baseUrl, String url, TypeReference<T> type, Credentials credentials) throws RestException {
		return executeRequest(baseUrl, new HttpGet(), url, null, type, credentials);
	}

	public <T> RestResponse<T> post(String url, Object body, TypeReference<T> type) throws RestException {
		return post(getServiceBaseUrl(), url, body, type);
	}

	public <T> RestResponse<T> post(String baseUrl, String url, Object body, TypeReference<T> type) throws RestException {
		return executeRequest(baseUrl, new HttpPost(), url, body, type, null);
	}

	public RestResponse<Object> put(String url) throws RestException {
		return put(url, null);
	}

	public RestResponse<Object> put(String url, Object body) throws RestException {
		// The type passed down is null, so the answer body is never parsed and the result object
		// is always null; only the status and message tell the outcome.
		return put(url, body, null);
	}

	public <T> RestResponse<T> put(String url, Object body, TypeReference<T> type) throws RestException {
		return put(getServiceBaseUrl(), url, body, type);
	}

	public <T> RestResponse<T> put(String baseUrl, String url, Object body, TypeReference<T> type) throws RestException {
		return executeRequest(baseUrl, new HttpPut(), url, body, type, null);
	}

	public RestResponse<Object> delete(String url) throws RestException {
		return delete(url, null);
	}

	public RestResponse<Object> delete(String url, Object body) throws RestException {
		return delete(getServiceBaseUrl(), url, body, null);
	}

	public <T> RestResponse<T> delete(String baseUrl, String url, Object body, TypeReference<T> type) throws RestException {
		// A body needs an entity-enclosing request, since executeRequest attaches bodies only to
		// those; a plain HttpDelete would drop it.
		return executeRequest(baseUrl, body == null ? new HttpDelete() : new HttpDeleteWithBody(), url, body, type, null);
	}

	public <T> void getAsync(final String url, final TypeReference<T> type, CallbackModel callbackModel) throws RestException {
		// The whole call, including the base URL lookup, runs later on the pool. Its failures
		// therefore go to onFailure, and this method does not throw them itself.
		executeAsync(() -> get(url, type), callbackModel);
	}

	public <T> void postAsync(final String url, final Object body, final TypeReference<T> type, CallbackModel callbackModel) throws RestException {
		executeAsync(() -> post(url, body, type), callbackModel);
	}

	public void putAsync(String url, CallbackModel callbackModel) throws RestException {
		putAsync(url, null, callbackModel);
	}

	public void putAsync(final String url, final Object body, CallbackModel callbackModel) throws RestException {
		executeAsync(() -> put(url, body), callbackModel);
	}

	public void deleteAsync(final String url, CallbackModel callbackModel) throws RestException {
		executeAsync(() -> delete(url), callbackModel);
	}

	/**
	 * Runs the call on the shared pool and hands its answer, or what it threw, to the callback.
	 */
	public <T> void executeAsync(final Callable<RestResponse<T>> call, final CallbackModel callbackModel) {
		// onSuccess is called outside the try, so an exception thrown by the callback is not
		// passed to onFailure; it ends that task on the pool thread.
		asyncExecutor.execute(() -> {
			RestResponse<T> response;
			try {
				response = call.call();
			} catch (Exception e) {
				logger.debug("Async call failed", e);
				callbackModel.onFailure(e);
				return;
			}
			callbackModel.onSuccess(response);
		});
	}

	/**
	 * Sends the request to baseUrl + methodCallUrl (baseUrl alone when methodCallUrl is null). A
	 * path that was URL-encoded whole ("%2FTags%2F5%2FInstances") gets its '/', '?', '=' and '&'
	 * back; the values keep their encoding.
	 */
	public <T> RestResponse<T> executeRequest(String baseUrl, HttpRequestBase httpRequest, String methodCallUrl, Object requestObject,
			TypeReference<T> responseObjectTypeReference, Credentials credentials) throws RestException {
		String url = baseUrl;
		try {
			if (methodCallUrl != null) {
				// Only a path starting with %2F (any case) is decoded, and then every %2F, %3F,
				// %3D and %26 in it. "%2FTags%2F5%2FInstances" becomes "/Tags/5/Instances", while
				// "/Tags/5" is appended as it is.
				url += methodCallUrl.regionMatches(true, 0, "%2F", 0, 3) ? methodCallUrl.replaceAll("(?i)%2F", "/").replaceAll("(?i)%3F", "?")
						.replaceAll("(?i)%3D", "=").replaceAll("(?i)%26", "&") : methodCallUrl;
			}
			// URI.create throws IllegalArgumentException on a malformed URL. That, or a body
			// Jackson cannot write, becomes a RestException before any network call.
			httpRequest.setURI(URI.create(url));
			if (requestObject != null && httpRequest instanceof HttpEntityEnclosingRequestBase) {
				((HttpEntityEnclosingRequestBase) httpRequest).setEntity(new StringEntity(mapper.writeValueAsString(requestObject), ContentType.APPLICATION_JSON));
			}
		} catch (IllegalArgumentException | JsonProcessingException e) {
			throw new RestException("Unable to build the request to " + url, e);
		}
		httpRequest.setConfig(requestConfig);
		httpRequest.setHeader(HttpHeaders.ACCEPT, ContentType.APPLICATION_JSON.getMimeType());
		// An ICSToken is the whole header value. Any other credentials become Basic auth: user "u"
		// with password "p" gives "Basic dTpw". Of the methods here, only the four-argument get
		// passes credentials.
		if (credentials instanceof ICSTokenCredentials) {
			httpRequest.setHeader(HttpHeaders.AUTHORIZATION, ((ICSTokenCredentials) credentials).getToken());
		} else if (credentials != null) {
			String userPass = credentials.getUserPrincipal().getName() + ":" + credentials.getPassword();
			httpRequest.setHeader(HttpHeaders.AUTHORIZATION, "Basic " + Base64.getEncoder().encodeToString(userPass.getBytes(StandardCharsets.UTF_8)));
		}

		logger.debug(httpRequest.getMethod() + " " + url);
		// Try-with-resources closes the response on every path, including the GET error throw,
		// which releases its connection.
		try (CloseableHttpResponse response = httpClient.execute(httpRequest)) {
			int status = response.getStatusLine().getStatusCode();
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
			boolean success = status >= 200 && status < 300;
			// Only GET throws on a non-2xx status: a 404 gives a RestException with key
			// Labels.server-returned-x and argument 404. POST, PUT and DELETE fall through and
			// return the status.
			if (!success && HttpGet.METHOD_NAME.equals(httpRequest.getMethod())) {
				logger.debug("GET " + url + " returned " + status + ": " + body);
				throw new RestException("Labels.server-returned-x", status);
			}
			T result = null;
			// Parsing happens only on success, with a type and a non-empty body; a 204 or an empty
			// 200 yields a null result. A parse failure is an IOException and becomes a
			// RestException below.
			if (success && responseObjectTypeReference != null && !body.isEmpty()) {
				result = mapper.readValue(body, responseObjectTypeReference);
			}
			return new RestResponse<T>(status, result, success ? response.getStatusLine().getReasonPhrase() : faultMessage(body, response.getStatusLine().getReasonPhrase()));
		} catch (IOException e) {
			throw new RestException("Unable to call " + url, e);
		}
	}

	/**
	 * Reads the body as a RestFault: {"Message":"Not found"} gives "Not found". JSON without
	 * Message, or text that is not JSON, gives the body itself. An empty body gives the reason
	 * phrase.
	 */
	private String faultMessage(String body, String reason) {
		try {
			RestFault fault = mapper.readValue(body, RestFault.class);
			if (fault != null && fault.getMessage() != null) {
				return fault.getMessage();
			}
		} catch (IOException | RuntimeException e) {
			// not a fault body: its text is the message
		}
		return body.isEmpty() ? reason : body;
	}

	/**
	 * HttpDelete carries no body; some deletes send the items to delete in it.
	 */
	private static class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
		@Override
		public String getMethod() {
			return HttpDelete.METHOD_NAME;
		}
	}
}
