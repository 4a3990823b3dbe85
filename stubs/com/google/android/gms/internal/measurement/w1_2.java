// Stand-in for the measurement library's start-up arguments: consent settings and their origin.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class w1_2 {
    public Bundle q;
    public String o;
}
