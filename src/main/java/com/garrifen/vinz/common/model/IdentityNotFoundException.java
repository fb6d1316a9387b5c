/*
 * Unchecked exception for a missing identity; the id constructors build the message "Identity:
 * <id> not found", and a null id prints as null.
 */
package com.garrifen.vinz.common.model;

public class IdentityNotFoundException extends RuntimeException {
    public IdentityNotFoundException() {
    }

    public IdentityNotFoundException(String id) {
        super(String.format("Identity: %s not found", id));
    }

    public IdentityNotFoundException(String id, Throwable cause) {
        super(String.format("Identity: %s not found", id), cause);
    }

    public IdentityNotFoundException(Throwable cause) {
        super(cause);
    }
}
