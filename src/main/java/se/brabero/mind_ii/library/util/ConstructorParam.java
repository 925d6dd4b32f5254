/*
 * Holds a value together with an explicitly given class, which stays known even when the value is
 * null.
 */
package se.brabero.mind_ii.library.util;

/*
 * Represent an instance of a specific class
 */
public class ConstructorParam<T> {
	
	private Class<T> paramClass;
	private T value;
	
	public ConstructorParam(Class<T> paramClass, T value) {
		this.paramClass = paramClass;
		this.value = value;
	}
	
	public Class<T> getParamClass() {
		return paramClass;
	}
	
	public T getValue() {
		return value;
	}

}
