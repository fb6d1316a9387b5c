/*
 * Declares the JAX-RS contract for the /token resource: an OAuth2 token request posted as a form,
 * and lookup of a stored Token by id.
 */
package com.garrifen.vinz.common.service;

import com.garrifen.vinz.common.model.Token;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import org.apache.cxf.rs.security.oauth2.common.ClientAccessToken;
import org.codehaus.enunciate.jaxrs.ResponseCode;
import org.codehaus.enunciate.jaxrs.StatusCodes;
import org.codehaus.enunciate.jaxrs.TypeHint;

/**
 * These class-level media types apply to find. handleTokenRequest overrides them to accept a
 * form-encoded body and return JSON only, and its TypeHint tells the documentation generator the
 * body type hidden behind the raw Response.
 */
@Consumes({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
@Path("/token")
public interface ITokenService
{
    /**
     * Handles a form-encoded token request and responds with a ClientAccessToken.
     * 
     * @param form request parameters
     * @return response holding the access token
     */
    @POST
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces(MediaType.APPLICATION_JSON)
    @TypeHint(ClientAccessToken.class)
    @StatusCodes({
        @ResponseCode( code = 200, condition = "OK" ),
        @ResponseCode( code = 400, condition = "Malformed request" ),
        @ResponseCode( code = 401, condition = "Authentication failed" )
    })
    Response handleTokenRequest(@TypeHint(MultivaluedMap.class)MultivaluedMap<String, String> form);

	// Returns JSON only, and VinzClient.findToken calls this directly with no caching.
	@GET
	@Path("/{id}")
	@Produces( MediaType.APPLICATION_JSON )
	@StatusCodes({
		@ResponseCode( code = 200, condition = "OK" ),
		@ResponseCode( code = 401, condition = "Authentication failed" )	
	})
	public Token find( @PathParam("id") String tokenId );

}
