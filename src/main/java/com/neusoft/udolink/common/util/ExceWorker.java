package com.neusoft.udolink.common.util;

import java.util.ArrayList;
import java.util.HashMap;

public class ExceWorker {
	private ExceWorker() {

	}

	/**
	 * 构造函数
	 * 
	 * @param ex
	 */
	public ExceWorker(Throwable ex) {
		this.ex = ex;
		initMap();
	}

	/**
	 * 构造函数
	 * 
	 * @param id
	 * @param ex
	 */
	public ExceWorker(String id, Throwable ex) {
		this.id = id;
		this.ex = ex;
		initMap();
	}

	/**
	 * 构造函数
	 * 
	 * @param id
	 * @param ex
	 * @param des
	 */
	public ExceWorker(String id, Throwable ex, String des) {
		this.id = id;
		this.ex = ex;
		this.description = des;
		initMap();
	}

	/**
	 * 构造函数
	 * 
	 * @param ex
	 * @param des
	 */
	public ExceWorker(Throwable ex, String des) {
		this.ex = ex;
		this.description = des;
		initMap();
	}

	/**
	 * 设置参数
	 * 
	 * @param key
	 * @param value
	 */
	public void setParam(String key, Object value) {
		map.put(key, value);
	}

	/**
	 * 设置参数
	 * 
	 * @param key
	 * @param objs
	 */
	public void setParam(String key, Object[] objs) {
		if (objs == null)
			return;
		for (int i = 0; i < objs.length; i++) {
			map.put(key + "[" + i + "]", objs[i]);
		}

	}

	/**
	 * 设置参数
	 * 
	 * @param key
	 * @param values
	 */
	public void setParam(String key, String[] values) {

		if (values != null) // 将VALUE值分开放入
		{
			for (int i = 0; i < values.length; i++) {
				map.put(key + "[" + i + "]", values[i]);
			}
		} else {
			map.put(key, null);
		}
	}

	/**
	 * 设置参数
	 * 
	 * @param key
	 * @param values
	 */
	public void setParam(String key, ArrayList values) {

		if (values != null) // 将VALUE值分开放入
		{
			for (int i = 0; i < values.size(); i++) {
				map.put(key + "[" + i + "]", values.get(i));
			}
		} else {
			map.put(key, null);
		}
	}

	/**
	 * 设置参数
	 * 
	 * @param key
	 * @param value
	 */
	public void setParam(String key, int value) {
		map.put(key, new Integer(value));
	}

	/**
	 * 设置参数
	 * 
	 * @param key
	 * @param value
	 */
	public void setParam(String key, long value) {
		map.put(key, new Long(value));
	}

	/**
	 * 设置参数
	 * 
	 * @param key
	 * @param value
	 */
	public void setParam(String key, double value) {
		map.put(key, new Double(value));
	}

	/**
	 * 设置参数
	 * 
	 * @param key
	 * @param value
	 */
	public void setParam(String key, float value) {
		map.put(key, new Float(value));
	}

	/**
	 * 设置参数
	 * 
	 * @param key
	 * @param value
	 */
	public void setParam(String key, short value) {
		map.put(key, new Short(value));
	}

	/**
	 * 设置参数
	 * 
	 * @param key
	 * @param value
	 */
	public void setParam(String key, boolean value) {
		map.put(key, new Boolean(value));
	}

	/**
	 * 设置参数
	 * 
	 * @param key
	 * @param values
	 */
	public void setParam(String key, int[] values) {
		for (int i = 0; i < values.length; i++) {
			map.put(key + "[" + i + "]", new Integer(values[i]));
		}
	}

	/**
	 * 设置参数
	 * 
	 * @param key
	 * @param values
	 */
	public void setParam(String key, boolean[] values) {
		for (int i = 0; i < values.length; i++) {
			map.put(key + "[" + i + "]", new Boolean(values[i]));
		}
	}

