/*
 * MongoDB document in the EncryptedLicenseKey collection that pairs a site name with a license key
 * string, both required. It is also bound to XML through JAXB field access, where unannotated
 * fields become elements. Setters return the instance for chaining.
 */
package com.garrifen.vinz.common.model;

import com.garrifen.common.mongo.model.BaseMongoPersistent;

import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

@SuppressWarnings("unused")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EncryptedLicenseKeyType", namespace = "http://www.garrifen.com/schemas/vinz/1")
@XmlRootElement(name = "EncryptedLicenseKey", namespace = "http://www.garrifen.com/schemas/vinz/1")
@Document(collection="EncryptedLicenseKey")
public class EncryptedLicenseKey extends BaseMongoPersistent<EncryptedLicenseKey> {
    private static final long serialVersionUID = 1L;
    public static final String CACHE_NAME = "EncryptedLicenseKey";

    /**
     * The index on siteName is not unique, so several documents may share one site name and a
     * lookup by site can return more than one.
     */
    @Indexed
    @NotNull
    private String siteName;

    @NotNull
    private String encryptedLicenseKey;

    public String getSiteName() {
        return siteName;
    }

    public EncryptedLicenseKey setSiteName(String siteName) {
        this.siteName = siteName;
        return this;
    }

    public String getEncryptedLicenseKey() {
        return encryptedLicenseKey;
    }

    public EncryptedLicenseKey setEncryptedLicenseKey(String encryptedLicenseKey) {
        this.encryptedLicenseKey = encryptedLicenseKey;
        return this;
    }
}
