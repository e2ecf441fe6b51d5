package zws.service.recorder.qx;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.SortedSet;

import zws.recorder.ExecutionRecord;

/**
 * These are the core functions utilized to create, update, and delete
 * event records.
 */ 	
public interface RecorderService 

{
	/**
	 * Create a Start Time stamp.   This does NOT start a record!
	 * This method is only to capture a potential start time at
	 * the very beginning of an execution sequence.
	 *
	 * @param namespace namespace Grouping for the name
	 * @param name task name for the execution record
	 * @param description description for the execution record
	 * @param status status for the recording
	 */	
	public Long stampStartTime ( 
		String namespace, 					
		String name, 					
		String description,	
		String status					
	) throws RemoteException;

	/**
	 * Takes the same arguments as the four-argument stampStartTime, plus notes for the stamp.
	 */
	public Long stampStartTime ( 
		String namespace, 					
		String name, 					
		String description,	
		String status,					
		String notes 					
	) throws RemoteException;

	/**
	 * Takes the same arguments as the notes overload, plus the domain the stamp belongs to.
	 */
	public Long stampStartTime ( 
		String namespace, 					
		String name, 					
		String description,	
		String status,					
		String notes, 			
		String domain											
	) throws RemoteException;

	/**
	 * Takes only namespace, name and description, with no status supplied.
	 */
	public Long stampStartTime (
		String namespace, 					
		String name, 					
		String description		
	) throws RemoteException;

	/**
	 * Create a Start Time stamp and start a record.   The relevant
	 * collateral information you can provide is 1) the namespace
	 * and 2) name.
	 *
	 * @param namespace namespace Grouping for the name
	 * @param name task name for the execution record
	 */	
	public Long recordStartTime (
		String namespace, 		// e.g. WS-general, WS-Mail, etc
		String name
	) throws RemoteException;
	

	/**
	 * Create a Start Time stamp and start a record.   The relevant
	 * collateral information you can provide is 1) the namespace,
	 * 2) name, and 3) description.
	 *
	 * @param namespace namespace Grouping for the name
	 * @param name task name for the execution record
	 * @param desc description for the execution record
	 */	
	public Long recordStartTime (
		String namespace, 		// e.g. WS-general, WS-Mail, etc
		String name,
		String desc				// e.g. description
	) throws RemoteException;

 	
	/**
	 * Create a Start Time stamp and start a record.   The relevant
	 * collateral information you can provide is 1) the namespace,
	 * 2) name, and 3) description.
	 *
	 * @param namespace namespace Grouping for the name
	 * @param name task name for the execution record
	 * @param desc description for the execution record
	 * @param status status for the recording
	 */	
	public Long recordStartTime (
		String namespace, 		// e.g. WS-general, WS-Mail, etc
		String name,
		String desc,			// e.g. description
		String status			// e.g. PENDING
	) throws RemoteException;
	

	/**
	 * Create a Start Time stamp and start a record.  The relevant
	 * collateral information you can provide is 1) the namespace,
	 * 2) name, and 3) description.
	 *
	 * @param namespace namespace Grouping for the name
	 * @param name task name for the execution record
	 * @param desc description for the execution record
	 * @param status status for the recording
	 * @param notes searchable notes for the master record
	 */	
	public Long recordStartTime (
		String namespace, 		// e.g. WS-general, WS-Mail, etc
		String name,
		String desc,			// e.g. description
		String status,			// e.g. PENDING
		String notes			// e.g. notes
	) throws RemoteException;
	


	/**
	 * Create a Start Time stamp and start a record.   The relevant
	 * collateral information you can provide is 1) the namespace,
	 * 2) name, and 3) description.
	 *
	 * @param id the parent ID of the child
	 * @param namespace namespace Grouping for the name
	 * @param name task name for the execution record
	 * @param desc description for the execution record
	 * @param status status for the recording
	 */	
	public Long recordChildStartTime (
		Long id,
		String namespace, 		
		String name, 			
		String desc,			
		String status			
	) throws RemoteException;
	

	/**
	 * Create a Start Time stamp and start a record.   The relevant
	 * collateral information you can provide is 1) the namespace,
	 * 2) name, and 3) description.
	 *
	 * @param id the parent ID of the child
	 * @param namespace namespace Grouping for the name
	 * @param name task name for the execution record
	 * @param desc description for the execution record
	 * @param status status for the recording
	 * @param notes searchable notes for the master record
	 */	
	public Long recordChildStartTime (
		Long id,
		String namespace, 		
		String name, 			
		String desc,			
		String status,			// e.g. PENDING
		String notes			// e.g. notes
	) throws RemoteException;
	


	/**
	 * Create a Start Time stamp and start a record.   The relevant
	 * collateral information you can provide is 1) the namespace,
	 * 2) name, and 3) description.
	 *
	 * @param id the parent ID of the child
	 * @param namespace namespace Grouping for the name
	 * @param name task name for the execution record
	 * @param desc description for the execution record
	 */	
	public Long recordChildStartTime(
		Long id,
		String namespace, 		
		String name, 			
		String desc				
	) throws RemoteException;
	

	/**
	 * Create a Start Time stamp and start a record.   The relevant
	 * collateral information you can provide is 1) the namespace,
	 * 2) name.  Description is NOT required.
	 *
	 * @param id the parent ID of the child
	 * @param namespace namespace Grouping for the name
	 * @param name task name for the execution record
	 */	
	public Long recordChildStartTime(
		Long id,
		String namespace, 		// e.g. WS-general, WS-Mail, etc
		String name
	) throws RemoteException;
	
 	
	/**
	 * Record the end time of an execution record.
	 *
	 * @param id ID of the execution record
	 */	
	public void recordEndTime( Long id ) throws RemoteException;
	
