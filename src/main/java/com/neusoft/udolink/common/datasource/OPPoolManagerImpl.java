package com.neusoft.udolink.common.datasource;

import com.neusoft.udolink.IJdbcLogin;
import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.PersistenceManagerFactory;
import com.neusoft.udolink.TimerListener;
import com.neusoft.udolink.common.context.InitialContextFactoryImpl;
import com.neusoft.udolink.common.datasource.callback.ConnectionCallbackDefaultImpl;
import com.neusoft.udolink.common.datasource.callback.IConnectionCallback;
import com.neusoft.udolink.common.dbschema.JdbcLogin;
import com.neusoft.udolink.common.impl.DBChecker;
import com.neusoft.udolink.common.impl.PersistenceManagerFactoryImpl;
import com.neusoft.udolink.common.util.ConHelper;
import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;
import com.neusoft.udolink.common.util.Helper;
import com.neusoft.udolink.common.util.XMLDataSourceManager;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;
import javax.sql.DataSource;
import javax.sql.XADataSource;

/**
 * The class is responsible for operating all the DataSource objects usually.
 */
public class OPPoolManagerImpl implements OPPoolManager, OPXAPoolManager,
TimerListener
{

	/**
	 * 登记同名jndi连接池，并按环境返回适用的连接池。
	 * 
	 * @param FactoryName
	 *            String
	 * @param ds
	 *            DataSource
	 */
	public synchronized DataSource addConnectionFactory(String FactoryName,
			DataSource ds)
	{
		// A cache entry is either a single DataSource or a List of pools registered under the same
		// name. Every reader of the cache must handle both shapes.
		Object dsConnectionPool = getPoolCache().get(FactoryName);

		// Managed environments prefer a pool that is not an OPConnectionPool. Elsewhere the
		// OPConnectionPool is preferred. getManagedPoolFormList and getNonManagedPoolFormList
		// apply the same rule.
		boolean bEnv = OPSysManager.isManagedEnvironment();
		if (dsConnectionPool == null)
		{

			return (DataSource) getPoolCache().put(FactoryName, ds);
		}
		else
		{
			// 多个dao共用同名连接池时，按厂商或环境区分
			if (dsConnectionPool instanceof List)
			{
				List dsConnectionPools = (List) dsConnectionPool;
				dsConnectionPools.add(ds);
				getPoolCache().put(FactoryName, dsConnectionPools);
				if (bEnv)
				{
					if (!(ds instanceof OPConnectionPool))
						return ds;
					else
						return getManagedPoolFormList(dsConnectionPools);

				}
				else
				{
					if (ds instanceof OPConnectionPool)
						return ds;
					else
						return getNonManagedPoolFormList(dsConnectionPools);

				}
			}
			else
			{

				List newLst = new ArrayList();
				newLst.add(dsConnectionPool);
				newLst.add(ds);
				getPoolCache().put(FactoryName, newLst);
				if (bEnv)
				{
					if (!(ds instanceof OPConnectionPool))
						return ds;
					else
						return (DataSource) dsConnectionPool;

				}
				else
				{
					if (ds instanceof OPConnectionPool)
						return ds;
					else
						return (DataSource) dsConnectionPool;

				}
			}
		}
	}

	/**
	 * 通过DataSource对象删除连接池
	 * 
	 * @param mds
	 *            DataSource
	 */
	public synchronized DataSource removeConnectionFactory(DataSource mds)
	{
		// Assumes a UDOLinkPoolImpl, so other DataSource types throw ClassCastException. The entry
		// is removed by the pool's data source ID.
		return (DataSource) getPoolCache().remove(
				((UDOLinkPoolImpl) mds).getDatasourceID());
	}

	/**
	 * 通过JNDI Name删除连接池
	 * 
	 * @param FactoryName
	 *            String
	 */
	public synchronized DataSource removeConnectionFactory(String FactoryName)
	{
		Object removed = getPoolCache().remove(FactoryName);
		return (removed instanceof List) ? getNonManagedPoolFormList((List) removed) : (DataSource) removed;
	}

	/**
	 * 从多个同名连接池中得到managed类型连接池
	 * 
	 * @param alist
	 *            List
	 * @return DataSource
	 */
	protected DataSource getManagedPoolFormList(List alist)
	{
		// Returns the first entry that is a DataSource but not an OPConnectionPool. If there is
		// none, it falls back to the first element. An empty list makes get(0) throw
		// IndexOutOfBoundsException.
		for (int i = 0; i < alist.size(); i++)
		{
			Object entity = alist.get(i);
			if (entity instanceof OPConnectionPool)
			{

			}
			else
			{
				if (entity instanceof DataSource)
				{
					return (DataSource) entity;

				}
			}
		}
		return (DataSource) alist.get(0);
	}

	/**
	 * 从多个同名连接池中得到non-managed类型连接池
	 * 
	 * @param alist
	 *            List
	 * @return DataSource
	 */
	protected DataSource getNonManagedPoolFormList(List alist)
	{
		// Returns the first OPConnectionPool. If the list holds none, the first element is
		// returned whatever its kind.
		for (int i = 0; i < alist.size(); i++)
		{
			Object entity = alist.get(i);
			if (entity instanceof OPConnectionPool)
				return (DataSource) entity;
			else
			{

			}
		}
		return (DataSource) alist.get(0);
	}

	/**
	 * 获取厂商提供的managed类型连接池。
	 * 
	 * @param objPool
	 *            Object
	 * @param factoryName
	 *            String
	 * @param jl
	 *            JdbcLogin
	 * @return DataSource
	 */
	protected DataSource getManagedPoolFormObject(Object objPool,
			String factoryName, JdbcLogin jl)
	{
		// A missing entry or the framework's own pool triggers an environment lookup. Any other
		// cached DataSource is taken as the environment's pool and returned as is. A pool found by
		// the lookup is registered, so later calls find it in the cache.
		if (objPool == null || (objPool instanceof OPConnectionPool))
		{

			Object objEnvPool = lookUPConnectionFormManagedmentEnv(factoryName,
					jl);

			if (objEnvPool != null)
			{
				addConnectionFactory(factoryName, (DataSource) objEnvPool);
				return (DataSource) objEnvPool;

			}
			else
			{
				// The lookup found nothing, so the original entry is returned. It may be null.
				return (DataSource) objPool;
			}

		}
		return (DataSource) objPool;
	}

	// 专门取得支持数据库连接池的方法
	/**
	 * 专门获取managed类型数据库连接池。
	 * 
	 * @param FactoryName
	 *            String
	 * @return DataSource
	 */
	public DataSource getManagedSupportDBConnectionPool(String FactoryName)
	{
		// A null, empty or blank name yields null rather than an exception.
		if (FactoryName == null || FactoryName.trim().length() == 0)
			return null;

		Object objPool = getPoolCache().get(FactoryName);
		if (objPool instanceof List)
			return getManagedPoolFormList((List) objPool);

		// A cached pool that is not an OPConnectionPool is treated as the environment-supplied one
		// and returned without a lookup.
		if (objPool == null || (objPool instanceof OPConnectionPool))
		{

		}
		else
		{

			return (DataSource) objPool;
		}

		JdbcLogin jl = OPSysManager.getLogin(FactoryName);

		Object objEnvPool = lookUPConnectionFormManagedmentEnv(FactoryName, jl);
		if (objEnvPool != null)
		{

			addConnectionFactory(FactoryName, (DataSource) objEnvPool);
			return (DataSource) objEnvPool;
		}
		else
		{

			// Unlike getManagedPoolFormObject, a failed lookup here throws instead of handing back
			// the cached framework pool.
			throw new OPPersistenceException(
					new StringBuffer(" No suitable supportDB pool for the JNDI: ").append(
							FactoryName).toString());
		}

	}

	/**
	 * Get the connection pool with the name FactoryName <br>
	 * When it can not find the pool, it will init one;
	 * 
	 * @param FactoryName
	 *            String
	 * @return DataSource
	 */
	public DataSource getConnectionFactory(String FactoryName)
	{
		if (FactoryName == null || FactoryName.trim().length() == 0)
			return null;

		Object obj = getPoolCache().get(FactoryName);

		// The login is read up front because both the lazy build and the managed lookup need it.
		// It may be null.
		JdbcLogin jl = OPSysManager.getLogin(FactoryName);

		boolean bEnv = OPSysManager.isManagedEnvironment();
		if (obj != null)
		{
			if (bEnv)
			{
				if (obj instanceof List)
					return getManagedPoolFormList((List) obj);
				else
				{

					return getManagedPoolFormObject(obj, FactoryName, jl);
				}
			}
			else
			{
				// non-managed environment
				if (obj instanceof List)
					return getNonManagedPoolFormList((List) obj);
				else
				{

					return (DataSource) obj;
				}
			}
		}
		else
		{
			// cann't find one
			if (!bEnv)
			{
				// Outside a managed environment, a missing pool is built lazily from its
				// registered login. Without a login the name cannot be resolved, so an exception
				// is raised.
				if (jl != null)
				{
					Object objPoolNonEnv = initConnectionFactory(jl);
					return (DataSource) objPoolNonEnv;
				}
				else
				{
					throw new OPPersistenceException(new StringBuffer(" no suitable pool for ")
							.append(FactoryName).toString());
				}
			}
			else
				return getManagedPoolFormObject(obj, FactoryName, jl);
		}
	}

	/**
	 * Looks up the login's connection URL first, then the factory name itself. A plain miss
	 * returns null. Any lookup failure is logged and rethrown as OPPersistenceException.
	 */
	private Object lookUPConnectionFormManagedmentEnv(String FactoryName,
			JdbcLogin jl)
	{
		Object obj = null;
		try
		{
			if (jl != null)
				obj = DataSourceAdapter.getDataSource(jl.getConnectionURL());
			if (obj == null)
				obj = DataSourceAdapter.getDataSource(FactoryName);
			// Only the name matched and no login existed, so a login is registered with that name
			// as its ID, name and URL. Later getLogin calls then find it.
			if (jl == null && obj != null)
			{
				jl = new JdbcLogin();
				jl.setDataSourceID(FactoryName);
				jl.setDataSourceName(FactoryName);
				jl.setConnectionURL(FactoryName);
				OPSysManager.getInstance().addLogin(FactoryName, jl);
			}
		}
		catch (NamingException e)
		{
			
			// 记录异常日志
			ExceWorker er = ExceWorkerFactory.newInstance(e);
			er.setParam("FactoryName", FactoryName);
			er
					.setDescription(new StringBuffer("NamingException : can not find connection factory '")
							.append(FactoryName).append("' ")
							.toString());
			ExceHelper.log(er);
			throw new OPPersistenceException(
					new StringBuffer("NamingException : can not find connection factory '")
							.append(FactoryName).append("' ").toString(), e);

		}
		catch (Exception e)
		{
			ExceWorker er = ExceWorkerFactory.newInstance(e);
			er.setParam("FactoryName", FactoryName);
			er
					.setDescription(new StringBuffer(" can not find connection factory '")
							.append(FactoryName).append("' ").toString());
			ExceHelper.log(er);
			throw new OPPersistenceException(
					new StringBuffer(" can not find connection factory '").append(
							FactoryName).append("' ").toString(), e);

		}
		return obj;
	}

	/**
	 * Get the default connection pool from one connection pool manager<br>
	 * 
	 * @return DataSource
	 */
	public DataSource getConnectionFactory()
	{
		// Get the default connection factory name, then get the factory
		// from connection pool manager
		String FactoryName = OPSysManager.getInstance().getDefaultDatasSourceID();
		// With no default ID configured, the name is null and the call returns null.
		return getConnectionFactory(FactoryName);
	}

	// 二次开发时，应用程序直接调用。
	/**
	 * Create one new DataSource that can be setted into connection pool
	 * manager for management.<br>
	 * This method is only be used for application direct call.<br>
	 * 
	 * @param driver
	 *            String -- the Driver classname
	 * @param url
	 *            String -- the connection url
	 * @param user
	 *            String -- the user name for connection
	 * @param password
	 *            String -- the pass word
	 * @param min
	 *            int -- the min connection number
	 * @param max
	 *            int -- the max connection number
	 * @param mswait
	 *            int -- the max wait time for getting connection(ms)
	 * @return DataSource
	 */
	public DataSource createConnectionFactory(String driver, String url,
			String user, String password, int min, int max, int mswait)
	{
		// The new pool is neither cached nor bound. The caller decides whether to register it.
		return new UDOLinkPoolImpl(driver, url, user, password, min, max, mswait);
	}

	// 提供给框架初始化
	/**
	 * Init all the jdbclogins whose ids are the keys of the given map. <br>
	 * Only UDOLink pool and DBCP providers are initialized. <br>
	 * Afterwards the timer task checking the pools is registered.
	 * 
	 * @param loginsMap
	 *            HashMap --- is got by the framework
	 */
	public void initConnectionFactories(HashMap loginsMap)
	{
		if (loginsMap == null || loginsMap.size() == 0)
			return;

		String sDsID = null;
		IJdbcLogin jl = null;

		// Only the keys are used. Each login is read again from XMLDataSourceManager, and only
		// UDOLink pool or DBCP logins are started. The check timer is registered after the loop,
		// even when no login matched.
		java.util.Iterator its = loginsMap.keySet().iterator();
		while (its.hasNext())
		{
			sDsID = its.next().toString();
            jl = XMLDataSourceManager.getInstance().getJdbcLogin(sDsID);
			if (jl!=null && (jl instanceof JdbcLogin)&& (((JdbcLogin) jl).isUDOLinkPoolProvider()|| ((JdbcLogin) jl).isDBCPProvider()))
			{
				initConnectionFactory(jl);
			}
		}
		// 定时器线程: registered once; a start after stopRun (reStart) resumes the checks.
		_isStop = false;
		if (_checkTimer == null)
			_checkTimer = OPSysManager.regTimerTask(this, "", _iCheckTime, true);
	}

	private com.neusoft.udolink.UDOLinkTimer _checkTimer = null;

	/**
	 * 给业务系统使用,让其得到自己定义并且注册的OPConnectionCallback的对象。
	 * 
	 * @return Object
	 */
	public Object getConnectionCallbackObject()
	{
		Class clz = OPSysManager.getOPConfigrator().getAllConnectionCallbackClass();
		// A new callback instance is created on every call. The result is null when no callback
		// class is configured.
		return (clz == null) ? null : Helper.newObjectInstance(clz);
	}

	/**
	 * 框架使用的OPConnectionCallback回调。返回null表示没有定义回调类。
	 * 
	 * @return IConnectionCallback
	 */
	public IConnectionCallback getConnectionCallback()
	{
		boolean bIsCallback = OPSysManager.isConnectionCallbackSupport(); // judge it
		// is callback
		if (!bIsCallback)
			return null;

		Object obj = getConnectionCallbackObject();
		if (obj == null)
		{

			return null;
		}

		// The callback class must extend ConnectionCallbackDefaultImpl, not merely implement
		// IConnectionCallback. Otherwise an exception is thrown.
		if (!(obj instanceof ConnectionCallbackDefaultImpl))
		{

			throw new OPPersistenceException(" your connection callback class must derive from 'com.neusoft.udolink.common.datasource.callback.ConnectionCallbackDefaultImpl'");
		}

		IConnectionCallback icc = (IConnectionCallback) obj;
		return icc;
	}

	/**
	 * 绑定结构，用于初始化JNDI
	 * 
	 * @param name
	 *            String
	 * @param obj
	 *            Object
	 */
	private void bind(String name, Object obj)
	{
		// rebind replaces an existing binding, so a name initialized again points to the new
		// object. Failures, including a null context, are only logged and initialization
		// continues.
		try
		{
			Context ctx = getInitialContext();
			ctx.rebind(name, obj);
		}
		catch (Exception ex)
		{
			ExceWorker er = ExceWorkerFactory.newInstance(ex, "Bind failed");
			er.setParam("Name", name);
			er.setParam("Object", obj);
			ExceHelper.log(er);
		}

	}

	/**
	 * 提供给属性化配置系统初始化
	 * 
	 * @param loginsMap
	 *            HashMap
	 */
	public void initXAConnectionFactories(HashMap loginsMap)
	{
		if (loginsMap == null || loginsMap.size() == 0)
			return;
		IJdbcLogin jl = null;
		// Unlike initConnectionFactories, this reads the map values and casts each one to
		// IJdbcLogin.
		Iterator its = loginsMap.values().iterator();
		while (its.hasNext())
		{
			jl = (IJdbcLogin) its.next();
			initXAConnectionFactory(jl);
		}
	}

	// JNDI初始上下文工厂
	InitialContextFactory _ictxf = InitialContextFactoryImpl.getInsatnce();

	/**
	 * Retries the factory lookup if the field is still null. Errors are logged and null is
	 * returned, so callers must accept a null context.
	 */
	Context getInitialContext()
	{

		try
		{
			if (_ictxf == null)
				_ictxf = InitialContextFactoryImpl.getInsatnce();
			if (_ictxf == null)
				throw new OPPersistenceException(" can not getInitialContext ! ");
			return _ictxf.getInitialContext(null);
		}
		catch (Exception ex)
		{
			ExceWorker er = ExceWorkerFactory.newInstance(ex, "GetInitialContext failed");
			ExceHelper.log(er);
		}

		return null;
	}

	// 提供给属性化配置系统初始化及内部自行初始化

	/**
	 * It is used to init the One DataSource For Management <br>
	 * The parameter is the "jl" object
	 * 
	 * @param jl
	 *            IJdbcLogin
	 * @return DataSource
	 */

	public synchronized DataSource initConnectionFactory(IJdbcLogin jl)
	{

		// A JdbcLogin that is neither a UDOLink pool nor a DBCP provider is skipped. A login of
		// another type passes this check but still yields null, because no factory is built for
		// it.
		if (jl instanceof JdbcLogin
				&& !((JdbcLogin) jl).isUDOLinkPoolProvider()
				&& !((JdbcLogin) jl).isDBCPProvider())
			return null;

		JdbcLogin _jdbcLogin = null;
		if (jl instanceof JdbcLogin)
		{
			_jdbcLogin = (JdbcLogin) jl;
		}

		DataSource newDCP = null;

		boolean b = OPSysManager.isManagedEnvironment();
		if (_jdbcLogin != null)
		{
			if(_jdbcLogin.isUDOLinkPoolProvider())
			{

			  newDCP = (DataSource) _jdbcLogin.newConnectionFactory();
			}
			else if(_jdbcLogin.isDBCPProvider())
			{
				

				 newDCP = (DataSource) _jdbcLogin.newDBCPConnectionFactory();
			}
			if (newDCP != null)
			{
				String FactoryName = _jdbcLogin.getDataSourceID();

				// The pool is cached first. It is bound into the UDOLink JNDI context only outside
				// a managed environment.
				addConnectionFactory(FactoryName, newDCP);
				if (!b)
				{
					this.bind(FactoryName, newDCP);
					Helper.println(new StringBuffer(" DataSource bound in UDOLink JNDI Context with name : ")
					.append(FactoryName).toString());
				}
				// When XA support is on, each new pool gets its XA counterpart as well. A
				// PersistenceManagerFactory is bound for every new pool.
				if (OPSysManager.isXADataSourceSupport())
				{
					initXAConnectionFactory(jl);
				}
				initPMF(jl, newDCP);
			}

		}
		return newDCP;
	}

	/**
	 * Init and Bind the <code>PersistenceManagerFactory</code> object,<br>
	 * and the connection property name can be set.<br>
	 * 
	 * @param jl
	 *            IJdbcLogin
	 * @param ds
	 *            Object
	 * @return PersistenceManagerFactory
	 */
	public synchronized PersistenceManagerFactory initPMF(IJdbcLogin jl,
			Object ds)
	{
		PersistenceManagerFactoryImpl pmf = new PersistenceManagerFactoryImpl(jl);
		pmf.setConnectionFactory(ds);
		// The login is cast to JdbcLogin. The bound name is derived from its data source ID by
		// getPMFID.
		String pmfName = OPSysManager.getPMFID(((JdbcLogin)jl).getDataSourceID());
		bind(pmfName, pmf);
		
		Helper.println(new StringBuffer("* PersistenceManagerFactory bound in UDOLink JNDI Context with name : ")
		.append(pmfName).toString());
		return pmf;
	}

	/**
	 * Init and Bind the <code>XADataSource</code> object, and the connection
	 * property name can be set.<br>
	 */
	public synchronized XADataSource initXAConnectionFactory(IJdbcLogin jl)
	{
		XADataSource xa = null;
		boolean b = OPSysManager.isManagedEnvironment();

		if (jl != null)
		{
			// The login is cast to JdbcLogin. A null XA factory leaves both the cache and JNDI
			// untouched.
			xa = (XADataSource) ((JdbcLogin) jl).newXAConnectionFactory();
			if (xa == null)
			{

			}
			else
			{
				String FactoryName = ((JdbcLogin) jl).getDataSourceID();
				String xaName = OPSysManager.getXAID(FactoryName);
				getPoolCache().put(xaName, xa);
				if (!b)
				{
					this.bind(xaName, xa);
					Helper.println(new StringBuffer(" XADataSource bound in UDOLink JNDI Context with name : ")
					.append(xaName).toString());
				}
			}
		}
		return xa;

	}

	/**
	 * Clear all the Connection Pools from the Pool Cache
	 * 
	 */
	public synchronized void clear()
	{
		// Only UDOLinkPoolImpl entries are closed, including those in same-name lists. XA sources
		// of other types and environment pools are dropped from the cache without being closed.
		UDOLinkPoolImpl pool = null;
		HashMap map = this.getPoolCache();
		Iterator evnts = map.keySet().iterator();
		while (evnts.hasNext())
		{
			Object ecp = map.get(evnts.next().toString());
			if (ecp instanceof List)
			{
				Iterator lstIts = ((List) ecp).iterator();
				while (lstIts.hasNext())
				{
					Object lstEcp = lstIts.next();
					if (lstEcp instanceof UDOLinkPoolImpl)
						((UDOLinkPoolImpl) lstEcp).close();
				}
				continue;
			}
			if (!(ecp instanceof UDOLinkPoolImpl))
			{

				continue;

			}
			pool = (UDOLinkPoolImpl) ecp;
			pool.close();
		}
		map.clear();
	}

	/**
	 * The cache is created lazily, with an initial capacity of 10.
	 */
	public synchronized HashMap getPoolCache()
	{
		if (_poolCache == null)
			_poolCache = new HashMap(10);
		return _poolCache;
	}

	public void setPoolCache(HashMap pc)
	{
		// Replaces the whole cache. Pools in the previous map are not closed.
		_poolCache = pc;
	}

	/**
	 * A lazy singleton. The lock on the class keeps concurrent first calls from creating two
	 * instances.
	 */
	public static synchronized OPPoolManager getInstance()
	{
		if (_instance == null)
			_instance = new OPPoolManagerImpl();

		return _instance;
	}

	/**
	 * Takes effect at the next timer pass and does not interrupt one in progress.
	 */
	public synchronized void stopRun()
	{
		_isStop = true;
	}


	private OPPoolManagerImpl()
	{
	}

	public int size()
	{
		// Reads the field directly, so asking for the size never creates the cache.
		return _poolCache == null ? 0 : _poolCache.size();
	}

	/**
	 * One DBChecker per ID. It is created on the first request and reused afterwards.
	 */
	public synchronized DBChecker getDBChecker(String ids)
	{
		if (_dbCheckerMap == null)
			_dbCheckerMap = new HashMap(10);
		Object obj = _dbCheckerMap.get(ids);
		if (obj == null)
		{
			obj = new DBChecker(ids);
			_dbCheckerMap.put(ids, obj);
		}
		return (DBChecker) obj;
	}

	int _iCheckTime = 480;

	public boolean isDBCheck()
	{
		return XMLDataSourceManager.isDBCheckForRestore();
		
	}

	// ****************************PoolCache定时检查连接
	// Start*********************************************
	public void doTimerTask(Object timerID)
	{
		// Only UDOLinkPoolImpl entries run their check, and other entry types are skipped. _isStop
		// is tested once per pass, so a pass already running completes.
		HashMap pc = this._poolCache;
		if (pc == null || pc.size() == 0)
			return;

		Iterator its = null;
		UDOLinkPoolImpl p = null;
		if (_isStop)
			return;

		// pools under one name are checked one by one
		List entries = new ArrayList();
		synchronized (this)
		{
			for (Iterator vs = pc.values().iterator(); vs.hasNext();)
			{
				Object v = vs.next();
				if (v instanceof List)
					entries.addAll((List) v);
				else
					entries.add(v);
			}
		}
		its = entries.iterator();

		while (its.hasNext())
		{
			Object obj = its.next();
			if (obj == null)
				continue;
			if (!(obj instanceof UDOLinkPoolImpl))
				continue;
			p = (UDOLinkPoolImpl) obj;

			p.doCheckTask();
		}

	}

	private HashMap _poolCache;
	private boolean _isStop = false;

	private HashMap _dbCheckerMap = null;

	// 按线程保存的业务对象
	private static transient Map _txObjs = Collections.synchronizedMap(new WeakHashMap());

	/**
	 * 按当前线程保存业务系统的对象。
	 * 
	 * @param obj
	 *            Object
	 */
	public static void setObject(Object obj)
	{
		// Values are keyed by the Thread object. An entry is dropped once its thread is no
		// longer referenced elsewhere.
		_txObjs.put(Thread.currentThread(), obj);
	}

	/**
	 * 得到业务系统保存的对象
	 * 
	 * @return Object
	 */
	public static Object getObject()
	{
		return _txObjs.get(Thread.currentThread());
	}

	private static OPPoolManagerImpl _instance;

	/**
	 * Put the XADataSource into the pool cache with the given name.
	 */
	public XADataSource addXAConnectionFactory(String FactoryName,
			XADataSource ds)
	{
		// Unlike addConnectionFactory, this overwrites any entry with the same name and returns
		// the previous value.
		return (XADataSource) getPoolCache().put(FactoryName, ds);
	}

	/**
	 * It will remove the pool with the dataSourceID of the given pool.
	 * And return the removed XADataSource right away.
	 * The same as the method <Code>removeXAConnectionFactory(String dataSourceID);</Code>
	 */
	public XADataSource removeXAConnectionFactory(XADataSource mds)
	{
		// Assumes a UDOLinkPoolImpl, so other XADataSource types throw ClassCastException.
		return (XADataSource) getPoolCache().remove(
				((UDOLinkPoolImpl) mds).getDatasourceID());
	}

	/**
	 * It will remove the pool with the given dataSourceID.
	 * And return the removed XADataSource right away.
	 * The same as the method <Code>removeXAConnectionFactory(XADataSource mds);</Code>
	 */
	public XADataSource removeXAConnectionFactory(String FactoryName)
	{
		return (XADataSource) getPoolCache().remove(FactoryName);
	}

	/**
	 * Get the XA connection pool with the name FactoryName;
	 * 
	 * @param FactoryName
	 *            String
	 * @return XADataSource
	 */
	public XADataSource getXAConnectionFactory(String FactoryName)
	{
		return (XADataSource) getPoolCache().get(FactoryName);
	}

	/**
	 * Get the default XA connection pool;
	 * 
	 * @return XADataSource
	 */
	public XADataSource getXAConnectionFactory()
	{
		// Get the default XA connection factory name, then get the factory
		// from connection pool manager
		String FactoryName = OPSysManager.getInstance().getDefaultXADatasSourceID();
		return getXAConnectionFactory(FactoryName);
	}

	// 二次开发时，应用程序直接调用。

	/**
	 * Create one new XADataSource that can be setted into connection pool
	 * manager for management.<br>
	 * This method is only be used for application direct call.<br>
	 * 
	 * @param driver
	 *            String -- the Driver classname
	 * @param url
	 *            String -- the connection url
	 * @param user
	 *            String -- the user name for connection
	 * @param password
	 *            String -- the pass word
	 * @param min
	 *            int -- the min connection number
	 * @param max
	 *            int -- the max connection number
	 * @param mswait
	 *            int -- the max wait time for getting connection(ms)
	 * @return XADataSource
	 */
	public XADataSource createXAConnectionFactory(String driver, String url,
			String user, String password, int min, int max, int mswait)
	{
		// Same as createConnectionFactory: the pool is returned unregistered.
		return new UDOLinkPoolImpl(driver, url, user, password, min, max,
				mswait);

	}
	
	/**
	 * 性能优化增加缓存支持
	 * 
	 * */
	public void keepConForRelease(String dsID,Object con) {
		// Only non-blank IDs with a java.sql.Connection are kept. Anything else is ignored without
		// an error.
		if (dsID==null || dsID.trim().equals("") || con==null || !(con instanceof Connection) )
			return ; 
		ConHelper.setObject(dsID,con);		
	}	
	
	public Object getConForReuse(String dsID) {
		// A null or blank ID returns null without consulting ConHelper.
		if (dsID==null || dsID.trim().equals("") )
			return null; 
		return ConHelper.getObject(dsID);		
	}

}
