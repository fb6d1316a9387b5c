/*
 * A client account mapped to XML, JSON and a MongoDB collection. It holds credentials, a generated
 * API key, referenced organizations and authorizations, and password-reset data. The two
 * applyPropertiesFrom/applyPropertiesTo methods convert the whole graph to and from the model
 * Identity by rebuilding every nested Organization and Authorization. The stored authorizations
 * answer access-condition checks and supply the roles of the OAuth2 client that toClient builds.
 * Both reference sets are created empty on first access, so they can be read or added to without
 * null checks.
 */
package com.garrifen.vinz.common.model.legacy;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Lists;
import com.garrifen.common.util.UuidUtil;
import com.garrifen.vinz.common.model.AccessCondition;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.apache.cxf.rs.security.oauth2.common.UserSubject;
import org.codehaus.enunciate.json.JsonName;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Document;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IdentityType", namespace = "http://www.garrifen.com/schemas/vinz/1", propOrder = {"organizations", "authorizations"})
@XmlRootElement(name = "Identity", namespace = "http://www.garrifen.com/schemas/vinz/1")
@Document(collection = "Identity")
public class Identity extends BaseMongoPersistent<Identity> {

	private static final long serialVersionUID = 1L;
	public static final String CACHE_NAME = "Identity";

    public Identity() {}
	
	@SuppressWarnings("CopyConstructorMissesField")
	public Identity(com.garrifen.vinz.common.model.Identity that) {applyPropertiesFrom(that);}
	public Identity applyPropertiesFrom(com.garrifen.vinz.common.model.Identity that)
	{
		// The superclass copy runs first so id and timestamps come across before the identity's
		// own fields.
		super.applyPropertiesFrom(that);
		setClientId(that.getClientId());
		setClientSecret(that.getClientSecret());
		setApiKey(that.getApiKey());
		setName(that.getName());
		
		// Builds new legacy objects for each organization instead of reusing the model instances,
		// since the set element types differ.
		Set<Organization> orgs = new HashSet<>();
		for(com.garrifen.vinz.common.model.Organization org : that.getOrganizations()) orgs.add(new Organization(org));
		setOrganizations(orgs);
		
		// Authorizations go into a HashSet keyed on name, so two source authorizations with the
		// same name leave only one.
		Set<Authorization> auths = new HashSet<>();
		for(com.garrifen.vinz.common.model.Authorization auth : that.getAuthorizations()) auths.add(new Authorization(auth));
		setAuthorizations(auths);
		
		setPasswordResetToken(that.getPasswordResetToken());
		setPasswordResetTokenExpirationDate(that.getPasswordResetTokenExpirationDate());
		return this;
	}
	// Mirrors applyPropertiesFrom in the same order, creating a fresh model object per nested
	// organization and authorization.
	public com.garrifen.vinz.common.model.Identity applyPropertiesTo(com.garrifen.vinz.common.model.Identity that)
	{
		super.applyPropertiesTo(that);
		that.setClientId(getClientId());
		that.setClientSecret(getClientSecret());
		that.setApiKey(getApiKey());
		that.setName(getName());

		Set<com.garrifen.vinz.common.model.Organization> orgs = new HashSet<>();
		for(Organization org : getOrganizations()) orgs.add(org.applyPropertiesTo(new com.garrifen.vinz.common.model.Organization()));
		that.setOrganizations(orgs);
		
		Set<com.garrifen.vinz.common.model.Authorization> auths = new HashSet<>();
		for(Authorization auth : getAuthorizations()) auths.add(auth.applyPropertiesTo(new com.garrifen.vinz.common.model.Authorization()));
		that.setAuthorizations(auths);
		
		that.setPasswordResetToken(getPasswordResetToken());
		that.setPasswordResetTokenExpirationDate(getPasswordResetTokenExpirationDate());
		return that;
	}
	
