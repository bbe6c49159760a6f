/*
 * Root singleton component that injects EezyTraceApplication. It combines GlobalModule with the
 * two dagger.android modules, which supply the class-keyed maps of injector factories for
 * framework and support-library types.
 */
package com.seltaren.eezytrace.mvp.dagger.component;

import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.mvp.dagger.GlobalModule;

import dagger.Component;
import dagger.android.AndroidInjectionModule;
import dagger.android.AndroidInjector;
import dagger.android.support.AndroidSupportInjectionModule;

import javax.inject.Singleton;

@Singleton
@Component(modules = {GlobalModule.class, AndroidInjectionModule.class , AndroidSupportInjectionModule.class})
public interface GlobalComponent extends AndroidInjector<EezyTraceApplication> {


}
