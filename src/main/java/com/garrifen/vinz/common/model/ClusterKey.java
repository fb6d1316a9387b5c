/*
 * Stores one cluster key per site as a MongoDB document in the ClusterKey collection and maps it
 * to XML through JAXB, writing both fields as attributes. A unique index on siteName limits the
 * store to one document per site name. Setters return the instance so calls can be chained while
 * building one. Equality, hashing and the string form all rest on the inherited id rather than on
 * the site name.
 */
package com.garrifen.vinz.common.model;

import com.garrifen.common.mongo.model.BaseMongoPersistent;

import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

@SuppressWarnings("unused")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClusterKeyType", namespace = "http://www.garrifen.com/schemas/vinz/1")
@XmlRootElement(name = "ClusterKey", namespace = "http://www.garrifen.com/schemas/vinz/1")
@Document(collection="ClusterKey")
public class ClusterKey extends BaseMongoPersistent<ClusterKey> {
    private static final long serialVersionUID = 1L;
    public static final String CACHE_NAME = "ClusterKey";

    @Indexed(unique = true)
    @NotNull
    @XmlAttribute
    private String siteName;

    @XmlAttribute
    private String encryptedClusterKey;

    public String getSiteName() {
        return siteName;
    }

    public ClusterKey setSiteName(String siteName) {
        this.siteName = siteName;
        return this;
    }

    public String getEncryptedClusterKey() {
        return encryptedClusterKey;
    }

    public ClusterKey setEncryptedClusterKey(String encryptedClusterKey) {
        this.encryptedClusterKey = encryptedClusterKey;
        return this;
    }

    /**
     * Hashes the id alone, which matches equals. Two instances whose ids are both null therefore
     * hash alike and also compare equal.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(getId()).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ClusterKey)) {
            return false;
        }
        ClusterKey that = (ClusterKey) obj;
        return new EqualsBuilder().append(getId(), that.getId()).isEquals();
    }

    public String toString() {
        ToStringBuilder sb = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("id", getId()).append("siteName", siteName)
                .append("encryptedClusterKey", encryptedClusterKey);
        return sb.toString();
    }
}
