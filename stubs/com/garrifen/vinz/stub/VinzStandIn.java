/*
 * Stand-in for the remote Vinz identity and sign-in service, for the tests and the example.
 * It is not the Vinz service: an in-memory JAX-RS server on a loopback address that answers the
 * library's own service interfaces (IIdentityService, IOrganizationService, ITokenService) and
 * GET /validate from identities, organizations and licensed modules that its caller seeds.
 */
package com.garrifen.vinz.stub;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.garrifen.common.cxf.ThisObjectMapper;
import com.garrifen.common.util.Page;
import com.garrifen.vinz.common.model.AccessCondition;
import com.garrifen.vinz.common.model.AccessExplanation;
import com.garrifen.vinz.common.model.Authorization;
import com.garrifen.vinz.common.model.Identity;
import com.garrifen.vinz.common.model.Organization;
import com.garrifen.vinz.common.model.Token;
import com.garrifen.vinz.common.service.IIdentityService;
import com.garrifen.vinz.common.service.IOrganizationService;
import com.garrifen.vinz.common.service.ITokenService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.apache.commons.lang3.StringUtils;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.apache.cxf.rs.security.oauth2.common.AccessTokenValidation;
import org.apache.cxf.rs.security.oauth2.common.ClientAccessToken;
import org.apache.cxf.rs.security.oauth2.provider.OAuthJSONProvider;

public class VinzStandIn {

    private final List<Identity> identities = new CopyOnWriteArrayList<>();
    private final Map<String, Organization> organizations = new ConcurrentHashMap<>();
    private final Map<String, Token> tokens = new ConcurrentHashMap<>();
    private final Set<String> licensedModules = ConcurrentHashMap.newKeySet();
    private Server server;

    /**
     * Seeds an identity; its organizations are seeded too.
     */
    public VinzStandIn addIdentity(Identity identity) {
        identities.add(identity);
        for (Organization organization : identity.getOrganizations()) {
            addOrganization(organization);
        }
        return this;
    }

    public VinzStandIn addOrganization(Organization organization) {
        organizations.put(organization.getId(), organization);
        return this;
    }

    public VinzStandIn license(String module, String version) {
        licensedModules.add(module + "/" + version);
        return this;
    }

    /**
     * Starts serving at an address such as "http://127.0.0.1:9001/vinz".
     */
    public VinzStandIn start(String address) {
        JAXRSServerFactoryBean factory = new JAXRSServerFactoryBean();
        factory.setAddress(address);
        factory.setServiceBeans(Arrays.<Object>asList(new IdentityResource(), new OrganizationResource(),
                new TokenResource(), new ValidateResource()));
        factory.setProviders(Arrays.asList(new JacksonJsonProvider(new ThisObjectMapper()), new OAuthJSONProvider()));
        server = factory.create();
        return this;
    }

    public void stop() {
        server.stop();
        server.destroy();
    }

    /**
     * The caller named by the Authorization header: "Vinz apiKey", "Bearer tokenKey" or
     * "Basic base64(clientId:clientSecret)". Anything else answers 401.
     */
    private Identity caller(HttpHeaders headers) {
        String[] parts = StringUtils.split(headers.getHeaderString(HttpHeaders.AUTHORIZATION), " ");
        Identity caller = null;
        if (parts != null && parts.length == 2) {
            if ("Vinz".equals(parts[0])) {
                caller = findBy(parts[1], null, null);
            } else if ("Bearer".equals(parts[0]) && tokens.containsKey(parts[1])) {
                caller = findBy(null, tokens.get(parts[1]).getClientId(), null);
            } else if ("Basic".equals(parts[0])) {
                String[] credentials = new String(Base64.getDecoder().decode(parts[1]), StandardCharsets.UTF_8).split(":", 2);
                caller = credentials.length == 2 ? findBy(null, credentials[0], credentials[1]) : null;
            }
        }
        if (caller == null) {
            throw new WebApplicationException(Status.UNAUTHORIZED);
        }
        return caller;
    }

    private Identity findBy(String apiKey, String clientId, String clientSecret) {
        for (Identity identity : identities) {
            if ((apiKey == null || apiKey.equals(identity.getApiKey()))
                    && (clientId == null || clientId.equals(identity.getClientId()))
                    && (clientSecret == null || clientSecret.equals(identity.getClientSecret()))) {
                return identity;
            }
        }
        return null;
    }

    public class IdentityResource implements IIdentityService {
        @Context
        private HttpHeaders headers;

        @Override
        public Identity current() {
            return caller(headers);
        }

