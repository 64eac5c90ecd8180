/*
 * Holds a query's name, its status and its named parameters, so callers can follow the query from
 * Pending to one of the finished states. The parameter map is created on first access, and
 * getParameter reads entries back as Double.
 */
package com.telnoro.snow.common.db;

import java.util.HashMap;
import java.util.Map;

public class QueryEvent {

  public enum Status {
    Pending,
    Complete,
    Failed,
    Abandoned
  }

  protected String queryName;
  protected Map<String,Object> parameters;
  protected Status status;

  public QueryEvent(String name, Status status) {
	this.queryName = name;
	this.status = status;
  }

  public String getQueryName() {
    return queryName;
  }

  public void setQueryName(String queryName) {
    this.queryName = queryName;
  }

  public Status getStatus() {
	return status;
  }

  public void setState(Status status) {
    this.status = status;
  }

  public Map<String,Object> getParameters() {
	if (parameters == null) {
	  parameters = new HashMap<String,Object>();
	}
	return parameters;
  }

  public Double getParameter(String name) {
    Double result = null;
    try {
      // A missing name or a value that is not a Double gives null, because the failed cast is
      // caught here.
      result = (Double)getParameters().get(name);
    } catch (Exception e) { }
    return result;
  }

  /**
   * Only Pending or a null status count as not done.
   */
  public boolean isDone() {
    return (getStatus() == Status.Abandoned) || (getStatus() == Status.Failed) || (getStatus() == Status.Complete);
  }
}
