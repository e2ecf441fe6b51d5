package zws.recorder;

import java.util.Comparator;

/**
 * Orders execution records by start time, then by ID, so that two different
 * records never rank as equal and the one started latest comes last.
 */
public class RecordComparator implements Comparator
{
	public int compare( Object a, Object b )
	{
		ExecutionRecord ra = (ExecutionRecord) a;
		ExecutionRecord rb = (ExecutionRecord) b;
		int c = ra.getDuration().getStartTime().getDate().compareTo( rb.getDuration().getStartTime().getDate() );
		return ( 0 != c ) ? c : ra.getID().compareTo( rb.getID() );
	}
}
