package com.neusoft.udolink.common.metadata;

import com.neusoft.udolink.common.misc.DOMTool;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Attributes implements Serializable {
	private Attribute[] attributes;

	/**
	 * No attribute child elements give an empty array rather than null.
	 */
	public Attributes(Node attrs) {
		NodeList nl = DOMTool.getMultiNodes(attrs, "attribute");
		if (nl == null) {
			this.attributes = new Attribute[0];
			return;
		}

		this.attributes = new Attribute[nl.getLength()];

		for (int i = 0; i < nl.getLength(); i++) {
			attributes[i] = new Attribute(nl.item(i));
		}
	}

	public Attributes(Node attrs, boolean isNewVersion) {
		NodeList nl = DOMTool.getMultiNodes(attrs, "attribute");

		if (nl == null) {
			this.attributes = new Attribute[0];
			return;
		}

		this.attributes = new Attribute[nl.getLength()];

		for (int i = 0; i < nl.getLength(); i++) {
			attributes[i] = new Attribute(nl.item(i), isNewVersion);
		}
	}

	/**
	 * One attribute per name, holding only that name.
	 */
	public Attributes(String[] names) {
		this.attributes = new Attribute[names.length];

		for (int i = 0; i < names.length; i++) {
			attributes[i] = new Attribute(names[i]);
		}
	}

	/**
	 * 0-based; no range check, an out-of-range index throws ArrayIndexOutOfBoundsException.
	 */
	public Attribute getAttribute(int index) {
		return attributes[index];
	}

	public void setAttributes(Attribute[] attrs) {
		attributes = attrs;
	}

	/**
	 * Case-insensitive match against the attribute names first, then against the column names;
	 * the first match wins, and null means none.
	 */
	public Attribute getAttribute(String attrName) {
		if (attributes == null || attrName == null) {
			return null;
		}

		for (int i = 0; i < attributes.length; i++) {
			if (attrName.equalsIgnoreCase(attributes[i].getAttrName())) {
				return attributes[i];
			}
		}

		for (int i = 0; i < attributes.length; i++) {
			if (attrName.equalsIgnoreCase(attributes[i].getColumnName())) {
				return attributes[i];
			}
		}

		return null;
	}

	/**
	 * Throws if setAttributes was given null.
	 */
	public int size() {
		return attributes.length;
	}

}
