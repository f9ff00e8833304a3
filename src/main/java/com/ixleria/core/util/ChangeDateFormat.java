/*
 * Formats a date for display using two attributes of the current ZK session: a millisecond offset
 * added to the time, and a SimpleDateFormat pattern.
 */
package com.ixleria.core.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.zkoss.zk.ui.Sessions;

public class ChangeDateFormat {
	
	public static String getSimpleDateString(Date date){
		Date clientDate = new Date(date.getTime()+getClientTimeZone());
		DateFormat formatter = new SimpleDateFormat((String)Sessions.getCurrent().getAttribute("ixleria-web-console-datetime-format"));
		return formatter.format( clientDate);
	}
	
	public static Integer getClientTimeZone(){
		return (Integer)Sessions.getCurrent().getAttribute("ixleria-web-console-tz-offset");
	}

}
