/*
 * Marker subtype of SequenceGenerator for database-backed sequences; declares no methods.
 */
package com.neusoft.udolink.common.idgenerator;

import com.neusoft.udolink.SequenceGenerator;

public interface DBSequenceGenerator extends SequenceGenerator {
	
}
