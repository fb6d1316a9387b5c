/*
 * Carries a password reset request as an XML element in the service namespace: the account email
 * and a URL template, both bound as attributes through their fields.
 */
package com.garrifen.vinz.common.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PasswordResetRequestType", namespace = "http://www.vendor.example/schemas/vinz/1")
@XmlRootElement(name = "PasswordResetRequest", namespace = "http://www.vendor.example/schemas/vinz/1")
public class PasswordResetRequest implements Serializable {
    /**
     * required = true marks these attributes as required in a generated schema; when an attribute
     * is absent on unmarshal, JAXB leaves the field null.
     */
    @XmlAttribute(required = true)
    private String email;
    @XmlAttribute(required = true)
    private String urlTemplate;

    public String getEmail() {
        return email;
    }

    public PasswordResetRequest setEmail(String value) {
        this.email = value;
        return this;
    }

    public String getUrlTemplate() {
        return urlTemplate;
    }

    public PasswordResetRequest setUrlTemplate(String value) {
        this.urlTemplate = value;
        return this;
    }

}
