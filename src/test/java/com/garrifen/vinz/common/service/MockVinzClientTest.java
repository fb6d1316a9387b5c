/*
 * Checks that MockVinzClient answers lookups from the single identity it is built with. Any
 * identity id returns that same instance, organizations come from the identity's own list, and an
 * unknown organization id gives null.
 */
package com.garrifen.vinz.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.garrifen.vinz.common.model.Identity;
import com.garrifen.vinz.common.model.Organization;

import org.junit.Test;

public class MockVinzClientTest {

    @Test
    public void identityAndItsOrganizationsAnswer() {
        Organization organization = new Organization("o1", "Org One", "ORGA");
        Identity identity = new Identity("client", "secret", "Client").setId("i1").addOrganization(organization);
        VinzClient client = new MockVinzClient(identity);

        assertSame(identity, client.findIdentity("anyone"));
        assertSame(identity, client.findIdentities("o1").getContents().get(0));
        assertEquals(1, client.findAllOrganizations().getTotalElements());
        assertSame(organization, client.findOrganization("o1"));
        assertNull(client.findOrganization("o2"));
    }
}
