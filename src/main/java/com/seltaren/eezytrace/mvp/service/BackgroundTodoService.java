package com.seltaren.eezytrace.mvp.service;

import com.seltaren.eezytrace.helper.TodoHelper;

import io.reactivex.Single;

import java.util.GregorianCalendar;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BackgroundTodoService {

    @Inject
    public BackgroundTodoService() {
    }


    /**
     * The calendar is read inside the Callable, so each subscription checks its own current time
     * on the subscribing thread.
     */
    public Single<Boolean> isTodoActorMustBeRelaunch() {

        return Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // relaunch needed when some todo is due to run now
                return !TodoHelper.searchTodoStatusToRun(GregorianCalendar.getInstance()).isEmpty();
            }
        });

    }

}
