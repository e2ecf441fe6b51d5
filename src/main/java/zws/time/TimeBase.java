package zws.time;

import java.util.Date;

/**
 * A point in time, as the recorder stamps it.
 */
public class TimeBase
{
	private Date date;

	public TimeBase( Date d ) { date = d; }

	public Date getDate() { return date; }
}
