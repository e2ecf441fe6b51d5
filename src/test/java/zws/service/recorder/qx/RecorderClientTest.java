/*
 * Runs RecorderClient end to end against RecorderServerStub over real HTTP on localhost, checking
 * that arguments reach the recorder intact and that answers come back as records, activities and
 * strings. Each test starts a new stub, so IDs begin again at 1 and no records carry over.
 */
package zws.service.recorder.qx;

import static org.junit.Assert.*;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Date;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import zws.recorder.ActivityRecordBase;
import zws.recorder.ExecutionRecord;
import zws.service.recorder.stub.RecorderServerStub;

public class RecorderClientTest
{
	private HttpServer server;
	private RecorderClient recorder;

	@Before
	public void startRecorder() throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back to build the URL.
		server = RecorderServerStub.start( 0 );
		recorder = new RecorderClient( "http://localhost:" + server.getAddress().getPort() + "/recorder" );
	}

	@After
	public void stopRecorder() { server.stop( 0 ); }

	@Test
	public void recordsATaskWithAChildAndItsActivities() throws Exception
	{
		Long id = recorder.recordStartTime( "WS-general", "sync", "nightly", "PENDING", "n" );
		Long child = recorder.recordChildStartTime( id, "WS-general", "step" );
		// Sent for the parent while the child is open, so the stub files it under the child; the
		// notes hold &, < and a quote to test URL encoding one way and XML escaping the other.
		recorder.recordActivity( id, "is", "engine", "node1", "to the open child", "a&<\"" );
		recorder.recordEndTime( child );
		// The child has ended by now, so this entry stays on the parent, which is why the record
		// holds exactly one activity.
		recorder.recordActivity( id, "wb", "UX", "node2", "to the record itself" );
		recorder.recordStatus( id, "RUNNING" );
		assertEquals( "RUNNING", recorder.getStatus( id ) );
		recorder.recordEndTime( id, "SUCCESS" );

		ExecutionRecord r = recorder.getRecording( id );
		assertEquals( "sync", r.getName() );
		assertEquals( "nightly", r.getDescription() );
		assertEquals( "SUCCESS", r.getStatus() );
		assertNotNull( r.getDuration().getEndTime() );
		assertEquals( 1, r.getActivities().size() );
		ExecutionRecord c = (ExecutionRecord) r.getChildren().first();
		assertEquals( child, c.getID() );
		assertNull( c.getStatus() );
		ActivityRecordBase a = (ActivityRecordBase) c.getActivities().first();
		assertEquals( Arrays.asList( "is", "engine", "node1", "to the open child", "a&<\"" ),
			Arrays.asList( a.getType(), a.getDomain(), a.getNodeName(), a.getMessage(), a.getNotes() ) );
		assertEquals( "to the record itself", ( (ActivityRecordBase) recorder.getActivity( id ).first() ).getMessage() );
		assertEquals( child, ( (ExecutionRecord) recorder.getChildRecordings( id ).first() ).getID() );
		assertEquals( id, recorder.getParentRecording( child ).getID() );
	}

	@Test
	public void aStartTimeStampKeepsItsFieldsAndIsNeverOpen() throws Exception
	{
		Long stamp = recorder.stampStartTime( "WS-general", "sync", "nightly", "PENDING", "n", "engine" );
		ExecutionRecord r = recorder.getRecording( stamp );
		assertEquals( "PENDING", r.getStatus() );
		assertNotNull( r.getDuration().getStartTime() );
		assertNull( r.getDuration().getEndTime() );
		try {
			// A record made by stampStartTime takes no activities; the stub answers with status
			// 400, which the client turns into RemoteException.
			recorder.recordActivity( stamp, "is", "engine", "node1", "msg" );
			fail();
		} catch( RemoteException e ) { }
	}

	@Test
	public void findsRecordsByNamespaceNameAndStatus() throws Exception
	{
		Long first = recorder.recordStartTime( "WS-general", "sync", null, "SUCCESS" );
		Long second = recorder.recordStartTime( "WS-general", "backup", null, "FAILURE" );
		Long third = recorder.recordStartTime( "WS-general", "sync", null, "FAILURE" );
		recorder.recordChildStartTime( first, "WS-Mail", "send" );

		assertEquals( 2, recorder.getRecordings( "WS-general", "sync" ).size() );
		// Both FAILURE records match; if they start in the same second, ID decides, so second (ID
		// 2) comes before third (ID 3) either way.
		assertEquals( second, ( (ExecutionRecord) recorder.getRecordingsByStatus( "WS-general", "FAILURE" ).first() ).getID() );
		// third is the last WS-general record the stub finds, as it keeps records in creation
		// order.
		assertEquals( third, recorder.getLastRecording( "WS-general" ).getID() );
		assertEquals( third, recorder.getLastRecording( "WS-general", "sync" ).getID() );
		assertEquals( new TreeSet( Arrays.asList( "backup", "sync" ) ), recorder.getNames( "WS-general" ) );
		// WS-Mail comes only from the child record, so child records count toward namespaces.
		assertEquals( new TreeSet( Arrays.asList( "WS-Mail", "WS-general" ) ), recorder.getNamespaces() );
	}

	@Test
	public void deletesARecordWithItsChildrenAndPurgesByDate() throws Exception
	{
		Long id = recorder.recordStartTime( "WS-general", "sync" );
		Long child = recorder.recordChildStartTime( id, "WS-general", "step", "one step", "PENDING" );
		Long other = recorder.recordStartTime( "WS-general", "backup" );
		recorder.deleteRecord( id );
		assertNull( recorder.getRecording( child ) );
		assertNull( recorder.getRecording( id ) );

		// A cutoff one minute in the past removes nothing, while one a minute ahead removes other,
		// which started before it.
		recorder.purgeRecords( new Date( System.currentTimeMillis() - 60000 ) );
		assertNotNull( recorder.getRecording( other ) );
		recorder.purgeRecords( new Date( System.currentTimeMillis() + 60000 ) );
		assertNull( recorder.getRecording( other ) );
	}

	@Test
	public void refusesChangesToUnknownRecordsAndFindsNothingForThem() throws Exception
	{
		// A fresh stub holds no records, so each change to ID 42 is refused and each lookup
		// answers with nothing.
		Long unknown = Long.valueOf( 42 );
		try { recorder.recordEndTime( unknown ); fail(); } catch( RemoteException e ) { }
		try { recorder.recordChildStartTime( unknown, "WS-general", "step" ); fail(); } catch( RemoteException e ) { }
		try { recorder.recordActivity( unknown, "is", "engine", "node1", "msg" ); fail(); } catch( RemoteException e ) { }
		try { recorder.deleteRecord( unknown ); fail(); } catch( RemoteException e ) { }
		assertNull( recorder.getStatus( unknown ) );
		assertNull( recorder.getParentRecording( unknown ) );
		assertTrue( recorder.getActivity( unknown ).isEmpty() );
		assertTrue( recorder.getNamespaces().isEmpty() );
	}

	@Test( expected = RemoteException.class )
	public void anUnreachableRecorderGivesRemoteException() throws Exception
	{
		// With the server stopped the connection fails, and call wraps that failure in
		// RemoteException.
		server.stop( 0 );
		recorder.getNamespaces();
	}
}
