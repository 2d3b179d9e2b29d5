/*
 * Declares int-returning hooks for before and after load, store and delete.
 */
package com.neusoft.udolink.op;

public interface InstanceCallback
{
   int preLoad();
   int postLoad();
   int preStore();
   int postStore();
   int postDelete();
   int preDelete();
}
