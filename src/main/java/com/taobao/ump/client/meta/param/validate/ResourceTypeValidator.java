/*
 * Accepts a value that is an instance of a class given by its fully qualified name,
 * java.lang.Object by default, and persists that name as "ResourceTypeValidator|<name>".
 */
package com.taobao.ump.client.meta.param.validate;

/**
 * 资源类型的验证器
 */
public final class ResourceTypeValidator extends ParamValidator {

	private static final long serialVersionUID = -5100432262403141255L;

	/**
	 * 类名
	 */
	private String clazz = java.lang.Object.class.getName();

	ResourceTypeValidator() {
	}

	/**
	 * 通过类全路径构造一个{@link ResourceTypeValidator}.
	 */
	public ResourceTypeValidator(String className) {
		this();
		if (className != null) {
			this.clazz = className;
		}
	}

	@Override
	public boolean validate(Object param) {
		try {
			// The class is looked up on every call; an unknown name makes the lookup throw, so the
			// value is rejected. A null value is never an instance, so it fails too.
			Class<?> clz = Class.forName(clazz);
			return clz.isInstance(param);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public String encode() {
		return new StringBuilder(ResourceTypeValidator.class.getSimpleName())
				.append("|").append(clazz).toString();
	}

	@Override
	public boolean match(String validator) {
		if (validator.startsWith(ResourceTypeValidator.class.getSimpleName())) {
			return true;
		}
		return false;
	}

	@Override
	public void decode(String validator) {
		if (validator.startsWith(ResourceTypeValidator.class.getSimpleName())) {
			int bi = ResourceTypeValidator.class.getSimpleName().length() + 1;
			clazz = validator.substring(bi);
		}
	}

}
