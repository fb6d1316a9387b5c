/*
 * Per-request view of the authenticated caller: its identity, organization lookups by id, and
 * checks for required access conditions.
 */
package com.garrifen.vinz.common.cxf;

import com.garrifen.vinz.common.model.AccessCondition;
import com.garrifen.vinz.common.model.Identity;
import com.garrifen.vinz.common.model.Organization;

public interface VinzContext {

    Identity currentIdentity();

    Organization getOrganization(String orgId);

    String getOrganizationId(String orgId);

    boolean hasAccessCondition(AccessCondition... condition);

}
