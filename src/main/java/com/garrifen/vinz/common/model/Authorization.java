/*
 * Models a named, Mongo-persisted set of access conditions that is mapped to XML by JAXB and to
 * JSON by Jackson. Equality and hash code use the name alone, matching the unique index on name,
 * while ordering compares the name and then the systemManaged flag. The nested deserializer reads
 * the JSON accessConditions array by constant name and discards names that AccessCondition does
 * not declare, so payloads holding removed constants still load. getAccessConditions replaces a
 * null set with an empty sorted set on first access, so callers can add to the result without a
 * null check.
 */
package com.garrifen.vinz.common.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.collect.Sets;
import com.garrifen.common.mongo.model.BaseMongoPersistent;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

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
import org.codehaus.enunciate.json.JsonName;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AuthorizationType", namespace = "http://www.garrifen.com/schemas/vinz/1")
@XmlRootElement(name = "Authorization", namespace = "http://www.garrifen.com/schemas/vinz/1")
@Document(collection = "Authorization")
public class Authorization extends BaseMongoPersistent<Authorization> implements Comparable<Authorization> {

  private static final long serialVersionUID = 1L;

  /**
   * The unique index makes Mongo reject a second Authorization with the same name, the same field
   * that equals and hashCode compare.
   */
  @Indexed(unique = true, name = "name")
  @NotNull
  @XmlAttribute
  private String name;

  /**
   * In XML each condition becomes its own AccessCondition element; in JSON the array sits under
   * the accessConditions key and goes through the lenient deserializer below.
   */
  @XmlElement(name = "AccessCondition", namespace = "http://www.garrifen.com/schemas/vinz/1")
  @JsonName("accessConditions")
  @JsonProperty("accessConditions")
  @JsonDeserialize(using = IgnoreUnknownAccessConditionsDeserializer.class)
  private Set<AccessCondition> accessConditions;

  @XmlAttribute
  private boolean systemManaged;

  public Authorization() {
    super();
  }

  public Authorization(String name, AccessCondition... accessConditions) {
    this(null, name, accessConditions);
  }

  /**
   * Copies the varargs into a HashSet, so duplicates collapse and iteration order is unspecified,
   * unlike the TreeSet that the getter creates when the field is null.
   */
  public Authorization(String id, String name, AccessCondition... accessConditions) {
    super(id);
    this.name = name;
    this.accessConditions = Sets.newHashSet(accessConditions);
  }

  public String getName() {
    return name;
  }

  public Authorization setName(String value) {
    name = value;
    return this;
  }

  public boolean isSystemManaged() {
    return systemManaged;
  }

  public Authorization setSystemManaged(boolean systemManaged) {
    this.systemManaged = systemManaged;
    return this;
  }

  /**
   * Returns the live set, so adding to or removing from it changes this authorization directly.
   */
  public Set<AccessCondition> getAccessConditions() {
    if (accessConditions == null) {
      accessConditions = new TreeSet<>();
    }
    return accessConditions;
  }

  /**
   * Stores the given reference as is; a null here is replaced with an empty TreeSet on the next
   * getAccessConditions call.
   */
  public Authorization setAccessConditions(Set<AccessCondition> value) {
    this.accessConditions = value;
    return this;
  }

  /**
   * A null argument returns false before the set is touched.
   */
  public boolean hasAccessCondition(AccessCondition accessCondition) {
    return accessCondition != null && getAccessConditions().contains(accessCondition);
  }

  @Override
  public int hashCode() {
    // Only the name counts, so two authorizations with the same name but different conditions are
    // equal, and a HashSet of them keeps just one.
    return new HashCodeBuilder().append(name).toHashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof Authorization)) return false;
    final Authorization that = (Authorization) obj;
    return new EqualsBuilder().append(this.name, that.name).isEquals();
  }

  @Override
  public String toString() {
    // Reads the field directly, so a null set prints as null instead of triggering the lazy
    // TreeSet creation.
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
        .append("name", name)
        .append("accessConditions", accessConditions)
        .append("systemManaged", isSystemManaged())
        .toString();
  }

  @Override
  public int compareTo(Authorization o) {
    // When names are equal but systemManaged differs, false sorts before true and the result is
    // nonzero although equals returns true, so a TreeSet keeps both while a HashSet keeps one.
    return new CompareToBuilder()
        .append(this.name, o.name)
        .append(this.isSystemManaged(), o.isSystemManaged())
        .toComparison();
  }


  /**
   * Used only for the accessConditions property; it expects the parser to be positioned on the
   * array's START_ARRAY token when called.
   */
  public static class IgnoreUnknownAccessConditionsDeserializer extends JsonDeserializer<Set<AccessCondition>> {
    @Override
    public Set<AccessCondition> deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException {
      // read array elements until END_ARRAY, skipping names that are not known access conditions
      final Set<AccessCondition> set = new HashSet<>();
      // Each nextToken advances to the next element; for ["ACS_EVENT_READ","NOT_A_CONDITION"] the
      // result is a set holding only ACS_EVENT_READ.
      while (parser.nextToken() != JsonToken.END_ARRAY) {
        final String text = parser.getText();
        try {
          AccessCondition accessCondition = AccessCondition.valueOf(text);
          if (accessCondition != null) {
            set.add(accessCondition);
          }
        } catch (IllegalArgumentException ignoreEx) {
          // unknown access condition, ignored
        }
      }
      // Returns a HashSet, so the order of the JSON array is not kept.
      return set;
    }
  }
}
