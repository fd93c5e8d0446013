// Stand-in for the host's bean annotation.
package telnolor.kernel.beans;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Bean {

	String name();

	Class<?> parent() default Object.class;

	boolean active() default false;
}
