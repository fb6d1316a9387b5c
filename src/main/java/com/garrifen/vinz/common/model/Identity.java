/*
 * Represents an API client as a MongoDB document in the Identity collection: its client
 * credentials, an API key, a display name, and references to the organizations and authorizations
 * it holds. The getters create the organization and authorization sets lazily, so the add methods
 * and the checks that iterate them work on a freshly constructed instance. hasAccessCondition,
 * authorizedFor and getOrganizationIds read those sets. toClient turns the identity into a CXF
 * OAuth2 client whose subject roles are the names of every access condition found across its
 * authorizations.
 */
package com.garrifen.vinz.common.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Lists;
import com.garrifen.common.mongo.model.BaseMongoPersistent;
import com.garrifen.common.util.UuidUtil;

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
import org.apache.cxf.rs.security.oauth2.common.Client;
import org.apache.cxf.rs.security.oauth2.common.UserSubject;
import org.codehaus.enunciate.json.JsonName;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Document;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IdentityType",
        namespace = "http://www.garrifen.com/schemas/vinz/1",
        propOrder = {"organizations", "authorizations"})
@XmlRootElement(name = "Identity", namespace = "http://www.garrifen.com/schemas/vinz/1")
@Document(collection = "Identity")
public class Identity extends BaseMongoPersistent<Identity> {
    private static final long serialVersionUID = 1L;
    public static final String CACHE_NAME = "Identity";

    // Unique index, so each client id maps to at most one identity; it is also the login given to
    // the OAuth2 subject in toClient.
    @Indexed(unique = true, name = "clientId")
    @NotNull
    @XmlAttribute(required = true)
    private String clientId;

    @NotNull
    @XmlAttribute(required = true)
    private String clientSecret;

    // Every new instance gets a freshly generated value here, which loading from the store or
    // calling setApiKey replaces. The index is not unique.
    @Indexed
    @NotNull
    @XmlAttribute
    private String apiKey = UuidUtil.generateBase64String();

    @Indexed
    @NotNull
    @XmlAttribute(required = true)
    private String name;

    // Stored as DBRefs to documents in other collections rather than embedded, and written first
    // in XML as propOrder sets.
    @DBRef
    @XmlElement(name = "Organization", namespace = "http://www.garrifen.com/schemas/vinz/1")
    @JsonName("organizations")
    @JsonProperty("organizations")
    private Set<Organization> organizations;

    @DBRef
    @XmlElement(name = "Authorization", namespace = "http://www.garrifen.com/schemas/vinz/1")
    @JsonName("authorizations")
    @JsonProperty("authorizations")
    private Set<Authorization> authorizations;

    @XmlAttribute(required = false)
    private String timezone;

    // The reset token and its expiry are left out of XML but carry no Mongo transient marker, so
    // they are still persisted.
    @XmlTransient
    private String passwordResetToken;

    @XmlTransient
    private Date passwordResetTokenExpirationDate;

    public Identity() { }

    public Identity(String clientId, String clientSecret, String name) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.name = name;
    }

    public String getClientId() {
        return clientId;
    }

    public Identity setClientId(String value) {
        clientId = value;
        return this;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public Identity setClientSecret(String value) {
        clientSecret = value;
        return this;
    }

    public String getApiKey() {
        return apiKey;
    }

    public Identity setApiKey(String value) {
        apiKey = value;
        return this;
    }

    public String getName() {
        return name;
    }

    public Identity setName(String value) {
        name = value;
        return this;
    }

    // Creates and keeps an empty set on first access, so this never returns null.
    public Set<Organization> getOrganizations() {
        if (organizations == null) {
            organizations = new HashSet<>();
        }
        return organizations;
    }

    public Identity setOrganizations(Set<Organization> value) {
        organizations = value;
        return this;
    }

    public Identity addOrganization(Organization organization) {
        getOrganizations().add(organization);
        return this;
    }

    // Adds a stub Organization carrying only the id, which is all that authorizedFor and
    // getOrganizationIds read.
    public Identity addOrganization(String organizationId) {
        getOrganizations().add(new Organization().setId(organizationId));
        return this;
    }

    public Set<Authorization> getAuthorizations() {
        if (authorizations == null) {
            authorizations = new HashSet<>();
        }
        return authorizations;
    }

    public Identity setAuthorizations(Set<Authorization> value) {
        authorizations = value;
        return this;
    }

    public Identity addAuthorization(Authorization value) {
        getAuthorizations().add(value);
        return this;
    }

    public Identity addAuthorization(String authorizationId) {
        getAuthorizations().add(new Authorization().setId(authorizationId));
        return this;
    }

    // True as soon as any non-null authorization holds any of the given conditions; an empty
    // argument list or no authorizations gives false.
    public boolean hasAccessCondition(AccessCondition... accessConditions) {
        for (Authorization authorization : getAuthorizations()) {
            if (authorization != null) {
                for (AccessCondition accessCondition : accessConditions) {
                    if (authorization.hasAccessCondition(accessCondition)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public String getTimezone() {
        return this.timezone;
    }

    public Identity setTimezone(final String timezone) {
        this.timezone = timezone;
        return this;
    }

    // Matches by id with the null-safe StringUtils.equals, so a null organizationId matches an
    // organization whose id is also null.
    public boolean authorizedFor(String organizationId) {
        for (Organization organization : getOrganizations()) {
            if (StringUtils.equals(organization.getId(), organizationId)) {
                return true;
            }
        }
        return false;
    }

    // The third constructor argument marks the client as confidential; the subject's login is the
    // client id and its roles come from getRoles.
    public Client toClient() {
        Client client = new Client(getClientId(), getClientSecret(), true);
        client.setSubject(new UserSubject(getClientId(), getRoles()));
        return client;
    }

    // Collects condition names into a set to drop duplicates, then sorts them so the list order is
    // stable. For example, conditions B and A in one authorization and A in another give [A, B].
    private List<String> getRoles() {
        Set<String> roles = new HashSet<>();
        for (Authorization authorization : getAuthorizations()) {
            for (AccessCondition accessCondition : authorization.getAccessConditions()) {
                roles.add(accessCondition.name());
            }
        }
        List<String> roleNames = Lists.newArrayList(roles);
        Collections.sort(roleNames);
        return roleNames;
    }

    public String getPasswordResetToken() {
        return passwordResetToken;
    }

    public Identity setPasswordResetToken(final String value) {
        this.passwordResetToken = value;
        return this;
    }

    public Date getPasswordResetTokenExpirationDate() {
        return passwordResetTokenExpirationDate;
    }

    public Identity setPasswordResetTokenExpirationDate(Date value) {
        this.passwordResetTokenExpirationDate = value;
        return this;
    }

    // Presized to the organization count; organizations sharing an id, including several with null
    // ids, collapse to one entry.
    public Set<String> getOrganizationIds(){
        HashSet<String> ids = new HashSet<>( getOrganizations().size() );

        for( Organization organization : getOrganizations() ){
            ids.add( organization.getId() );
        }
        return ids;
    }

    // Prints only id and clientId.
    @Override
    public String toString() {
        return new ToStringBuilder(this,ToStringStyle.SHORT_PREFIX_STYLE)
                .append("id", getId())
                .append("clientId", clientId)
                .toString();
    }
}
