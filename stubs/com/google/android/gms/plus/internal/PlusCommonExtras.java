// Stand-in for PlusCommonExtras (Google Play services), which can't be had here: an empty extras
// holder that plus/a_2 creates for each session.
package com.google.android.gms.plus.internal;

public class PlusCommonExtras {
    public PlusCommonExtras() {
    }
}
