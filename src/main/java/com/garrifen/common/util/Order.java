/*
 * One sort key for paged results. In XML the property is the element text and the direction is an
 * attribute, e.g. <Order direction="DESC">name</Order> inside Page's Orders wrapper. The setters
 * return this so a key can be built in one chain.
 */
package com.garrifen.common.util;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

import org.springframework.data.domain.Sort;

/**
 * One sort key: property is the element text and direction is an attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SortType", namespace = "http://www.garrifen.com/schemas/common/1")
public class Order implements Serializable {
    private static final long serialVersionUID = 1L;

    @XmlValue
    private String property;

    /**
     * Spring Data's ASC or DESC, and null when the attribute is absent.
     */
    @XmlAttribute
    private Sort.Direction direction;

    public String getProperty() {
        return property;
    }

    public Order setProperty(String value) {
        this.property = value;
        return this;
    }

    public Sort.Direction getDirection() {
        return direction;
    }

    public Order setDirection(Sort.Direction value) {
        this.direction = value;
        return this;
    }
}
