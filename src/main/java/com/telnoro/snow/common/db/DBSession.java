/*
 * Holds one process-wide pair of database handles, one for the main database and one for routing.
 * Each start call first closes and drops the handle it replaces, so callers can restart a handle
 * without leaving the old one open. Stop calls close the handle, null the field, and report
 * whether anything was actually closed.
 */
package com.telnoro.snow.common.db;

import android.content.ContextWrapper;

import com.telnoro.snow.common.DBInfo;
import com.telnoro.snow.common.routing.RoutingDbHandler;

public class DBSession {

  /**
   * Created eagerly when the class loads, so getInstance never returns null.
   */
  private static DBSession instance = new DBSession();

  private DBHandler dbHandler;
  private RoutingDbHandler routingDbHandler;

  DBSession() {
  }

  public static DBSession getInstance() {
    return instance;
  }

  public DBHandler getDBHandler() {
    return dbHandler;
  }

  public RoutingDbHandler getRoutingDbHandler() {
    return routingDbHandler;
  }

  public boolean hasDBHandler() {
    return dbHandler != null;
  }

  public boolean hasRoutingDbHandler() {
    return routingDbHandler != null;
  }

  /**
   * Returns false, with no handler left open, when the database file is missing; any previous
   * handler is closed either way.
   */
  public boolean startDbHandler(ContextWrapper cw, DBInfo dbInfo) {
    boolean isInitialized = false;
    stopDbHandler();
    if (dbInfo.dbExists()) {
	  dbHandler = new DBHandler(cw, dbInfo);
	  isInitialized = true;
    }
    return isInitialized;
  }

  /**
   * Unlike startDbHandler, this skips the dbExists check and always reports true.
   */
  public boolean startRoutingDbHandler(ContextWrapper cw, DBInfo dbInfo) {
    stopRoutingDbHandler();
    routingDbHandler = new RoutingDbHandler(cw, dbInfo);
    return true;
  }

  /**
   * Returns false when there was nothing to close, so a repeated stop is harmless.
   */
  public boolean stopDbHandler() {
    boolean isStopped = false;
    if (hasDBHandler()) {
      dbHandler.close();
      dbHandler = null;
      isStopped = true;
    }
    return isStopped;
  }

  public boolean stopRoutingDbHandler() {
    boolean isStopped = false;
    if (hasRoutingDbHandler()) {
	  routingDbHandler.close();
	  routingDbHandler = null;
	  isStopped = true;
	}
    return isStopped;
  }
}
