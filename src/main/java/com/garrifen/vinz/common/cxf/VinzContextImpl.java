/*
 * Answers VinzContext queries from one Identity fixed at construction, which may be null when no
 * usable Authorization header was sent. Organization lookups return null and access checks return
 * false for a null identity, and both log a not-authorized error when the identity lacks the
 * organization or condition.
 */
package com.garrifen.vinz.common.cxf;

import com.garrifen.common.exception.ApplicationException;
import com.garrifen.vinz.common.model.AccessCondition;
import com.garrifen.vinz.common.model.Identity;
import com.garrifen.vinz.common.model.Organization;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VinzContextImpl implements VinzContext {

    private static final Logger log = LoggerFactory.getLogger(VinzContextImpl.class);

    private final Identity identity;

    public VinzContextImpl(Identity identity) {
        this.identity = identity;
    }

    @Override
    public Identity currentIdentity() {
        return identity;
    }

    @Override
    public Organization getOrganization(String orgId) {
        if(currentIdentity() == null) {
            return null;
        }
        // Returns the first organization in the identity's list whose id or DMR id equals orgId
        // ignoring case, so "ABC" and "abc" pick the same one; a null orgId matches only an
        // organization with a null id or DMR id.
        for(Organization org : currentIdentity().getOrganizations()) {
            if(StringUtils.equalsIgnoreCase(org.getId(), orgId) || StringUtils.equalsIgnoreCase(org.getDmrId(), orgId)) {
                return org;
            }
        }
        log.error(ApplicationException.Type.NOT_AUTHORIZED.toString("{} is not authorized for Organization {}."), currentIdentity(), orgId);
        return null;
    }

    @Override
    public String getOrganizationId(String orgId) {
        // Lets a caller pass either id form and get back the organization's own id, e.g. a DMR id
        // maps to getId().
        Organization organization = getOrganization(orgId);
        return organization == null ? null : organization.getId();
    }


    public boolean hasAccessCondition(AccessCondition... condition) {
        Identity identity = currentIdentity();
        if (identity != null  && identity.hasAccessCondition(condition)) {
            return true;
        }
        log.error(ApplicationException.Type.NOT_AUTHORIZED.toString("{} does not have the required Access Condition {}."), identity, condition);
        return false;
    }


}
