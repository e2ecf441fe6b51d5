package zws.service.recorder.stub;

import static zws.service.recorder.qx.RecorderClient.*;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the recorder server, which is not part of this code and can't be had.
 * It keeps the records in memory and answers RecorderClient's requests at
 * http://localhost:PORT/recorder with the recorder's XML. A request it refuses gets
 * status 400. Start it with the port as its only argument.
 */
public class RecorderServerStub implements HttpHandler
{
	private SimpleDateFormat format = new SimpleDateFormat( "MM/dd/yyyy HH:mm:ss" );
	private long lastID = 0;
	/** Every record and start time stamp by ID, each a map of its XML attributes. */
	private Map records = new LinkedHashMap();
	/** The parent ID of each child record, by the child's ID. */
	private Map parents = new LinkedHashMap();
	/** The activities of each record by its ID, each a map of its XML attributes. */
	private Map activities = new HashMap();
	/** The IDs of the start time stamps, which are never open for writing. */
	private HashSet stamps = new HashSet();

	public static HttpServer start( int port ) throws IOException
	{
		HttpServer server = HttpServer.create( new InetSocketAddress( "localhost", port ), 0 );
		server.createContext( "/recorder", new RecorderServerStub() );
		server.start();
		return server;
	}

	public static void main( String[] args ) throws IOException
	{
		HttpServer server = start( Integer.parseInt( args[0] ) );
		System.out.println( "Recorder stub at http://localhost:" + server.getAddress().getPort() + "/recorder" );
	}

	public synchronized void handle( HttpExchange exchange ) throws IOException
	{
		Map params = new HashMap();
		String body = new String( exchange.getRequestBody().readAllBytes(), "UTF-8" );
		for ( Iterator i = List.of( body.split( "&" ) ).iterator(); i.hasNext(); ) {
			String pair = (String) i.next();
			int eq = pair.indexOf( '=' );
			params.put( URLDecoder.decode( pair.substring( 0, eq ), "UTF-8" ),
				URLDecoder.decode( pair.substring( eq + 1 ), "UTF-8" ) );
		}
		int code = 200;
		String answer;
		try {
			StringBuffer out = new StringBuffer( "<result>" );
			for ( Iterator i = answer( params ).iterator(); i.hasNext(); ) {
				write( out, (Map) i.next() );
			}
			answer = out.append( "</result>" ).toString();
		} catch( Exception e ) {
			code = 400;
			answer = e.toString();
		}
		byte[] bytes = answer.getBytes( "UTF-8" );
		exchange.sendResponseHeaders( code, bytes.length );
		exchange.getResponseBody().write( bytes );
		exchange.close();
	}

	/**
	 * Carries out one call and returns the records to answer with.
	 */
	private Collection answer( Map p ) throws Exception
	{
		String call = (String) p.remove( "call" );
		Long id = p.containsKey( sID ) ? Long.valueOf( (String) p.get( sID ) ) : null;
		String now = format.format( new Date() );
		switch ( call ) {
		case "recordChildStartTime":
			find( id );
			// falls through: the child starts like any record
		case "recordStartTime":
		case "stampStartTime":
			Map record = new HashMap( p );
			Long newID = Long.valueOf( ++lastID );
			record.put( sID, newID.toString() );
			record.put( sSTAMP_START_TIME, now );
			records.put( newID, record );
			activities.put( newID, new ArrayList() );
			if ( "recordChildStartTime".equals( call ) ) { parents.put( newID, id ); }
			if ( "stampStartTime".equals( call ) ) { stamps.add( newID ); }
			return Collections.singleton( record );
		case "recordEndTime":
			find( id ).put( sSTAMP_END_TIME, now );
			// falls through to set the status where one is given
		case "recordStatus":
			Map changed = find( id );
			if ( p.containsKey( sSTATUS ) ) { changed.put( sSTATUS, p.get( sSTATUS ) ); }
			return Collections.EMPTY_LIST;
		case "recordActivity":
			find( id );
			if ( stamps.contains( id ) ) { throw new IllegalArgumentException( "A start time stamp is not open: " + id ); }
			Map activity = new HashMap( p );
			activity.put( sID, String.valueOf( ++lastID ) );
			activity.put( sTIME_STAMP, now );
			( (List) activities.get( openTask( id ) ) ).add( activity );
			return Collections.EMPTY_LIST;
		case "deleteRecord":
			find( id );
			delete( id );
			return Collections.EMPTY_LIST;
		case "purgeRecords":
			Date before = format.parse( (String) p.get( sDATE ) );
			for ( Iterator i = new ArrayList( records.values() ).iterator(); i.hasNext(); ) {
				Map r = (Map) i.next();
				if ( format.parse( (String) r.get( sSTAMP_START_TIME ) ).before( before ) ) { delete( idOf( r ) ); }
			}
			return Collections.EMPTY_LIST;
		case "getRecording":
		case "getStatus":
		case "getActivity":
			return found( records.get( id ) );
		case "getParentRecording":
			return found( records.get( parents.get( id ) ) );
		case "getChildRecordings":
			return children( id );
		case "getRecordings":
		case "getRecordingsByStatus":
			return matching( p );
		case "getLastRecording":
			List all = matching( p );
			return found( all.isEmpty() ? null : all.get( all.size() - 1 ) );
		case "getNames":
		case "getNamespaces":
			String key = "getNames".equals( call ) ? sNAME : sNAMESPACE;
			Map distinct = new LinkedHashMap();
			for ( Iterator i = matching( p ).iterator(); i.hasNext(); ) {
				Map r = (Map) i.next();
				if ( r.containsKey( key ) ) { distinct.put( r.get( key ), r ); }
			}
			return distinct.values();
		default:
			throw new IllegalArgumentException( "Unknown call " + call );
		}
	}

