package com.garrifen.vinz.common.service;

import com.garrifen.common.cxf.AbstractClientFactory;
import com.garrifen.vinz.common.util.VinzUtil;

import org.apache.cxf.jaxb.JAXBDataBinding;

/**
 * Factory to create rest services for Vinz. This uses the Singleton pattern
 * and can be accessed via {@link #instance()}
 */
public class OrganizationServiceFactory extends AbstractClientFactory<IOrganizationService> {

	// singleton instance
	private static final OrganizationServiceFactory instance = new OrganizationServiceFactory();

	/**
	 * @return instance of factory
	 */
	public static OrganizationServiceFactory instance () { return instance; }

	/**
	 * Instance only initialized via static instance() method
	 */
	protected OrganizationServiceFactory() {
		// Binds the factory to the organization interface. The constructor is protected so
		// subclasses can still be made.
		super(IOrganizationService.class);
	}

	/**
	 * Uses the same JAXB binding as VinzClient, so both decode Vinz models alike.
	 */
	protected JAXBDataBinding getDataBinding () { return VinzUtil.VINZ_JAXB_DATA_BINDING; }

}
