/*
 * Stands in for VinzClient by answering lookups from one Identity given at construction, without
 * touching the caches or the network. currentIdentity, findToken and
 * findAllAssignedAccessConditions are not overridden and still take the inherited remote path.
 */
package com.garrifen.vinz.common.service;

import com.google.common.collect.Lists;
import com.garrifen.common.util.Page;
import com.garrifen.vinz.common.model.Identity;
import com.garrifen.vinz.common.model.Organization;

import org.apache.commons.lang3.StringUtils;

/**
 * VinzClient implementation that simply pre-packages an Identity.
 */
public class MockVinzClient extends VinzClient {

    private final Identity identity;

    public MockVinzClient(Identity identity)
    {
        this.identity = identity;
    }

    @Override
    public Identity findIdentity(String id)
    {
        // Ignores id, so every lookup, even of an unknown id, returns the same identity.
        return identity;
    }

    @Override
    public Page<Identity> findIdentities(String organizationId)
    {
        return new Page<>(Lists.newArrayList(identity));
    }

    @Override
    public Page<Organization> findAllOrganizations()
    {
        return new Page<>(Lists.newArrayList(identity.getOrganizations()));
    }

    @Override
    public Organization findOrganization(String id)
    {
        // Searches only that identity's organizations. StringUtils.equals is null-safe, and the
        // method returns null when none matches.
        for (Organization organization : identity.getOrganizations())
            if (StringUtils.equals(organization.getId(), id))
                return organization;

        return null;
    }
}