	/** The record with this ID; a change to an unknown ID is refused. */
	private Map find( Long id )
	{
		Map record = (Map) records.get( id );
		if ( null == record ) { throw new IllegalArgumentException( "No record " + id ); }
		return record;
	}

	private static Collection found( Object record )
	{
		return null == record ? Collections.EMPTY_LIST : Collections.singleton( record );
	}

	private static Long idOf( Map record ) { return Long.valueOf( (String) record.get( sID ) ); }

	/** The records, in the order they started, whose attributes hold all of these. */
	private List matching( Map attributes )
	{
		ArrayList list = new ArrayList();
		for ( Iterator i = records.values().iterator(); i.hasNext(); ) {
			Map r = (Map) i.next();
			if ( r.entrySet().containsAll( attributes.entrySet() ) ) { list.add( r ); }
		}
		return list;
	}

	private List children( Long id )
	{
		ArrayList list = new ArrayList();
		for ( Iterator i = parents.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry e = (Map.Entry) i.next();
			if ( e.getValue().equals( id ) ) { list.add( records.get( e.getKey() ) ); }
		}
		return list;
	}

	/** The lowest-level task under id that is still open, or id itself where none of its children is. */
	private Long openTask( Long id )
	{
		Long open = id;
		for ( Iterator i = children( id ).iterator(); i.hasNext(); ) {
			Map child = (Map) i.next();
			if ( !child.containsKey( sSTAMP_END_TIME ) ) { open = openTask( idOf( child ) ); }
		}
		return open;
	}

	/** Removes the record with its children. */
	private void delete( Long id )
	{
		for ( Iterator i = children( id ).iterator(); i.hasNext(); ) {
			delete( idOf( (Map) i.next() ) );
		}
		records.remove( id );
		parents.remove( id );
		activities.remove( id );
		stamps.remove( id );
	}

	/** Writes the record with its children and activities. */
	private void write( StringBuffer out, Map record )
	{
		out.append( "<" + sEXECUTION_RECORD + attributes( record ) + ">" );
		for ( Iterator i = children( idOf( record ) ).iterator(); i.hasNext(); ) {
			write( out, (Map) i.next() );
		}
		for ( Iterator i = ( (List) activities.get( idOf( record ) ) ).iterator(); i.hasNext(); ) {
			out.append( "<" + sACTIVITY + attributes( (Map) i.next() ) + "/>" );
		}
		out.append( "</" + sEXECUTION_RECORD + ">" );
	}

	private static String attributes( Map m )
	{
		StringBuffer s = new StringBuffer();
		for ( Iterator i = m.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry e = (Map.Entry) i.next();
			String v = (String) e.getValue();
			s.append( " " + e.getKey() + "=\"" + v.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( "\"", "&quot;" ) + "\"" );
		}
		return s.toString();
	}
}
