// Stand-in for the host's injection annotation.
package telnolor.kernel.beans;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Inject {

	boolean nullAllowed() default false;
}