	/**
	 * 设置参数
	 * 
	 * @param key
	 * @param values
	 */
	public void setParam(String key, double[] values) {
		for (int i = 0; i < values.length; i++) {
			map.put(key + "[" + i + "]", new Double(values[i]));
		}
	}

	/**
	 * 设置参数
	 * 
	 * @param key
	 * @param values
	 */
	public void setParam(String key, float[] values) {
		for (int i = 0; i < values.length; i++) {
			map.put(key + "[" + i + "]", new Float(values[i]));
		}
	}

	/**
	 * 设置参数
	 * 
	 * @param key
	 * @param values
	 */
	public void setParam(String key, long[] values) {
		for (int i = 0; i < values.length; i++) {
			map.put(key + "[" + i + "]", new Long(values[i]));
		}
	}

	/**
	 * 设置参数
	 * 
	 * @param key
	 * @param values
	 */
	public void setParam(String key, char[] values) {
		for (int i = 0; i < values.length; i++) {
			map.put(key + "[" + i + "]", new Character(values[i]));
		}
	}

	/**
	 * 设置参数
	 * 
	 * @param key
	 * @param values
	 */
	public void setParam(String key, byte[] values) {
		for (int i = 0; i < values.length; i++) {
			map.put(key + "[" + i + "]", new Byte(values[i]));
		}
	}

	/**
	 * 设置异常
	 * 
	 * @param ex
	 */
	public void setThrowable(Throwable ex) {
		this.ex = ex;
	}

	/**
	 * 设置说明
	 * 
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 设置错误ID
	 * 
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 将错误信息以字符串形式表现。
	 * 
	 * @return 错误信息的字符串表现。
	 */
	public String toString() {
		// 整理错误文
		StringBuffer buffer = new StringBuffer();
		buffer.append("Thread=");
		buffer.append(Thread.currentThread().getName());
		if (id != null && id.length() != 0) {
			buffer.append(" , ");
			buffer.append("ErrorID=");
			buffer.append(id);
		}
		if (description != null && description.length() != 0) {
			buffer.append(" , ");
			buffer.append(description);
		}
		// 添加异常提示
		if (ex != null && ex.getMessage() != null && ex.getMessage().length() > 0) {
			buffer.append(" , ");
			buffer.append(ex.getMessage());
		} else {
			buffer.append(" , ");
			buffer.append("ErrorMessage=null");
		}
		buffer.append("\n");

		// 添加更多错误信息
		Object[] keys = map.keySet().toArray();
		for (int i = 0; i < map.size(); i++) {
			if (i > 0)
				buffer.append(" , ");
			buffer.append("[PARAM.");
			buffer.append(i + 1);
			buffer.append("]");
			buffer.append(keys[i].toString());
			buffer.append("=");
			buffer.append(String.valueOf(map.get((String) keys[i])));
		}

		// 添加更多异常信息
		if (ex != null) {
			StackTraceElement[] alist = ex.getStackTrace();
			buffer.append("\n");
			buffer.append("ExceptionMessage=");
			buffer.append(ex.getMessage());
			buffer.append("\n");

			for (int i = 0; i < alist.length; i++) {
				buffer.append("\tat ");
				buffer.append(alist[i]);
				buffer.append("\n");
			}
		}

		return buffer.toString();
	}

	/**
	 * 初始化参数映射表
	 * 如果存在就返回；否则就建新的
	 */
	private void initMap() {
		if (map == null)
			map = new HashMap(); // 初始化map句柄
	}

	/**
	 * 错误标识号码。
	 */
	private String id = null;

	/**
	 * 异常对象。
	 */
	private Throwable ex = null;

	/**
	 * 参数映射表
	 */
	private HashMap map = null;

	/**
	 * 错误描述
	 */
	private String description = null;

	/**
	 * 定义异常常量
	 */
	public static final String CONNECTION_FAILURE = "E.1001.ConnectionFailure";

	public static final String PASSWORD_INCORRECT = "E.1002.PasswordIncorrect";
}
