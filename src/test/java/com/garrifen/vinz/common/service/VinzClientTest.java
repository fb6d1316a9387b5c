/*
 * Runs VinzClient against a VinzStandIn server on a free loopback port. The server is seeded with
 * one identity, which owns o1 and holds an ACS_DASHBOARD authorization, plus a separate
 * organization o2. The tests cover identity, organization and access-condition lookups, and a
 * token obtained through a real OAuth2 client-credentials request. They also cover caching until
 * invalidateAll and null answers for unknown ids. The server is static, so changes made by one
 * test, such as renaming o2, stay visible to the others.
 */
package com.garrifen.vinz.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.garrifen.vinz.common.model.AccessCondition;
import com.garrifen.vinz.common.model.Authorization;
import com.garrifen.vinz.common.model.Identity;
import com.garrifen.vinz.common.model.Organization;
import com.garrifen.vinz.common.model.Token;
import com.garrifen.vinz.stub.VinzStandIn;

import java.net.ServerSocket;
import java.util.Collections;

import org.apache.cxf.jaxrs.client.WebClient;
import org.apache.cxf.rs.security.oauth2.client.OAuthClientUtils;
import org.apache.cxf.rs.security.oauth2.client.OAuthClientUtils.Consumer;
import org.apache.cxf.rs.security.oauth2.common.ClientAccessToken;
import org.apache.cxf.rs.security.oauth2.grants.clientcred.ClientCredentialsGrant;
import org.apache.cxf.rs.security.oauth2.provider.OAuthJSONProvider;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class VinzClientTest {

    private static VinzStandIn standIn;
    private static String endpoint;
    private static Identity identity;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Binding port 0 and closing the socket yields a free port number for the server to use.
        try (ServerSocket socket = new ServerSocket(0)) {
            endpoint = "http://127.0.0.1:" + socket.getLocalPort() + "/vinz";
        }
        identity = new Identity("client", "secret", "Client").setId("i1")
                .addOrganization(new Organization("o1", "Org One", "ORGA").setDmrId("DMR1"))
                .addAuthorization(new Authorization("a1", "Reader", AccessCondition.ACS_DASHBOARD));
        // o2 belongs to no seeded identity and is added straight to the server's organization map.
        standIn = new VinzStandIn().addIdentity(identity).addOrganization(new Organization("o2", "Org Two", "ORGB"))
                .start(endpoint);
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.stop();
    }

    @Test
    public void looksUpThroughTheService() {
        // Each client is built with the identity's API key, which VinzStandIn accepts through the
        // "Vinz" header scheme.
        VinzClient client = new VinzClient(endpoint, identity.getApiKey());

        assertEquals("client", client.currentIdentity().getClientId());
        assertEquals("Client", client.findIdentity("i1").getName());
        assertEquals("i1", client.findIdentities("o1").getContents().get(0).getId());
        assertEquals("Org One", client.findAllOrganizations().getContents().get(0).getName());
        assertEquals("DMR1", client.findOrganization("o1").getDmrId());
        // VinzStandIn explains access as the union of the identity's authorization conditions,
        // here only ACS_DASHBOARD.
        assertEquals(AccessCondition.ACS_DASHBOARD,
                client.findAllAssignedAccessConditions("i1").getContents().get(0).getAccessCondition());
    }

    @Test
    public void findsTokenIssuedForClientCredentials() {
        // The token endpoint is the service path plus "/token"; OAuthJSONProvider is needed to
        // read the JSON token response.
        WebClient tokenService = WebClient.create(endpoint + "/token", Collections.singletonList(new OAuthJSONProvider()));
        // The consumer's id and secret go out as Basic credentials. VinzStandIn issues a bearer
        // token only for the client_credentials grant with a Basic header.
        ClientAccessToken issued = OAuthClientUtils.getAccessToken(tokenService, new Consumer("client", "secret"),
                new ClientCredentialsGrant());

        // The token is looked up through a separate client that authenticates with the API key,
        // not with the token itself.
        Token token = new VinzClient(endpoint, identity.getApiKey()).findToken(issued.getTokenKey());

        assertEquals("client", token.getClientId());
        // The token was issued moments earlier, so it is still within its lifetime.
        assertFalse(token.isExpired());
    }

    @Test
    public void cacheHoldsRecordsUntilInvalidateAll() {
        VinzClient client = new VinzClient(endpoint, identity.getApiKey());
        assertEquals("Org Two", client.findOrganization("o2").getName());
        // Replaces o2 on the server with a renamed record under the same id, without telling the
        // client.
        standIn.addOrganization(new Organization("o2", "Org Renamed", "ORGB"));

        // The old name still comes back because the client serves o2 from its cache.
        assertEquals("Org Two", client.findOrganization("o2").getName());
        client.invalidateAll();
        // After invalidateAll the client fetches o2 again and sees the new name.
        assertEquals("Org Renamed", client.findOrganization("o2").getName());
    }

    @Test
    public void unknownOrBlankIdsGiveNull() {
        // VinzStandIn returns null for ids it does not hold; the client passes that on as null,
        // and a blank id also gives null.
        VinzClient client = new VinzClient(endpoint, identity.getApiKey());
        assertNull(client.findIdentity("nobody"));
        assertNull(client.findOrganization("nowhere"));
        assertNull(client.findOrganization(" "));
    }
}
