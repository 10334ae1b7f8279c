// Stands in for the Android framework's internal Predicate (gone from newer Android), which Fresco 0.9.0's image pipeline uses.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
