/*
 * Stores a named feature together with the set of access conditions it carries, as a MongoDB
 * document in the Feature collection and as JAXB XML. Unlike the id-based model classes, equals,
 * hashCode and compareTo all key on name alone. Features therefore sort and deduplicate by name,
 * whatever their id or conditions. The constructors copy the given conditions into a fresh
 * HashSet, and hasAccessCondition tests membership in that set.
 */
package com.garrifen.vinz.common.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.collect.Sets;
import com.garrifen.common.mongo.model.BaseMongoPersistent;

import java.util.Set;

import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

@SuppressWarnings("unused")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FeatureType", namespace = "http://www.garrifen.com/schemas/vinz/1")
@XmlRootElement(name = "Feature", namespace = "http://www.garrifen.com/schemas/vinz/1")
@Document(collection="Feature")
public class Feature extends BaseMongoPersistent<Feature> implements Comparable<Feature> {
    private static final long serialVersionUID = 1L;
    public static final String CACHE_NAME = "Feature";

    /**
     * Unique index named name, so the store holds one document per feature name, the same key that
     * equals uses.
     */
    @Indexed(unique = true, name = "name")
    @NotNull
    @XmlAttribute
    private String name;

    /**
     * Each condition is written as an AccessCondition element in XML; in JSON it is read through a
     * deserializer nested in Authorization.
     */
    @XmlElement(name = "AccessCondition", namespace = "http://www.garrifen.com/schemas/vinz/1")
    @JsonProperty("accessConditions")
    @JsonDeserialize(using = Authorization.IgnoreUnknownAccessConditionsDeserializer.class)
    private Set<AccessCondition> accessConditions;

    /**
     * Leaves accessConditions null until setAccessConditions is called.
     */
    public Feature() {
    }

    public Feature(String name, AccessCondition... accessConditions) {
        this(null, name, accessConditions);
    }

    /**
     * The varargs become a HashSet, so duplicates collapse and passing no conditions gives an
     * empty set; for example ("f", A, A) stores {A}.
     */
    public Feature(String id, String name, AccessCondition... accessConditions) {
        super(id);
        this.name = name;
        this.accessConditions = Sets.newHashSet(accessConditions);
    }

    public String getName() {
        return name;
    }

    public Feature setName(String name) {
        this.name = name;
        return this;
    }

    public Set<AccessCondition> getAccessConditions() {
        return accessConditions;
    }

    public Feature setAccessConditions(Set<AccessCondition> accessConditions) {
        this.accessConditions = accessConditions;
        return this;
    }

    /**
     * A null argument returns false without touching the set; otherwise the set must already be
     * non-null.
     */
    public boolean hasAccessCondition(AccessCondition accessCondition) {
        return accessCondition != null && getAccessConditions().contains(accessCondition);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Feature)) {
            return false;
        }
        Feature that = (Feature) o;
        return new EqualsBuilder().append(name, that.name).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(name).toHashCode();
    }

    @Override
    public String toString() {
        ToStringBuilder sb = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("id", getId()).append("name", name);
        if (accessConditions != null) {
            sb = sb.append("accessConditions", accessConditions);
        }
        return sb.toString();
    }

    /**
     * Orders by name through CompareToBuilder, which ranks a null name before any non-null one.
     */
    @Override
    public int compareTo(Feature o) {
        return new CompareToBuilder().append(name, o.name).toComparison();
    }
}
