package com.neusoft.drm;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/** Plain JDBC on the support database drm, for the tests' own rows and their cleanup. */
public class SupportDb {

    public static void sql(String... stmts) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/drm", "drm", "drm");
                Statement st = c.createStatement()) {
            for (String s : stmts)
                st.executeUpdate(s);
        }
    }
}
