/*
 * Hibernate lookups for HostInfo by host name and by int id, on top of the generic BaseDAOImpl
 * operations.
 */
package com.fenberen.bss.scheduler.dao.hibernate;

import com.fenberen.bss.scheduler.dao.HostInfoDAO;
import com.fenberen.bss.scheduler.model.HostInfo;

import java.util.List;

public class HostInfoDAOImpl extends BaseDAOImpl<HostInfo> implements HostInfoDAO {
    @SuppressWarnings("unchecked")
    public HostInfo getByHost(String aHostname) {
         List<HostInfo> l = getHibernateTemplate().find("from HostInfo hostinfo where hostinfo.host=?", aHostname);
		 // No row gives null; when several rows share the host name, the first in query order is
		 // returned.
		 if (l!=null && l.size()>0) return l.get(0);
			  else return null;
    }

    @SuppressWarnings("unchecked")
	public HostInfo getById(int id) {	
		return (HostInfo) getHibernateTemplate().get(getEntityClass() ,id);
    }
}
