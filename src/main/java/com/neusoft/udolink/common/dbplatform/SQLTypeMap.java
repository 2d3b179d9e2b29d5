/*
 * Declares an empty class with no fields or methods.
 */
package com.neusoft.udolink.common.dbplatform;

public class SQLTypeMap {
}
