/*
 * OAuth2 bearer token stored in MongoDB, keyed by its token string and indexed by client id. It is
 * converted to and from the non-legacy Token model, and can be built from or turned back into a
 * CXF ServerAccessToken. issuedAt and expiresIn are counted in seconds; expiry, however, is
 * measured from lastUpdatedOn.
 */
package com.garrifen.vinz.common.model.legacy;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

import org.apache.cxf.rs.security.oauth2.common.Client;
import org.apache.cxf.rs.security.oauth2.common.ServerAccessToken;
import org.apache.cxf.rs.security.oauth2.tokens.bearer.BearerAccessToken;
import org.joda.time.DateTime;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * An OAuth2 access token persisted in MongoDB
 *
 */
@Document(collection = "Token")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Token implements MongoPersistent<Token>, Serializable {

	private static final long serialVersionUID = 1L;
	public static final String CACHE_NAME = "Token";
	/**
	 * 30 days × 86400 seconds = 2592000.
	 */
	public static final long LIFETIME = 2592000; // 30 days in seconds

    // allows lookup of tokens by clientId
	@Indexed
    private String clientId;
    private String clientSecret;
    @Id
    private String tokenKey;
    /**
     * -1 marks issuedAt and expiresIn as unset when the no-argument constructor is used.
     */
    private long issuedAt = -1;
    private long expiresIn = -1;
    /**
     * Both timestamps default to construction time; applyPropertiesFrom overwrites them with the
     * source's values.
     */
    private Date createdOn = new Date();
	private Date lastUpdatedOn = new Date();

	public Token() {
	}
	
	public Token(com.garrifen.vinz.common.model.Token that) {
		applyPropertiesFrom(that);
	}
	
	public Token applyPropertiesFrom(com.garrifen.vinz.common.model.Token that) {
		setClientId(that.getClientId());
		setClientSecret(that.getClientSecret());
		setTokenKey(that.getTokenKey());
		setIssuedAt(that.getIssuedAt());
		setExpiresIn(that.getExpiresIn());
		setCreatedOn(that.getCreatedOn());
		setLastUpdatedOn(that.getLastUpdatedOn());
		return this;
	}
	
	public com.garrifen.vinz.common.model.Token applyPropertiesTo(com.garrifen.vinz.common.model.Token that) {
		that.setClientId(getClientId());
		that.setClientSecret(getClientSecret());
		that.setTokenKey(getTokenKey());
		that.setIssuedAt(getIssuedAt());
		that.setExpiresIn(getExpiresIn());
		that.setCreatedOn(getCreatedOn());
		that.setLastUpdatedOn(getLastUpdatedOn());
		return that;
	}
	
	public Token(String clientId, String clientSecret, String tokenId) {
		// Dividing milliseconds by 1000 gives issuedAt in whole epoch seconds, matching the unit
		// of LIFETIME.
		this(clientId, clientSecret, tokenId, LIFETIME, System.currentTimeMillis() / 1000);
	}
	
	public Token(String clientId, String clientSecret, String tokenId, long expiresIn, long issuedAt) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.tokenKey = tokenId;
		this.expiresIn = expiresIn;
		this.issuedAt = issuedAt;
	}
	
	public Token(ServerAccessToken token) {
		// A null token leaves every field at its default, and a token without a client leaves
		// clientId and clientSecret null.
		if (token != null) {
			if (token.getClient() != null) {
				this.clientId = token.getClient().getClientId();
				this.clientSecret = token.getClient().getClientSecret();
			}
			this.tokenKey = token.getTokenKey();
			this.expiresIn = token.getExpiresIn();
			this.issuedAt = token.getIssuedAt();
		}
	}

	@Override
	public String getId() {
		// Returns clientId, not tokenKey, even though tokenKey is the Mongo document id.
		return clientId;
	}

	public String getClientId() {
		return clientId;
	}
	public Token setClientId(String value) {
		this.clientId = value;
		return this;
	}
	
	public String getClientSecret() {
		return clientSecret;
	}
	public Token setClientSecret(String value) {
		this.clientSecret = value;
		return this;
	}
	
    public String getTokenKey() {
        return tokenKey;
    }
    public Token setTokenKey(String value) {
        this.tokenKey = value;
        return this;
    }
    
    public long getExpiresIn() {
        return expiresIn;
    }
	public Token setExpiresIn(long value) {
		this.expiresIn = value;
        return this;
	}
    
    public long getIssuedAt() {
        return issuedAt;
    }
	public Token setIssuedAt(long value) {
		this.issuedAt = value;
        return this;
	}

	@Override
	public Date getCreatedOn() {
        return createdOn;
	}
	@Override
	public Token setCreatedOn(Date value) {
		this.createdOn = value;
        return this;
	}

	@Override
	public Date getLastUpdatedOn() {
		return lastUpdatedOn;
	}
	@Override
	public Token setLastUpdatedOn(Date value) {
		this.lastUpdatedOn = value;
		return this;
	}
	
	@Override
	public void onBeforeSave() {
		// nothing to prepare before saving
	}
	
	/**
	 * @return true if the token is expired
	 */
	public boolean isExpired() {
		// Expiry counts from lastUpdatedOn rather than issuedAt. With expiresIn 3600, a token last
		// updated ten minutes ago is still valid, while one updated two hours ago is expired.
		return new DateTime(lastUpdatedOn).plusSeconds((int)expiresIn).toDate().before(new Date());
	}
	
	/**
	 * @return the CXF ServerAccessToken
	 */
	public ServerAccessToken toServerAccessToken() {
		// Rebuilds the client from the stored id and secret, passing true as the third argument,
		// which marks it as confidential.
		Client client = new Client(getClientId(), getClientSecret(), true);
		return new BearerAccessToken(client, tokenKey, expiresIn, issuedAt);
	}
}
