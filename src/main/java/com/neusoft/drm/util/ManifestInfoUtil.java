/*
 * Finds the jar holding the DRM core class through the context class loader, turns that resource
 * URL into a decoded file path, and prints the jar's manifest version, release date, vendor and
 * patch entries through DrmHelper. A path without ".jar!/" gets a not-in-jar message instead.
 */
package com.neusoft.drm.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class ManifestInfoUtil {
	private static String VERSION = "Version";
	private static String VENDOR = "Vendor";
	private static String RELEASE_DATE = "Release-Date";
	private static String PATCHS = "Patchs";
	private static String DRM_CORE_CLASS = "com/neusoft/drm/DrmSysManager.class";

	public static void printManifestInfo() {
		String className = DRM_CORE_CLASS;
		URL url = Thread.currentThread().getContextClassLoader().getResource(className);

		
		String file = "";
		try {
			// For a jar URL, getFile gives
			// "file:/opt/drm.jar!/com/neusoft/drm/DrmSysManager.class", and the raw
			// scheme-specific part drops the "file:" prefix.
			file = new URI(url.getFile()).getRawSchemeSpecificPart();
		
			// Escaping '+' first stops URLDecoder turning it into a space, so "a+b.jar" keeps its
			// plus.
			file = URLDecoder.decode(file.replace("+", "%2B"), "UTF-8");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (checkJarPath(file)) {
			// "/opt/drm.jar!/com/..." cut at the last '!' gives "/opt/drm.jar".
			String jarFile = file.substring(0, file.lastIndexOf('!'));
			DrmHelper.println("DRM Location:" + jarFile);
			DrmHelper.println("****************DRM Version Information*******************");
			Attributes attrs = null;
			Manifest mf = null;
			try {
				JarFile jf = new JarFile(jarFile);
				try {
					mf = jf.getManifest();
				} finally {
					jf.close();
				}
				if (mf != null) {
					attrs = mf.getMainAttributes();
				}

			} catch (IOException e) {
				DrmHelper.println("get Manifest error..............");
				e.printStackTrace();
			}
			// attrs stays null both when the jar has no manifest and after an IOException.
			if (attrs == null) {
				DrmHelper.println("No manifest info found in " + jarFile);
			} else {
				// A missing attribute prints as "null".
				DrmHelper.println(VERSION + ": " + attrs.getValue(VERSION));
				DrmHelper.println(RELEASE_DATE + ": " + attrs.getValue(RELEASE_DATE));
				DrmHelper.println(VENDOR + ": " + attrs.getValue(VENDOR));
				DrmHelper.println(PATCHS + ": " + attrs.getValue(PATCHS));
			}

			DrmHelper.println("**********************************************************");
		} else {
			DrmHelper.println("No manifest info,because DRM is not run as a jar .....");
		}
	}

	private static boolean checkIfInJar(URL url) {
		if ("jar".equalsIgnoreCase(url.getProtocol())
				|| "zip".equalsIgnoreCase(url.getProtocol())) {
			return true;
		}
		return false;
	}

	private static boolean checkJarPath(String file) {
		// If decoding failed, file is left as "", which never matches, so the not-in-jar branch
		// runs.
		if (file.indexOf(".jar!/") > -1) {
			return true;
		}
		return false;
	}
}
