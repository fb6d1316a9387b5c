/*
 * Carries the values that complete a password reset as an XML element: a token and the new
 * password, bound as attributes through their fields, with setters that return this for chaining.
 */
package com.garrifen.vinz.common.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResetPasswordType", namespace = "http://www.vendor.example/schemas/vinz/1")
@XmlRootElement(name = "ResetPassword", namespace = "http://www.vendor.example/schemas/vinz/1")
public class ResetPassword implements Serializable {
    /**
     * Both attributes are marked required only for schema generation; a missing one arrives as
     * null.
     */
    @XmlAttribute(required = true)
    private String token;
    @XmlAttribute(required = true)
    private String password;

    public String getPassword() {
        return password;
    }

    public ResetPassword setPassword(String value) {
        this.password = value;
        return this;
    }

    public String getToken() {
        return token;
    }

    public ResetPassword setToken(String value) {
        this.token = value;
        return this;
    }

}
