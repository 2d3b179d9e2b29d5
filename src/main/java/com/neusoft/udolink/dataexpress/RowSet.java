package com.neusoft.udolink.dataexpress;

/**
 * Data set filled by running a command against a named data source.
 */
public interface RowSet extends DataSet{
  /**
   * getCommand
   *
   * @return String
   */
  String getCommand();

  /**
   * setCommand
   *
   * @param command String
   */
  void setCommand(String command);

  /**
   * clearParameters
   */
  void clearParameters();

  /**
   * execute
   */
  void execute();

  /**
   * getDataSourceName
   *
   * @return String
   */
  String getDataSourceName();

  /**
   * setDataSourceName
   *
   * @param dataSourceName String
   */
  void setDataSourceName(String dataSourceName);
}
