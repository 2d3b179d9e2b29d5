/*
 * Wraps the underlying attribute list and hands out Attribute wrappers by position or by name;
 * each lookup builds a new wrapper, so two calls for one attribute give distinct but equivalent
 * objects.
 */
package com.neusoft.drm.common.metadata;

import java.io.Serializable;

public class Attributes  implements Serializable {
	
	protected com.neusoft.udolink.common.metadata.Attributes uAttributes = null;
	public Attributes(com.neusoft.udolink.common.metadata.Attributes uatributes) {
		this.uAttributes = uatributes;
	}
	
	public Attribute getAttribute(int index) {
		return new Attribute(uAttributes.getAttribute(index));
	}
	
	public Attribute getAttribute(String attrName) {
		return new Attribute(uAttributes.getAttribute(attrName));
	}
	public int size() {
		return uAttributes.size();
	}
}
