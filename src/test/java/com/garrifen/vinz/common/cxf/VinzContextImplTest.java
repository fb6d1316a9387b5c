/*
 * Checks VinzContextImpl directly, without a server, for a caller with one organization and one
 * authorization, and for a missing caller.
 */
package com.garrifen.vinz.common.cxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garrifen.vinz.common.model.AccessCondition;
import com.garrifen.vinz.common.model.Authorization;
import com.garrifen.vinz.common.model.Identity;
import com.garrifen.vinz.common.model.Organization;

import org.junit.Test;

public class VinzContextImplTest {

    @Test
    public void answersFromTheCallersIdentity() {
        VinzContext context = new VinzContextImpl(new Identity("client", "secret", "Client")
                .addOrganization(new Organization("o1", "Org", "ORGA").setDmrId("DMR1"))
                .addAuthorization(new Authorization("a", AccessCondition.ACS_DASHBOARD)));

        // Lookups are expected to ignore case and to match either the DMR id or the id, returning
        // the id. An unknown organization gives null.
        assertEquals("o1", context.getOrganizationId("dmr1"));
        assertEquals("o1", context.getOrganizationId("O1"));
        assertNull(context.getOrganizationId("o2"));
        // True when the caller holds any one of the listed conditions, and false when it holds
        // none.
        assertTrue(context.hasAccessCondition(AccessCondition.ACS_EVENT_READ, AccessCondition.ACS_DASHBOARD));
        assertFalse(context.hasAccessCondition(AccessCondition.ACS_EVENT_READ));
    }

    @Test
    public void noIdentityHasNothing() {
        // A null identity must not throw: lookups give null and no condition is held.
        VinzContext context = new VinzContextImpl(null);
        assertNull(context.getOrganization("o1"));
        assertFalse(context.hasAccessCondition(AccessCondition.ACS_DASHBOARD));
    }
}
