// Stand-in for the shared core library's Hibernate DAO base (outside code, not served by a
// registry): filtering, sorting, paging and counting through Hibernate criteria.
package com.brireria.core.dao.hibernate.impl;

import com.brireria.core.dao.BaseDAO;
import com.brireria.core.dto.FilterSettingsDTO;

import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.Map;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * The entity class is the type argument that a concrete DAO gives, as in BaseDAOImpl&lt;JobRunInfo&gt;.
 */
@SuppressWarnings("unchecked")
public abstract class BaseDAOImpl<T> extends HibernateDaoSupport implements BaseDAO<T> {

	protected Class<T> getEntityClass() {
		return (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	public Collection<T> getAll() {
		return getHibernateTemplate().loadAll(getEntityClass());
	}

	public void save(T object) {
		getHibernateTemplate().saveOrUpdate(object);
	}

	public void delete(T object) {
		getHibernateTemplate().delete(object);
	}

	public Integer getCount(FilterSettingsDTO filterSettings) {
		DetachedCriteria criteria = filter(filterSettings).setProjection(Projections.rowCount());
		return ((Number) getHibernateTemplate().findByCriteria(criteria).get(0)).intValue();
	}

	public Collection<T> getFiltered(FilterSettingsDTO filterSettings) {
		DetachedCriteria criteria = filter(filterSettings);
		String sort = filterSettings.getSortProperty();
		if (sort != null) {
			criteria.addOrder(filterSettings.isAscending() ? Order.asc(sort) : Order.desc(sort));
		}
		return getHibernateTemplate().findByCriteria(criteria, filterSettings.getFirstResult(),
				filterSettings.getMaxResults());
	}

	/**
	 * Rows whose every filter property equals its value.
	 */
	private DetachedCriteria filter(FilterSettingsDTO filterSettings) {
		DetachedCriteria criteria = DetachedCriteria.forClass(getEntityClass());
		for (Map.Entry<String, Object> f : filterSettings.getFilters().entrySet()) {
			criteria.add(Restrictions.eq(f.getKey(), f.getValue()));
		}
		return criteria;
	}
}
