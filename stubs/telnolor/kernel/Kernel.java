// Stand-in for the host's bean kernel: injects one node's beans by type, then initializes them.
package telnolor.kernel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import telnolor.kernel.beans.Inject;

public class Kernel {

	private final List<Object> beans;

	public Kernel(Object... beans) throws ReflectiveOperationException {
		this.beans = List.of(beans);
		for (Object bean : beans) {
			for (Class<?> type = bean.getClass(); type != null; type = type.getSuperclass()) {
				for (Field field : type.getDeclaredFields()) {
					Inject inject = field.getAnnotation(Inject.class);
					if (inject != null) {
						Object value = getInstance(field.getType());
						if (value == null && !inject.nullAllowed()) {
							throw new IllegalStateException("no bean for " + field);
						}
						field.setAccessible(true);
						field.set(bean, value);
					}
				}
			}
		}
		for (Object bean : beans) {
			for (Method method : bean.getClass().getMethods()) {
				if (method.getName().equals("initialize")) {
					method.invoke(bean);
				}
			}
		}
	}

	public <T> T getInstance(Class<T> type) {
		return type.cast(beans.stream().filter(type::isInstance).findFirst().orElse(null));
	}
}
