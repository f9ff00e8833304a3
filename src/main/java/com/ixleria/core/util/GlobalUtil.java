package com.ixleria.core.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

import javassist.util.proxy.MethodHandler;
import javassist.util.proxy.ProxyFactory;
import javassist.util.proxy.ProxyObject;

import org.apache.log4j.Logger;

public class GlobalUtil {
	private static final Logger log = Logger.getLogger(GlobalUtil.class);

	/**
	 * A proxy of the object's own class that logs each call at debug level and hands it to the
	 * object. The call's own exception is rethrown as it is.
	 */
	public static Object generateProxyObject(final Object target) {
		ProxyFactory factory = new ProxyFactory();
		factory.setSuperclass(target.getClass());
		factory.setFilter(method -> !method.getName().equals("finalize"));
		MethodHandler handler = new MethodHandler() {
			@Override
			public Object invoke(Object self, Method method, Method proceed, Object[] args) throws Throwable {
				log.debug("Calling " + target.getClass().getSimpleName() + "." + method.getName());
				method.setAccessible(true);
				try {
					return method.invoke(target, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		};
		try {
			Object proxy = factory.createClass().getDeclaredConstructor().newInstance();
			((ProxyObject) proxy).setHandler(handler);
			return proxy;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Unable to create a proxy of " + target.getClass(), e);
		}
	}

	/**
	 * The data-contract text of the date, "/Date(<milliseconds since the epoch>)/".
	 */
	public static String serializeDateAsString(Date date) {
		return "/Date(" + date.getTime() + ")/";
	}
}
