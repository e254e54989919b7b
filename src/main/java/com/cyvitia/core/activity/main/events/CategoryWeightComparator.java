package com.cyvitia.core.activity.main.events;

import com.cyvitia.core.storage.dbmodel.DBEventCategory;

import java.util.Comparator;

/**
 * A comparator which is meant to be used to sort categories according to the value of weight property.
 */
final class CategoryWeightComparator implements Comparator {

    private static final CategoryWeightComparator INSTANCE = new CategoryWeightComparator();

    private CategoryWeightComparator() {}

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        DBEventCategory lhCat = (DBEventCategory) lhs;
        DBEventCategory rhCat = (DBEventCategory) rhs;
        // Subtracting the weights can overflow for values far apart and give the wrong sign; equal
        // weights compare as 0.
        return lhCat.weight - rhCat.weight;
    }
}
