/*
 * Gives callers plain lookups of tokens, identities, organizations and access explanations backed
 * by the remote Vinz REST services. Most finders first consult one of three in-memory Guava caches
 * and, on a miss, call a CXF proxy that is built lazily from the endpoint and API key and then
 * reused. Those caching finders catch load failures, log the unexpected ones and return null, so
 * callers must check for null. findToken and currentIdentity always go to the service, and
 * invalidateAll empties every cache to force fresh reads.
 */
package com.garrifen.vinz.common.service;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.garrifen.common.cxf.ThisObjectMapper;
import com.garrifen.common.exception.ApplicationException;
import com.garrifen.common.util.Page;
import com.garrifen.vinz.common.model.AccessExplanation;
import com.garrifen.vinz.common.model.Identity;
import com.garrifen.vinz.common.model.IdentityNotFoundException;
import com.garrifen.vinz.common.model.Organization;
import com.garrifen.vinz.common.model.OrganizationNotFoundException;
import com.garrifen.vinz.common.model.Token;
import com.garrifen.vinz.common.util.VinzUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.cxf.jaxrs.client.JAXRSClientFactoryBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client SDK to simplify interactions with Vinz services.
 * 
 * The Vinz client handles resolving Tokens, looking up Identities, Organizations and access conditions.
 * 
 */
public class VinzClient {

    private static final Logger log = LoggerFactory.getLogger(VinzClient.class);

    /**
     * Holds at most 1000 identities, and each entry expires 20 minutes after it was loaded, so
     * server changes show up within that window or after invalidateAll.
     */
    private final Cache<String, Identity> identityCache = CacheBuilder.newBuilder().maximumSize(1000).expireAfterWrite(20, TimeUnit.MINUTES).build();
    private final Cache<String, Organization> organizationCache = CacheBuilder.newBuilder().maximumSize(100).expireAfterWrite(20, TimeUnit.MINUTES).build();
    /**
     * One cache of at most 100 entries holds three kinds of result, told apart by key: a bare
     * organization id for its identities, the literal "organizations" for the full list, and a
     * prefixed identity id for access explanations. It uses the raw Page type, which is why the
     * loaders below are typed differently.
     */
    private final Cache<String, Page> pageCache = CacheBuilder.newBuilder().maximumSize(100).expireAfterWrite(20, TimeUnit.MINUTES).build();

    /**
     * Read only when a service proxy is first built, and both stay null with the no-argument
     * constructor.
     */
    private String vinzEndpoint;
    private String vinzApiKey;

    /**
     * Created lazily by the getters below and then reused.
     */
    private IOrganizationService organizationService;
    private IIdentityService identityService;
    private ITokenService tokenService;

    public VinzClient() {
    }

    public VinzClient(String vinzEndpoint, String vinzApiKey) {
        this.vinzEndpoint = vinzEndpoint;
        this.vinzApiKey = vinzApiKey;
    }

    /**
     * Lookup a Token from Vinz
     * @param tokenId of token
     * @return Token
     */
    public Token findToken( String tokenId ) {
        return getTokenService().find(tokenId);
    }

    public Identity currentIdentity() {
        return getIdentityService().current();
    }

    /**
     * Find an Identity
     * @param id of identity
     * @return Identity or null if not found
     */
    public Identity findIdentity(final String id) {
        try {
            // On a miss Guava runs the loader and stores its result. id must not be null, because
            // Guava rejects null keys.
            return identityCache.get(id, new Callable<Identity>() {
                @Override
                public Identity call() throws Exception {
                    Identity identity = getIdentityService().find(id);
                    if (identity != null) {
                        return identity;
                    }
                    // Throwing instead of returning null keeps an absent identity out of the
                    // cache, so a later call asks the server again.
                    throw new IdentityNotFoundException(id);
                }
            });
        } catch (UncheckedExecutionException uee) {
            // A not-found cause is the expected miss and returns null without logging. Other
            // failures are logged and also end in null.
            if (uee.getCause() instanceof IdentityNotFoundException) {
                return null;
            } else {
                log.error(ApplicationException.Type.GENERAL.toString("Exception thrown loading Identity"), uee);
            }
        } catch (ExecutionException ee) {
            log.error(ApplicationException.Type.GENERAL.toString("Exception thrown loading Identity"), ee);
        }
        return null;
    }

    /**
     * Find all Identities of an Organization.
     * @param organizationId of organization
     * @return Page of Identity or null
     */
    public Page<Identity> findIdentities(final String organizationId) {
        try {
            // Fetches every identity of the organization in one page, with no query, passing
            // "name" and false, and caches the result under the organization id.
            return pageCache.get(organizationId, new Callable<Page>() {
                @Override
                public Page<Identity> call() throws Exception {
                    return getIdentityService().find(organizationId, null, "name", false, 0, Integer.MAX_VALUE);
                }
            });
        } catch (ExecutionException ee) {
            log.error(ApplicationException.Type.GENERAL.toString("Exception thrown loading Identities for {}."), organizationId, ee);
        }
        return null;
    }

