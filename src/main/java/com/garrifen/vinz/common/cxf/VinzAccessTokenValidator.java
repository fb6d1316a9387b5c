/*
 * Checks an access token by forwarding the caller's scheme and credentials to a remote validation
 * endpoint and reading the JSON answer as an AccessTokenValidation.
 */
package com.garrifen.vinz.common.cxf;

import com.google.common.collect.Lists;

import java.util.List;

import org.apache.cxf.jaxrs.client.WebClient;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.apache.cxf.rs.security.oauth2.common.AccessTokenValidation;
import org.apache.cxf.rs.security.oauth2.provider.AccessTokenValidator;
import org.apache.cxf.rs.security.oauth2.provider.OAuthServiceException;

public class VinzAccessTokenValidator implements AccessTokenValidator {

    private final WebClient webClient;

    public VinzAccessTokenValidator(WebClient webClient) {
        this.webClient = webClient;
    }

    @Override
    public AccessTokenValidation validateAccessToken(MessageContext msg, String authScheme, String authSchemeData) throws OAuthServiceException {
        // Works on a fresh copy of the configured client so the per-call Authorization header
        // never lands on the shared instance used by other requests.
        WebClient wc = WebClient.fromClient(webClient, true);
        wc.header("Authorization", authScheme + " " + authSchemeData);
        return wc.get(AccessTokenValidation.class);
    }

    @Override
    public List<String> getSupportedAuthorizationSchemes() {
        return Lists.newArrayList("Basic", "Bearer");
    }
}
