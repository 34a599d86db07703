/*
 * Wraps Java reflection so callers can load a class by name, call a no-argument instance method or
 * a static method, and read a static field. The result is null when the member is missing or when
 * one of the caught reflection errors occurs. The public methods delegate to findMethod and
 * findField. These try the class's declared members, then its public members including inherited
 * ones, then move on to the superclass until a match is found or the chain ends. Found members are
 * made accessible before use, so private members can be reached, and caught failures are printed
 * to the error stream.
 */
package com.heytap.upgrade.util;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * class for reflect
 */
public final class ReflectUtils {

    /**
     * @see ReflectUtils#findMethod(Class, String, Class[])
     */
    public static Object invokeMethod(Object target, String methodName) {
        if(!TextUtils.isEmpty(methodName)) {
            Class clazz = target.getClass();
            try {
                // A null paramsType makes the lookup match a method with no parameters, and the
                // null argument array passed to invoke likewise means no arguments. A void method
                // returns null, and primitive results come back boxed.
                Method method = findMethod(clazz, methodName, null);
                if(method != null) {
                    method.setAccessible(true);
                    return method.invoke(target, null);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Looks up a method on the class, then its public methods, then its superclasses.
     *
     * @param findClass  class to search
     * @param methodName method name
     * @param paramsType parameter types
     * @return the method, or null if none is found
     */
    private static Method findMethod(Class findClass, String methodName, Class[] paramsType) {
        // A null class or empty name returns null at once.
        if(findClass == null || TextUtils.isEmpty(methodName)) {
            return null;
        }
        Method method = null;
        try {
            // getDeclaredMethod sees every method of this class only, including private ones, and
            // getMethod then sees public methods including inherited ones. Only when both fail
            // does the search recurse into the superclass, ending with null after Object. For
            // example, a private method of a parent class is missed by both calls on the child and
            // found by getDeclaredMethod one level up.
            method = findClass.getDeclaredMethod(methodName, paramsType);
        } catch (Exception e1) {
            try {
                method = findClass.getMethod(methodName, paramsType);
            } catch (Exception e) {
                if ((findClass = findClass.getSuperclass()) != null)
                    method = findMethod(findClass, methodName, paramsType);

            }
        }
        return method;
    }

    /**
     * @param findClass class
     * @param fieldName field name
     * @return field value.
     */
    public static Object getStaticFieldValue(Class findClass, String fieldName) {
        if (findClass != null && !TextUtils.isEmpty(fieldName)) {
            Field field = findField(findClass, fieldName);
            if (field != null) {
                field.setAccessible(true);
                Object value = null;
                try {
                    // get(null) reads a static field only. For an instance field it throws
                    // NullPointerException, which these catch clauses do not handle.
                    value = field.get(null);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                return value;
            }
        }
        return null;
    }

    /**
     * @param findClass find class.
     * @param fieldName field name.
     * @return field.
     */
    private static Field findField(Class findClass, String fieldName) {
        if(findClass == null || TextUtils.isEmpty(fieldName)) {
            return null;
        }
        Field field = null;
        try {
            // Uses the same order as findMethod: declared field, then public field including
            // inherited ones and interface constants, then recursion into the superclass, with
            // null once the chain ends.
            field = findClass.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            try {
                field = findClass.getField(fieldName);
            } catch (NoSuchFieldException e1) {
                if ((findClass = findClass.getSuperclass()) == null)
                    return null;
                field = findField(findClass, fieldName);
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return field;
    }

    public static Class loadClass(String clsName) {
        Class clazz = null;
        try {
            // Class.forName initialises the class and uses the caller's class loader; an unknown
            // name is printed and gives null.
            clazz = Class.forName(clsName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clazz;
    }

    /**
     * paramsType must match the declared parameter types exactly, so an int parameter needs
     * int.class, not Integer.class, while invoke unboxes the params. Passing null as the receiver
     * works because the method is static.
     */
    public static Object invokeStaticMethod(Class clazz, String methodName, Class[] paramsType, Object[] params) {
        if (clazz != null && !TextUtils.isEmpty(methodName)) {
            try {
                Method method = findMethod(clazz, methodName, paramsType);
                if(method != null) {
                    method.setAccessible(true);
                    return method.invoke(null, params);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
