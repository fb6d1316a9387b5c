/*
 * Sort criterion serialized to XML as a property name in the element text with a direction
 * attribute, convertible to and from the common Order type and built from a Spring Data
 * Sort.Order.
 */
package com.garrifen.vinz.common.model.legacy;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

import org.springframework.data.domain.Sort;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SortType", namespace = "http://www.garrifen.com/schemas/common/1")
public class Order implements Serializable
{
	public Order() {}
	/**
	 * Copies direction and property from the common Order and returns this for chaining.
	 */
	public Order applyPropertiesFrom(com.garrifen.common.util.Order that)
	{
		setDirection(that.getDirection());
		setProperty(that.getProperty());
		return this;
	}
	/**
	 * Pushes both values into the given common Order and returns it, so a new instance can be
	 * passed inline.
	 */
	public com.garrifen.common.util.Order applyPropertiesTo(com.garrifen.common.util.Order that)
	{
		that.setDirection(getDirection());
		that.setProperty(getProperty());
		return that;
	}

	public Order(com.garrifen.common.util.Order that) {applyPropertiesFrom(that);}

	/**
	 * Takes the direction and property straight from a Spring Data sort order; a null argument
	 * throws NullPointerException.
	 */
	public Order(Sort.Order sortOrder)
	{
		direction = sortOrder.getDirection();
		property = sortOrder.getProperty();
	}

	/**
	 * The property name becomes the element's text content, not an attribute.
	 */
	@XmlValue
	private String property;

	public String getProperty() {return property;}
	public Order setProperty(String value) {this.property = value; return this;}

	/**
	 * Written as the enum constant name, for example ASC or DESC.
	 */
	@XmlAttribute
	private Sort.Direction direction;

	public Sort.Direction getDirection() {return direction;}
	public Order setDirection(Sort.Direction value) {this.direction = value; return this;}
}
