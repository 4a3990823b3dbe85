/*
 * Stores a Bundle as a string pref: set turns it into a Parcel's bytes and then Base64 text, get
 * reverses both steps, and null is kept as null. ServiceBridge also decodes database text with the
 * static decode.
 */
package app.analytics;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;

import java.util.function.Supplier;

/** A Bundle stored as its marshalled form. */
public final class BundlePref {
    private final StringPref raw;

    BundlePref(Supplier<SharedPreferences> store, String key) {
        raw = new StringPref(store, key);
    }

    Bundle get() {
        return decode(raw.get());
    }

    void set(Bundle value) {
        raw.set(encode(value));
    }

    static String encode(Bundle value) {
        if (value == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(value);
        // NO_WRAP keeps the text on one line; decode must use the same flag to read it back.
        String encoded = Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        parcel.recycle();
        return encoded;
    }

    static Bundle decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        byte[] data = Base64.decode(encoded, Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        // unmarshall leaves the position at the end of the data, so it must be rewound before
        // readBundle.
        parcel.setDataPosition(0);
        Bundle value = parcel.readBundle(BundlePref.class.getClassLoader());
        parcel.recycle();
        return value;
    }
}
