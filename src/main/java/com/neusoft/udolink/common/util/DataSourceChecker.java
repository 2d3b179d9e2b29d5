package com.neusoft.udolink.common.util;

/**
 * 数据源属性合法性校验
 */
public interface DataSourceChecker {
	/**
	 * 判断传入的URL是否合法
	 * 
	 * @param inputUrl
	 * @param errMsg
	 */
	public boolean checkIntegratedUrl(String inputUrl, String errMsg);

	/**
	 * 判断传入的数据源名称是否合法
	 * 
	 * @param inputValue
	 * @param errMsg
	 */
	public boolean checkDataSourceName(String inputValue, String errMsg);

	/**
	 * 判断传入的DataSource是何种连接池
	 * 
	 * @param poolProvider
	 * @param errMsg
	 */
	public boolean checkPoolProvider(String poolProvider, String errMsg);

	/**
	 * 校验传入的数据源标识符是否合法
	 * 
	 * @param dsID
	 * @param errMsg
	 */
	public boolean checkDataSourceID(String dsID, String errMsg);

	/**
	 * 校验驱动名
	 * 
	 * @param inputValue
	 * @param errMsg
	 */
	public boolean checkDriverName(String inputValue, String errMsg);

	/**
	 * 需要根据不同的DB进行校验
	 * 
	 * @param schema
	 * @param errMsg
	 */
	public boolean checkDefaultDBSchemaName(String schema, String errMsg);

	/**
	 * 检验用户名
	 * 
	 * @param userName
	 * @param errMsg
	 */
	public boolean checkUserName(String userName, String errMsg);

	/**
	 * 检验用户密码
	 * 
	 * @param password
	 * @param errMsg
	 */
	public boolean checkPassword(String password, String errMsg);

	/**
	 * 检验数据源服务器名
	 * 
	 * @param dbServerName
	 * @param errMsg
	 */
	public boolean checkDbServerName(String dbServerName, String errMsg);

	/**
	 * 校验数据源最小连接数
	 * 
	 * @param minConNumber
	 * @param errMsg
	 */
	public boolean checkMinConnectionNumber(int minConNumber, String errMsg);

	/**
	 * 校验数据源最大连接数
	 * 
	 * @param maxConNumber
	 * @param errMsg
	 */
	public boolean checkMaxConnectionNumber(int maxConNumber, String errMsg);

	/**
	 * 校验数据库类型名
	 * 
	 * @param dbTypeName
	 * @param errMsg
	 */
	public boolean checkDataBaseTypeName(String dbTypeName, String errMsg);

	/**
	 * 校验DataSource数据库类型，如Relation,Document
	 * 
	 * @param dbTypeName
	 * @param errMsg
	 */
	public boolean checkDsType(String dbTypeName, String errMsg);

	/**
	 * 校验数据源标题
	 * 
	 * @param dsTitle
	 * @param errMsg
	 */
	public boolean checkDataSourceTitle(String dsTitle, String errMsg);

	/**
	 * 校验数据源类名
	 * 
	 * @param className
	 * @param errMsg
	 */
	public boolean checkClassName(String className, String errMsg);

	/**
	 * description 校验数据库字符编码类型
	 * 
	 * @param charSet
	 * @param errMsg
	 */
	public boolean checkDBCharSet(String charSet, String errMsg);

	/**
	 * description 等待分配连接的超时时间
	 * 
	 * @param requestTimeOut
	 * @param errMsg
	 */
	public boolean checkRequestTimeOut(int requestTimeOut, String errMsg);

	/**
	 * description 连接池连接被闲置时的超时时间
	 * 
	 * @param idleTimeOut
	 * @param errMsg
	 */
	public boolean checkConnectionIdleTimeOut(int idleTimeOut, String errMsg);

	/**
	 * description 请求高峰期分配的连接数
	 * 
	 * @param dynamicCount
	 * @param errMsg
	 */
	public boolean checkDynamicAssignCounts(int dynamicCount, String errMsg);

	/**
	 * description 连接池是否支持动态分配
	 * 
	 * @param isSupportDynamic
	 * @param errMsg
	 */
	public boolean checkDynamicPoolSupports(boolean isSupportDynamic,
			String errMsg);

	/**
	 * description 是否为分布式数据源
	 * 
	 * @param isXADataSource
	 * @param errMsg
	 */
	public boolean checkIsXADataSource(boolean isXADataSource, String errMsg);

	/**
	 * 同时校验连接池的最大连接和最小连接
	 * 
	 * @param minConNumber
	 * @param maxConNumber
	 * @param errMsg
	 */
	public boolean checkPoolConnectionNumber(int minConNumber,
			int maxConNumber, String errMsg);
}
