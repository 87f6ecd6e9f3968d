/*
 * Keeps one prototype of each validator class and uses the prototypes to turn an encoded validator
 * string back into a newly configured validator. The static block registers the six validator
 * types at class initialisation. resolveValidator asks each prototype whether it matches, then
 * creates a fresh instance of the matching class and lets that instance decode, so the prototypes
 * are never changed by decoding.
 */
package com.taobao.ump.client.meta.param.validate;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class ParaValidatorFactory {

	private static ParaValidatorFactory instance = new ParaValidatorFactory();

	private Map<Class<? extends ParamValidator>, ParamValidator> validatorsInstance = new HashMap<Class<? extends ParamValidator>, ParamValidator>();

	static {
		instance.register(DateRangeValidator.class);
		instance.register(DoubleRangeValidator.class);
		instance.register(LongLengthValidator.class);
		instance.register(LongRangeValidator.class);
		instance.register(RegexValidator.class);
		instance.register(ResourceTypeValidator.class);
	}

	public static ParaValidatorFactory getInstance() {
		return instance;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static <T extends ParamValidator> T newParamValidator(
			Class<T> clazz) throws Exception {
		Constructor<T> constructor = null;
		// Validator no-argument constructors are package-private, so reflection finds one and
		// makes it accessible; a class without one yields null.
		Constructor[] constructors = clazz.getDeclaredConstructors();
		for (Constructor<T> c : constructors) {
			if (c.getParameterTypes().length == 0) {
				constructor = c;
				break;
			}
		}
		if (constructor != null) {
			constructor.setAccessible(true);
			return constructor.newInstance();
		} else {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public synchronized <T extends ParamValidator> T register(Class<T> clazz) {
		// Registering a class a second time returns the prototype created the first time.
		T instance = (T) validatorsInstance.get(clazz);
		if (instance == null) {
			try {
				instance = newParamValidator(clazz);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			validatorsInstance.put(clazz, instance);
		}
		return instance;
	}

	public ParamValidator resolveValidator(String validator) throws Exception {
		ParamValidator v = null;
		if (validator == null) {
			return null;
		}
		if (validatorsInstance.size() > 0) {
			// HashMap iteration order is unspecified, but none of the six registered class names
			// is a prefix of another, so at most one prototype matches a given string.
			for (Map.Entry<Class<? extends ParamValidator>, ParamValidator> entry : validatorsInstance
					.entrySet()) {
				if (entry.getValue().match(validator)) {
					Class<? extends ParamValidator> clazz = entry.getKey();
					v = newParamValidator(clazz);
					// Decoding errors, such as a non-numeric bound, propagate out of this method
					// as exceptions.
					v.decode(validator);
					break;
				}
			}
		}
		// Stays null when no prototype matches, the same result as for a null input.
		return v;
	}
}
