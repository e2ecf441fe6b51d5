/*
 * Runs one recording session against a live recorder: starts a parent task and a child under it,
 * writes an activity, closes both with a status, then reads back the parent, its children, the
 * child's activities and the name and namespace listings. Each line is its own HTTP request
 * through one RecorderClient, so the recorder sees the calls in this order.
 */
import java.util.Iterator;

import zws.recorder.ActivityRecordBase;
import zws.recorder.ExecutionRecord;
import zws.service.recorder.qx.RecorderClient;
import zws.service.recorder.qx.RecorderService;

/**
 * Records a task with a child task and an activity at the recorder whose URL is
 * given on the command line, then prints what the recorder holds of them.
 */
public class RecorderExample
{
	public static void main( String[] args ) throws Exception
	{
		RecorderService recorder = new RecorderClient( args[0] );
		Long id = recorder.recordStartTime( "WS-general", "nightly-sync", "copies the mail store", "PENDING" );
		Long child = recorder.recordChildStartTime( id, "WS-Mail", "copy-inbox", "copies one inbox" );
		// The activity is sent for the parent while the child is still open; RecorderServerStub
		// files such an entry under the lowest open child, which is why activities are read from
		// child below.
		recorder.recordActivity( id, "is", "engine", "node1", "connection opened" );
		recorder.recordStatus( child, "RUNNING" );
		recorder.recordEndTime( child, "SUCCESS" );
		recorder.recordEndTime( id, "SUCCESS" );

		print( "", recorder.getRecording( id ) );
		for ( Iterator i = recorder.getChildRecordings( id ).iterator(); i.hasNext(); ) {
			print( "child ", (ExecutionRecord) i.next() );
		}
		for ( Iterator i = recorder.getActivity( child ).iterator(); i.hasNext(); ) {
			ActivityRecordBase a = (ActivityRecordBase) i.next();
			System.out.println( "activity " + a.getID() + " of record " + child + ": " + a.getType() + "/"
				+ a.getDomain() + " on " + a.getNodeName() + " at " + a.getTimestamp() + ": " + a.getMessage() );
		}
		System.out.println( "names in WS-general: " + recorder.getNames( "WS-general" ) );
		System.out.println( "namespaces: " + recorder.getNamespaces() );
	}

	private static void print( String what, ExecutionRecord r )
	{
		// Both ends of the duration are dereferenced, so this only works for records whose end
		// time has been stamped.
		System.out.println( what + "record " + r.getID() + " " + r.getNamespace() + "/" + r.getName() + " ("
			+ r.getDescription() + "): " + r.getStatus() + ", " + r.getDuration().getStartTime().getDate()
			+ " to " + r.getDuration().getEndTime().getDate() + ", " + r.getChildren().size() + " child(ren), "
			+ r.getActivities().size() + " activit(ies)" );
	}
}
