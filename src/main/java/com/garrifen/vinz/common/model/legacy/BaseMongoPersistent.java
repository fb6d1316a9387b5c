/*
 * Base for the legacy MongoDB entities: holds the id and the created and last-updated timestamps,
 * maps them to XML attributes, and copies them to and from the shared common base class. The type
 * parameter T is the concrete subclass, so its setters can return T for fluent chaining through an
 * unchecked cast.
 */
package com.garrifen.vinz.common.model.legacy;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

import org.springframework.data.annotation.Id;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BasePersistentType", namespace = "http://www.garrifen.com/schemas/common/1")
public class BaseMongoPersistent<T extends BaseMongoPersistent> implements MongoPersistent<T> {
	public BaseMongoPersistent() {}
	@SuppressWarnings("unchecked")
	public BaseMongoPersistent applyPropertiesFrom(com.garrifen.common.mongo.model.BaseMongoPersistent that)
	{
		// Overwrites the id and both timestamps, replacing the construction-time defaults with the
		// source values.
		setId(that.getId());
		setCreatedOn(that.getCreatedOn());
		setLastUpdatedOn(that.getLastUpdatedOn());
		return this;
	}
	@SuppressWarnings("unchecked")
	public com.garrifen.common.mongo.model.BaseMongoPersistent applyPropertiesTo(com.garrifen.common.mongo.model.BaseMongoPersistent that)
	{
		that.setId(getId());
		that.setCreatedOn(getCreatedOn());
		that.setLastUpdatedOn(getLastUpdatedOn());
		return that;
	}

	/**
	 * Copies the source values in through applyPropertiesFrom rather than keeping the
	 * construction-time timestamps.
	 */
	public BaseMongoPersistent(com.garrifen.common.mongo.model.BaseMongoPersistent that) {applyPropertiesFrom(that);}

	@XmlAttribute
	@Id
	private String id;

	/**
	 * A null id is allowed here and is what the Authorization(name, ...) constructor passes.
	 */
	public BaseMongoPersistent(String id) {this.id = id;}

	@Override
	public String getId() {return id;}
	/**
	 * The cast is unchecked and only valid when T is the actual runtime subclass, as in Identity
	 * extends BaseMongoPersistent<Identity>.
	 */
	public T setId(String value) {id = value; return (T)this;}
	
	@XmlAttribute
	private Date createdOn = new Date();
	@Override
	public Date getCreatedOn() {return createdOn;}
	@Override
	public T setCreatedOn(Date value) {createdOn = value; return (T)this;}

	@XmlAttribute
	private Date lastUpdatedOn = new Date();
	@Override
	public Date getLastUpdatedOn() {return lastUpdatedOn;}
	@Override
	public T setLastUpdatedOn(Date value) {lastUpdatedOn = value; return (T)this;}

	/**
	 * Empty hook, overridable by subclasses that need to adjust state just before persistence.
	 */
	@Override
	public void onBeforeSave() {}
}
