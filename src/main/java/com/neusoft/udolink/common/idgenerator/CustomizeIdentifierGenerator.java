/*
 * Contract for pluggable classes that produce an identifier value per attribute.
 */
package com.neusoft.udolink.common.idgenerator;

import com.neusoft.udolink.common.metadata.Attribute;

public interface CustomizeIdentifierGenerator {
	public Object generate(Attribute attrMeta);
}
