/*
 * Adapts the udolink database sequence generator to the DRM SequenceGenerator interface. fetch,
 * createNewSequence and nextSequence first make sure the generator's udolink persistence manager
 * holds a connection, opening one through DRMToolDBConnectorImpl when it is missing. They then
 * delegate, and turn any exception into DrmException code DRM_R_1001 after logging it with the
 * sequence name.
 */
package com.neusoft.drm.common.impl;

import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.DrmException;
import com.neusoft.drm.SequenceGenerator;
import com.neusoft.drm.buildtime.Impl.DRMToolDBConnectorImpl;
import com.neusoft.udolink.common.impl.idgenerator.DBSequenceGeneratorImpl;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;


public class SequenceGeneratorImpl implements SequenceGenerator {	
	private final static ILogger logger = LoggerController.getILogger(SequenceGeneratorImpl.class);

   protected DBPersistenceManagerImpl _pm;
   protected DBSequenceGeneratorImpl uIdGenerator=null;

   public SequenceGeneratorImpl(DBPersistenceManager pm) {
     _pm = (DBPersistenceManagerImpl)pm;
     com.neusoft.udolink.DBPersistenceManager udopm = ((DBPersistenceManagerImpl)pm).getUDOLinkPersistenceManager();
     uIdGenerator = (DBSequenceGeneratorImpl)(udopm.getSequenceGenerator());
   }
   /**
    * Leaves _pm null; none of the methods here read _pm, since they work only through
    * uIdGenerator.
    */
   public SequenceGeneratorImpl(com.neusoft.udolink.SequenceGenerator sequenceGenerator) {
     uIdGenerator = (DBSequenceGeneratorImpl)sequenceGenerator;
   }

   /**
    * Does not go through ensureUDOLink, so it can run before any connection exists.
    */
   public void setFetchSize(int iSize){
     uIdGenerator.setFetchSize(iSize);
   }


  public  Object fetch(String sequenceName) throws DrmException
  {
    try{
      this.ensureUDOLink();
      return uIdGenerator.fetch(sequenceName);
    }catch(Exception e){
	  ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1001",e,"数据添加失败");
      er.setParam("SequenceName", sequenceName);
	  ExceHelper.log(er);
      throw new DrmException("DRM_R_1001",e);
    }
  }

  public  void createNewSequence(String sequenceName) throws DrmException
  {
    try{
      this.ensureUDOLink();
      uIdGenerator.createNewSequence(sequenceName);
    }catch(Exception e){
	  ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1001",e,"数据添加失败");
      er.setParam("SequenceName", sequenceName);
	  ExceHelper.log(er);
      throw new DrmException("DRM_R_1001",e);
    }
  }
  
  public  Object nextSequence(String sequenceName) throws DrmException
  {
    try{
      this.ensureUDOLink();
      return uIdGenerator.nextSequence(sequenceName);
    }catch(Exception e){
	  ExceWorker er = ExceWorkerFactory.newInstance("DRM_R_1001",e,"数据添加失败");
      er.setParam("SequenceName", sequenceName);
	  ExceHelper.log(er);
      throw new DrmException("DRM_R_1001",e);
    }
  }

  /**
   * The connection is opened only when the manager has none, and stays on that manager for later
   * calls. A null or non-udolink manager raises a runtime exception that the calling method wraps
   * as DRM_R_1001.
   */
  private void ensureUDOLink(){
    com.neusoft.udolink.common.impl.DBPersistenceManagerImpl pm =
        (com.neusoft.udolink.common.impl.DBPersistenceManagerImpl)uIdGenerator.getPm();
      if(pm.getConnection()==null)
      {
	      DRMToolDBConnectorImpl dbc = new DRMToolDBConnectorImpl();
	      pm.setConnection(dbc.getConnection());
      }
  }
}
