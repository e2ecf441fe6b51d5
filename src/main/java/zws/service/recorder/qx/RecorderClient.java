/*
 * Implements RecorderService over HTTP and keeps no state beyond the recorder's URL. Every
 * recorder method ends in the private call helper, which encodes name/value pairs into a form
 * body, posts it, turns a refusal or any I/O or parse failure into a RemoteException, and parses
 * the XML answer into a sorted set of top-level records. Single-record lookups take the first of
 * that set through first and yield null when it is empty, while getNames and getNamespaces reduce
 * the set to sorted strings. Each call opens its own connection, so no call order is needed on
 * this side.
 */
package zws.service.recorder.qx;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import zws.recorder.ExecutionRecord;

/**
 * The client of the recorder. Each call is one HTTP POST to the recorder's URL,
 * naming the call in the parameter "call" and carrying its arguments under the
 * names below. The recorder answers with XML in those names, which RecordParser
 * reads. Its constants name the elements and attributes of that XML.
 *
 * @see RecordParser
 */
public class RecorderClient implements RecorderService
{
	/**
	 * These strings serve both directions: the same names are request parameters here and, through
	 * a static import, the attribute names RecorderServerStub writes back, while sEXECUTION_RECORD
	 * and sACTIVITY name the elements; renaming one changes the wire format.
	 */
	public static final String sEXECUTION_RECORD = "record";
	public static final String sACTIVITY = "activity";
	public static final String sID = "id";
	public static final String sNAMESPACE = "namespace";
	public static final String sNAME = "name";
	public static final String sDESCRIPTION = "description";
	public static final String sSTATUS = "status";
	public static final String sSTAMP_START_TIME = "start";
	public static final String sSTAMP_END_TIME = "end";
	public static final String sMSGTYPE = "type";
	public static final String sDOMAIN = "domain";
	public static final String sNODE = "node";
	public static final String sMSG = "msg";
	public static final String sNOTES = "notes";
	public static final String sTIME_STAMP = "timestamp";
	/** The request parameter for the date of purgeRecords. */
	public static final String sDATE = "date";

	/**
	 * Kept as a string and turned into a URL on each call, so a malformed one only shows up as a
	 * RemoteException from the first call.
	 */
	private String url;

	/**
	 * @param url the recorder's URL, e.g. http://localhost:8080/recorder
	 */
	public RecorderClient( String url ) { this.url = url; }

	/**
	 * Sends one call with its arguments, given as name and value pairs; a null
	 * value is left out. Returns the top-level records of the answer.
	 */
	private SortedSet call( String call, Object... args ) throws RemoteException
	{
		try {
			// Worked example: call("recordEndTime", sID, 7, sSTATUS, null) builds the body
			// call=recordEndTime&id=7, because the null status is skipped; only values are
			// URL-encoded, the names go in as given.
			StringBuffer query = new StringBuffer( "call=" + call );
			for ( int i = 0; i < args.length; i += 2 ) {
				if ( null != args[i + 1] ) {
					query.append( "&" + args[i] + "=" + URLEncoder.encode( args[i + 1].toString(), "UTF-8" ) );
				}
			}
			HttpURLConnection con = (HttpURLConnection) new URL( url ).openConnection();
			// Enabling output lets getOutputStream be used and makes the request a POST; the
			// stream is closed before getResponseCode so the whole body is sent first.
			con.setDoOutput( true );
			OutputStream out = con.getOutputStream();
			out.write( query.toString().getBytes( "UTF-8" ) );
			out.close();
			// Any status other than 200 becomes a RemoteException carrying the recorder's error
			// body, or the status message when there is no error stream.
			if ( HttpURLConnection.HTTP_OK != con.getResponseCode() ) {
				InputStream err = con.getErrorStream();
				throw new RemoteException( "The recorder refused " + call + ": "
					+ ( null == err ? con.getResponseMessage() : new String( err.readAllBytes(), "UTF-8" ) ) );
			}
			RecordParser parser = new RecordParser();
			// A new reader and RecordParser per call carry nothing between answers;
			// createXMLReader fails when the named parser class is not on the class path, which
			// surfaces as a RemoteException.
			XMLReader rdr = XMLReaderFactory.createXMLReader( "org.apache.xerces.parsers.SAXParser" );
			rdr.setContentHandler( parser );
			rdr.setFeature( "http://xml.org/sax/features/validation", false );
			rdr.parse( new InputSource( con.getInputStream() ) );
			return parser.getRecordings();
		} catch( RemoteException e ) {
			// Re-thrown as is so the refusal above is not wrapped a second time by the general
			// catch below.
			throw e;
		} catch( Exception e ) {
			// Connection, encoding and parse failures all become RemoteException with the cause
			// attached.
			throw new RemoteException( "The call " + call + " to the recorder failed", e );
		}
	}

