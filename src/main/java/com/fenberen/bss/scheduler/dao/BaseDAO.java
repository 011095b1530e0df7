/*
 * Generic persistence contract each entity DAO extends: load all or by Long id, save, delete,
 * detach from the session and flush.
 */
package com.fenberen.bss.scheduler.dao;

import java.util.Collection;

public interface BaseDAO<T> {
    public Collection<T> getAll();
    public T getById(Long id);
    public void save(T object);
    public T saveObject(T object) ;

    public void delete(T object);

    public void deleteList(Collection<T> Objects);

    public void evictFromSession(T object);
    public void sessionFlush();
}
