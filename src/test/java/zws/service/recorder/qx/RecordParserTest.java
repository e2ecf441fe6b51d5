/*
 * Tests RecordParser directly on literal XML with no HTTP in between, checking how it maps
 * attributes onto records and activities, how it nests records and how it orders what it returns.
 * The parse helper wires the reader the same way RecorderClient.call does, so what passes here
 * matches what the client gets from an answer.
 */
package zws.service.recorder.qx;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.SortedSet;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import zws.recorder.ActivityRecordBase;
import zws.recorder.ExecutionRecord;

public class RecordParserTest
{
	private static SortedSet parse( String xml ) throws Exception
	{
		RecordParser parser = new RecordParser();
		XMLReader rdr = XMLReaderFactory.createXMLReader( "org.apache.xerces.parsers.SAXParser" );
		rdr.setContentHandler( parser );
		rdr.setFeature( "http://xml.org/sax/features/validation", false );
		rdr.parse( new InputSource( new StringReader( xml ) ) );
		return parser.getRecordings();
	}

	/**
	 * Dates are checked by formatting them back into the pattern the XML uses, which avoids
	 * building expected Date objects.
	 */
	private static String time( java.util.Date d ) { return new SimpleDateFormat( "MM/dd/yyyy HH:mm:ss" ).format( d ); }

	@Test
	public void readsRecordsWithTheirChildrenAndActivities() throws Exception
	{
		// Records and activities are given out of order, send before sync and activity 5 before 4,
		// so the assertions show the parser sorting rather than keeping document order.
		SortedSet set = parse( "<result>"
			+ "<record id='2' namespace='WS-Mail' name='send' start='03/04/2026 10:00:00'/>"
			+ "<record id='1' namespace='WS-general' name='sync' description='nightly' status='SUCCESS'"
			+ " start='03/04/2026 09:00:00' end='03/04/2026 09:30:00'>"
			+ "<record id='3' namespace='WS-general' name='step' start='03/04/2026 09:01:00'/>"
			+ "<activity id='5' type='is' domain='engine' node='n1' msg='late' notes='b' timestamp='03/04/2026 09:02:00'/>"
			+ "<activity id='4' type='wb' domain='UX' node='n2' msg='early' notes='a' timestamp='03/04/2026 09:01:30'/>"
			+ "</record></result>" );

		assertEquals( 2, set.size() );
		Iterator i = set.iterator();
		// sync comes first because it starts at 09:00 and send at 10:00; the nested step is not
		// one of the two top-level records.
		ExecutionRecord sync = (ExecutionRecord) i.next();
		assertEquals( Long.valueOf( 1 ), sync.getID() );
		assertEquals( "WS-general", sync.getNamespace() );
		assertEquals( "sync", sync.getName() );
		assertEquals( "nightly", sync.getDescription() );
		assertEquals( "SUCCESS", sync.getStatus() );
		assertEquals( "03/04/2026 09:00:00", time( sync.getDuration().getStartTime().getDate() ) );
		assertEquals( "03/04/2026 09:30:00", time( sync.getDuration().getEndTime().getDate() ) );
		assertEquals( Long.valueOf( 2 ), ( (ExecutionRecord) i.next() ).getID() );

		ExecutionRecord step = (ExecutionRecord) sync.getChildren().first();
		assertEquals( 1, sync.getChildren().size() );
		assertEquals( "step", step.getName() );
		// step has no end attribute, so its duration has no end time.
		assertNull( step.getDuration().getEndTime() );

		assertEquals( 2, sync.getActivities().size() );
		// Entry 4 at 09:01:30 sorts before entry 5 at 09:02:00 although it comes second in the
		// XML.
		ActivityRecordBase early = (ActivityRecordBase) sync.getActivities().first();
		assertEquals( Long.valueOf( 4 ), early.getID() );
		assertEquals( "wb", early.getType() );
		assertEquals( "UX", early.getDomain() );
		assertEquals( "n2", early.getNodeName() );
		assertEquals( "early", early.getMessage() );
		assertEquals( "a", early.getNotes() );
		assertEquals( "03/04/2026 09:01:30", time( early.getTimestamp() ) );
		assertEquals( "late", ( (ActivityRecordBase) sync.getActivities().last() ).getMessage() );
		// Activities belong to the record element enclosing them, so step, which encloses none,
		// has none.
		assertTrue( step.getActivities().isEmpty() );
	}

	@Test
	public void ordersByStartThenIDAndKeepsNestedRecordsOutOfTheTopLevel() throws Exception
	{
		SortedSet set = parse( "<result>"
			+ "<record id='9' start='03/04/2026 10:00:00'/>"
			+ "<record id='8' start='03/04/2026 10:00:00'>"
			+ "<record id='1' start='03/04/2026 08:00:00'><record id='2' start='03/04/2026 08:00:00'/></record>"
			+ "</record>"
			+ "<record id='7' start='03/04/2026 11:00:00'/>"
			+ "</result>" );

		// Records 9 and 8 both start at 10:00, so ID breaks the tie and 8 comes first; 7 at 11:00
		// is last. Records 1 and 2 start earlier than all three yet appear only as nested
		// children.
		Iterator i = set.iterator();
		assertEquals( Long.valueOf( 8 ), ( (ExecutionRecord) i.next() ).getID() );
		assertEquals( Long.valueOf( 9 ), ( (ExecutionRecord) i.next() ).getID() );
		assertEquals( Long.valueOf( 7 ), ( (ExecutionRecord) i.next() ).getID() );
		assertFalse( i.hasNext() );
		ExecutionRecord one = (ExecutionRecord) ( (ExecutionRecord) set.first() ).getChildren().first();
		assertEquals( Long.valueOf( 2 ), ( (ExecutionRecord) one.getChildren().first() ).getID() );
	}

	@Test
	public void stopsAtARecordItCannotRead() throws Exception
	{
		try {
			parse( "<result><record id='1' start='03/04/2026 10:00:00'><record id='x'/></record></result>" );
			fail();
		} catch( SAXException e ) {
			// The id 'x' cannot be read as a Long, and the NumberFormatException reaches the
			// caller wrapped in the SAXException.
			assertTrue( e.getException() instanceof NumberFormatException );
		}
	}
}
