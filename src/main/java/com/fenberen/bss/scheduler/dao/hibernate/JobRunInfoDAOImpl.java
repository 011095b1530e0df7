/*
 * Hibernate queries over job run history: lookup by uuid, lookup by job name and group, and a bulk
 * delete of runs older than a number of days. The delete turns the day count into a cutoff date
 * and hands it to the inner HcDeleter callback. That callback runs one HQL statement in the
 * template's session.
 */
package com.fenberen.bss.scheduler.dao.hibernate;

import com.fenberen.bss.scheduler.dao.JobRunInfoDAO;
import com.fenberen.bss.scheduler.model.JobRunInfo;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateCallback;

public class JobRunInfoDAOImpl extends com.brireria.core.dao.hibernate.impl.BaseDAOImpl<JobRunInfo>
		implements JobRunInfoDAO {
	public JobRunInfo getByUuid(String uuid) {
		List<JobRunInfo> l = getHibernateTemplate().find("from JobRunInfo jobruninfo where jobruninfo.uuid=?", uuid);
		// No match yields null; with duplicate uuids the first returned row is used.
		if (l != null && l.size() > 0) return l.get(0);
		else return null;

	}

	@SuppressWarnings("unchecked")
	public Collection<JobRunInfo> getForNameGroup(String jobName, String groupName) {
		DetachedCriteria dc = DetachedCriteria.forClass(JobRunInfo.class);
		dc.add(Restrictions.eq("jobName", jobName));
		dc.add(Restrictions.eq("jobGroup", groupName));
		// Returns every run whose jobName and jobGroup both equal the arguments exactly.
		return getHibernateTemplate().findByCriteria(dc);
	}



	public Integer deleteOldJobsRunInfos(Integer numOfDays) {
		logger.debug("delete job runinfos older than " + numOfDays);
		try {
			Calendar cal = Calendar.getInstance();
			// Example: with 30 at noon on the 31st, the cutoff is noon on the 1st. A null count
			// fails on unboxing here and is reported as -1.
			cal.add(Calendar.DAY_OF_MONTH, -numOfDays);
			Date theDate = cal.getTime();
			logger.debug("delete job runinfos older than " + theDate);
			getHibernateTemplate().execute(new HcDeleter(theDate));
		} catch (Exception e) {
            logger.error(e);
			return -1;
		}
		// 0 only means the delete ran, not how many rows went; any exception above gives -1
		// instead.
		return 0;
	}


	private class HcDeleter implements HibernateCallback {
		private Date _date;

		public HcDeleter(Date theDate) {
			_date = theDate;
		}

		public Object doInHibernate(Session session) throws HibernateException, SQLException {
			// A bulk HQL delete runs in the database without loading rows, so JobRunInfo objects
			// already held in a session are not updated.
			session.createQuery("delete from " + JobRunInfo.class.getSimpleName() + " where startTime < ?").setParameter(0, _date).executeUpdate();
			return 0;
		}
	}
}
