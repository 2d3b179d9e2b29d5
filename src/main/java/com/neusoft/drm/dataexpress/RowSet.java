/*
 * Adds to DataSet a command string, a data source name, parameter clearing and an execute step.
 */
package com.neusoft.drm.dataexpress;

public interface RowSet extends DataSet {

	public String getCommand();
	
	public void setCommand(String command);
	
	public void clearParameters();
	
	public void execute();
	
	public String getDataSourceName();
	
	public void setDataSourceName(String datasourcename);
	
}
