/*
 * Gives service classes a settable Dozer MapperIF and helpers that map each element of a
 * collection into a new list of a target class, optionally under a named mapping id.
 */
package com.fenberen.bss.scheduler.service.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import net.sf.dozer.util.mapping.MapperIF;

public abstract class BaseServices {
    private MapperIF mapperIF;

    /**
     * @return MapperIF object
     */
    public MapperIF getMapperIF() {
		return mapperIF;
	}

	public void setMapperIF(MapperIF mapperIF) {
		this.mapperIF = mapperIF;
	}

	protected Collection convertCollection(Collection collection, Class clazz) {
        return convertCollection(collection, clazz, null);
    }

    @SuppressWarnings("unchecked")
	protected Collection convertCollection(Collection collection, Class clazz, String mapType) {
        // The input must be non-null because size() is called on it; an empty input yields an
        // empty list.
        Collection newCollection = new ArrayList(collection.size());
        for (Iterator i = collection.iterator(); i.hasNext();) {
            Object o = i.next();
            getMapperIF().map(o, clazz);
            // With a mapType the named mapping is used, otherwise the default mapping for clazz.
            newCollection.add(mapType==null?getMapperIF().map(o, clazz):getMapperIF().map(o, clazz, mapType));
        }
        return newCollection;
    }
}
