/*
 * Names a set of access conditions, maps it to XML, JSON and a MongoDB collection, and copies it
 * to and from the model Authorization. Identity, ordering and hashing use the name alone, so two
 * instances with the same name and different conditions count as equal and collapse into one entry
 * in a HashSet or TreeSet. Conditions are read through a getter that creates an empty set on first
 * use. A nested Jackson deserializer reads the JSON condition array and drops entries it cannot
 * resolve, so the rest of the document still loads.
 */
package com.garrifen.vinz.common.model.legacy;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.collect.Sets;
import com.garrifen.vinz.common.model.AccessCondition;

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
public class Authorization extends BaseMongoPersistent<Authorization> implements Comparable<Authorization>
{
	private static final long serialVersionUID = 1L;

	public Authorization() {}
	/**
	 * Copies the inherited id and timestamps through the superclass first, then the name and the
	 * condition set; the set is stored as given by the source getter.
	 */
	public Authorization applyPropertiesFrom(com.garrifen.vinz.common.model.Authorization that)
	{
		super.applyPropertiesFrom(that);
		setName(that.getName());
		setAccessConditions(that.getAccessConditions());
		return this;
	}
	public com.garrifen.vinz.common.model.Authorization applyPropertiesTo(com.garrifen.vinz.common.model.Authorization that)
	{
		super.applyPropertiesTo(that);
		that.setName(getName());
		that.setAccessConditions(getAccessConditions());
		return that;
	}

	public Authorization(com.garrifen.vinz.common.model.Authorization that) {applyPropertiesFrom(that);}

	/**
	 * Passes a null id, leaving the id to be assigned later; for example, new
	 * Authorization("admin", X, X) holds a single X because the varargs go into a HashSet.
	 */
	public Authorization(String name, AccessCondition... accessConditions)
	{
		this(null, name, accessConditions);
	}

	public Authorization(String id, String name, AccessCondition... accessConditions)
	{
		super(id);
		this.name = name;
		this.accessConditions = Sets.newHashSet(accessConditions);
	}

	/**
	 * The unique index makes MongoDB reject a second document with the same name, which matches
	 * equals, hashCode and compareTo all keying on name.
	 */
	@Indexed(unique = true, name = "name")
	@NotNull
	@XmlAttribute
	private String name;
	public String getName() {return name;}
	public Authorization setName(String value) {name = value; return this;}
	
	@XmlElement(name = "AccessCondition", namespace = "http://www.garrifen.com/schemas/vinz/1")
	@JsonName("accessConditions")
	@JsonProperty("accessConditions")
	@JsonDeserialize(using = IgnoreUnknownAccessConditionsDeserializer.class)
	private Set<AccessCondition> accessConditions;
	/**
	 * When the field is null, the getter installs a TreeSet (sorted) and keeps it, so callers may
	 * add to the returned set; the constructor instead installs a HashSet.
	 */
	public Set<AccessCondition> getAccessConditions() {if(accessConditions == null) accessConditions = new TreeSet<>(); return accessConditions;}
	public Authorization setAccessConditions(Set<AccessCondition> value) {this.accessConditions = value; return this;}
	
	/**
	 * A null condition returns false without touching the set; otherwise it is a plain membership
	 * test on the lazily created set.
	 */
	public boolean hasAccessCondition(AccessCondition accessCondition) {return accessCondition != null && this.getAccessConditions().contains(accessCondition);}


	/**
	 * Hashes the name only, so changing the name of an instance already held in a hash set leaves
	 * it in the wrong bucket.
	 */
	@Override
	public int hashCode()
	{
		return new HashCodeBuilder()
	       .append(name)
	       .toHashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (!(obj instanceof Authorization)) return false;
		
		Authorization that = (Authorization) obj;
		return new EqualsBuilder()
	       .append(name, that.name)
	       .isEquals();
	}

	@Override
	public String toString()
	{
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
			.append("name", name)
			.append("accessConditions", accessConditions)
			.toString();
	}

	/**
	 * Orders by name; CompareToBuilder places a null name before any non-null one.
	 */
	@Override
	public int compareTo(Authorization o)
	{
		return new CompareToBuilder()
			.append(name, o.name)
			.toComparison();
	}
	
	/**
	 * Reads a JSON array of condition names into a HashSet, skipping any that fail to resolve.
	 */
	public static class IgnoreUnknownAccessConditionsDeserializer extends JsonDeserializer<Set<AccessCondition>>
	{
		@Override
		public Set<AccessCondition> deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException, JsonProcessingException
		{
			Set<AccessCondition> set = new HashSet<>();
			// The parser must be positioned on START_ARRAY; each following token is consumed until
			// END_ARRAY, so an empty array yields an empty set.
			while(parser.nextToken() != JsonToken.END_ARRAY)
			{
				String text = parser.getText();
				
				try
				{
					text.substring(1, text.length() - 1);
					// A name with no matching constant throws IllegalArgumentException, which the
					// catch swallows; for example ["A","Unknown"] yields just {A} when only A
					// exists.
					AccessCondition accessCondition = AccessCondition.valueOf(text);
					if(accessCondition != null) set.add(accessCondition);
				}
				catch(IllegalArgumentException | IndexOutOfBoundsException ex)
				{
					// ignore
				}
			}
			return set;
		}
	}
}
