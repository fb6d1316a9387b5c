/*
 * Drives the IOrganizationService client made by OrganizationServiceFactory against a VinzStandIn
 * server on a free loopback port. The server is seeded with one identity that owns organization
 * o1. The tests cover lookup, save, case-insensitive name search, update and the 409 answer for a
 * duplicate name. Server and client are static and shared by both tests.
 */
package com.garrifen.vinz.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.garrifen.vinz.common.model.Identity;
import com.garrifen.vinz.common.model.Organization;
import com.garrifen.vinz.stub.VinzStandIn;

import java.net.ServerSocket;

import javax.ws.rs.WebApplicationException;

import org.apache.cxf.jaxrs.client.WebClient;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class OrganizationServiceFactoryTest {

    private static VinzStandIn standIn;
    private static IOrganizationService service;

    @BeforeClass
    public static void startStandIn() throws Exception {
        String endpoint;
        // Port 0 asks the OS for a free port. The socket is closed before the server starts so the
        // server can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            endpoint = "http://127.0.0.1:" + socket.getLocalPort() + "/vinz";
        }
        Identity identity = new Identity("client", "secret", "Client").setId("i1")
                .addOrganization(new Organization("o1", "Org One", "ORGA"));
        // addIdentity also seeds the identity's organizations, so o1 is findable without a
        // separate addOrganization call.
        standIn = new VinzStandIn().addIdentity(identity).start(endpoint);
        service = OrganizationServiceFactory.instance().createClient(endpoint);
        // VinzStandIn answers 401 to any call without a valid Authorization header. Setting "Vinz
        // <apiKey>" once on the proxy's WebClient makes every later call carry it.
        WebClient.client(service).header("Authorization", "Vinz " + identity.getApiKey());
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.stop();
    }

    @Test
    public void findsSavesAndUpdates() {
        assertEquals("Org One", service.find("o1").getName());

        // A null id makes VinzStandIn assign a random UUID before storing the organization.
        Organization saved = service.save(new Organization(null, "Org New", "ORGN").setDmrId("DMRN"));
        assertNotNull(saved.getId());
        // A null query matches every organization, here o1 plus the new one. VinzStandIn ignores
        // the sort and paging arguments.
        assertEquals(2, service.find(null, "name", false, 0, 20).getTotalElements());

        service.updateOrganization(saved.getId(), saved.setContactName("Ann"));
        assertEquals("Ann", service.find(saved.getId()).getContactName());
        // VinzStandIn matches the query as a case-insensitive substring of the name, so "new"
        // finds only "Org New".
        assertEquals(1, service.find("new", "name", false, 0, 20).getTotalElements());
    }

    @Test
    public void duplicateNameGives409() {
        try {
            service.save(new Organization(null, "Org One", "ORGX"));
            fail("a second organization with the same name was saved");
        } catch (WebApplicationException e) {
            // VinzStandIn rejects a save whose name equals an existing one exactly; "Org One" is
            // already stored, so it answers 409 Conflict.
            assertEquals(409, e.getResponse().getStatus());
        }
    }
}
