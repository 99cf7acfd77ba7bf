/*
 * Converts between millisecond timestamps or calendar dates and whole week counts measured from a
 * fixed base instant, using the default time zone in both directions.
 */
package net.dalmedex.common.utilities;

import java.util.Calendar;

/**
 * A class for the ICE Edge week format
 *
 *
 */
public class ICEDate {


	private static long week = 7*24*60*60*1000;

	
	public static int Date2IceWeek(long date) {
		
		// Rounds up, so the base itself is week 0 and one millisecond past it is week 1.
		return (int) Math.ceil( ((double) (date - getBase())) / week);
		
	}
	
	public static int Date2IceWeek(int year, int month, int day) {
		
		Calendar c = Calendar.getInstance();
		c.set(year, month -1 , day);
		return Date2IceWeek(c.getTimeInMillis());
		
	}
	
	public static long IceWeek2Date(int iceWeek) {
		
		return iceWeek * week + getBase();
		
	}
	
	
	private static long getBase () {
		Calendar c = Calendar.getInstance();
		c.set(2005, 4, 3, 23, 59, 59);
		return c.getTimeInMillis();
	}
	
	public static void main(String[] args) {
		int numIceWeeks = ICEDate.Date2IceWeek(2005, 5, 17);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ICEDate.IceWeek2Date(numIceWeeks));
		
	}

}
