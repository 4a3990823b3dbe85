/*
 * Adds the two ad consent types on top of ConsentState. Each constructor sets its explicit values
 * and then runs read on stored, and the Boolean constructor sets AD_USER_DATA last. fromBundle
 * parses both types from a Bundle, and readAdPersonalization turns the bundle's ad_personalization
 * string into a three-state Boolean.
 */
package app.analytics;

import android.os.Bundle;

import java.util.EnumMap;

/** Consent for ad user data and ad personalization; stored is a stored form to read, or null. */
public final class UserDataConsent extends ConsentState {
    UserDataConsent(EnumMap<Type, ConsentStatus> settings, int source, Boolean adPersonalization, String stored) {
        super(settings, source);
        set(Type.AD_PERSONALIZATION, adPersonalization);
        read(stored);
    }

    UserDataConsent(Boolean adUserData, int source, Boolean adPersonalization, String stored) {
        // AD_USER_DATA is set only after the delegated constructor has already run read.
        this((EnumMap<Type, ConsentStatus>) null, source, adPersonalization, stored);
        set(Type.AD_USER_DATA, adUserData);
    }

    static UserDataConsent fromBundle(int source, Bundle bundle) {
        return new UserDataConsent(parse(bundle, Type.AD_USER_DATA), source, readAdPersonalization(bundle), null);
    }

    static Boolean readAdPersonalization(Bundle bundle) {
        ConsentStatus status = ConsentStatus.parse(bundle.getString("ad_personalization"));
        // UNINITIALIZED gives null, GRANTED gives true and any other status gives false, so
        // "denied" becomes false.
        return status == ConsentStatus.UNINITIALIZED ? null : status == ConsentStatus.GRANTED;
    }
}
