/*
 * Implements BaseDAO over Spring's HibernateTemplate, which needs the session factory set on
 * HibernateDaoSupport before any call. A concrete subclass only names its entity, as in
 * BaseDAOImpl<HostInfo>. getEntityClass finds that type by reflection and caches it for getAll,
 * getById and deleteAll.
 */
package com.fenberen.bss.scheduler.dao.hibernate;

import com.fenberen.bss.scheduler.dao.BaseDAO;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;

import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

@SuppressWarnings({"unchecked"})
public abstract class BaseDAOImpl<T extends Serializable> extends HibernateDaoSupport implements BaseDAO<T> {

	// Filled lazily by getEntityClass and read only through it.
	protected Class _entityClass = null;

	public void delete(T object) {
		getHibernateTemplate().delete(object);
  }

	public Collection<T> getAll() {
		return getHibernateTemplate().loadAll(getEntityClass());
	}

	@SuppressWarnings("cast")
	public T getById(Long id) {
		// Hibernate's get returns null rather than throwing when no row has the id.
		return (T) getHibernateTemplate().get(getEntityClass(), id);
	}

	public void save(T object) {
		getHibernateTemplate().saveOrUpdate(object);
  }

    public T saveObject(T object) {
        getHibernateTemplate().saveOrUpdate(object);
        // Returns the same reference it was given, after saveOrUpdate inserts it or updates its
        // row.
        return object;
    }


    public void deleteList(Collection<T> entities) {
		getHibernateTemplate().deleteAll(entities);
	}

	public void deleteAll() {
		// Loads every entity before deleting it, so time and memory grow with the table; this
		// method is not part of BaseDAO.
		getHibernateTemplate().deleteAll(getAll());
	}

	// The lock makes concurrent first calls fill the cache one at a time. If no superclass up to
	// Object yields a type argument, the cache stays null and the search repeats on each call.
	synchronized protected Class getEntityClass() {
		if (_entityClass == null) {
			Class<T> clazz = null;
			// The superclasses are inspected from the nearest up, so a subclass of a concrete DAO
			// finds the entity that DAO names, as in BaseDAOImpl<HostInfo>.
			Class<?> current = getClass();
			// look for the first Serializable class among the superclass type arguments
			search:
			while (current != null) {
				Type type = current.getGenericSuperclass();
				if (type instanceof ParameterizedType) {
					for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
						if ((arg instanceof Class) && arg instanceof Serializable) {
							clazz = (Class<T>) arg;
							break search;
						}
					}
				}
				current = current.getSuperclass();
			}
			_entityClass = clazz;
		}
		return _entityClass;
	}


    public void evictFromSession(T object) {
        Session session = getSession();
        // Once evicted, later changes to the object are not flushed to the database.
        session.evict(object);
    }


    public void sessionFlush() {
        getHibernateTemplate().flush();
    }


}
