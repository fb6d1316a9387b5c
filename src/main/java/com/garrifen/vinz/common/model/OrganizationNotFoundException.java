package com.garrifen.vinz.common.model;

public class OrganizationNotFoundException extends RuntimeException {

    public OrganizationNotFoundException() {
    }

    /**
     * The identity is embedded as given, e.g. "Organization: acme not found". A null identity
     * prints as "null".
     */
    public OrganizationNotFoundException(String identity) {
        super(String.format("Organization: %s not found", identity));
    }

    public OrganizationNotFoundException(String identity, Throwable cause) {
        super(String.format("Organization: %s not found", identity), cause);
    }

    public OrganizationNotFoundException(Throwable cause) {
        super(cause);
    }
}
