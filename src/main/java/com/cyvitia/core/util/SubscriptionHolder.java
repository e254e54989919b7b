/*
 * Holds one optional Rx subscription so it can be added to or removed from a composite, or
 * cancelled, with null checks.
 */
package com.cyvitia.core.util;

import rx.Subscription;

public final class SubscriptionHolder {
	public Subscription subscription;

	public final void addTo(rx.subscriptions.CompositeSubscription compositeSubscription) {
		if (subscription != null) {
			compositeSubscription.add(subscription);
		}
	}

	/**
	 * Removing or unsubscribing clears the reference, so later calls do nothing until a new
	 * subscription is assigned.
	 */
	public final void removeFrom(rx.subscriptions.CompositeSubscription compositeSubscription) {
		if (subscription != null) {
			compositeSubscription.remove(subscription);
			subscription = null;
		}
	}

	public final void unsubscribe() {
		if (subscription != null) {
			subscription.unsubscribe();
			subscription = null;
		}
	}
}
