/*
 * Models a license key as a MongoDB document in the LicenseKey collection. It holds an expiration
 * date, an encrypted key string, the owning organization, an ordered product list and a feature
 * set. The self-referencing type parameter T lets every setter return the subclass type, through
 * an unchecked cast of this, so chained calls keep that type. Equality and hashing use only the
 * inherited id. JSON output passes through a named Jackson filter, and unknown properties are
 * ignored when reading.
 */
package com.garrifen.vinz.common.model;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.garrifen.common.mongo.model.BaseMongoPersistent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Because of the JsonFilter annotation, a Jackson writer must have a filter registered under
 * encryptedFilter, or serialization fails.
 */
@SuppressWarnings("unused")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LicenseKeyType", namespace = "http://www.garrifen.com/schemas/vinz/1")
@XmlRootElement(name = "LicenseKey", namespace = "http://www.garrifen.com/schemas/vinz/1")
@Document(collection="LicenseKey")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonFilter("encryptedFilter")
public class LicenseKey<T extends LicenseKey> extends BaseMongoPersistent<T> {
    private static final long serialVersionUID = 1L;
    public static final String CACHE_NAME = "LicenseKey";

    @XmlAttribute
    private Date expiration;

    @XmlAttribute
    private String encryptedLicenseKey;

    /**
     * Not a DBRef, so the organization is embedded in the license key document rather than
     * referenced.
     */
    @XmlElement(name = "organization", namespace = "http://www.garrifen.com/schemas/vinz/1")
    private Organization organization;

    /**
     * A List keeps insertion order and allows the same product twice, unlike the feature Set
     * below.
     */
    @XmlElement(name = "Product", namespace = "http://www.garrifen.com/schemas/vinz/1")
    @JsonProperty("products")
    private List<Product> products;

    @XmlElement(name = "Feature", namespace = "http://www.garrifen.com/schemas/vinz/1")
    @JsonProperty("features")
    private Set<Feature> features;

    public Date getExpiration() {
        return expiration;
    }

    public T setExpiration(Date expiration) {
        this.expiration = expiration;
        // Unchecked cast of this to T; it matches only when T names this object's own class, as in
        // a subclass declared Sub extends LicenseKey<Sub>.
        return (T)this;
    }

    public String getEncryptedLicenseKey() {
        return encryptedLicenseKey;
    }

    public T setEncryptedLicenseKey(String encryptedLicenseKey) {
        this.encryptedLicenseKey = encryptedLicenseKey;
        return (T)this;
    }

    public Organization getOrganization() {
        return organization;
    }

    public T setOrganization(Organization organization) {
        this.organization = organization;
        return (T)this;
    }

    /**
     * Creates an empty list on first access so addProduct works on a new instance; getFeatures has
     * no such default and may return null.
     */
    public List<Product> getProducts() {
        if (products == null) {
            products = new ArrayList<>();
        }
        return products;
    }

    public T setProducts(List<Product> products) {
        this.products = products;
        return (T)this;
    }

    public T addProduct(Product product) {
        getProducts().add(product);
        return (T)this;
    }

    public Set<Feature> getFeatures() {
        return features;
    }

    public T setFeatures(Set<Feature> features) {
        this.features = features;
        return (T)this;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(getId()).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Any LicenseKey subclass passes this check, so instances of different subclasses with the
        // same id are equal, as are two with null ids.
        if (!(obj instanceof LicenseKey)) {
            return false;
        }
        LicenseKey that = (LicenseKey) obj;
        return new EqualsBuilder().append(getId(), that.getId()).isEquals();
    }

    /**
     * Products and features are appended only when non-null; the organization prints through its
     * own toString.
     */
    public String toString() {
        ToStringBuilder sb = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("id", getId()).append("organization", organization)
                .append("expiration", expiration);
        if (products != null) {
            sb = sb.append("products", products);
        }
        if (features != null) {
            sb = sb.append("features", features);
        }
        sb = sb.append("encryptedLicenseKey", encryptedLicenseKey);
        return sb.toString();
    }
}
