package com.cyvitia.core.activity.main;

/**
 * Stateless singleton that combines two Integer counts through addNotifications.
 */
final class IntegerPairFunction implements rx.b.f {
    private static final IntegerPairFunction instance = new IntegerPairFunction();

    private IntegerPairFunction() {
    }

    public static rx.b.f getInstance() {
        return instance;
    }

    @Override
    public final Object a(Object newValue, Object currentValue) {
        return MainActivityBase.addNotifications((Integer) newValue, (Integer) currentValue);
    }
}
