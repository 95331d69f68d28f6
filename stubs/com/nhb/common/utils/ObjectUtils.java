// Stand-in for the outside com.nhb library: reads a bean's fields into a map.
package com.nhb.common.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public class ObjectUtils {

	/** Each instance field of the object under its own name. */
	public static Map<String, Object> toMap(Object object) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (Field field : object.getClass().getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				try {
					field.setAccessible(true);
					map.put(field.getName(), field.get(object));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return map;
	}
}