	/** The first record of an answer, or null where it holds none. */
	private static ExecutionRecord first( SortedSet records )
	{
		// Answers are ordered by RecordComparator, so where one holds several records this is the
		// one that started first.
		return records.isEmpty() ? null : (ExecutionRecord) records.first();
	}

	public Long stampStartTime( String namespace, String name, String description, String status )
	throws RemoteException
	{
		// Shorter overloads pass null for the missing arguments, and call leaves nulls out of the
		// request.
		return stampStartTime( namespace, name, description, status, null, null );
	}

	public Long stampStartTime( String namespace, String name, String description, String status,
	                            String notes ) throws RemoteException
	{
		return stampStartTime( namespace, name, description, status, notes, null );
	}

	public Long stampStartTime( String namespace, String name, String description, String status,
	                            String notes, String domain ) throws RemoteException
	{
		return first( call( "stampStartTime", sNAMESPACE, namespace, sNAME, name, sDESCRIPTION, description,
			sSTATUS, status, sNOTES, notes, sDOMAIN, domain ) ).getID();
	}

	public Long stampStartTime( String namespace, String name, String description ) throws RemoteException
	{
		return stampStartTime( namespace, name, description, null, null, null );
	}

	public Long recordStartTime( String namespace, String name ) throws RemoteException
	{
		return recordStartTime( namespace, name, null, null, null );
	}

	public Long recordStartTime( String namespace, String name, String desc ) throws RemoteException
	{
		return recordStartTime( namespace, name, desc, null, null );
	}

	public Long recordStartTime( String namespace, String name, String desc, String status )
	throws RemoteException
	{
		return recordStartTime( namespace, name, desc, status, null );
	}

	public Long recordStartTime( String namespace, String name, String desc, String status, String notes )
	throws RemoteException
	{
		return first( call( "recordStartTime", sNAMESPACE, namespace, sNAME, name, sDESCRIPTION, desc,
			sSTATUS, status, sNOTES, notes ) ).getID();
	}

	public Long recordChildStartTime( Long id, String namespace, String name, String desc, String status )
	throws RemoteException
	{
		return recordChildStartTime( id, namespace, name, desc, status, null );
	}

	public Long recordChildStartTime( Long id, String namespace, String name, String desc, String status,
	                                  String notes ) throws RemoteException
	{
		return first( call( "recordChildStartTime", sID, id, sNAMESPACE, namespace, sNAME, name,
			sDESCRIPTION, desc, sSTATUS, status, sNOTES, notes ) ).getID();
	}

	public Long recordChildStartTime( Long id, String namespace, String name, String desc )
	throws RemoteException
	{
		return recordChildStartTime( id, namespace, name, desc, null, null );
	}

	public Long recordChildStartTime( Long id, String namespace, String name ) throws RemoteException
	{
		return recordChildStartTime( id, namespace, name, null, null, null );
	}

	public void recordEndTime( Long id ) throws RemoteException { recordEndTime( id, null ); }

