/*
 * Wraps a native asynchronous operation whose result arrives as an int handle. getResult asks
 * native code for that handle and turns it into an object of the class given at creation, by
 * calling that class's private Integer constructor through reflection.
 */
package de.velravik.android.api;

import java.lang.reflect.Constructor;

/**
	Wrapper class for asynchronous operations.
	The task class handles the result retrieval of the
	associated asynchronous operation.
	
	The template Type is used to get the Task result. It needs a
	private constructor taking an Integer handle.
*/
public final class Task<Type> extends BaseTask {
	static {
		// Loads the native library before any native method of this class can run.
		System.loadLibrary("msm");
	}
	
	/**
	 * cls is the type that getResult builds; it is fixed when the task is created.
	 */
	private Task(int handle, Class<Type> cls) {
		super(handle);
		this.cls = cls;
	}
	
	/**
	 * Set only by the private constructor; getResult reads it to choose which class to build.
	 */
	private Class<Type> cls;
	
	/**
	 * Builds the result by calling the private Integer constructor of cls on the native result
	 * handle. It returns null for primitive types, and also when reflection or construction fails,
	 * for example when cls has no Integer constructor.
	 */
	public Type getResult() {
		//primitive types are not supported here
		if(cls.isPrimitive())
			return null;
		
		Type result = null;
		try {
			//need the private constructor for this type, with setAccessible we are able to call it
			Constructor<Type> c = cls.getDeclaredConstructor(new Class[] { Integer.class });
			// Needed because the Integer constructors are private; without it newInstance throws
			// IllegalAccessException.
			c.setAccessible(true);
			// The native call runs only after the constructor lookup has succeeded.
			int r = getResultObject();
			// Boxes the native handle as the constructor's single Integer argument.
			result = c.newInstance(new Integer(r));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/** get the result object as handle in form of an integer */
	private native int getResultObject();
}
