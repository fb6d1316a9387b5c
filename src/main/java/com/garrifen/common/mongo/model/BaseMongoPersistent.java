/*
 * Holds the id, creation and update times, and the last updating user shared by Mongo entities.
 * Its setters return the subclass type so calls can chain. Both dates start at construction time,
 * so a new object carries them before it is saved, while the user lives only in memory.
 */
package com.garrifen.common.mongo.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.Transient;

/**
 * Shared id and timestamp fields. T is the concrete subclass, so setters return it typed for
 * chaining.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BasePersistentType", namespace = "http://www.garrifen.com/schemas/common/1")
public class BaseMongoPersistent<T extends BaseMongoPersistent> implements MongoPersistent<T> {
    private static final long serialVersionUID = 1L;

    /**
     * Spring Data maps this as the document id, and JAXB writes it as an XML attribute.
     */
    @Id
    @XmlAttribute
    private String id;

    @XmlAttribute
    private Date createdOn = new Date();

    @XmlAttribute
    private Date lastUpdatedOn = new Date();

    /**
     * Excluded from Mongo, JSON and XML alike, so it is never stored or sent and is lost on any
     * round trip.
     */
    @Transient
    @JsonIgnore
    @XmlTransient
    private String lastUpdateUser;

    public BaseMongoPersistent() {
    }

    public BaseMongoPersistent(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    public T setId(String value) {
        id = value;
        // The unchecked cast is right only when T is the subclass itself, as in Product extends
        // BaseMongoPersistent<Product>.
        return (T) this;
    }

    @Override
    public Date getCreatedOn() {
        return createdOn;
    }

    @Override
    public T setCreatedOn(Date value) {
        createdOn = value;
        return (T) this;
    }

    @Override
    public Date getLastUpdatedOn() {
        return lastUpdatedOn;
    }

    @Override
    public T setLastUpdatedOn(Date value) {
        lastUpdatedOn = value;
        return (T) this;
    }

    public String getLastUpdateUser() {
        return lastUpdateUser;
    }

    @Override
    public T setLastUpdateUser(String user) {
        lastUpdateUser = user;
        return (T) this;
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    @Override
    public void onBeforeSave() {
    }
}