	public void recordEndTime( Long id, String status ) throws RemoteException
	{
		// With a null status the request carries only the ID, so the recorder is asked just to
		// stamp the end.
		call( "recordEndTime", sID, id, sSTATUS, status );
	}

	public void recordStatus( Long id, String status ) throws RemoteException
	{
		call( "recordStatus", sID, id, sSTATUS, status );
	}

	public void recordActivity( Long id, String type, String domain, String node, String msg )
	throws RemoteException
	{
		recordActivity( id, type, domain, node, msg, null );
	}

	public void recordActivity( Long id, String type, String domain, String node, String msg, String notes )
	throws RemoteException
	{
		call( "recordActivity", sID, id, sMSGTYPE, type, sDOMAIN, domain, sNODE, node, sMSG, msg, sNOTES, notes );
	}

	public void deleteRecord( Long id ) throws RemoteException { call( "deleteRecord", sID, id ); }

	public void purgeRecords( Date d ) throws RemoteException
	{
		// The date goes out at seconds precision in the default time zone, in the same pattern the
		// recorder's time attributes use.
		call( "purgeRecords", sDATE, new SimpleDateFormat( "MM/dd/yyyy HH:mm:ss" ).format( d ) );
	}

	public ExecutionRecord getRecording( Long id ) throws RemoteException
	{
		return first( call( "getRecording", sID, id ) );
	}

	public String getStatus( Long id ) throws RemoteException
	{
		ExecutionRecord record = first( call( "getStatus", sID, id ) );
		// Null both when the recorder knows no such record and when the record has no status.
		return null == record ? null : record.getStatus();
	}

	public SortedSet getRecordings( String namespace, String name ) throws RemoteException
	{
		return call( "getRecordings", sNAMESPACE, namespace, sNAME, name );
	}

	public SortedSet getRecordingsByStatus( String namespace, String status ) throws RemoteException
	{
		return call( "getRecordingsByStatus", sNAMESPACE, namespace, sSTATUS, status );
	}

	public ExecutionRecord getLastRecording( String namespace ) throws RemoteException
	{
		return first( call( "getLastRecording", sNAMESPACE, namespace ) );
	}

	public ExecutionRecord getLastRecording( String namespace, String name ) throws RemoteException
	{
		return first( call( "getLastRecording", sNAMESPACE, namespace, sNAME, name ) );
	}

	public SortedSet getChildRecordings( Long id ) throws RemoteException
	{
		return call( "getChildRecordings", sID, id );
	}

	public ExecutionRecord getParentRecording( Long id ) throws RemoteException
	{
		return first( call( "getParentRecording", sID, id ) );
	}

	/**
	 * The recorder answers with the record, which holds its activities.
	 */
	public SortedSet getActivity( Long id ) throws RemoteException
	{
		ExecutionRecord record = first( call( "getActivity", sID, id ) );
		// Only activities written into this record itself come back; those filed under its
		// children stay in the child records. An unknown ID gives an empty set rather than null.
		return null == record ? new TreeSet() : record.getActivities();
	}

	/**
	 * The recorder answers with a record for each name in the namespace.
	 */
	public SortedSet getNames( String namespace ) throws RemoteException
	{
		// Collected into a TreeSet, so the names come back sorted alphabetically with duplicates
		// merged, whatever order the records had.
		TreeSet names = new TreeSet();
		for ( Iterator i = call( "getNames", sNAMESPACE, namespace ).iterator(); i.hasNext(); ) {
			names.add( ( (ExecutionRecord) i.next() ).getName() );
		}
		return names;
	}

	/**
	 * The recorder answers with a record for each namespace.
	 */
	public SortedSet getNamespaces() throws RemoteException
	{
		// Same reduction as getNames, over the namespace of each record in the answer.
		TreeSet namespaces = new TreeSet();
		for ( Iterator i = call( "getNamespaces" ).iterator(); i.hasNext(); ) {
			namespaces.add( ( (ExecutionRecord) i.next() ).getNamespace() );
		}
		return namespaces;
	}
}
