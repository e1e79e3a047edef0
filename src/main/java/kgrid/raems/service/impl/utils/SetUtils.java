package kgrid.raems.service.impl.utils;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;

public class SetUtils {

	/**
	 * Returns a new set holding a clone of each element. The elements must have a public clone()
	 * method, which is called by reflection.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Set<T> cloneSet(Set<T> set) throws IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		// Always a HashSet, whatever the input type, so a sorted input loses its order.
		Set<T> ret = new HashSet<T>();
		for (T element : set) {
			// getMethod sees only public methods, so a class that relies on Object's protected
			// clone throws NoSuchMethodException.
			ret.add((T) element.getClass().getMethod("clone").invoke(element));
		}
		return ret;
	}
}
