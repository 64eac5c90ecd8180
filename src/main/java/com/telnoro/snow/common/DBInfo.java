package com.telnoro.snow.common;

import java.io.File;

public class DBInfo {
    private String dbName;
    private String dbDir;

    public void setDBName(String dbn) {
        dbName = dbn;
    }

    public String getDBName() {
        return dbName+".db";
    }

    /**
     * Get the name of the database update file.
     *
     * @return String name of update file.
     */
    public String getDbUpdateName() {
        String dbUpdate = "";
        if(dbName != null) {
            dbUpdate = getDBName() + ".update";
        }
        return dbUpdate;
    }

    public String getRouteDBName() {
        return dbName+"_Routing.db";
    }

    public void setDBDir(String dbd) {
        dbDir = dbd;
    }

    public String getDBDir() {
        return dbDir;
    }

    /**
     * Get the full path to the SQLite database file.
     *
     * @return File name
     */
    public String getDBLocation() {
        return dbDir+dbName+".db";
    }

    public String getDBVersionLocation() { return dbDir + "version"; }

    public boolean dbExists() {
        File file = new File(getDBLocation());
        return file.exists();
    }

}
