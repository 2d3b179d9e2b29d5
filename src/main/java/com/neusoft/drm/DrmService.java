/*
 * Marker interface extending UDOLinkService with no members of its own.
 */
package com.neusoft.drm;

import com.neusoft.udolink.UDOLinkService;

public interface DrmService extends UDOLinkService
{

}
