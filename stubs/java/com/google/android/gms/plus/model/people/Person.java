// Stand-in for the Google+ sign-in service (no registry serves it): it signs nobody in, so no person is ever made.
package com.google.android.gms.plus.model.people;

public interface Person {
    String getDisplayName();

    boolean hasGender();

    int getGender();

    boolean hasDetails();

    Details getDetails();

    boolean hasImage();

    Image getImage();

    interface Details {
        String getTagline();

        String getOccupation();
    }

    interface Image {
        boolean hasUrl();

        String getUrl();
    }
}
