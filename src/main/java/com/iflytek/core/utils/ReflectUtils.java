/*
 * Static reflection helpers that create objects, read and write fields, and invoke methods.
 * Overloads taking a class name resolve it with Class.forName and delegate to the Class overloads.
 * Methods ending in "E" throw the reflection exceptions. getFieldValue returns null on failure and
 * setFieldValue returns false. The E methods and setFieldValue(Object, ...) look fields up through
 * findFieldByName, which walks up the superclass chain and caches hits. The invoke methods use
 * findMethodByName the same way. Both lookups bypass access checks with setAccessible, so private
 * members are reachable.
 */
package com.iflytek.core.utils;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Java 反射工具类
 * <p>
 * 关于 反射的api ，建议记住以下几个，个人觉得这些api是所有方法的基础，有了它们
 * 至于其他的方法或域，都可以通过这几个方法取得。<br>
 * <table bgcolor="#FFFFCE" bordercolor="black" border="1" cellspacing="0" style=
 * "background-color:#FFFFCE">
 * <caption><strong>反射的基础api</strong></caption>
 * <tr>
 * <td>方法</td>
 * <td>作用</td>
 * </tr>
 * 
 * <tr>
 * <td>Class.forName(String className)<br>
 * Class.getSuperclass()<br>
 * Class.getInterfaces()</td>
 * <td>第一个方法用工获取某个类的Class，第二个方法是取得某个类的父类（不包含接口），<br>
 * 第三个方法是获取类（或接口）的接口。</td>
 * </tr>
 * 
 * <tr>
 * <td>instance.getClass()<br>
 * Object.class</td>
 * <td>获取对象实例的class，Object.class是基类，里面有很多通用方法</td>
 * </tr>
 * 
 * <tr>
 * <td>Object.getClass().getDeclaredField(String fieldName)<br>
 * Object.getClass().getDeclaredMethod(String methodName,Object.class,....)<br>
 * Object.getClass().getDeclaredConstructors(Object.class , ...)</td>
 * <td>第一个方法是获到Class后就可以获得Class的域，这个方法返回的是Field对象<br>
 * 第二个方法是获得方法，这个方法返回的是Method对象<br>
 * 第三个方法是获得构造函数，这个方法返回Constructor对象</td>
 * </tr>
 * 
 * <tr>
 * <td>Field.get(Object obj)<br>
 * Method.invoke(Object obj , Object... args)<br>
 * Constructor.newInstance(Object obj)</td>
 * <td>三个方法分别是 获取域的值，调用方法，用构造函数新建对象</td>
 * </tr>
 * 
 * <tr>
 * <td>setAccessible(boolean flag)</td>
 * <td>这个方法实在 Filed ，Method，Constructor中都有，这个方法很重要，因为当反射私有的域或成员时，<br>
 * 需要把flag设置为true，表示在读函数和写函数时取消私有的判断</td>
 * </tr>
 * </table>
 * 
 * 反射的基本相关方法见上表，由这个方法，基本可以完成所有的反射操作，有了这些基础，本文再介绍一些常用的工具方法，
 * 这个工具和基础方法的关系就像工具和零件，只要我们熟练了“零件”，剩下的只需按照所给的“工具”按步骤组装起来就是了。
 * <p>
 * 
 */
public class ReflectUtils {

    /**
     * Maps "startClassName@fieldName" to the Field found for it. Entries are only ever added,
     * never removed.
     */
    private static HashMap<String, Field> sFieldsCache = new HashMap<String, Field>();


    public static Class[] getInterfaces(String className) throws ClassNotFoundException {
        return getInterfaces(Class.forName(className));
    }

    /**
     * Only interfaces declared directly on each class are collected, not interfaces those
     * interfaces extend. One listed by both a class and its superclass appears twice. The walk
     * stops at Object or, for an interface argument, at the null superclass.
     */
    public static Class[] getInterfaces(Class<?> clazz) {
        ArrayList<Class> interfaceList = new ArrayList<Class>();
        Class[] interfaces;

        do {
            interfaces = clazz.getInterfaces();
            interfaceList.addAll(Arrays.asList(interfaces));
            clazz = clazz.getSuperclass();
            if (clazz != null) {
                // Each superclass visited is logged at error level under the tag "MySer".
                Log.e("MySer", clazz.toString());
            }
        }while(clazz != null && clazz != Object.class);

        interfaces = new Class[interfaceList.size()];
        return interfaceList.toArray(interfaces);
    }

