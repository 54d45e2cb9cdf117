package com.velteno.liboffers.utils;

/**
 * Thrown when a library the offers SDK depends on is missing from the build
 */
public class VeltenoDependencyException extends RuntimeException {
    /**
     * Unchecked, so it passes through callers without any throws clause.
     */
    public VeltenoDependencyException(String message, Throwable cause) {
        super(message, cause);
    }
}
