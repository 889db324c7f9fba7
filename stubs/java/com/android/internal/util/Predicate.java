package com.android.internal.util;

/**
 * Stand-in for the framework's internal Predicate interface, which Android removed from the
 * platform in API 30 (and so from the SDK 35 runtime the app runs on here). ACRA 4.9.2 still
 * filters the lines it reads through it (org.acra.util.IOUtils), already when ACRA.init reads the
 * process name.
 */
public interface Predicate<T> {

    boolean apply(T t);
}
