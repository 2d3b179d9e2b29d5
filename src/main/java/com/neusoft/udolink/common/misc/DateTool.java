package com.neusoft.udolink.common.misc;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateTool
{
	/**
	 * 按Oracle格式 'YYYY-MM-DD HH24:MI:SS' 输出日期
	 * @param date 日期
	 * @return 形如 2004-01-31 13:05:09 的字符串
	 */
	public static String getOracleFormatDateStr(Date date)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
