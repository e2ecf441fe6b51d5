/*
 * Mutable record that the two add methods grow as nested records and activities arrive, with the
 * getters handing out the live sets rather than copies.
 */
package zws.recorder;

import java.util.SortedSet;
import java.util.TreeSet;

import zws.time.DurationBase;

/**
 * The plain execution record that RecordParser builds.
 */
public class ExecutionRecordBase implements ExecutionRecord
{
	private Long id = null;
	private String namespace = null;
	private String name = null;
	private String description = null;
	private String status = null;
	private DurationBase duration = null;
	/**
	 * A child needs a duration with a start time before it is added, since RecordComparator reads
	 * both; a child matching an existing one in start time and ID is dropped.
	 */
	private TreeSet children = new TreeSet( new RecordComparator() );
	/**
	 * Ordered by ActivityRecordBase.compareTo, so only such entries, with time stamp and ID set,
	 * can go in.
	 */
	private TreeSet activities = new TreeSet();

	public Long getID() { return id; }
	public void setID( Long l ) { id = l; }
	public String getNamespace() { return namespace; }
	public void setNamespace( String s ) { namespace = s; }
	public String getName() { return name; }
	public void setName( String s ) { name = s; }
	public String getDescription() { return description; }
	public void setDescription( String s ) { description = s; }
	public String getStatus() { return status; }
	public void setStatus( String s ) { status = s; }
	public DurationBase getDuration() { return duration; }
	public void setDuration( DurationBase d ) { duration = d; }
	public SortedSet getChildren() { return children; }
	public SortedSet getActivities() { return activities; }

	/**
	 * Adds a child execution record.
	 */
	public void add( ExecutionRecord child ) { children.add( child ); }

	/**
	 * Adds an activity log entry.
	 */
	public void add( ActivityRecordBase activity ) { activities.add( activity ); }
}
