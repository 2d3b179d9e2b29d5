/*
 * Contract for named sequences: set a fetch size, then fetch, create or advance a sequence by
 * name; the last three throw DrmException.
 */
package com.neusoft.drm;

/**
 *序号生成器
 **/

public interface SequenceGenerator {

	public void setFetchSize(int fetchSize);

	public Object fetch(String sequenceName) throws DrmException;

	public void createNewSequence(String sequenceName) throws DrmException;

	/**
	 * 产生给定名字的sequence
	 **/


	public Object nextSequence(String sequenceName) throws DrmException;

}
