// Stand-in for the Google+ sign-in service (no registry serves it): it signs nobody in, so no person is ever loaded.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public interface People {
    Person getCurrentPerson(GoogleApiClient googleApiClient);
}
