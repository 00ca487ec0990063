/*
 * Runtime-retained javax.inject scope; a binding marked with it is shared once within the
 * component carrying this scope.
 */
package selneren.likecloudmusic.di.scope;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface PerFragment {
}
