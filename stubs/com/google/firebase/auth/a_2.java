// Stand-in for the auth service's runnable that tells one auth-state listener.
package com.google.firebase.auth;

public final class a_2 implements Runnable {
    private final FirebaseAuth.a_2 listener;

    public a_2(FirebaseAuth auth, FirebaseAuth.a_2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a();
    }
}
