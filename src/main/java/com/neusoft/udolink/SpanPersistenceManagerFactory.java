/*
 * Adds no members to CommonPMF; it only gives span factories a distinct type.
 */
package com.neusoft.udolink;

public interface SpanPersistenceManagerFactory extends com.neusoft.udolink.CommonPMF
{
}
