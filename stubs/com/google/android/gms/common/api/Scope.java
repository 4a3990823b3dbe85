// Stand-in for the sign-in library's access scope.
package com.google.android.gms.common.api;

public final class Scope {
    private final String name;

    /**
     * Any name is accepted here, even an empty one, while the library's Scope rejects an empty
     * name.
     */
    public Scope(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Scope && name.equals(((Scope) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