	/**
	 * Record the end time of an execution record together with
	 * a status.
	 *
	 * @param id ID of the execution record
	 * @param status status label attributed to this recording
	 */	
	public void recordEndTime(
		Long id,
		String status
	) throws RemoteException;
	

	/**
	 * Record the status of an execution record.
	 *
	 * @param id ID of the execution record
	 * @param status status label attributed to this recording
	 */	
	public void recordStatus(
		Long id,
		String status
	) throws RemoteException;
	

	/**
	 * Create a activity log entry and append it to lowest level 
	 * task 'open' for writing.
	 * 
	 * @param id ID of the execution record
	 * @param type The software component where this msg is from (e.g. is/wb)
	 * @param domain The domain the msg was from (e.g. engine/UX)
	 * @param node The node where this msg came from
	 * @param msg The associated message (e.g. "<status884/>", "exception", "connection", yada)
	 */
	public void recordActivity(
		Long id,
		String type, 
		String domain, 
		String node, 
		String msg
	) throws RemoteException;
	

	/**
	 * Create a activity log entry and append it to lowest level 
	 * task 'open' for writing.
	 * 
	 * @param id ID of the execution record
	 * @param type The software component where this msg is from (e.g. is/wb)
	 * @param domain The domain the msg was from (e.g. engine/UX)
	 * @param node The node where this msg came from
	 * @param msg The associated message (e.g. "<status884/>", "exception", "connection", yada)
	 * @param notes Search notes for activity
	 */
	public void recordActivity(
		Long id,
		String type, 
		String domain, 
		String node, 
		String msg,
		String notes 
	) throws RemoteException;

 	
	/**
	 * Delete a recording based on the execution record ID returned
	 * at the ceiling of the execution record tree 
	 * 
	 * @param id ID of the execution record.
	 */
	public void deleteRecord( Long id ) throws RemoteException;
	
	/**
	 * Purge recordings by date.
	 * 
	 * @param d the date
	 */
	public void purgeRecords( Date d ) throws RemoteException;
	

	/**
	 * Retrieve a recording by its unique id	 
	 * 
	 * @param id ID of the recording.
	 */
	public ExecutionRecord getRecording( Long id ) throws RemoteException;
	
	/**
	 * Returns the status label of the execution record with this ID.
	 */
	public String getStatus( Long id ) throws RemoteException;
	
	/**
	 * Retrieve a recording set by its namespace and name
	 * 
	 * @param namespace Name of the named task grouping, e.g. WS-activity.
	 * @param name Name to be associated to the recording group
	 * @return set of recordings matching the supplied parameters.
	 */
	public SortedSet getRecordings ( 
		String namespace, 					
		String name 					
	) throws RemoteException;

	
	/**
	 * Retrieve a recording set by its namespace and status
	 * 
	 * @param namespace Name of the named task grouping, e.g. WS-activity.
	 * @param status Status whose association to the recording group is 'SUCCESS', 'FAILURE', etc
	 * @exception RemoteException Signal back upstream to the client, typically this is a fault.
	 * @return set of recordings matching the supplied parameters
	 */
	public SortedSet getRecordingsByStatus ( 
		String namespace, 					
		String status					
	) throws RemoteException;

	/**
	 * Retrieve the lastest task iteration associated to the namespace
	 * 
	 * @param namespace Name of the named task grouping, e.g. WS-activity.
	 * @exception RemoteException Signal back upstream to the client, typically this is a fault.
	 * @return the latest recording matching the supplied parameters
	 */
	 public ExecutionRecord getLastRecording ( String namespace ) throws RemoteException;

	/**
	 * Retrieve the lastest task iteration associated to the namespace and name
	 * 
	 * @param namespace Name of the named task grouping, e.g. WS-activity.
	 * @param name Name to be associated to the recording group
	 * @exception RemoteException Signal back upstream to the client, typically this is a fault.
	 * @return the latest recording matching the supplied parameters
	 */
	 public ExecutionRecord getLastRecording (
		String namespace, 		// e.g. WS-general, WS-Mail, etc
		String name
	) throws RemoteException;

	/**
	 * Retrieve the child recordings of a parent execution record
	 * 
	 * @param id The id associated with the parent execution record
	 * @exception RemoteException Signal back upstream to the client, typically this is a fault.
	 * @return set of recordings matching the supplied parameters
	 */
	public SortedSet getChildRecordings ( Long id	) throws RemoteException;
	
	/**
	 * Retrieve the parent record from a child record
	 * 
	 * @param id The id associated with the child execution record
	 * @exception RemoteException Signal back upstream to the client, typically this is a fault.
	 * @return the parent recording
	 */
	 public ExecutionRecord getParentRecording ( Long id ) throws RemoteException;
	

	/**
	 * Project the activity from the recording created against this id
	 * 
	 * @param id ID of the execution record.
	 * @exception RemoteException Signal back upstream to the client, typically this is a fault.
	 * @return set of activities
	 */
	public SortedSet getActivity( Long id ) throws RemoteException;
	

	/**
	 * Retrieve the names associated with a particular namespace
	 * 
	 * @param namespace Namespace to be associated to the recording group, e.g. WS-general, WS-Mail, etc
	 * @exception RemoteException Signal back upstream to the client, typically this is a fault.
	 * @return Set of names associated with the namespace.
	 */
	public SortedSet getNames ( String namespace ) throws RemoteException;


	/**
	 * Retrieve the namespaces in the recording database.
	 * 
	 * @exception RemoteException Signal back upstream to the client, typically this is a fault.
	 * @return Set of namespaces.
	 */
	public SortedSet getNamespaces ( ) throws RemoteException;
}
