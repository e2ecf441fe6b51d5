package zws.service.recorder.qx;

/**
 * The client of the recorder. Its constants name the elements and attributes
 * of the XML that the recorder answers with.
 *
 * @see RecordParser
 */
public class RecorderClient
{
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
}
