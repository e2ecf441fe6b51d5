package zws.time;

/**
 * The span of an execution record: its start and end time. Either is null until stamped.
 */
public class DurationBase
{
	private TimeBase startTime = null;
	private TimeBase endTime = null;

	public TimeBase getStartTime() { return startTime; }
	public void setStartTime( TimeBase t ) { startTime = t; }
	public TimeBase getEndTime() { return endTime; }
	public void setEndTime( TimeBase t ) { endTime = t; }
}
