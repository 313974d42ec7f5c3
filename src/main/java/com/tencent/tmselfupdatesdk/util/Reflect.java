/*
 * Chains reflective calls: on loads a class by name with no receiver, each call invokes a public
 * no-argument method and wraps its result, and get returns the last result.
 */
package com.tencent.tmselfupdatesdk.util;

/**
 * 反射调用：Reflect.on(类名).call(静态或实例方法名).get()
 */
public class Reflect {
    private final Class<?> mType;
    private final Object mObject;

    private Reflect(Class<?> type, Object object) {
        mType = type;
        mObject = object;
    }

    public static Reflect on(String className) throws ClassNotFoundException {
        return new Reflect(Class.forName(className), null);
    }

    /**
     * 调用无参方法，结果成为下一个对象
     */
    public Reflect call(String name) throws ReflectiveOperationException {
        // With no receiver the method must be static; a null result continues as Object.class with
        // a null receiver.
        Object result = mType.getMethod(name).invoke(mObject);
        return new Reflect(result == null ? Object.class : result.getClass(), result);
    }

    public Object get() {
        return mObject;
    }
}
