/*
 * Gives static access to a booking service obtained through a provider. isAvailable answers false
 * while no service can be obtained, whereas isEnabled and isActive throw IllegalStateException in
 * that case. Otherwise each call is passed straight to the service.
 */
package com.cyvitia.core.application;

import android.support.annotation.Nullable;

public final class BookingFacade {
    private static BookingServiceProvider provider;

    @Nullable
    private static BookingService getService() {
        // Asks the provider for the service on every call instead of keeping it, and yields null
        // while the provider field is null.
        return provider != null ? provider.getService() : null;
    }
    public static boolean isAvailable() {
        BookingService service = getService();
        return service == null ? false : service.isAvailable();
    }
    public static boolean isEnabled() throws IllegalStateException {
        BookingService service = getService();
        if (service == null)
            throw new IllegalStateException("Booking service has not been configured");
        return service.isEnabled();
    }
    public static boolean isActive() throws IllegalStateException {
        BookingService service = getService();
        if (service == null)
            throw new IllegalStateException("Booking service has not been configured");
        return service.isActive();
    }

    public interface BookingService {
        boolean isAvailable();
        boolean isEnabled();
        boolean isActive();
    }
    public interface BookingServiceProvider {
        BookingService getService();
    }
}
