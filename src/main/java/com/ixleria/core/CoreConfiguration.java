/*
 * Lazily reads web.properties from the configured directory into static fields, then serves those
 * values through static getters. Every getter first calls loadCoreConfiguration, which only does
 * work while the volatile flag is false, so the first call to any getter fills all fields
 * together. A missing file is not an error: each key then falls back to its built-in default,
 * either a string here or a WebConstants value. Read failures are logged and rethrown as
 * IOException, and the flag stays false, so a later call tries again.
 */
package com.ixleria.core;

import com.ixleria.GlobalUtil;
import com.ixleria.common.Utility;
import com.ixleria.server.web.WebConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class CoreConfiguration {
	protected static final Logger log = Logger.getLogger(CoreConfiguration.class);
	
	private static final String CORE_CONFIG_FILE_NAME = "web.properties";

	private static final String CORE_SERVICES_BASE_URL_PROPERTY_NAME = "IxleriaCoreServicesBaseUrl";
	private static final String CORE_SERVICES_BASE_URL_DEFAULT_VALUE = "http://localhost:9292/IxleriaCoreServices/v1";
	
	private static final String DASHBOARD_SERVICES_BASE_URL_PROPERTY_NAME = "IxleriaDashboardServicesBaseUrl";
	private static final String DASHBOARD_SERVICES_BASE_URL_DEFAULT_VALUE = "http://localhost:9292/IxleriaDashboardServices/v1";
	
	private static final String CORE_SERVICES_HOST_KEY = "IxleriaCoreServicesHost";
	private static final String CORE_SERVICES_HOST_DEFAULT_VALUE = "http://localhost:9292";
	
	private static final String CORE_SERVICES_SIGNING_KEY_PROPERTY_NAME = "TokenSigningKey";
	private static final String CORE_SERVICES_SIGNING_KEY_DEFAULT_VALUE = "TOKEN_SIGNING_KEY_PLACEHOLDER";
	
	private static final String CORE_SERVICES_WIDGET_UPPER_BOUND = "widget-upper-bound";
	private static final String CORE_SERVICES_WIDGET_UPPER_BOUND_DEFAULT = "999";
	
	private static final String REDIRECTOR_THREAD_COUNT = "redirectorThreadCount";
	private static final String REDIRECTOR_THREAD_COUNT_PER_ROUTE = "redirectorThreadCountPerRoute";	
	private static final String REDIRECTOR_CONNECTION_TIMEOUT = "redirectorConnectionTimeout";  		
	private static final String REDIRECTOR_SOCKET_TIMEOUT = "redirectorSocketTimeout";  		
	private static final String CONNECTION_TIMEOUT = "connectionTimeout";  		
	private static final String SOCKET_TIMEOUT = "socketTimeout";  		
	private static final String SSL_PORT = "ssl-port";
	
	/**
	 * Static cache shared by all getters; null until the first successful load.
	 */
	private static String ixleriaCoreServicesBaseUrl;
	private static String ixleriaDashboardServicesBaseUrl;
	private static String ixleriaCoreServicesHost;
	private static String tokenSigningKey;
	private static String widgetUpperBound;
	private static Integer connectionTimeout;
	private static Integer redirectorThreadCount;
	private static Integer redirectorConnectionTimeout;
	private static Integer redirectorSocketTimeout;
	private static Integer redirectorThreadCountPerRoute;
	private static Integer socketTimeout;
	
	/**
	 * Set only after every field above has been assigned, and volatile so a thread that sees true
	 * also sees those values.
	 */
	private static volatile boolean loadedConfigValues = false;
	
	private static Integer sslPort;
	
	/**
	 * widgetUpperBound stays a string: unlike the timeouts it is never parsed, so "999" or any
	 * configured text is returned as is.
	 */
	public static String getWidgetUpperBound() throws IOException {
		loadCoreConfiguration();
		return widgetUpperBound;
	}
	
	public static String getIxleriaCoreServicesBaseUrl() throws IOException {
		loadCoreConfiguration();
		return ixleriaCoreServicesBaseUrl;
	}
	
	public static String getIxleriaDashboardServicesBaseUrl() throws IOException {
		loadCoreConfiguration();
		return ixleriaDashboardServicesBaseUrl;
	}
	
	public static String getTokenSigningKey() throws IOException {
		loadCoreConfiguration();
		return tokenSigningKey;
	}
	
	public static String getIxleriaCoreServiceHost() throws IOException {
		loadCoreConfiguration();
		return ixleriaCoreServicesHost;
	}
	
	
	
	/**
	 * Returns at once after a successful load; otherwise reads the file and assigns all twelve
	 * cached values in one pass.
	 */
	private static void loadCoreConfiguration() throws IOException {
		if(!loadedConfigValues) {
			log.info("The values for configuratoin havnt been configured. Proceeding to read the configuration values.");
			
			try {
				String webConfigPath = getWebConfigFilePath();	
				File file = new File(webConfigPath);
				Properties props = new Properties();
				// With no file, props stays empty and every getProperty below returns its default,
				// e.g. the core base URL becomes the localhost:9292 default.
				if(file.exists()){
				InputStream is = new FileInputStream( file );
				// The finally closes the stream even when load throws, before the IOException
				// reaches the catch below.
				try {
				    props.load(is);
				} finally {
				    is.close();
				}}
				
				ixleriaCoreServicesBaseUrl = props.getProperty(CORE_SERVICES_BASE_URL_PROPERTY_NAME, CORE_SERVICES_BASE_URL_DEFAULT_VALUE);
				ixleriaDashboardServicesBaseUrl = props.getProperty(DASHBOARD_SERVICES_BASE_URL_PROPERTY_NAME, DASHBOARD_SERVICES_BASE_URL_DEFAULT_VALUE);
				tokenSigningKey = props.getProperty(CORE_SERVICES_SIGNING_KEY_PROPERTY_NAME, CORE_SERVICES_SIGNING_KEY_DEFAULT_VALUE);
				ixleriaCoreServicesHost = props.getProperty(CORE_SERVICES_HOST_KEY, CORE_SERVICES_HOST_DEFAULT_VALUE);
				widgetUpperBound = props.getProperty(CORE_SERVICES_WIDGET_UPPER_BOUND, CORE_SERVICES_WIDGET_UPPER_BOUND_DEFAULT);
				// A present but non-numeric value makes parseInt throw NumberFormatException,
				// which the IOException catch does not handle; it reaches the getter's caller and
				// the flag stays false, so the next call re-reads the file. Fields assigned before
				// the bad key keep their new values.
				connectionTimeout = Integer.parseInt(props.getProperty(CONNECTION_TIMEOUT, WebConstants.HTTP_CONNECTION_TIMEOUT.toString()));
				redirectorThreadCount = Integer.parseInt(props.getProperty(REDIRECTOR_THREAD_COUNT, WebConstants.REDIRECTOR_THREAD_COUNT.toString()));
				redirectorThreadCountPerRoute = Integer.parseInt(props.getProperty(REDIRECTOR_THREAD_COUNT_PER_ROUTE, WebConstants.REDIRECTOR_THREAD_COUNT_PER_ROUTE.toString()));
				socketTimeout = Integer.parseInt(props.getProperty(SOCKET_TIMEOUT, WebConstants.HTTP_SOCKET_CONNECTION_TIMEOUT.toString()));
				redirectorSocketTimeout = Integer.parseInt(props.getProperty(REDIRECTOR_SOCKET_TIMEOUT, WebConstants.REDIRECTOR_SOCKET_TIMEOUT.toString()));
				redirectorConnectionTimeout = Integer.parseInt(props.getProperty(REDIRECTOR_CONNECTION_TIMEOUT, WebConstants.REDIRECTOR_CONNECTION_TIMEOUT.toString()));
				sslPort = Integer.parseInt(props.getProperty(SSL_PORT,
						WebConstants.DEFAULT_HTTPS_PORT.toString()));
				
				log.info("Successfully read the configuration values.");
			} catch (IOException e) {
				// The logged and rethrown text is looked up by key through Utility.getMessage, and
				// the original exception is kept as the cause.
				String message = Utility.getMessage("Messages.exception-reading-web-properties-configuration-file");
				log.error(message, e);
				throw new IOException(message, e);
			}
			// Reached only when the try finished without throwing.
			loadedConfigValues = true;
			}
			else {
			 log.debug("Configuration values have already been loaded.");
			}
		}

	private static String getWebConfigFilePath() {
		// Joins with the platform separator, e.g. a configDir of "/opt/conf" gives
		// "/opt/conf/web.properties" on Unix.
		return GlobalUtil.configDir+ System.getProperty("file.separator") + CORE_CONFIG_FILE_NAME;
	}
	
	public static Integer getConnectionTimeout() throws IOException {
		loadCoreConfiguration();
		return connectionTimeout;
	}
	
	public static Integer getRedirectorThreadCount() throws IOException {
		loadCoreConfiguration();
		return redirectorThreadCount;
	}
	
	public static Integer getRedirectorSocketTimeout() throws IOException {
		loadCoreConfiguration();
		return redirectorSocketTimeout;
	}
	
	public static Integer getRedirectorConnectionTimeout() throws IOException {
		loadCoreConfiguration();
		return redirectorConnectionTimeout;
	}
	
	public static Integer getRedirectorThreadCountPerRoute() throws IOException {
		loadCoreConfiguration();
		return redirectorThreadCountPerRoute;
	}
	
	public static Integer getSocketTimeout() throws IOException {
		loadCoreConfiguration();
		return socketTimeout;
	}
	
	/**
	 * Like the other Integer getters, returns the parsed value, taken from
	 * WebConstants.DEFAULT_HTTPS_PORT when ssl-port is absent.
	 */
	public static Integer getSslPort() throws IOException {
		loadCoreConfiguration();
		return sslPort;
	}
}
