/*
 * A Mongo document in the Product collection whose only own field is its name, mapped for XML as
 * well. It inherits its id and dates.
 */
package com.garrifen.vinz.common.model;

import com.garrifen.common.mongo.model.BaseMongoPersistent;

import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * A licensed product, as listed in a LicenseKey.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductType", namespace = "http://www.garrifen.com/schemas/vinz/1")
@XmlRootElement(name = "Product", namespace = "http://www.garrifen.com/schemas/vinz/1")
@Document(collection = "Product")
public class Product extends BaseMongoPersistent<Product> {
    private static final long serialVersionUID = 1L;
    public static final String CACHE_NAME = "Product";

    /**
     * Mongo keeps a unique index named "name", so saving a second product with the same name
     * fails.
     */
    @Indexed(unique = true, name = "name")
    @NotNull
    @XmlAttribute
    private String name;

    public String getName() {
        return name;
    }

    public Product setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public String toString() {
        // The short prefix style gives, e.g., Product[id=p1,name=Reports], showing only the id and
        // the name.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("id", getId()).append("name", name).toString();
    }
}
