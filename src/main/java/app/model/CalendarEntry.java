/*
 * Extends AbstractEntry with a private Calendar set to construction time by
 * Calendar.getInstance().
 */
package app.model;

import java.util.Calendar;

public class CalendarEntry extends AbstractEntry {
	private final Calendar calendar = Calendar.getInstance();

}
