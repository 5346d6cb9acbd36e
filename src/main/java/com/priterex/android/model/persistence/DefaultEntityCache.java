/*
 * Puts an ItemCache in front of an EntityPersister. The cache's builder loads an entity through
 * findById, so repeated lookups of an id are served from the cache until flush clears it.
 */
package com.priterex.android.model.persistence;

import com.priterex.android.core.model.Entity;
import com.priterex.android.core.model.Id;
import com.priterex.android.util.ItemCache;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * Entities by id, read once through the persister and then kept softly.
 */
public class DefaultEntityCache<E extends Entity> implements EntityCache<E> {

    private final ItemCache<Id, E> mCache;

    @Inject
    public DefaultEntityCache(final EntityPersister<E> persister) {
        mCache = new ItemCache<Id, E>(new ItemCache.ValueBuilder<Id, E>() {
            @Override
            public E build(Id id) {
                return persister.findById(id);
            }
        });
    }

    @Override
    public E findById(Id id) {
        return mCache.get(id);
    }

    @Override
    public List<E> findById(List<Id> ids) {
        // One entry per id, in the same order, with duplicates included.
        List<E> entities = new ArrayList<E>(ids.size());
        for (Id id : ids) {
            entities.add(mCache.get(id));
        }
        return entities;
    }

    @Override
    public void flush() {
        // Call after the store changes, so later lookups read through the persister again.
        mCache.clear();
    }
}
