package com.garrifen.vinz.common.cxf;

import static com.garrifen.vinz.example.VinzExample.ANALYST;
import static com.garrifen.vinz.example.VinzExample.GUEST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrifen.vinz.common.model.Identity;
import com.garrifen.vinz.common.model.ModuleVersion;
import com.garrifen.vinz.example.VinzExample;
import com.garrifen.vinz.stub.VinzStandIn;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxrs.client.WebClient;
import org.apache.cxf.message.Message;
import org.apache.cxf.message.MessageImpl;
import org.apache.cxf.rs.security.oauth2.client.OAuthClientUtils;
import org.apache.cxf.rs.security.oauth2.grants.clientcred.ClientCredentialsGrant;
import org.apache.cxf.rs.security.oauth2.provider.OAuthJSONProvider;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class VinzFilterTest {

    private static final List<Server> servers = new ArrayList<>();
    private static VinzStandIn standIn;
    private static String vinz;
    private static String service;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system pick free ports, and opening both at once keeps them distinct.
        // The try closes them before the servers bind the same numbers.
        try (ServerSocket first = new ServerSocket(0); ServerSocket second = new ServerSocket(0)) {
            vinz = "http://127.0.0.1:" + first.getLocalPort() + "/vinz";
            service = "http://127.0.0.1:" + second.getLocalPort();
        }
        // The license matches the /licensed filter's module version 1.0 but not the /unlicensed
        // filter's 2.0.
        standIn = VinzExample.startStandIn(vinz).license("reports", "1.0");
        servers.add(VinzExample.startService(service + "/plain", new VinzFilter(vinz)));
        servers.add(VinzExample.startService(service + "/licensed", new VinzFilter(vinz, new ModuleVersion("reports", "1.0"))));
        servers.add(VinzExample.startService(service + "/unlicensed", new VinzFilter(vinz, new ModuleVersion("reports", "2.0"))));
        servers.add(VinzExample.startService(service + "/mock", new MockVinzFilter(GUEST, null)));
    }

    @AfterClass
    public static void stop() {
        for (Server server : servers) {
            server.stop();
            server.destroy();
        }
        standIn.stop();
    }

    private static String bearerToken() {
        return OAuthClientUtils.getAccessToken(
                WebClient.create(vinz + "/token", Collections.singletonList(new OAuthJSONProvider())),
                new OAuthClientUtils.Consumer(ANALYST.getClientId(), ANALYST.getClientSecret()),
                new ClientCredentialsGrant()).getTokenKey();
    }

    /**
     * invoke with a null body serves every method, OPTIONS and HEAD included. A null authorization
     * sends no header at all.
     */
    private static Response call(String method, String path, String authorization) {
        WebClient client = WebClient.create(service + path);
        if (authorization != null) {
            client.header(HttpHeaders.AUTHORIZATION, authorization);
        }
        return client.invoke(method, null);
    }

    private static void assertAnswer(int status, String body, Response response) {
        assertEquals(status, response.getStatus());
        assertEquals(body, response.readEntity(String.class));
    }

    @Test
    public void bearerTokenAndApiKeyAuthenticate() {
        assertAnswer(200, "analyst: Acme (o1)", call("GET", "/plain/organizations/o1", "Bearer " + bearerToken()));
        assertAnswer(200, "guest: Acme (o1)", call("GET", "/plain/organizations/o1", "Vinz " + GUEST.getApiKey()));
    }

    @Test
    public void identityIsCachedByToken() {
        Identity identity = new Identity("temp", "temp-secret", "Temp").setId("i9").addOrganization(VinzExample.ORGANIZATION);
        standIn.addIdentity(identity);
        String apiKey = "Vinz " + identity.getApiKey();
        assertAnswer(200, "temp: Acme (o1)", call("GET", "/plain/organizations/o1", apiKey));

        identity.setApiKey("changed");
        assertAnswer(200, "temp: Acme (o1)", call("GET", "/plain/organizations/o1", apiKey));
        assertEquals(401, call("GET", "/licensed/organizations/o1", apiKey).getStatus());
    }

    @Test
    public void noUsableHeaderGives401NamingTheSchemes() {
        // No header, an unknown scheme and a scheme with no token each count as having no usable
        // header.
        for (String authorization : new String[] {null, "Digest abc", "Bearer"}) {
            Response response = call("GET", "/plain/reports", authorization);
            assertEquals(401, response.getStatus());
            String schemes = response.getHeaderString("WWW-Authenticate");
            assertTrue(schemes, schemes.contains("Basic") && schemes.contains("Bearer") && schemes.contains("Vinz"));
        }
    }

    @Test
    public void tokenRefusedByVinzGives401() {
        assertEquals(401, call("GET", "/plain/reports", "Bearer not-issued").getStatus());
        String wrongSecret = Base64.getEncoder().encodeToString("analyst:wrong".getBytes(StandardCharsets.UTF_8));
        assertEquals(401, call("GET", "/plain/reports", "Basic " + wrongSecret).getStatus());
    }

    @Test
    public void optionsHeadAndUnauthenticatedPassWithoutHeader() {
        // /reports needs ACS_REPORT_SUMMARY, yet OPTIONS and HEAD reach it with no header. /status
        // passes because it is @Unauthenticated.
        assertEquals(200, call("OPTIONS", "/plain/reports", null).getStatus());
        assertEquals(200, call("HEAD", "/plain/reports", null).getStatus());
        assertAnswer(200, "up", call("GET", "/plain/status", null));
    }

    @Test
    public void moduleVersionMustBeLicensed() {
        assertAnswer(200, "guest: Acme (o1)", call("GET", "/licensed/organizations/o1", "Vinz " + GUEST.getApiKey()));
        // A module version missing from the license is expected to give 500, not 401 or 403, even
        // with a valid key.
        assertEquals(500, call("GET", "/unlicensed/organizations/o1", "Vinz " + GUEST.getApiKey()).getStatus());
    }

    @Test
    public void basicCredentialsAreExchangedForBearerToken() {
        String basic = Base64.getEncoder().encodeToString("analyst:analyst-secret".getBytes(StandardCharsets.UTF_8));
        Response response = call("GET", "/plain/reports", "Basic " + basic);
        assertAnswer(200, "the summary report", response);

        // The filter sends back the Bearer token it got for the Basic credentials, and the next
        // call uses that header unchanged.
        String returned = response.getHeaderString(HttpHeaders.AUTHORIZATION);
        assertTrue(returned, returned.startsWith("Bearer "));
        assertAnswer(200, "analyst: Acme (o1)", call("GET", "/plain/organizations/o1", returned));
    }

    @Test
    public void authorizeNeedsTheAccessCondition() {
        assertAnswer(200, "the summary report", call("GET", "/plain/reports", "Vinz " + ANALYST.getApiKey()));
        Response refused = call("GET", "/plain/reports", "Vinz " + GUEST.getApiKey());
        assertEquals(403, refused.getStatus());
        // The body starts with the "[NOT_AUTHORIZED] " mark from
        // ApplicationException.Type.toString, followed by the identity as text.
        assertTrue(refused.readEntity(String.class).startsWith("[NOT_AUTHORIZED] Identity[id=i2,clientId=guest]"));
    }

    @Test
    public void contextFindsOrganizationsByIdOrDmrId() {
        String apiKey = "Vinz " + ANALYST.getApiKey();
        // dmr-acme matches the DMR id DMR-ACME despite the case and reports the id o1. o2 is not
        // one of the analyst's organizations.
        assertAnswer(200, "analyst: Acme (o1)", call("GET", "/plain/organizations/dmr-acme", apiKey));
        assertAnswer(200, "analyst: no organization o2", call("GET", "/plain/organizations/o2", apiKey));
    }

    @Test
    public void mockFilterKnowsItsTokenAndLooksUpOthers() {
        // MockVinzFilter answers its own BEARER_TOKEN with GUEST, who lacks ACS_REPORT_SUMMARY,
        // hence the 403 on /reports.
        assertAnswer(200, "guest: Acme (o1)", call("GET", "/mock/organizations/o1", "Bearer " + MockVinzFilter.BEARER_TOKEN));
        assertEquals(403, call("GET", "/mock/reports", "Bearer " + MockVinzFilter.BEARER_TOKEN).getStatus());
        // Other tokens go to the Vinz service at http://localhost/, where none answers.
        assertEquals(500, call("GET", "/mock/reports", "Bearer " + ANALYST.getApiKey()).getStatus());

        // A request that passed without a header, such as a HEAD, gets a context with no identity.
        Message noHeader = new MessageImpl();
        // An empty header map, so createContext sees no Authorization at all.
        noHeader.put(Message.PROTOCOL_HEADERS, new HashMap<String, List<String>>());
        assertNull(new MockVinzFilter(GUEST, null).createContext(noHeader).currentIdentity());
    }

    @Test
    public void validatorAsksVinzToValidate() {
        // Joined as VinzFilter's constructor joins it.
        VinzAccessTokenValidator validator = new VinzAccessTokenValidator(new VinzFilter(vinz).createWebClient("/validate"));

        assertEquals("analyst", validator.validateAccessToken(null, "Bearer", bearerToken()).getClientId());
        try {
            // An unissued token is expected to throw a WebApplicationException carrying 401, not
            // to return null.
            validator.validateAccessToken(null, "Bearer", "not-issued");
            fail("a token that was not issued was validated");
        } catch (WebApplicationException e) {
            assertEquals(401, e.getResponse().getStatus());
        }
    }
}
