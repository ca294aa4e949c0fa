package com.elvatra.jaltarix.db;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * The app's one xUtils database. Failures are printed and swallowed; findFirst then gives null.
 */
public class XDB {

    /**
     * Every method reaches the same xdb.db through this one config.
     */
    private static final DbManager.DaoConfig CONFIG = new DbManager.DaoConfig()
            .setDbName("xdb.db")
            .setDbVersion(1);

    /**
     * Stores the entity, replacing the row with the same id.
     */
    public static void save(Object entity) {
        try {
            x.getDb(CONFIG).saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives null both when no row exists and when the read fails, and callers cannot tell which.
     */
    public static <T> T findFirst(Class<T> entityType) {
        try {
            return x.getDb(CONFIG).findFirst(entityType);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void dropTable(Class<?> entityType) {
        try {
            x.getDb(CONFIG).dropTable(entityType);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
