/*
 * Declares the JAX-RS contract for the /organization resource: lookup by id, a paged search,
 * creation by POST and update by PUT, all exchanging JSON or XML. VinzClient uses only the two
 * find methods, through a CXF proxy.
 */
package com.garrifen.vinz.common.service;

import com.garrifen.common.util.Page;
import com.garrifen.vinz.common.model.Organization;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.codehaus.enunciate.jaxrs.ResponseCode;
import org.codehaus.enunciate.jaxrs.StatusCodes;

@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Path("/organization")
public interface IOrganizationService {

	@GET
	@Path("/{id}")
	@StatusCodes({
		@ResponseCode( code = 200, condition = "OK" ),
		@ResponseCode( code = 401, condition = "Identity is not authorized" )	
	})
	public Organization find( @PathParam("id") String id );

	// Answers GET on /organization with query parameters. Unlike the identity search, the page
	// index comes from "i", and the primitive int parameters rely on their defaults of 0 and 20
	// when absent. VinzClient asks for all matches by setting n to Integer.MAX_VALUE.
	@GET
	@StatusCodes({
		@ResponseCode( code = 200, condition = "OK" ),
		@ResponseCode( code = 401, condition = "Identity is not authorized" )	
	})	
	public Page<Organization> find( @QueryParam("q") String q, 
									@QueryParam("s") @DefaultValue("name") String s,
									@QueryParam("d") @DefaultValue("false") boolean d, 
									@QueryParam("i") @DefaultValue("0") int i,
									@QueryParam("n") @DefaultValue("20") int n );

	// Creates an organization from the request body, and 409 is documented for a unique-constraint
	// clash.
	@POST
	@StatusCodes({
		@ResponseCode( code = 200, condition = "OK" ),
		@ResponseCode( code = 401, condition = "Identity is not authorized" ),
		@ResponseCode( code = 409, condition = "Unique constraint was violated" )
	})	
	public Organization save(Organization organization);
	
	// The "{id}" segment is bound to the id, so a client proxy can build the path.
	@PUT
	@Path("/{id}")
	@StatusCodes({
		@ResponseCode( code = 200, condition = "OK" ),
		@ResponseCode( code = 401, condition = "Identity is not authorized" ),
		@ResponseCode( code = 409, condition = "Unique constraint was violated" )
	})	
	public Organization updateOrganization( @PathParam("id") String id, Organization organization );
}
