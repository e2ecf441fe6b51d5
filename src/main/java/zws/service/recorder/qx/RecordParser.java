/*
 * Rebuilds recorder XML into trees of execution records using SAX callbacks. startElement builds a
 * record from each execution-record or activity element's attributes and pushes it on a stack.
 * endElement pops that record and attaches it to the record now on top, or stores it in a sorted
 * set once the stack is empty. The stack is shared by both callbacks, so elements must nest
 * properly and every activity must sit inside an execution record. Callers read the finished trees
 * through getRecordings after the parse.
 */
package zws.service.recorder.qx;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.SortedSet;
import java.util.Stack;
import java.util.TreeSet;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

import zws.recorder.ActivityRecordBase;
import zws.recorder.ExecutionRecord;
import zws.recorder.ExecutionRecordBase;
import zws.recorder.RecordComparator;
import zws.time.DurationBase;
import zws.time.TimeBase;

/**
 * This SAX parser is only for internal use to recon the XML
 * being produced from the recorder.   This is NOT to be a general
 * use parser.
 * 
 * @see RecorderService
 */
public class RecordParser extends DefaultHandler
{
	/**
	 * Holds only top-level records, ordered by RecordComparator; nested records live inside their
	 * parents instead.
	 */
	private TreeSet recordings = null;
	/**
	 * Records whose end tag has not been seen yet; the top is always the innermost open element.
	 */
	private Stack stack;
 
	public RecordParser() {
		recordings = new TreeSet(new RecordComparator());
		stack = new Stack();
	}
	/**
	 * Pushes a new record for each execution-record or activity element and ignores every other
	 * element. An exception from building the record stops the parse, as the end tag would pop
	 * the wrong record.
	 */
	public void startElement( String uri, String localName,
	                          String qName, Attributes attribs ) throws SAXException
	{
		try {
			// The result wrapper produces no record, so it never touches the stack.
			if ( "result".equals( localName ) ) {
				return;
			}

			if ( RecorderClient.sEXECUTION_RECORD.equals( localName ) ) {
				stack.push( prepareExecutionRecord( attribs ) );
			} else if ( RecorderClient.sACTIVITY.equals( localName ) ) {
				stack.push( prepareActivityRecord(attribs));
			}
		} catch( Exception e ) { throw new SAXException( e ); }
	}
 
	public void endElement( String uri, String localName, String qName ) 
	{
		ExecutionRecordBase record = null;
		ExecutionRecordBase parent = null;
		ActivityRecordBase activity = null;

		if ( "result".equals( localName ) ) {
			return;
		} 

		if ( RecorderClient.sEXECUTION_RECORD.equals( localName ) ) {
			record = (ExecutionRecordBase) stack.pop();
			// An empty stack after the pop means this record was outermost. For A containing B,
			// B's end finds A on top and is added to A; A's end then leaves the stack empty, so A
			// goes into recordings.
			if ( 0 == stack.size() ) {
				recordings.add( record );
			} else {
				parent = (ExecutionRecordBase) stack.peek();
				parent.add( record );
			}
		} else if ( RecorderClient.sACTIVITY.equals( localName ) ) {
			activity = (ActivityRecordBase) stack.pop();
			// An enclosing execution record is required here; on an empty stack, peek throws
			// EmptyStackException.
			parent = (ExecutionRecordBase) stack.peek();	
			parent.add( activity );
		}

	}

	private ExecutionRecord prepareExecutionRecord( Attributes attribs )
	throws Exception
	{
		DurationBase duration = null;

		ExecutionRecordBase data = new ExecutionRecordBase();
		// The duration is created before the loop so the start and end time branches can fill it
		// in whatever order the attributes arrive.
		data.setDuration( new DurationBase() );

		for(int i=0; i < attribs.getLength(); i++) {
			duration = data.getDuration();

			String key	= attribs.getQName( i );
			String val 	= attribs.getValue( i );
			// A null value leaves that field at its default.
			if ( null == val ) { continue; }

			if( RecorderClient.sID.equals( key ) ) {
				// The ID must be a decimal number that fits in a long. Otherwise
				// NumberFormatException stops the parse.
				data.setID( new Long(val) );
			} else if( RecorderClient.sNAMESPACE.equals( key ) ) {
				data.setNamespace( val );
			} else if( RecorderClient.sNAME.equals( key ) ) {
				data.setName( val );
			} else if( RecorderClient.sDESCRIPTION.equals( key ) ) {
				data.setDescription( val );
			} else if( RecorderClient.sSTATUS.equals( key ) ) {
				data.setStatus( val );

			} else if( RecorderClient.sSTAMP_START_TIME.equals( key ) ) {
				// A value not matching the MM/dd/yyyy HH:mm:ss pattern makes parse throw
				// ParseException, which startElement wraps in a SAXException.
				duration.setStartTime( new TimeBase( new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(val) ) );
			} else if( RecorderClient.sSTAMP_END_TIME.equals( key ) ) {
				duration.setEndTime( new TimeBase( new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(val) ) );
			} 
		}

		return data;
	}

	private ActivityRecordBase prepareActivityRecord( Attributes attribs )
	throws Exception
	{
		ActivityRecordBase activity = new ActivityRecordBase();

		for( int i = 0; i < attribs.getLength(); i++ ) {
			String key = attribs.getQName( i );
			String val = attribs.getValue( i );
			// Values are used as given here, without the null check that execution records get.
			if( RecorderClient.sID.equals( key ) ) {
				activity.setID( new Long(val) );
			} else if( RecorderClient.sMSGTYPE.equals( key ) ) {
				activity.setType( val );
			} else if( RecorderClient.sDOMAIN.equals( key ) ) {
				activity.setDomain( val );
			} else if( RecorderClient.sNODE.equals( key ) ) {
				activity.setNodeName(val );
			} else if( RecorderClient.sMSG.equals( key ) ) {
				activity.setMessage(val);	
			} else if( RecorderClient.sNOTES.equals( key ) ) {
				activity.setNotes(val);	
			} else if( RecorderClient.sTIME_STAMP.equals( key ) ) {
				activity.setTimestamp(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(val));	
			}
		}
	
		return activity;
	}
 
	public static void main( String[] args ) 
	{
		try {
			RecordParser parser = new RecordParser();
			// Asks for the Xerces SAX parser by class name, so that class must be on the
			// classpath.
			XMLReader rdr = XMLReaderFactory.createXMLReader( "org.apache.xerces.parsers.SAXParser" );
			rdr.setContentHandler( parser );
			// Don't validate the response.
			rdr.setFeature( "http://xml.org/sax/features/validation", false );
			// Only an empty wrapper is parsed, so recordings stays empty; this just exercises the
			// handler wiring.
			rdr.parse( new InputSource( new StringReader( "<result></result>" ) ) );
		} catch( Exception e ) { e.printStackTrace(); }
	}
	/**
	 * Returns the set itself, so later parses with this instance keep adding to it.
	 */
	public SortedSet getRecordings() { return recordings; }
	/**
	 * Records parsed afterwards go into the given set and follow its ordering.
	 */
	public void setRecordings( TreeSet recordingSet ) { recordings = recordingSet; }
}
