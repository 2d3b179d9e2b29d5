/*
 * Empty interface declaring no methods; it serves only as a type.
 */
package com.neusoft.drm;

public interface DataSourceService {

}