    public static Object newInstance(String className) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        return newInstance(Class.forName(className));
    }
    public static Object newInstance(String className ,Object... args) throws ClassNotFoundException, InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException{
        return newInstance(Class.forName(className),args);
    }
    public static Object newInstance(String className , Class[] classes  ,Object[] args) throws ClassNotFoundException, InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException{
        return newInstance(Class.forName(className),classes,args);
    }


    /**
     * 获取 一个有参数的 newInstance方法。
     * 传入需要的 构造器参数即可
     */
    public static Object newInstance(Class clazz , Class[] classes ,Object[] args) throws IllegalAccessException, InvocationTargetException, InstantiationException, NoSuchMethodException {
        // getDeclaredConstructor needs the exact declared parameter types but accepts any
        // visibility, and setAccessible opens private constructors too.
        Constructor constructor  = clazz.getDeclaredConstructor(classes);
        constructor.setAccessible(true);
        return constructor.newInstance(args);
    }

    public static Object newInstance(Class<?> clazz, Object... args) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        // Parameter types come from the arguments' runtime classes. An Integer argument therefore
        // cannot match a constructor declared with int, and a null argument throws
        // NullPointerException. getConstructor sees only public constructors.
        Class[] classes = new Class[args.length];

        int i = 0;
        for (Object obj : args) {
            classes[i++] = obj.getClass();
        }
        Constructor<?> constructor = clazz.getConstructor(classes);
        return constructor.newInstance(args);
    }

    public static Object newInstance(Class<?> clazz) throws IllegalAccessException, InstantiationException {
        // This needs a no-argument constructor that is accessible from here.
        return clazz.newInstance();
    }



    /**
     * 获取  静态Field。。
     */
    public static Object getStaticFieldValue(String className, String fieldName) throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        return getStaticFieldValue(Class.forName(className), fieldName);
    }


    public static Object getStaticFieldValue(Class<?> clazz, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        // getDeclaredField searches only this class, not its superclasses. get(null) works only
        // for a static field; an instance field throws NullPointerException.
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        Object obj = field.get(null);
        field.setAccessible(false);
        return obj;
    }


    /**
     * 这个方法会抛出 fieldName 不存在的找不到的异常。
     *
     * @param fieldName
     * @return
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     */
    public static Object getFieldValueE(Object object, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        // The lookup starts at the object's runtime class and walks up, so a private field of a
        // superclass is found. A null object throws NullPointerException.
        Class<?> clazz = object.getClass();
        Field field = findFieldByName(clazz, fieldName);

        field.setAccessible(true);
        Object obj = field.get(object);
        field.setAccessible(false);

        return obj;
    }

    /**
     * 设置静态变量的值
     *
     * @param clazzName
     * @param fieldName
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     * @throws ClassNotFoundException
     */
    public static void setStaticFieldValueE(String clazzName, String fieldName, Object value) throws NoSuchFieldException, IllegalAccessException, ClassNotFoundException {
        setStaticFieldValueE(Class.forName(clazzName), fieldName, value);
    }

    /**
     * @param clazz
     * @param fieldName
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     */
    public static void setStaticFieldValueE(Class clazz, String fieldName, Object value) throws NoSuchFieldException, IllegalAccessException {
        Field field = findFieldByName(clazz, fieldName);
        // set(null, value) requires a static field; an instance field throws NullPointerException.
        field.setAccessible(true);
        field.set(null, value);
        field.setAccessible(false);
    }

    /**
     * 这个方法会抛出 一个NoSuchFieldException的异常
     *
     * @param fieldName
     * @param value
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     */
    public static void setFieldValueE(Object object, String fieldName, Object value) throws NoSuchFieldException, IllegalAccessException {
        Class<?> clazz = object.getClass();
        // The walk and cache match getFieldValueE, so fields inherited from superclasses can be
        // set.
        Field field = findFieldByName(clazz, fieldName);
        field.setAccessible(true);
        field.set(object, value);
        field.setAccessible(false);

    }


    /**
     * 调用 参数普通方法。
     */
    public static Object invokeStaticMethod(String className , String methodName) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, ClassNotFoundException {
        return invokeStaticMethod(Class.forName(className),methodName);
    }

    public static Object invokeStaticMethod(Class<?> clazz, String methodName) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Two nulls select a method with no parameters, because a null parameter-type array is
        // treated as empty.
        return invokeStaticMethod(clazz, methodName, null, null );
    }

    public static Object invokeStaticMethod(String className, String methodName , Object... args) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Class[] classes = new Class[args.length];
        Object[] objects = new Object[args.length];

        int i = 0;
        for (Object obj : args) {
            // As in newInstance, runtime classes must equal the declared parameter types exactly,
            // so boxed arguments do not match primitive parameters.
            classes[i] = obj.getClass();
            objects[i] = obj;
            i++;
        }
        return invokeStaticMethod(className, methodName, classes, args);
    }

    /**
     * 此方法将调用一个静态方法
     * @param className
     * @param methodName
     * @param classes
     * @param args
     * @return
     */
    public static Object invokeStaticMethod(String className , String methodName ,Class<?>[] classes , Object[] args ) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, ClassNotFoundException {
        return invokeStaticMethod(Class.forName(className),methodName,classes,args);
    }
    public static Object invokeStaticMethod(Class<?> clazz, String methodName ,Class<?>[] classes , Object[] args) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // invoke with a null receiver works only for a static method; an instance method throws
        // NullPointerException.
        return findMethodByName(clazz, methodName, classes).invoke(null, args);
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

