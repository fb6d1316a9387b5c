package com.garrifen.vinz.common.model;

public class OrganizationNotFoundException extends RuntimeException {

    public OrganizationNotFoundException() {
    }

    /**
     * The id is embedded as given, e.g. "Organization: acme not found". A null id
     * prints as "null".
     */
    public OrganizationNotFoundException(String id) {
        super(String.format("Organization: %s not found", id));
    }

    public OrganizationNotFoundException(String id, Throwable cause) {
        super(String.format("Organization: %s not found", id), cause);
    }

    public OrganizationNotFoundException(Throwable cause) {
        super(cause);
    }
}
