package com.cyvitia.core;

/**
 * Ids of the bindable properties that models pass to notifyPropertyChanged; each must equal the id
 * the binding classes check in onFieldChange (for example CellEnquireBookingBinding,
 * CellEnquireDateBinding, CellForumCategoryBinding).
 */
public final class DataBindingIds {

	/**
	 * These values must equal the ids the binding classes check in onFieldChange; if one changes
	 * alone, those classes no longer see its updates.
	 */
	public static final int checkIn = 3;
	public static final int buttonText = 4;
	public static final int description = 5;
	public static final int date = 6;
	public static final int checkOut = 7;
	public static final int title = 8;
	public static final int subtitle = 9;
	public static final int guests = 12;

	private DataBindingIds() {
	}
}
