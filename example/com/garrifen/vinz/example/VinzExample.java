package com.garrifen.vinz.example;

import com.garrifen.vinz.common.cxf.VinzContext;
import com.garrifen.vinz.common.cxf.VinzFilter;
import com.garrifen.vinz.common.model.AccessCondition;
import com.garrifen.vinz.common.model.Authorization;
import com.garrifen.vinz.common.model.Authorize;
import com.garrifen.vinz.common.model.Identity;
import com.garrifen.vinz.common.model.Organization;
import com.garrifen.vinz.common.model.Unauthenticated;
import com.garrifen.vinz.stub.VinzStandIn;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.cxf.BusFactory;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.apache.cxf.jaxrs.client.WebClient;
import org.apache.cxf.rs.security.oauth2.client.OAuthClientUtils;
import org.apache.cxf.rs.security.oauth2.grants.clientcred.ClientCredentialsGrant;
import org.apache.cxf.rs.security.oauth2.provider.OAuthJSONProvider;

/**
 * A JAX-RS service protected by VinzFilter, with the Vinz stand-in playing the Vinz service. The
 * loopback ports come from the system properties vinz.port and service.port.
 */
public class VinzExample {

    /**
     * Requests can name it by its id o1 or by its DMR id, which the lookups match whatever the
     * case, as with dmr-acme.
     */
    public static final Organization ORGANIZATION = new Organization("o1", "Acme", "ACME").setDmrId("DMR-ACME");
    /** Holds the condition that the reports need. */
    public static final Identity ANALYST = new Identity("analyst", "analyst-secret", "Analyst").setId("i1")
            .addOrganization(ORGANIZATION)
            .addAuthorization(new Authorization("a1", "Reports", AccessCondition.ACS_REPORT_SUMMARY));
    /** Belongs to the same organization without any authorization. */
    public static final Identity GUEST = new Identity("guest", "guest-secret", "Guest").setId("i2")
            .addOrganization(ORGANIZATION);

    @Path("/")
    @Produces(MediaType.TEXT_PLAIN)
    public static class ExampleResource {

        @GET
        @Path("status")
        @Unauthenticated
        public String status() {
            return "up";
        }

        /**
         * Needs ACS_REPORT_SUMMARY. ANALYST holds it and GUEST does not, so the guest is refused
         * with 403.
         */
        @GET
        @Path("reports")
        @Authorize(AccessCondition.ACS_REPORT_SUMMARY)
        public String reports() {
            return "the summary report";
        }

        /**
         * The caller and its organization named by id or DMR id.
         */
        @GET
        @Path("organizations/{id}")
        public String organization(@Context VinzContext context, @PathParam("id") String id) {
            // Takes the id or the DMR id and gives null when the caller has no such organization.
            // getOrganizationId turns either form into the id, so dmr-acme prints as "analyst:
            // Acme (o1)".
            Organization organization = context.getOrganization(id);
            return context.currentIdentity().getClientId() + ": "
                    + (organization == null ? "no organization " + id : organization.getName() + " (" + context.getOrganizationId(id) + ")");
        }
    }

    public static VinzStandIn startStandIn(String address) {
        // Registers both identities, whose client ids, secrets and API keys are what main and the
        // tests authenticate with.
        return new VinzStandIn().addIdentity(ANALYST).addIdentity(GUEST).start(address);
    }

    /**
     * The example's service at the address, with the given filter (VinzFilter or a subclass) as
     * its provider.
     */
    public static Server startService(String address, VinzFilter filter) {
        JAXRSServerFactoryBean factory = new JAXRSServerFactoryBean();
        factory.setAddress(address);
        // One resource instance serves every request. The caller's VinzContext comes in on each
        // call as a method argument instead of a field.
        factory.setServiceBeans(Collections.<Object>singletonList(new ExampleResource()));
        factory.setProvider(filter);
        return factory.create();
    }

    public static void main(String[] args) {
        String vinz = "http://127.0.0.1:" + Integer.getInteger("vinz.port", 9081) + "/vinz";
        String service = "http://127.0.0.1:" + Integer.getInteger("service.port", 9082) + "/service";
        VinzStandIn standIn = startStandIn(vinz);
        Server server = startService(service, new VinzFilter(vinz));
        try {
            String bearer = OAuthClientUtils.getAccessToken(
                    WebClient.create(vinz + "/token", Collections.singletonList(new OAuthJSONProvider())),
                    new OAuthClientUtils.Consumer(ANALYST.getClientId(), ANALYST.getClientSecret()),
                    new ClientCredentialsGrant()).getTokenKey();
            // Basic credentials are the Base64 of clientId:secret, here ANALYST's.
            String basic = Base64.getEncoder().encodeToString("analyst:analyst-secret".getBytes(StandardCharsets.UTF_8));

            // Each call prints the status and body whatever the status, so a refusal such as the
            // guest's 403 on /reports shows as a line and does not stop main.
            call(service, "/status", "no header", null);
            call(service, "/organizations/o1", "no header", null);
            call(service, "/organizations/o1", "the analyst's Bearer token", "Bearer " + bearer);
            call(service, "/organizations/dmr-acme", "the analyst's Basic credentials", "Basic " + basic);
            call(service, "/reports", "the analyst's Vinz API key", "Vinz " + ANALYST.getApiKey());
            call(service, "/reports", "the guest's Vinz API key", "Vinz " + GUEST.getApiKey());
            call(service, "/organizations/o2", "the guest's Vinz API key", "Vinz " + GUEST.getApiKey());
        } finally {
            server.stop();
            server.destroy();
            standIn.stop();
            // ends the HTTP engine that both servers and the clients shared
            BusFactory.getDefaultBus().shutdown(true);
        }
    }

    private static void call(String service, String path, String caller, String authorization) {
        WebClient client = WebClient.create(service + path);
        if (authorization != null) {
            client.header(HttpHeaders.AUTHORIZATION, authorization);
        }
        Response response = client.get();
        // Present when the filter sends back a Bearer token, as after the Basic call.
        String returned = response.getHeaderString(HttpHeaders.AUTHORIZATION);
        System.out.println("GET " + path + " with " + caller + ": " + response.getStatus() + " " + response.readEntity(String.class)
                + (returned == null ? "" : " [Authorization: " + returned + "]"));
    }
}
