import com.neusoft.drm.DBPersistenceManager;
import com.neusoft.drm.DrmSysManager;
import com.neusoft.drm.dataexpress.DataSet;

/** Starts DRM from conf/ and the support database, then prints the rows of one query. */
public class DrmExample {
    public static void main(String[] args) throws Exception {
        DBPersistenceManager pm = DrmSysManager.getInstance().getDBPersistenceManager("app");
        DataSet ds = (DataSet) pm.executeQuery("select ID, NAME, SALARY from EMP where SALARY > ? order by ID",
                new Object[] { new java.math.BigDecimal("4500") });
        while (ds.next())
            System.out.println(ds.getInt("ID") + " " + ds.getString("NAME") + " " + ds.getBigDecimal(3));
        pm.close();
        System.exit(0);
    }
}
