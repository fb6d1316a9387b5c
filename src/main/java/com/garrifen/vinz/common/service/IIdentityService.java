/*
 * Declares the JAX-RS contract for the /identity resource, exchanging JSON or XML. VinzClient
 * builds a CXF proxy from it and calls current, find and explain, while the enunciate StatusCodes
 * annotations only document the responses each call can give.
 */
package com.garrifen.vinz.common.service;

import com.garrifen.common.util.Page;
import com.garrifen.vinz.common.model.AccessExplanation;
import com.garrifen.vinz.common.model.Identity;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.codehaus.enunciate.jaxrs.ResponseCode;
import org.codehaus.enunciate.jaxrs.StatusCodes;

@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Path("/identity")
public interface IIdentityService {

	@GET
	@Path("/current")
	@StatusCodes({
		@ResponseCode( code = 200, condition = "OK" ),
		@ResponseCode( code = 401, condition = "Identity is not authorized" )	
	})
	public Identity current();

	// Path parameters name a module and a version, and the documented 403 ties the refusal to that
	// module's licence.
	@GET
	@Path("/module/{module}/{version}")
	@StatusCodes({
		@ResponseCode( code = 200, condition = "OK" ),
		@ResponseCode( code = 403, condition = "Module is not licensed" )	
	})
	public Identity module( @PathParam("module") String module, @PathParam("version") String version );

	@GET
	@Path("/explain/{id}")
	@StatusCodes({
		@ResponseCode( code = 200, condition = "OK" ),
		@ResponseCode( code = 401, condition = "Identity is not authorized" )	
	})
	public Page<AccessExplanation> explain( @PathParam("id") String identityId );

	@GET
	@Path("/{id}")
	@StatusCodes({
		@ResponseCode( code = 200, condition = "OK" ),
		@ResponseCode( code = 401, condition = "Identity is not authorized" )	
	})
	public Identity find( @PathParam("id") String identityId );

	// Has no @Path of its own, so it answers GET on /identity itself, apart from the /{id}
	// overload. Absent query parameters fall back to s="name", d=false, p=0 and n=20, and the
	// value of "p" binds to the parameter i. VinzClient passes Integer.MAX_VALUE for n so one page
	// holds every identity of an organization.
	@GET
	@StatusCodes({
		@ResponseCode( code = 200, condition = "OK" ),
		@ResponseCode( code = 401, condition = "Identity is not authorized" )	
	})
	public Page<Identity> find( @QueryParam("o") String organizationId,
								@QueryParam("q") String q,
								@QueryParam("s") @DefaultValue("name") String s,
								@QueryParam("d") @DefaultValue("false") boolean d, 
								@QueryParam("p") @DefaultValue("0") Integer i,
								@QueryParam("n") @DefaultValue("20") Integer n );


}
