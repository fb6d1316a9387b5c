package com.garrifen.common.cxf;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;

/**
 * The ObjectMapper that the JSON providers of the Vinz clients and filter use. Models that name
 * the "encryptedFilter" (LicenseKey) are written with all their properties.
 */
public class ThisObjectMapper extends ObjectMapper {
    private static final long serialVersionUID = 1L;

    public ThisObjectMapper() {
        setFilterProvider(new SimpleFilterProvider().addFilter("encryptedFilter", SimpleBeanPropertyFilter.serializeAll()));
    }
}
