/*
 * Holds the outcome of an access check as one access condition plus authorized and licensed flags,
 * bound to XML attributes, and copies those three values to or from the model class of the same
 * name.
 */
package com.garrifen.vinz.common.model.legacy;

import com.garrifen.vinz.common.model.AccessCondition;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * XML form of an access check result. It mirrors com.garrifen.vinz.common.model.AccessExplanation
 * field by field, so values can be copied either way.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AccessExplanationType", namespace = "http://www.garrifen.com/schemas/vinz/1")
@XmlRootElement(name = "AccessExplanation", namespace = "http://www.garrifen.com/schemas/vinz/1")
public class AccessExplanation implements Serializable
{
	public AccessExplanation() {}
	/**
	 * Overwrites all three fields from the model object and returns this for chaining; a null
	 * argument throws NullPointerException.
	 */
	public AccessExplanation applyPropertiesFrom(com.garrifen.vinz.common.model.AccessExplanation that)
	{
		setAccessCondition(that.getAccessCondition());
		setAuthorized(that.isAuthorized());
		setLicensed(that.isLicensed());
		return this;
	}
	/**
	 * The reverse copy: pushes all three fields into the given model object and returns that same
	 * object, so it can be passed a fresh instance inline.
	 */
	public com.garrifen.vinz.common.model.AccessExplanation applyPropertiesTo(com.garrifen.vinz.common.model.AccessExplanation that)
	{
		that.setAccessCondition(getAccessCondition());
		that.setAuthorized(isAuthorized());
		that.setLicensed(isLicensed());
		return that;
	}

	/**
	 * Builds a legacy copy by delegating to applyPropertiesFrom, so both paths stay in step when a
	 * field is added.
	 */
	public AccessExplanation(com.garrifen.vinz.common.model.AccessExplanation that) {applyPropertiesFrom(that);}

	public AccessExplanation(AccessCondition accessCondition, boolean authorized, boolean licensed)
	{
		this.accessCondition = accessCondition;
		this.authorized = authorized;
		this.licensed = licensed;
	}
	
	/**
	 * Each field maps to an XML attribute on the AccessExplanation element, so the flags are
	 * written even when false.
	 */
	@XmlAttribute
	private AccessCondition accessCondition;
	public AccessCondition getAccessCondition() {return accessCondition;}
	public AccessExplanation setAccessCondition(AccessCondition accessCondition) {this.accessCondition = accessCondition; return this;}
	
	@XmlAttribute
	private boolean authorized;
	public boolean isAuthorized() {return authorized;}
	public AccessExplanation setAuthorized(boolean authorized) {this.authorized = authorized; return this;}
	
	@XmlAttribute
	private boolean licensed;
	public boolean isLicensed() {return licensed;}
	public AccessExplanation setLicensed(boolean licensed) {this.licensed = licensed; return this;}
}