	public Identity(String clientId, String clientSecret, String name) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.name = name;
	}

	@Indexed(unique = true, name = "clientId")
	@NotNull
	@XmlAttribute(required = true)
	private String clientId;

	public String getClientId() {return clientId;}
	public Identity setClientId(String value) {clientId = value; return this;}
	
	@NotNull
	@XmlAttribute(required = true)
	private String clientSecret;

	public String getClientSecret() {return clientSecret;}
	public Identity setClientSecret(String value) {clientSecret = value; return this;}

	@Indexed
	@NotNull
	@XmlAttribute
	private String apiKey = UuidUtil.generateBase64String();
	
	public String getApiKey() {return apiKey;}
	public Identity setApiKey(String value) { apiKey = value; return this; }

	@Indexed
	@NotNull
	@XmlAttribute(required = true)
	private String name;
	
	public String getName() {return name;}
	public Identity setName(String value) {name = value; return this;}

	// Stored as MongoDB references to other documents rather than embedded copies.
	@DBRef
    @XmlElement(name = "Organization", namespace = "http://www.garrifen.com/schemas/vinz/1")
	@JsonName("organizations")
	@JsonProperty("organizations")
	private Set<Organization> organizations;
	
	public Set<Organization> getOrganizations() {if(organizations == null) organizations = new HashSet<>(); return organizations;}
	public Identity setOrganizations(Set<Organization> value) {this.organizations = value; return this;}
	
	public Identity addOrganization(Organization organization) { getOrganizations().add(organization); return this; }
	// Adds a stub carrying only the id, enough to serve as a reference; its other fields keep
	// their defaults.
	public Identity addOrganization(String organizationId) {getOrganizations().add(new Organization().setId(organizationId)); return this; }
	
	@DBRef
    @XmlElement(name = "Authorization", namespace = "http://www.garrifen.com/schemas/vinz/1")
	@JsonName("authorizations")
	@JsonProperty("authorizations")
	private Set<Authorization> authorizations;
	
	public Set<Authorization> getAuthorizations() {if(authorizations == null) authorizations = new HashSet<>(); return authorizations;}
	public Identity setAuthorizations(Set<Authorization> value) {authorizations = value; return this;}
	public Identity addAuthorization(Authorization value) {getAuthorizations().add(value); return this;}
	public Identity addAuthorization(String authorizationId) {getAuthorizations().add(new Authorization().setId(authorizationId)); return this;}
	
	/**
	 * Returns true if any of this identity's authorizations grants any of the given access conditions.
	 * @param accessConditions
	 * @return
	 */
	public boolean hasAccessCondition(AccessCondition... accessConditions)
	{
		for(Authorization authorization : getAuthorizations())
		{
			if(authorization != null)
			{
				for(AccessCondition accessCondition : accessConditions)
				{
					if(authorization.hasAccessCondition(accessCondition)) return true;
				}
			}
		}
		
		return false;
	}

	// Matches by organization id using null-safe comparison, so a null argument matches an
	// organization whose id is also null.
	public boolean authorizedFor(String organizationId)
	{
		for(Organization organization : getOrganizations()) if(StringUtils.equals(organization.getId(), organizationId)) return true;
		return false;
	}
	
	// Builds a CXF OAuth2 client marked confidential, using the client id and secret, with a
	// subject named by the client id and carrying the identity's roles.
	public org.apache.cxf.rs.security.oauth2.common.Client toClient()
	{
		org.apache.cxf.rs.security.oauth2.common.Client client = new org.apache.cxf.rs.security.oauth2.common.Client(this.getClientId(), this.getClientSecret(), true);
		client.setSubject(new UserSubject(this.getClientId(), getRoles()));
		
		return client;
	}
	
	// Collects the distinct names of every access condition across all authorizations and sorts
	// them; for example authorizations with {B, A} and {A} give ["A", "B"].
	private List<String> getRoles()
	{
		Set<String> roles = new HashSet<String>();
		for(Authorization auth : getAuthorizations())
		{
			for(AccessCondition ac : auth.getAccessConditions()) roles.add(ac.name());
		}
		List<String> roleNames = Lists.newArrayList(roles);
		Collections.sort(roleNames);
		return roleNames;
	}
	
	// Excluded from XML output, so it never appears in the XML form of an Identity.
	@XmlTransient
	private String passwordResetToken;
	public String getPasswordResetToken() {return passwordResetToken;}
	public Identity setPasswordResetToken(String value) {passwordResetToken = value; return this;}
	
	@XmlTransient
	private Date passwordResetTokenExpirationDate;
	public Date getPasswordResetTokenExpirationDate() {return passwordResetTokenExpirationDate;}
	public Identity setPasswordResetTokenExpirationDate(Date value) {passwordResetTokenExpirationDate = value; return this;}
	
	// Returns a new set, so changes to it do not affect the identity; a null organization id is
	// included as one null entry.
	public Set<String> getOrganizationIds()
	{
		HashSet<String> ids = new HashSet<>(getOrganizations().size());
		for(Organization organization : getOrganizations())
		{
			ids.add(organization.getId());
		}
		
		return ids;
	}
	
	// Prints only the id and client id.
	@Override
	public String toString()
	{
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
			.append("id", getId())
			.append("clientId", clientId)
			.toString();
	}
}
