/*
 * Plain holder for one activity entry whose setters fill it as it is read, with compareTo letting
 * entries sit in a TreeSet as ExecutionRecordBase keeps them.
 */
package zws.recorder;

import java.util.Date;

/**
 * An activity log entry written into an execution record. Activities sort by
 * their time stamp, then by ID.
 */
public class ActivityRecordBase implements Comparable
{
	private Long id = null;
	private String type = null;
	private String domain = null;
	private String nodeName = null;
	private String message = null;
	private String notes = null;
	private Date timestamp = null;

	public Long getID() { return id; }
	public void setID( Long l ) { id = l; }
	public String getType() { return type; }
	public void setType( String s ) { type = s; }
	public String getDomain() { return domain; }
	public void setDomain( String s ) { domain = s; }
	public String getNodeName() { return nodeName; }
	public void setNodeName( String s ) { nodeName = s; }
	public String getMessage() { return message; }
	public void setMessage( String s ) { message = s; }
	public String getNotes() { return notes; }
	public void setNotes( String s ) { notes = s; }
	public Date getTimestamp() { return timestamp; }
	public void setTimestamp( Date d ) { timestamp = d; }

	public int compareTo( Object o )
	{
		ActivityRecordBase other = (ActivityRecordBase) o;
		// Both timestamp and id must be set before the entry goes into a sorted set; a TreeSet
		// treats a zero result as the same entry, so one matching a held entry in time stamp and
		// ID is not added.
		int c = timestamp.compareTo( other.timestamp );
		return ( 0 != c ) ? c : id.compareTo( other.id );
	}
}
