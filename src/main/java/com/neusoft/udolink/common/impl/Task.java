/*
 * Holds a task object, optional name and values, and a list of CallTask entries that addCallTask
 * appends to; every field is package-visible with no accessors.
 */
package com.neusoft.udolink.common.impl;

import java.util.ArrayList;
import java.util.List;

public class Task {
	public Task(Object sTask) {
		this._sTask = sTask;
		
		_values = null;
	}
	public Task(String sname,Object sTask,Object values) {
		this._name = sname;
		this._sTask = sTask;
		_values = values;
	}	
	
	public void addCallTask(Object callObj,String name,String arg){
		CallTask t = new CallTask(callObj,name,arg);
		_callList.add(t);
	}	

	Object _sTask = null;
	Object _values = null;
	
	List _callList = new ArrayList();
	
	String _name = "";
		
}
