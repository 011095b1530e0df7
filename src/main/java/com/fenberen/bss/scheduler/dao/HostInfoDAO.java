/*
 * Host record access: a lookup by host name and an int-id overload of getById.
 */
package com.fenberen.bss.scheduler.dao;

import com.fenberen.bss.scheduler.model.HostInfo;

public interface HostInfoDAO extends BaseDAO<HostInfo> {
     public HostInfo  getByHost(String aHostname);
     public HostInfo getById(int id);
}
