/*
 * Stand-in for the Oracle server. No Oracle database runs here, so this class takes the place of
 * Oracle's JDBC driver (ojdbc8) on the Swing tools' run classpath and on the test classpath: it
 * accepts exactly jdbc:oracle:thin:@HOST:PORT:SID and hands the connection on to the PostgreSQL
 * JDBC driver at jdbc:postgresql://HOST:PORT/SID with the same user and password.
 */
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleDriver implements Driver {
    private static final Pattern URL = Pattern.compile("jdbc:oracle:thin:@([^:]+):(\\d+):([^:]+)");

    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        Matcher m = URL.matcher(url);
        m.matches();
        return new org.postgresql.Driver().connect(
            "jdbc:postgresql://" + m.group(1) + ":" + m.group(2) + "/" + m.group(3), info);
    }

    public boolean acceptsURL(String url) {
        return url != null && URL.matcher(url).matches();
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
