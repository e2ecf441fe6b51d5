package zws.recorder;

import java.util.SortedSet;

import zws.time.DurationBase;

/**
 * An execution record kept by the recorder: a task's identity, status and
 * duration, with its child records and its activity log entries.
 */
public interface ExecutionRecord
{
	public Long getID();
	public String getNamespace();
	public String getName();
	public String getDescription();
	public String getStatus();
	public DurationBase getDuration();

	/**
	 * @return the child execution records, ordered by RecordComparator
	 */
	public SortedSet getChildren();

	/**
	 * @return the activities written into this record, ordered by time stamp, then ID
	 */
	public SortedSet getActivities();
}
