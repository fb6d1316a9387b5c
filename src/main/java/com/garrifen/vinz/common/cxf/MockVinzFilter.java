/*
 * Test double of VinzFilter that accepts one fixed bearer token and maps it to an identity given
 * at construction. Any other header is still resolved by the parent through the remote identity
 * service at a localhost base. Both the parent's handleRequest and createContext reach the
 * overridden getIdentity, so the test identity flows into authorization checks and injected
 * contexts alike, while validateToken checks nothing.
 */
package com.garrifen.vinz.common.cxf;

import com.garrifen.vinz.common.model.Identity;
import com.garrifen.vinz.common.model.ModuleVersion;

import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;
import org.apache.cxf.jaxrs.ext.ContextProvider;
import org.apache.cxf.jaxrs.model.ClassResourceInfo;
import org.apache.cxf.message.Message;

public class MockVinzFilter extends VinzFilter implements ContextProvider<VinzContext> {

    /**
     * Clients send it as "Bearer INTEGRATIONTESTBEARERTOKEN"; a "Vinz" header with the same token
     * also matches, since only the token part is compared.
     */
    public static final String BEARER_TOKEN = "INTEGRATIONTESTBEARERTOKEN";
    private final Identity testIdentity;

    /**
     *  @deprecated Please use {@link MockVinzFilter#MockVinzFilter(Identity, ModuleVersion)}.
     */
    @Deprecated
    public MockVinzFilter(Identity testIdentity) {
        this(testIdentity, null);
    }

    public MockVinzFilter(Identity testIdentity, ModuleVersion moduleVersion) {
        super("http://localhost/", moduleVersion);
        this.testIdentity = testIdentity;
    }

    @Override
    protected Identity getIdentity(String[] authParts, ModuleVersion moduleVersion) {
        Identity identity = null;
        // Only an exact, case-sensitive match on the token part selects the test identity. No
        // header goes to the parent, which answers null.
        if(authParts != null && authParts.length == 2 && StringUtils.equals(authParts[1], BEARER_TOKEN)) {
            identity = testIdentity;
        }
        else {
            identity = super.getIdentity(authParts, moduleVersion);
        }
        return identity;
    }

    @Override
    public VinzContext createContext(Message message) {
        return super.createContext(message);
    }

    @Override
    protected Response validateToken(String token, Message message, ClassResourceInfo ri) {
        //NOOP
        return null;
    }
}
