/*
 * Turns message keys into localized text by searching a per-locale list of resource bundles and
 * formatting the hit with MessageFormat when arguments are given. The first lookup for a locale
 * builds that list: the system class loader's "messages" bundle first, then one bundle per
 * non-redirectable product. Products come from the ZK desktop's "currentProduct" attribute when
 * one is set, otherwise from the REST client. Lists are cached per locale until invalidateCache
 * clears them.
 */
package com.ixleria.i18n;

import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.cwf.model.Product;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;


public abstract class I18NUtil {
	private static final String MISSING_RESOURCE_FORMAT = "!!! missing resource message key=[%s] args=%s";
	private static final Logger logger = Logger.getLogger(I18NUtil.class);
	/**
	 * Lists stay in search order, base bundle first, and are reused until invalidateCache.
	 */
	private static Map<Locale, List<ResourceBundle>> _resourceBundles = new ConcurrentHashMap<Locale, List<ResourceBundle>>();
	
	public static String getLocalizedMessage(String msgKey, Object... varargs) {
		return getLocalizedMessage(Locale.ENGLISH, msgKey, varargs);
	}

	/**
	 * A missing key yields the marker text instead of null. Patterns are run through MessageFormat
	 * only when arguments exist, so with "Hi {0}" and "Bob" the result is "Hi Bob", while a call
	 * with no arguments returns the pattern as stored.
	 */
	public static String getLocalizedMessage(Locale locale, String msgKey, Object... varargs) {
		String msg = getMessage(msgKey, locale, varargs);
		if (msg == null) {
			msg = String.format(MISSING_RESOURCE_FORMAT, msgKey, Arrays.asList(varargs));
		} else if (varargs.length > 0) {
			MessageFormat msgFormat = new MessageFormat(msg, locale);
			msg = msgFormat.format(varargs);
		}

		return msg;
	}
	
	/**
	 * Returns null for a null key, a null bundle or an absent key, so getMessage moves on to the
	 * next bundle.
	 */
	private static String getMsgFromBundle(String msgKey, ResourceBundle bundle, Object... varargs) {
		try {
				if (msgKey == null || bundle == null) {
				return null;
			}
			return bundle.getObject(msgKey).toString();
		} catch (MissingResourceException e) {
			return null;
		}
	}
	
	private static ResourceBundle getResourceBundle(String bundleName, Locale locale, ClassLoader loader) {
		if (bundleName == null)
			bundleName = "messages";
		try {
			return ResourceBundle.getBundle(bundleName, locale, loader);
		} catch (Exception e) {
			logger.error("Error in loading bundle", e);
			return null;
		}
	}
	private static ResourceBundle getResourceBundle(String bundleName, Locale locale) {
		return getResourceBundle(bundleName, locale, ClassLoader.getSystemClassLoader());
	}
	
	private static List<Product> getProducts() throws RestException {
		List<Product> products = new ArrayList<Product>();
		Execution currentExecution = Executions.getCurrent();
		// Inside a ZK execution with a current product, only that product is used, and none at all
		// if it is redirectable.
		Product product = currentExecution != null ? (Product) currentExecution
				.getDesktop().getAttribute("currentProduct") : null;
		if (product != null) {
			if (!product.getIsredirectable()) {
				products.add(product);
			}
			return products;
		}
		
		try {
			for (Product p : CoreRestClient.getInstance().getProducts()) {
				if (!p.getIsredirectable()) {
					products.add(p);
				}
			}
			return products;
		} catch (RestException e) {
			logger.error(
					"Unable to fetch products",
					e);
			// Rethrown after logging so loadResourceBundleForLocale can still return the base
			// bundle alone.
			throw e;
		}
	}
	
	private static List<ResourceBundle> loadResourceBundleForLocale(Locale locale) {
		List<ResourceBundle> bundles = new ArrayList<ResourceBundle>();
		ResourceBundle resourceBundle =  getResourceBundle("messages", locale, ClassLoader.getSystemClassLoader());
		if (resourceBundle != null) {
			bundles.add(resourceBundle);
		}
		
		try {
			for (Product product : getProducts()) {
				// A root context of "/sim" gives the bundle name "web/sim/messages".
				String bundle = "web" + product.getRootContext() + "/messages";
				resourceBundle = getResourceBundle(bundle, locale, product.getClass().getClassLoader());
				if (resourceBundle != null) {
					bundles.add(resourceBundle);
				}
			}
		} catch (RestException e) {
			logger.warn("Failed to get installed products: " + e.getMessage());
		}
		return bundles;
	}	

	private static List<ResourceBundle> getResouceBundlesForLocale(Locale locale) {
		List<ResourceBundle> bundles = _resourceBundles.get(locale);
		// The cached list reflects the products seen on the first lookup for this locale,
		// including that caller's desktop product, until the cache is cleared.
		if (bundles == null) {
			bundles = loadResourceBundleForLocale(locale);
			_resourceBundles.put(locale, bundles);
		}
		return bundles;
	}
	
	private static String getMessage(String msgKey, Locale locale, Object... varargs) {
		String msg = null;
		// The first bundle that holds the key wins, so the base bundle takes precedence over
		// product bundles.
		for (ResourceBundle bundle : getResouceBundlesForLocale(locale)) {
			msg = getMsgFromBundle(msgKey, bundle, varargs);
			if (msg != null) {
				return msg;
			}
		}
		if (msg == null) {
			logger.info("Failed to find value for the message key: " + msgKey);
		}
		return msg;
	}
	
	public static void invalidateCache() { 
		_resourceBundles.clear();
	}
}