    /**
     * Find all organizations
     * @return Page of organizations
     */
    public Page<Organization> findAllOrganizations() {
        try {
            // Cached under the fixed key "organizations", so every caller shares one full list
            // until it expires.
            return pageCache.get("organizations", new Callable<Page<Organization>>(){
                @Override
                public Page<Organization> call() throws Exception {
                    return getOrganizationService().find(null, "name", false, 0, Integer.MAX_VALUE);
                }
            });
        } catch (ExecutionException ee) {
            log.error(ApplicationException.Type.GENERAL.toString("Exception thrown loading Organization."), ee);
        }
        return null;
    }

    /**
     * Find an organization
     * @param id of organization
     * @return Organization or null
     */
    public Organization findOrganization(final String id) {
        // A blank or null id returns null at once, without calling the service.
        if (StringUtils.isNotBlank(id)) {
            try {
                return organizationCache.get(id, new Callable<Organization>() {
                    @Override
                    public Organization call() throws Exception {
                        Organization organization = getOrganizationService().find(id);
                        if (organization != null) {
                            return organization;
                        }
                        // Follows the same pattern as findIdentity: a missing organization is not
                        // cached and becomes null in the catch below.
                        throw new OrganizationNotFoundException(id);
                    }
                });
            } catch (UncheckedExecutionException uee) {
                if (uee.getCause() instanceof OrganizationNotFoundException) {
                    return null;
                } else {
                    log.error(ApplicationException.Type.GENERAL.toString("Exception thrown loading Organization"), uee);
                }
            } catch (ExecutionException ee) {
                log.error(ApplicationException.Type.GENERAL.toString("Exception thrown loading Organization."), ee);
            }
        }
        return null;
    }


    /**
     * Find all assigned access conditions
     * @param identityId id of identity
     * @return Page of access conditions
     */

    public Page<AccessExplanation> findAllAssignedAccessConditions(final String identityId) {
        if (StringUtils.isNotBlank(identityId)) {
            try {
                // The "allAssignedAccessConditions_of_" prefix keeps this entry apart from
                // identity pages keyed by organization id in the same cache. A blank id returns
                // null.
                return pageCache.get("allAssignedAccessConditions_of_"+identityId, new Callable<Page<AccessExplanation>>(){
                    @Override
                    public Page<AccessExplanation> call() throws Exception {
                        return getIdentityService().explain(identityId);
                    }
                });
            } catch (ExecutionException ee) {
                log.error(ApplicationException.Type.GENERAL.toString("Exception thrown loading all assigned accessConditions for {}."), identityId, ee);
            }
        }
        return null;
    }



    /*
	 * Lazily created service clients.
	 */

    private IOrganizationService getOrganizationService() {
        // Building the proxy on first use lets this object be constructed without contacting Vinz,
        // and the same proxy then serves every later call.
        if (organizationService == null) {
            organizationService = createClient(IOrganizationService.class);
        }
        return organizationService;
    }

    private IIdentityService getIdentityService() {
        if (identityService == null) {
            identityService = createClient(IIdentityService.class);
        }
        return identityService;
    }

    private ITokenService getTokenService() {
        if (tokenService == null) {
            tokenService = createClient(ITokenService.class);
        }
        return tokenService;

    }

    /**
     * Clears all three caches, so each next lookup goes to the service, while the proxies are
     * kept.
     */
    public void invalidateAll() {
        identityCache.invalidateAll();
        organizationCache.invalidateAll();
        pageCache.invalidateAll();
    }

    private <T> T createClient(Class<T> serviceClass) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        // These headers go on every request the proxy sends, and the API key travels as a "Vinz"
        // credential.
        headers.put("Authorization", "Vinz " + vinzApiKey);

        JAXRSClientFactoryBean factoryBean = new JAXRSClientFactoryBean();
        factoryBean.setServiceClass(serviceClass);
        factoryBean.setDataBinding(VinzUtil.VINZ_JAXB_DATA_BINDING);
        // Jackson with the shared mapper handles JSON bodies, alongside the JAXB data binding set
        // above.
        factoryBean.setProviders(Lists.<Object>newArrayList(new JacksonJsonProvider(new ThisObjectMapper())));
        factoryBean.setHeaders(headers);
        factoryBean.setAddress(vinzEndpoint);
        // Marks the CXF proxy thread-safe so the single cached instance can be called from several
        // threads at once.
        factoryBean.setThreadSafe(true);

        // create() returns Object, so the cast to the requested interface is unchecked.
        return (T) factoryBean.create();
    }
}
