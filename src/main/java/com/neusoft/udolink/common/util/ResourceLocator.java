package com.neusoft.udolink.common.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 资源定位：通过FindURL在classpath、文件路径及user.dir中查找资源
 */
public class ResourceLocator {

	/**
	 * 查找资源并打开其输入流
	 * 
	 * @param name
	 *            资源名，如 conf/OP.properties
	 * @return 输入流，找不到时返回null
	 */
	public static InputStream findResourceInClasspath(String name) {
		URL url = findURLInClasspath(name);
		if (url == null)
			return null;
		try {
			return url.openStream();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 查找资源的URL
	 * 
	 * @param name
	 *            资源名
	 * @return URL，找不到时返回null
	 */
	public static URL findURLInClasspath(String name) {
		try {
			return FindURL.findURL(null, ResourceLocator.class, name);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 在当前目录(user.dir)中查找文件
	 * 
	 * @param name
	 *            相对于当前目录的文件名
	 * @return 文件，不存在时返回null
	 */
	public static File findFileInCurDir(String name) {
		File f = new File(System.getProperty("user.dir"), name);
		return f.exists() ? f : null;
	}
}
