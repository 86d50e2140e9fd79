/*
 * Each instance holds one lookup state: the class, an optional object, and the last chosen field
 * and method. field and method overwrite that state, and get, set and call act on the most recent
 * choice. Lookups start at the class, walk up through its superclasses and stop at the first
 * declaration, so a field in a subclass hides one of the same name higher up. Failures are wrapped
 * in ReflectedException, and QuietReflector turns them into null results.
 */
package com.norvarel.qukan.plugin.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Small reflection helper: {@code on(type)} or {@code with(object)}, then a field to get or set,
 * or a method to call. Fields and methods are looked up through the superclasses too.
 */
public class Reflector {

    protected Class<?> mType;
    /**
     * Stays null after on(...), which makes get, set(value) and call address static members.
     */
    protected Object mCaller;
    protected Field mField;
    protected Method mMethod;

    public static class ReflectedException extends Exception {
        public ReflectedException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Class.forName(String) uses the class loader of Reflector, so a class visible only to another
     * loader is not found here.
     */
    public static Reflector on(String name) throws ReflectedException {
        try {
            return on(Class.forName(name));
        } catch (ClassNotFoundException e) {
            throw new ReflectedException("class not found: " + name, e);
        }
    }

    public static Reflector on(Class<?> type) {
        Reflector reflector = new Reflector();
        reflector.mType = type;
        return reflector;
    }

    /**
     * Lookups start at the runtime class of caller, not its declared type, so members declared in
     * a subclass are found too.
     */
    public static Reflector with(Object caller) throws ReflectedException {
        if (caller == null) {
            throw new ReflectedException("caller is null", null);
        }
        Reflector reflector = on(caller.getClass());
        reflector.mCaller = caller;
        return reflector;
    }

    public Reflector field(String name) throws ReflectedException {
        // getDeclaredField sees private members but searches only one class, hence the walk up the
        // superclasses; interfaces are not searched.
        for (Class<?> type = mType; type != null; type = type.getSuperclass()) {
            try {
                mField = type.getDeclaredField(name);
                // setAccessible lets private and protected fields be read and written.
                mField.setAccessible(true);
                return this;
            } catch (NoSuchFieldException ignored) {
            }
        }
        // mField is assigned only on success, so after this throw it still holds the field chosen
        // earlier.
        throw new ReflectedException("no field " + name + " in " + mType, null);
    }

    @SuppressWarnings("unchecked")
    public <R> R get() throws ReflectedException {
        checkField();
        try {
            // The cast to R is unchecked, so a wrong R shows up as a ClassCastException at the
            // caller, not here.
            return (R) mField.get(mCaller);
        } catch (IllegalAccessException e) {
            throw new ReflectedException("get " + mField, e);
        }
    }

    public Reflector set(Object value) throws ReflectedException {
        return set(mCaller, value);
    }

    /**
     * target lets the chosen field be written on a different object of the same class than the one
     * given to with.
     */
    public Reflector set(Object target, Object value) throws ReflectedException {
        checkField();
        try {
            mField.set(target, value);
            return this;
        } catch (IllegalAccessException e) {
            throw new ReflectedException("set " + mField, e);
        }
    }

    public Reflector method(String name, Class<?>... parameterTypes) throws ReflectedException {
        for (Class<?> type = mType; type != null; type = type.getSuperclass()) {
            try {
                // parameterTypes must match the declaration exactly; an overload whose parameters
                // are wider types is not picked.
                mMethod = type.getDeclaredMethod(name, parameterTypes);
                mMethod.setAccessible(true);
                return this;
            } catch (NoSuchMethodException ignored) {
            }
        }
        // As with field, mMethod keeps its earlier value when this throws.
        throw new ReflectedException("no method " + name + " in " + mType, null);
    }

    public <R> R call(Object... args) throws ReflectedException {
        return callByCaller(mCaller, args);
    }

    @SuppressWarnings("unchecked")
    public <R> R callByCaller(Object caller, Object... args) throws ReflectedException {
        if (mMethod == null) {
            throw new ReflectedException("no method chosen", null);
        }
        try {
            // An exception thrown inside the invoked method arrives unwrapped, as the cause. A
            // wrong argument count or type arrives as IllegalArgumentException.
            return (R) mMethod.invoke(caller, args);
        } catch (InvocationTargetException e) {
            throw new ReflectedException("call " + mMethod, e.getTargetException());
        } catch (IllegalAccessException | IllegalArgumentException e) {
            throw new ReflectedException("call " + mMethod, e);
        }
    }

    private void checkField() throws ReflectedException {
        if (mField == null) {
            throw new ReflectedException("no field chosen", null);
        }
    }

    /**
     * The same calls without checked exceptions: a failed step makes the later ones no-ops, and
     * get or call then return null.
     */
    public static class QuietReflector {

        private final Reflector mReflector;
        private boolean mFailed;

        private QuietReflector(Reflector reflector) {
            mReflector = reflector;
            // A null reflector means with(null) failed, so the chain starts out failed and every
            // later step is a no-op.
            mFailed = reflector == null;
        }

        public static QuietReflector on(Class<?> type) {
            return new QuietReflector(Reflector.on(type));
        }

        public static QuietReflector with(Object caller) {
            try {
                return new QuietReflector(Reflector.with(caller));
            } catch (ReflectedException e) {
                return new QuietReflector(null);
            }
        }

        /**
         * A missing field marks the chain failed, so a later get returns null instead of reading a
         * field chosen earlier.
         */
        public QuietReflector field(String name) {
            if (!mFailed) {
                try {
                    mReflector.field(name);
                } catch (ReflectedException e) {
                    mFailed = true;
                }
            }
            return this;
        }

        public <R> R get() {
            if (mFailed) {
                return null;
            }
            try {
                return mReflector.get();
            } catch (ReflectedException e) {
                return null;
            }
        }

        /**
         * A failed set is ignored and does not mark the chain failed, unlike a failed field or
         * method lookup.
         */
        public QuietReflector set(Object value) {
            if (!mFailed) {
                try {
                    mReflector.set(value);
                } catch (ReflectedException ignored) {
                }
            }
            return this;
        }

        public QuietReflector set(Object target, Object value) {
            if (!mFailed) {
                try {
                    mReflector.set(target, value);
                } catch (ReflectedException ignored) {
                }
            }
            return this;
        }

        public QuietReflector method(String name, Class<?>... parameterTypes) {
            if (!mFailed) {
                try {
                    mReflector.method(name, parameterTypes);
                } catch (ReflectedException e) {
                    mFailed = true;
                }
            }
            return this;
        }

        /**
         * A null result does not tell a failed chain apart from a method that really returned
         * null.
         */
        public <R> R call(Object... args) {
            if (mFailed) {
                return null;
            }
            try {
                return mReflector.call(args);
            } catch (ReflectedException e) {
                return null;
            }
        }
    }
}
