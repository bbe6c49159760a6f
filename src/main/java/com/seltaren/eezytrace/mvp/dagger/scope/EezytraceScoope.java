/*
 * Scope annotation: inside a component that carries it, bindings marked with it share one
 * instance.
 */
package com.seltaren.eezytrace.mvp.dagger.scope;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface EezytraceScoope {
}
