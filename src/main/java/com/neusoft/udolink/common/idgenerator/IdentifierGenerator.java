/*
 * Fills empty auto-increment attributes of one data object with generated values. The constructor
 * stores the object and persistence manager and resolves metadata, first from the object's parent
 * data set, otherwise from the system manager by the object's name. generate() walks the metadata
 * attributes and, for each auto-increment one whose value is still null, chooses a strategy by
 * generator type: increment reads the column maximum, sequence runs the platform's next-value SQL
 * for the sequence named in the attribute parameter, and customize instantiates the class named
 * there. The sql and next fields are scratch state overwritten by each strategy call.
 */
package com.neusoft.udolink.common.idgenerator;

import com.neusoft.udolink.DBPersistenceManager;
import com.neusoft.udolink.OPException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.metadata.Attribute;
import com.neusoft.udolink.common.metadata.Attributes;
import com.neusoft.udolink.common.metadata.MetaData;
import com.neusoft.udolink.common.metadata.MetaDataImpl;
import com.neusoft.udolink.dataexpress.impl.DataSetImpl;
import com.neusoft.udolink.logger.Log4jLogger;
import com.neusoft.udolink.op.DataObj;
import com.neusoft.udolink.op.impl.DataObjImpl;

public class IdentifierGenerator {
	private Log4jLogger logger =  new  Log4jLogger(IdentifierGenerator.class);

	/**
	 * @param dObjIn 数据对象
	 * @param pm 持久管理器
	 */
	public IdentifierGenerator(DataObj dObjIn, DBPersistenceManager pm) {
		_pm = null;
		_pm = pm;
		_dObjIn = dObjIn;
		
		if(dObjIn != null){
			// Metadata comes from the parent data set when the object belongs to one; otherwise
			// the name lookup below fills it.
			if(((DataObjImpl)dObjIn).getParent()!=null){
				metaData = ((DataObjImpl)dObjIn).getParent().getMetaData();
			}
		}
		
		if(metaData==null){
			OPSysManager mgr = OPSysManager.getInstance() ;
			metaData = mgr.getMetaData(dObjIn.getName());
		}
		
	}
	
	/**
	 * 根据元数据定义中对实体映射属性的定义，为实体的自增主键（标识）设置序列号
	 * @return 自身数据对象引用
	 * @throws OPException 产生序列号时出现异常
	 */
	public DataObj generate() throws OPException {
		DataObj tempObj = _dObjIn;
		String attrName;
		String generatorType;
		Attributes attrs = ((MetaDataImpl) metaData).getAttributes() ;
		for (int i = 0; i < attrs.size(); i++) {
			Attribute attr = attrs.getAttribute(i) ;
			//仅对自增列合成
			if(attr.isAutoIncrement()){
				generatorType = attr.getGeneratorType();
				attrName = attr.getAttrName();
				//仅对缺省值设置
				if(tempObj.getValue(attr.getAttrName()) !=null ){
					continue;
				}
				else{
					//自增合成
					if ("increment".equalsIgnoreCase(generatorType)) {
						tempObj.setValue(attrName, new Long(increment(attr)));
						
					}
					//序列合成
					else if ("sequence".equalsIgnoreCase(generatorType)) {
						tempObj.setValue(attrName, new Long(sequence(attr)));
					}
					//自定义合成
					else if ("customize".equalsIgnoreCase(generatorType)) {
						CustomizeIdentifierGenerator cig = create(attr.getParam());
						tempObj.setValue(attrName, cig.generate(attr));
					}
				}	
			}
		}
		return tempObj;
	}

	/**
	 * 使用类名建立用户指定的序列化生成工具
	 * @param classname 序列化生成工具类的名字
	 * @return 实现CustomizeIdentifierGenerator接口的类实例
	 * @throws OPException 无法建立序列生成工具类实例
	 */

	public CustomizeIdentifierGenerator create(String classname) throws OPException{
		try {
				// newInstance needs an accessible no-argument constructor; failures land in the
				// generic catch below.
				Class clazz = Class.forName(classname);
			CustomizeIdentifierGenerator cig = (CustomizeIdentifierGenerator) clazz.newInstance();
			return cig;
		}
		catch (ClassCastException ce) {
			String msg = "方法:"+classname+"可能未实现CustomizeIdentifierGenerator接口！";
			logger.error(msg);
			throw new OPException(
							"无法使用自定义的序列号生成方法:" + classname,ce);
		}
		catch (Exception e) {
			String msg = "无法使用自定义的序列号生成方法:"+classname;
			logger.error(msg);
			throw new OPException(
							"无法使用自定义的序列号生成方法:" + classname,e);
		}
	}

	/**
	 * 获取的序列化号码是通过数据库序列这种方式获得
	 * @param attr 属性定义
	 * @return 序列化数值
	 * @throws OPException 
	 */
	public long sequence(Attribute attr) throws OPException {
		_sequenceName = attr.getParam();
		try{
		sql = _pm.getDatabasePlatform().getSequenceNextValString(_sequenceName);
		DataSetImpl dset = (DataSetImpl) _pm.executeQuery(sql);
		// With no result row, next keeps whatever the previous call on this instance left in it.
		if(dset.next()){
			next = dset.getLong(1);
		}
		sql = null ;
		}
		catch(OPException e){
			e.printStackTrace();
			String msg = "使用序列:"+_sequenceName+" 获取序列号时出现错误！";
			logger.error(msg);
			throw e;
		}	
		
		return next;
	}
    /**
     * 序列号通过最大值自增方式获得
     * @param attr 属性定义
     * @return 序列化数值
     * @throws OPException 
     */
    private long increment(Attribute attr) throws OPException {
    		// Example: column ID of table ORDERS gives select max(ID) from ORDERS, and a maximum
    		// of 41 yields 42.
    		sql = new StringBuffer("select max(")
				.append(attr.getColumnName())
				.append(") from " + attr.getTableName())
				.toString();
    		try{
        DataSetImpl dset = (DataSetImpl) _pm.executeQuery(sql);
				if(dset.next()){
					next = dset.getLong(1)+1 ;		
					if (dset.size() == 0){
						next = 1;
					}
				}
				else{
					// No row at all starts numbering at 1.
					next =1;
				}
				sql = null;
    		}
    		catch(OPException e){
    			String msg = "使用自增方式获取序列号时出现错误！";
    			logger.error(msg);
    			throw e;
    		}
    		return next;
   }

	/**  数据库持久管理器接口引用 */
	private DBPersistenceManager _pm;
	/** 序列名 */
	private String _sequenceName;
	
	private long next;
	private String sql;
	private MetaData  metaData;
	private DataObj _dObjIn;
}