        @Override
        public Identity module(String module, String version) {
            Identity caller = caller(headers);
            if (!licensedModules.contains(module + "/" + version)) {
                throw new WebApplicationException(Status.FORBIDDEN);
            }
            return caller;
        }

        @Override
        public Page<AccessExplanation> explain(String identityId) {
            caller(headers);
            Set<AccessCondition> conditions = new HashSet<>();
            for (Identity identity : identities) {
                if (identity.getId().equals(identityId)) {
                    for (Authorization authorization : identity.getAuthorizations()) {
                        conditions.addAll(authorization.getAccessConditions());
                    }
                }
            }
            List<AccessExplanation> explanations = new ArrayList<>();
            for (AccessCondition condition : conditions) {
                explanations.add(new AccessExplanation(condition, true, true));
            }
            return new Page<>(explanations);
        }

        @Override
        public Identity find(String identityId) {
            caller(headers);
            for (Identity identity : identities) {
                if (identity.getId().equals(identityId)) {
                    return identity;
                }
            }
            return null;
        }

        @Override
        public Page<Identity> find(String organizationId, String q, String s, boolean d, Integer i, Integer n) {
            caller(headers);
            List<Identity> members = new ArrayList<>();
            for (Identity identity : identities) {
                if (identity.authorizedFor(organizationId)) {
                    members.add(identity);
                }
            }
            return new Page<>(members);
        }
    }

    public class OrganizationResource implements IOrganizationService {
        @Context
        private HttpHeaders headers;

        @Override
        public Organization find(String id) {
            caller(headers);
            return organizations.get(id);
        }

        @Override
        public Page<Organization> find(String q, String s, boolean d, int i, int n) {
            caller(headers);
            List<Organization> found = new ArrayList<>();
            for (Organization organization : organizations.values()) {
                if (q == null || StringUtils.containsIgnoreCase(organization.getName(), q)) {
                    found.add(organization);
                }
            }
            return new Page<>(found);
        }

        @Override
        public synchronized Organization save(Organization organization) {
            caller(headers);
            for (Organization existing : organizations.values()) {
                if (StringUtils.equals(existing.getName(), organization.getName())) {
                    throw new WebApplicationException(Status.CONFLICT);
                }
            }
            if (organization.getId() == null) {
                organization.setId(UUID.randomUUID().toString());
            }
            organizations.put(organization.getId(), organization);
            return organization;
        }

        @Override
        public synchronized Organization updateOrganization(String id, Organization organization) {
            caller(headers);
            if (!organizations.containsKey(id)) {
                throw new WebApplicationException(Status.NOT_FOUND);
            }
            organizations.put(id, organization.setId(id));
            return organization;
        }
    }

    public class TokenResource implements ITokenService {
        @Context
        private HttpHeaders headers;

        /**
         * A client-credentials grant with Basic credentials: issues and keeps a new bearer token.
         */
        @Override
        public Response handleTokenRequest(MultivaluedMap<String, String> form) {
            if (!"client_credentials".equals(form.getFirst("grant_type"))) {
                return Response.status(Status.BAD_REQUEST).build();
            }
            if (!StringUtils.startsWith(headers.getHeaderString(HttpHeaders.AUTHORIZATION), "Basic ")) {
                return Response.status(Status.UNAUTHORIZED).build();
            }
            Identity caller = caller(headers);
            Token token = new Token(caller.getClientId(), caller.getClientSecret(), UUID.randomUUID().toString());
            tokens.put(token.getTokenKey(), token);
            ClientAccessToken accessToken = new ClientAccessToken("Bearer", token.getTokenKey());
            accessToken.setExpiresIn(token.getExpiresIn());
            accessToken.setIssuedAt(token.getIssuedAt());
            return Response.ok(accessToken).build();
        }

        @Override
        public Token find(String tokenId) {
            caller(headers);
            return tokens.get(tokenId);
        }
    }

    @Path("/validate")
    public class ValidateResource {
        @Context
        private HttpHeaders headers;

        @GET
        @Produces(MediaType.APPLICATION_JSON)
        public AccessTokenValidation validate() {
            String[] parts = StringUtils.split(headers.getHeaderString(HttpHeaders.AUTHORIZATION), " ");
            if (parts == null || parts.length != 2 || !"Bearer".equals(parts[0]) || !tokens.containsKey(parts[1])) {
                throw new WebApplicationException(Status.UNAUTHORIZED);
            }
            return new AccessTokenValidation(tokens.get(parts[1]).toServerAccessToken());
        }
    }
}
