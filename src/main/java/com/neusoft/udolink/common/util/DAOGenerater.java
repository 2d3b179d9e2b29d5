/*
 * Empty class with no fields, methods or behavior.
 */
package com.neusoft.udolink.common.util;

public class DAOGenerater {
}
