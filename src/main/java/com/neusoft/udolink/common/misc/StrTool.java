package com.neusoft.udolink.common.misc;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具
 */
public class StrTool
{
	/**
	 * 判断字符串是否非空且不全为空白
	 * @param s 字符串
	 * @return 有内容时为true
	 */
	public static boolean isValid(String s)
	{
		return s != null && s.trim().length() > 0;
	}

	/**
	 * 去掉首尾的空白字符(包括全角空格)
	 * @param s 字符串
	 * @return 去掉首尾空白后的字符串
	 */
	public static String globalTrim(String s)
	{
		if (s == null)
			return null;
		int start = 0;
		int end = s.length();
		while (start < end && Character.isWhitespace(s.charAt(start)))
			start++;
		while (end > start && Character.isWhitespace(s.charAt(end - 1)))
			end--;
		return s.substring(start, end);
	}

	/**
	 * 统计子串出现的次数(不重叠)
	 * @param s 字符串
	 * @param sub 子串
	 * @param ignoreCase 是否忽略大小写
	 * @return 出现次数
	 */
	public static int indexCount(String s, String sub, boolean ignoreCase)
	{
		if (ignoreCase)
		{
			s = s.toUpperCase();
			sub = sub.toUpperCase();
		}
		int count = 0;
		int i = sub.length() == 0 ? -1 : s.indexOf(sub);
		while (i >= 0)
		{
			count++;
			i = s.indexOf(sub, i + sub.length());
		}
		return count;
	}

	/**
	 * 替换所有出现的子串
	 * @param s 字符串
	 * @param from 被替换的子串
	 * @param to 替换成的字符串
	 * @return 替换后的字符串
	 */
	public static String replace(String s, String from, String to)
	{
		return s.replace(from, to);
	}

	/**
	 * 按分隔符(非正则)拆分字符串，保留空段
	 * @param s 字符串
	 * @param sep 分隔符
	 * @return 拆分后的各段
	 */
	public static String[] split(String s, String sep)
	{
		List list = new ArrayList();
		int start = 0;
		int i = sep.length() == 0 ? -1 : s.indexOf(sep);
		while (i >= 0)
		{
			list.add(s.substring(start, i));
			start = i + sep.length();
			i = s.indexOf(sep, start);
		}
		list.add(s.substring(start));
		return (String[]) list.toArray(new String[list.size()]);
	}
}
