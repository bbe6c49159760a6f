/*
 * Wraps one bcrypt comparison in a Single so presenters can check a password without blocking the
 * screen.
 */
package com.seltaren.eezytrace.mvp.service;

import org.mindrot.jbcrypt.BCrypt;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Checks a typed tablet password against the user's bcrypt hash (PasswordInfo.password).
 */
@Singleton
public class PasswordCheckService {

    @Inject
    public PasswordCheckService() {
    }

    /**
     * Emits true when the password matches the hash. The check runs on io and the result is
     * delivered on the main thread.
     */
    public Single<Boolean> updateNetworkState(final String password, final String hash) {
        // A null password short-circuits to false without calling BCrypt. Bcrypt is deliberately
        // slow, which is why the check runs on io.
        return Single.fromCallable(() -> password != null && BCrypt.checkpw(password, hash))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

}
