package com.garrifen.common.cxf;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.google.common.collect.Lists;

import java.util.Collections;

import org.apache.cxf.jaxb.JAXBDataBinding;
import org.apache.cxf.jaxrs.client.JAXRSClientFactoryBean;

/**
 * Makes JSON client proxies of a JAX-RS service interface.
 *
 * @param <T> the service interface
 */
public abstract class AbstractClientFactory<T> {

    private final Class<T> serviceClass;

    protected AbstractClientFactory(Class<T> serviceClass) {
        this.serviceClass = serviceClass;
    }

    /**
     * The binding for XML bodies; none unless a subclass names one.
     */
    protected JAXBDataBinding getDataBinding() {
        return null;
    }

    /**
     * A thread-safe proxy of T that calls the service at the given address and asks for JSON.
     * Headers such as Authorization can be added with WebClient.client(proxy).header(...).
     */
    public T createClient(String address) {
        JAXRSClientFactoryBean factoryBean = new JAXRSClientFactoryBean();
        factoryBean.setServiceClass(serviceClass);
        factoryBean.setDataBinding(getDataBinding());
        factoryBean.setProviders(Lists.<Object>newArrayList(new JacksonJsonProvider(new ThisObjectMapper())));
        factoryBean.setHeaders(Collections.singletonMap("Accept", "application/json"));
        factoryBean.setAddress(address);
        factoryBean.setThreadSafe(true);
        return factoryBean.create(serviceClass);
    }
}
