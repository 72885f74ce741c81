/*
 * Sample source for TypeFormatterTest: merge carries four annotations, two type parameters,
 * varargs and two exceptions, and Hidden, unlike Tag and Empty, is not @Documented.
 */
package sig;

import java.io.IOException;
import java.lang.annotation.Documented;
import java.util.List;
import java.util.Map;

public class Sig {
	@Documented public @interface Tag { String[] value(); int n() default 0; }

	@Documented public @interface Empty { String[] value(); }

	public @interface Hidden { }

	@Tag(value = {"a", "b"}, n = 2) @Hidden @Empty({}) @Deprecated
	public <T extends Number & Comparable<T>, U> Map<? extends T, ? super U> merge(List<T> list,
			U... rest) throws IOException, IllegalStateException {
		return null;
	}

	public static class Inner {
		public Inner(Inner next, List<String> names) { }
	}
}
