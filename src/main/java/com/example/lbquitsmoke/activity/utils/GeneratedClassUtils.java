/*
 * Finds the class that AndroidAnnotations generates by appending an underscore to the class name,
 * so MainActivity maps to MainActivity_. If no such class exists, it throws
 * IllegalArgumentException.
 */
package com.example.lbquitsmoke.activity.utils;

/** The AndroidAnnotations subclass (Name_) of an annotated class. */
public class GeneratedClassUtils {
	@SuppressWarnings("unchecked")
	public static <T> Class<? extends T> get(Class<T> clazz) {
		try {
			return (Class<? extends T>) Class.forName(clazz.getName() + "_", true, clazz.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("No generated class for " + clazz.getName(), e);
		}
	}
}
