/*
 * Calls the public method of a target object whose annotation matches a given value, and returns
 * that method's result. dispatchWithDefault gets a Matcher for the annotation type from
 * findOrCreateMatcher. It then walks target.getClass().getMethods() and invokes the first method
 * whose annotation the matcher accepts, passing the supplied args. An annotation type picks its
 * Matcher class through the MatchesBy meta-annotation; without it, SimpleMatcher compares the
 * value with the annotation's value() element. Reflection failures and exceptions thrown by the
 * invoked method are rethrown wrapped in DispatcherException.
 */
package bo.pic.android.keyboard.common;

import bo.pic.android.keyboard.utils.ObjectUtils;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class Dispatcher {

    private Dispatcher() {
        throw new UnsupportedOperationException();
    }

    // Same as dispatchWithDefault with a null default, so null comes back when no method matches.
    public static <T, A extends Annotation, R> R dispatch(Object target, T value, Class<A> annotation, Object... args) {
        return dispatchWithDefault(target, value, annotation, null, args);
    }

    public static <T, A extends Annotation, R> R dispatchWithDefault(Object target, T value, Class<A> annotation, R defaultValue, Object... args) {
        final R result;

        Matcher<T, A> matcher = findOrCreateMatcher(annotation);
        Method[] methods = target.getClass().getMethods();

        int count = methods.length;
        int index = 0;
        boolean found = false;

        // Stops at the first match; getMethods() returns methods in no particular order, so if
        // several methods match, which one runs is not fixed.
        while (index < count && found == false) {
            Method method = methods[index];
            A candidate = method.getAnnotation(annotation);

            if (candidate != null && matcher.matches(value, candidate)) {
                found = true;

                try {
                    // The invoked method's return value replaces the default even when it is null
                    // or the method is void.
                    defaultValue = (R) method.invoke(target, args);
                } catch (InvocationTargetException exception) {
                    // Unwraps the reflection wrapper so callers see the exception the handler
                    // itself threw as the cause.
                    throw new DispatcherException(exception.getTargetException());
                } catch (Exception exception) {
                    throw new DispatcherException(exception);
                }
            }

            index++;
        }

        result = defaultValue;

        return result;
    }

    // Builds a new matcher on every call; the class named in MatchesBy needs an accessible
    // no-argument constructor, else DispatcherException.
    public static <T, A extends Annotation> Matcher<T, A> findOrCreateMatcher(Class<A> annotation) {
        Matcher<T, A> result;

        MatchesBy matchesByAnnotation = annotation.getAnnotation(MatchesBy.class);

        if (matchesByAnnotation != null) {
            try {
                result = (Matcher<T, A>)matchesByAnnotation.value().newInstance();
            } catch (Exception exception) {
                throw new DispatcherException(exception);
            }
        } else {
            result = (Matcher<T, A>) new SimpleMatcher<T>();
        }

        return result;
    }

    public static interface Matcher<T, A extends Annotation> {
        public abstract boolean matches(T value, A annotation);
    }

    public static class SimpleMatcher<T> implements Matcher<T, Annotation> {
        @Override
        public boolean matches(T value, Annotation annotation) {
            boolean result = false;

            Object annotationValue = value(annotation);

            // Example: with value() = {1, 2}, a value of 2 matches at index 1; a scalar value()
            // skips the loop and is handled by the equality check below.
            if (annotationValue != null && annotationValue.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(annotationValue) && result == false; i++) {
                    result = ObjectUtils.equals(value, Array.get(annotationValue, i));
                }
            }

            result = result || ObjectUtils.equals(value, annotationValue);

            return result;
        }

        /**
         * Reads the annotation's value() element reflectively; an annotation type without value()
         * makes getMethod fail, which surfaces as DispatcherException.
         */
        public static Object value(Annotation annotation) {
            Object result;

            try {
                result = annotation.getClass().getMethod("value").invoke(annotation);
            } catch (Exception exception) {
                throw new DispatcherException(exception);
            }

            return result;
        }
    }

    @Target(ElementType.ANNOTATION_TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public static @interface MatchesBy {
        public abstract Class<? extends Matcher> value() default SimpleMatcher.class;
    }

    public static class DispatcherException extends RuntimeException {
        public DispatcherException(Throwable cause) {
            super(cause);
        }
    }
}
