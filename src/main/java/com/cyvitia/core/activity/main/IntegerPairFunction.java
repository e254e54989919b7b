package com.cyvitia.core.activity.main;

/**
 * Stateless singleton that combines two Integer counts through addNotifications.
 */
final class IntegerPairFunction implements rx.functions.Func2 {
    private static final IntegerPairFunction instance = new IntegerPairFunction();

    private IntegerPairFunction() {
    }

    public static rx.functions.Func2 getInstance() {
        return instance;
    }

    @Override
    public final Object call(Object newValue, Object currentValue) {
        return MainActivityBase.addNotifications((Integer) newValue, (Integer) currentValue);
    }
}
