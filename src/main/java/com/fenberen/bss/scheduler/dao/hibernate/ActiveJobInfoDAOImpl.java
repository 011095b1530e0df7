/*
 * Finds the active job record with a given uuid by an HQL query through the inherited Hibernate
 * template.
 */
package com.fenberen.bss.scheduler.dao.hibernate;

import com.fenberen.bss.scheduler.dao.ActiveJobInfoDAO;
import com.fenberen.bss.scheduler.model.ActiveJobInfo;

import java.util.List;

public class ActiveJobInfoDAOImpl extends BaseDAOImpl<ActiveJobInfo> implements ActiveJobInfoDAO {
	@SuppressWarnings("unchecked")
	public ActiveJobInfo getByUuid(String uuid) {
		List<ActiveJobInfo> l = getHibernateTemplate().find("from ActiveJobInfo activejobinfo where activejobinfo.uuid=?", uuid);
		// When several rows match, the first one the query returns wins; no match gives null.
		if (l != null && l.size() > 0) return l.get(0);
		else return null;
	}
}
