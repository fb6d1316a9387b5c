/*
 * Protects CXF JAX-RS resources by turning the caller's Authorization header into an Identity from
 * a remote identity service and enforcing method-level access conditions. handleRequest lets
 * OPTIONS, HEAD and @Unauthenticated resources through, swaps a Basic header for a bearer token,
 * loads the Identity into a shared token-keyed cache, and answers 401 or 403 on missing or
 * insufficient credentials. The bearer token is kept per thread for handleResponse to echo back,
 * and createContext resolves the identity again, normally from the cache, for the injected
 * VinzContext.
 */
package com.garrifen.vinz.common.cxf;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.garrifen.common.cxf.ThisObjectMapper;
import com.garrifen.common.exception.ApplicationException;
import com.garrifen.common.util.CollectionUtil;
import com.garrifen.vinz.common.model.Authorize;
import com.garrifen.vinz.common.model.Identity;
import com.garrifen.vinz.common.model.ModuleVersion;
import com.garrifen.vinz.common.model.Unauthenticated;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.ws.rs.ClientErrorException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.ResponseBuilder;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.ext.MessageBodyWriter;

import org.apache.commons.lang3.StringUtils;
import org.apache.cxf.jaxrs.client.WebClient;
import org.apache.cxf.jaxrs.ext.ContextProvider;
import org.apache.cxf.jaxrs.ext.ResponseHandler;
import org.apache.cxf.jaxrs.model.ClassResourceInfo;
import org.apache.cxf.jaxrs.model.OperationResourceInfo;
import org.apache.cxf.message.Message;
import org.apache.cxf.rs.security.oauth2.common.ClientAccessToken;
import org.apache.cxf.rs.security.oauth2.filters.OAuthRequestFilter;
import org.apache.cxf.rs.security.oauth2.grants.clientcred.ClientCredentialsGrant;
import org.apache.cxf.rs.security.oauth2.provider.OAuthJSONProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VinzFilter extends OAuthRequestFilter implements ResponseHandler, ContextProvider<VinzContext> {

    private static final Logger log = LoggerFactory.getLogger(VinzFilter.class);

    /**
     * Listed in the WWW-Authenticate header of a 401; as a hash set its join order is not fixed,
     * e.g. "Basic,Bearer,Vinz" or another order.
     */
    private final static Set<String> AUTH_SCHEMES = Sets.newHashSet("Basic", "Bearer", "Vinz");
    private final String baseUri;
    /**
     * Shared by every WebClient this filter creates: the OAuth provider handles token and
     * validation responses, and the Jackson provider handles JSON bodies such as Identity.
     */
    private final List webClientProviders = Lists.<MessageBodyWriter<?>>newArrayList(new OAuthJSONProvider(), new JacksonJsonProvider(new ThisObjectMapper()));
    /**
     * Carries the token from handleRequest to handleResponse, so both must run on the same thread;
     * it is cleared when the next request starts, not after the response.
     */
    private final ThreadLocal<String> bearerTokenHolder = new ThreadLocal<String>();
    private final ModuleVersion moduleVersion;
    /**
     * Shared across requests and threads and keyed by the token alone; holds up to 1000
     * identities, each dropped 20 minutes after its last read or 60 minutes after loading,
     * whichever comes first.
     */
    private final Cache<String, Identity> identityCache = CacheBuilder.newBuilder()
            .maximumSize(1000)
            .expireAfterAccess(20, TimeUnit.MINUTES)
            .expireAfterWrite(60, TimeUnit.MINUTES)
            .build();

    public VinzFilter(String baseUri, ModuleVersion moduleVersion) {
        this.baseUri = baseUri;
        this.moduleVersion = moduleVersion;
        // Must follow the baseUri assignment because createWebClient builds the "/validate" URL
        // from it; this validator serves the OAuth check reached through validateToken.
        setTokenValidator(new VinzAccessTokenValidator(createWebClient("/validate")));
    }

    /**
     *  @deprecated Please use {@link VinzFilter#VinzFilter(String, ModuleVersion)}.
     */
    @Deprecated
    public VinzFilter(String baseUri) {
        this(baseUri, null);
    }

    @Override
    public Response handleRequest(Message m, ClassResourceInfo ri) {
        //drop any token left on this thread by an earlier request
        bearerTokenHolder.remove();
        OperationResourceInfo ori = m.getExchange().get(OperationResourceInfo.class);
        final String method = m.get(Message.HTTP_REQUEST_METHOD).toString();

        // Preflight and HEAD requests pass without credentials; a null return lets CXF continue to
        // the resource.
        if ("OPTIONS".equals(method) || "HEAD".equals(method)) {
            return null;
        }

        //check for unauthenticated annotation
        Unauthenticated a = ri.getServiceClass().getAnnotation(Unauthenticated.class);
        // A class-level @Unauthenticated is enough; otherwise the matched method's annotation is
        // checked, skipped when the exchange holds no operation info.
        if (a == null && ori != null) {
            a = ori.getAnnotatedMethod().getAnnotation(Unauthenticated.class);
        }

        if (a != null) {
            return null;
        }

        final String[] authParts = getAuthHeaderParts(m);
        if(authParts != null && authParts.length == 2 ) {
            log.debug("Validating the Authorization token.");
            // May throw a WebApplicationException with 401 or 500 from the identity service, which
            // ends the request before any check below.
            Identity identity = getIdentity(authParts, moduleVersion);
            if(identity == null) {
                log.warn(ApplicationException.Type.AUTHENTICATION_FAILED.toString("No Identity for Authorization token {}. Identity may have been deleted?"), authParts[1]);
                // Drops any cached identity for this token so a later request with it is resolved
                // afresh.
                identityCache.invalidate(authParts[1]);
                return Response.status(Status.FORBIDDEN).build();
            }
            else {
                log.debug("Authorization token validated.");
                //keep the bearer token so it can be returned in the response
                if(StringUtils.equals(authParts[0], "Bearer")) {
                    bearerTokenHolder.set(authParts[1]);
                }
            }

            if (ori != null) {
                // Only method-level @Authorize is enforced, and only when operation info is
                // present; the identity decides how the listed conditions combine.
                Authorize authorize = ori.getAnnotatedMethod().getAnnotation(Authorize.class);
                if (authorize != null) {
                    if (!identity.hasAccessCondition(authorize.value())) {
                        String message = ApplicationException.Type.NOT_AUTHORIZED.toString(String.format("%s does not have the required Access Condition %s.", identity, authorize.value()));
                        log.error(message);
                        return Response.status(Status.FORBIDDEN).entity(message).build();
                    }
                }
            }
        }
        else {
            log.debug("No Authorization headers provided, returning 401.");
            // Reached when no Authorization value has exactly two space-separated parts with a
            // known, case-sensitive scheme, e.g. "Token abc" or "bearer abc".
            return Response.status(Status.UNAUTHORIZED).header("WWW-Authenticate", StringUtils.join(AUTH_SCHEMES, ",")).build();
        }

        return null;
    }

    @Override
    public Response handleResponse(Message m, OperationResourceInfo or, Response r) {
        // Copies status, headers and entity of the resource's response so the token header can be
        // added; the response is rebuilt even when no token is held.
        ResponseBuilder rb = Response.fromResponse(r);
        if(bearerTokenHolder.get() != null) {
            rb.header(HttpHeaders.AUTHORIZATION, "Bearer " + bearerTokenHolder.get());
        }
        return rb.build();
    }

    @Override
    public VinzContext createContext(Message m) {
        // Reads the header again rather than state from handleRequest, so a Basic header is
        // exchanged at "/token" once more; with no usable header the context gets a null identity.
        final String[] authParts = getAuthHeaderParts(m);
        Identity identity = getIdentity(authParts, moduleVersion);
        return new VinzContextImpl(identity);
    }

    protected WebClient createWebClient(String path) {
        return WebClient.create(baseUri + path, webClientProviders).accept(MediaType.APPLICATION_JSON_TYPE);
    }

    protected Identity getIdentity(final String[] authHeaderParts, final ModuleVersion moduleVersion) {
        if (authHeaderParts == null || authHeaderParts.length != 2) {
            return null;
        }
        try {
            // The loader runs only on a cache miss for this token, and a failed load is not
            // cached, so the next request asks the service again.
            return identityCache.get(authHeaderParts[1], new Callable<Identity>() {
                @Override
                public Identity call() throws Exception {
                    String path = null;
                    if (moduleVersion == null) {
                        path = "/identity/current";
                    } else {
                        // Encodes name and version as path segments, e.g. "my mod" and "2.1" give
                        // "/identity/module/my%20mod/2.1".
                        path = "/identity/module/"
                                + URLEncoder.encode(moduleVersion.getName(), "UTF-8").replace("+", "%20")
                                + "/"
                                + URLEncoder.encode(moduleVersion.getVersion(), "UTF-8").replace("+", "%20");
                    }
                    return createWebClient(path)
                            .type(MediaType.APPLICATION_JSON)
                            .header(HttpHeaders.AUTHORIZATION, authHeaderParts[0] + " " + authHeaderParts[1])
                            .get(Identity.class);
                }
            });
        } catch (ClientErrorException cee) {
            Response response = cee.getResponse();
            throw new WebApplicationException(Response.status(response.getStatus()).build());
        } catch (Exception e) {
            // Guava wraps loader failures, so the cause is inspected: a 401 from the identity
            // service passes on as a bare 401, and any other failure, other client error statuses
            // included, becomes a 500 carrying the exception's message.
            Throwable cause = e.getCause();
            if (cause instanceof ClientErrorException) {
                ClientErrorException clientError = (ClientErrorException) cause;
                Response response = clientError.getResponse();
                if (response != null && response.getStatus() == Status.UNAUTHORIZED.getStatusCode()) {
                    throw new WebApplicationException(Response.status(Status.UNAUTHORIZED).build());
                }
            }
            throw new WebApplicationException(Response.serverError().entity(e.getLocalizedMessage()).build());
        }
    }

    @SuppressWarnings("rawtypes")
    private String[] getAuthHeaderParts(Message m) {
        final Map<String, List> headers = (Map<String, List>) m.get(Message.PROTOCOL_HEADERS);
        //read the Authorization headers
        List<String> validAuthHeaders = headers.get(HttpHeaders.AUTHORIZATION);
        if (CollectionUtil.isNotEmpty(validAuthHeaders)) {
            for (String header : validAuthHeaders) {
                // Splitting on spaces drops empty tokens, so "Bearer  abc" with two spaces still
                // gives two parts; a value with a third token is skipped and the next value is
                // tried.
                String[] parts = StringUtils.split(header, " ");
                if (parts != null && parts.length == 2) {
                    if (StringUtils.equals(parts[0], "Basic")) {
                        log.debug("Basic Authorization header provided, retrieving an access token.");
                        // Posts a client-credentials grant as a form to "/token" with the Basic
                        // credentials; a failing post throws out of this method, and otherwise the
                        // request continues as a Bearer one with the returned key.
                        ClientCredentialsGrant grant = new ClientCredentialsGrant();
                        ClientAccessToken token = createWebClient("/token")
                            .type(MediaType.APPLICATION_FORM_URLENCODED_TYPE)
                            .header(HttpHeaders.AUTHORIZATION, parts[0] + " " + parts[1])
                            .post(grant.toMap(), ClientAccessToken.class);
                        log.debug("Bearer access token retrieved.");
                        return new String[] { "Bearer", token.getTokenKey() };
                    }
                    else if (StringUtils.equals(parts[0], "Bearer")) {
                        return parts;
                    }
                    else if (StringUtils.equals(parts[0], "Vinz")) {
                        return parts;
                    }
                }
            }
        }
        return null;
    }

    protected Response validateToken(String token, Message m, ClassResourceInfo ri) {
        // Runs the OAuth filter's own request check, which validates the token through the
        // validator set in the constructor, i.e. the remote "/validate" call.
        return super.handleRequest(m, ri);
    }
}
