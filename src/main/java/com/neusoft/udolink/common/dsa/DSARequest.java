/*
 * Serializable request type that keeps RequestImpl's parameter and attribute maps and is handed to
 * DataSetAssistant instances.
 */
package com.neusoft.udolink.common.dsa;

import java.io.Serializable;

public class DSARequest extends RequestImpl implements Serializable
{
}