//为了简单化使用，再写另外的几个方法。。

    public static Object invokeMethod(String methodName, Object receiver) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Java prefers the four-argument overload here over the varargs one, because non-varargs
        // candidates are tried first, so this looks up a no-parameter method.
        return invokeMethod(methodName, receiver, null, null);
    }

    public static Object invokeMethod(String methodName, Object receiver, Object... args) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Class[] classes = new Class[args.length];

        int i = 0;
        for (Object obj : args) {
            classes[i++] = obj.getClass();
        }
        return invokeMethod(methodName, receiver, classes, args);
    }

    /**
     * 调用某个实例的普通方法。
     *
     * @param receiver
     * @param methodName
     * @param classes
     * @param args
     * @return
     */
    public static Object invokeMethod(String methodName, Object receiver, Class<?>[] classes, Object[] args) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class<?> clazz = receiver.getClass();
        // The search starts at the receiver's runtime class, so a private method declared in a
        // superclass is found and invoked on this receiver.
        return findMethodByName(clazz, methodName, classes).invoke(receiver, args);
    }

    public static Object getFieldValue(Object obj, String fieldName) {
        // This goes through getFieldValue(Class, ...), which reads only fields declared on the
        // runtime class itself and returns null on any failure.
        return getFieldValue(obj.getClass(), fieldName, obj);
    }

    /**
     * 获取 某个类的静态Field 。
     *
     * @param className
     * @param fieldName
     * @return 当获取静态值时，obj 为null
     */
    public static Object getFieldValue(String className, String fieldName) {
        Object returnObj = null;
        try {
            try {
                // A missing class prints a stack trace and leaves returnObj null; any other
                // failure is silently swallowed.
                returnObj = getFieldValue(Class.forName(className), fieldName, null);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Throwable throwable) {
        }

        return returnObj;
    }

    /**
     * 获取某个类的静态Field。。
     * static的Field 不需要，有obj实例。
     *
     * @param className
     * @param fieldName
     * @param obj
     * @return
     */
    public static Object getFieldValue(String className, String fieldName, Object obj) {
        Object returnObj = null;
        try {
            try {

                // obj may be null for a static field, or an instance of the named class for an
                // instance field.
                Class<?> clazz = Class.forName(className);

                returnObj = getFieldValue(clazz, fieldName, obj);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        } catch (Throwable throwable) {
        }

        return returnObj;
    }

    /**
     * 获取对象的Field 的值。
     *
     * @param clazz
     * @param fieldName
     * @param obj
     * @return
     */
    public static Object getFieldValue(Class<?> clazz, String fieldName, Object obj) {
        Object returnObj = null;
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            // The value is read while access checks are off, then the flag is restored on this
            // Field.
            returnObj = field.get(obj);
            field.setAccessible(false);

        } catch (Exception e) {
            // A missing field, wrong receiver or null stored value all return null, so callers
            // cannot tell them apart.
            returnObj = null;
        } catch (Throwable throwable) {
        }

        return returnObj;
    }

    public static boolean setFieldValue(String className, Object obj, String fieldName, Object value) {
        boolean success = false;
        try {

            // Only fields declared on the named class itself are searched. Returns true only when
            // set completes.
            Class<?> clazz = Class.forName(className);
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(obj, value);
            field.setAccessible(false);
            success = true;

        } catch (Exception e) {
            success = false;
        } catch (Throwable throwable) {
        }
        return success;
    }

    public static boolean setFieldValue(Object obj, String fieldName, Object value) {
        boolean success = false;
        try {

            // Delegating to setFieldValueE gives this overload the superclass walk and cache,
            // unlike the class-name overload above.
            setFieldValueE(obj, fieldName, value);
            success = true;

        } catch (Exception e) {
            success = false;
        } catch (Throwable throwable) {
        }
        return success;
    }



    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 此方法会向上查找,如果找到为止，find来上不在查找。
     * <p>
     * 例如通过子类 获取父类的私有Field或 Method ，
     * appUpdateUpgrade.getclass() 是 appUpdateUpgrade,但是
     * 要获取in这个Field,而in 去是父类的private Field，
     * 因此需要 appUpdateUpgrade.getClass().getDeclaredField("in")将会失败
     * 因为appUpdateUpgrade没有in这个Field
     * <p>
     * 必须appUpdateUpgrade.getClass().getSuperClass().getDeclaredField("in")。。。
     * 这样做一点也不如这个方法方便
     *
     * @param methodName
     * @return
     * @throws NoSuchMethodException
     */
    private static Method findMethodByName(Class<?> clazz, String methodName, Class<?>[] paramsClass) throws NoSuchMethodException {

        Method method = null;

        do {

            try {
                // getDeclaredMethod needs exact parameter types. A null paramsClass is treated as
                // no parameters.
                method = clazz.getDeclaredMethod(methodName, paramsClass);
            }catch (NoSuchMethodException ex){
                //这里 ，必须捕获 这个异常，然后继续。不能直接抛出这个异常。
            }

            if (method != null){
                break;
            }

            // On a miss, the search moves to the superclass. The loop ends before Object, so
            // methods declared only on Object are never found.
            clazz = clazz.getSuperclass();

        }while (clazz != Object.class);

        if (method == null) {
            throw new NoSuchMethodException();
        }
        // Accessibility stays enabled on the returned Method so the following invoke can reach
        // private methods.
        method.setAccessible(true);

        return method;
    }

    /**
     * 此方法会向上查找
     * 查找Field ，如果找不到，再去父类当中查找
     *
     * @return
     * @throws NoSuchFieldException
     */
    private static Field findFieldByName(Class<?> clazz, String fieldName) throws NoSuchFieldException {

        Field field = null;

        // The key uses the starting class, so a field "in" found on a superclass is cached as, for
        // example, "com.x.Child@in". Each subclass gets its own entry.
        String fieldCacheName = clazz.getName() + "@" + fieldName;

        if (!sFieldsCache.containsKey(fieldCacheName)) {

            // Each class from the starting one upward is checked for a declared field with this
            // name, and the nearest match wins.
            do {

                try {
                    field = clazz.getDeclaredField(fieldName);
                }catch (NoSuchFieldException ex) {
                    //这里 ，必须捕获 这个异常，然后继续。不能直接抛出这个异常。
                }

                if (field != null){
                    break;
                }

                clazz = clazz.getSuperclass();

            }while(clazz != Object.class);

            if (field == null) {
                throw new NoSuchFieldException();
            }

            // Only successful lookups are cached. A name that is not found is searched again on
            // every call.
            sFieldsCache.put(fieldCacheName, field);
            return field;

        } else {
            // The cached Field is shared between calls. The setAccessible(false) after each use
            // keeps it in the state it was found in.
            return sFieldsCache.get(fieldCacheName);
        }
    }

}
