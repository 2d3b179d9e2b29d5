package com.neusoft.udolink;

/**
 * Sequence generator for each datadet ID
 */

public interface SequenceGenerator {
	/**
	 * Set fetch size for sequence
	 * 
	 * @param fetchSize
	 */
	public void setFetchSize(int fetchSize);

	/**
	 * fetch sequence ID of the DataSetID, the method would connect database
	 * (BUT the ID started from 0,that's to say valid ID start with 1)
	 * 
	 * @param sDataSetID
	 * @return Object
	 */
	public Object fetch(String sDataSetID) throws OPException;

	/**
	 * create new sequence for current UDOLink dataset
	 * 
	 * @param sDataSetID
	 */
	public void createNewSequence(String sDataSetID) throws OPException;

	/**
	 * Get next sequence ID and check whether the new value is reach max of the
	 * fetch size, if it is true the method would connect database to fetch new
	 * sequence, otherwise return value after plussed 1.<br>
	 * Note: Cached sequence ID maybe lost, and it cannot be reclaimed.
	 * 
	 * @param sDataSetID
	 * @return Object
	 */
	public Object nextSequence(String sDataSetID) throws OPException;

}
