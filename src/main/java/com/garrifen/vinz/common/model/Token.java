/*
 * Persists an OAuth2 bearer token in the Mongo collection Token and converts it to and from the
 * CXF ServerAccessToken type. One constructor copies the client credentials, key, lifetime and
 * issue time out of a ServerAccessToken, and toServerAccessToken builds a bearer token back from
 * these fields with the current result of isExpired frozen into it. Expiry is counted from
 * lastUpdatedOn, not issuedAt, so updating that date restarts the lifetime.
 */
package com.garrifen.vinz.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.garrifen.common.mongo.model.MongoPersistent;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlTransient;

import org.apache.cxf.rs.security.oauth2.common.Client;
import org.apache.cxf.rs.security.oauth2.common.ServerAccessToken;
import org.apache.cxf.rs.security.oauth2.tokens.bearer.BearerAccessToken;
import org.joda.time.DateTime;
import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.Transient;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "Token")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Token implements MongoPersistent<Token>, Serializable {
    private static final long serialVersionUID = 1L;

    public static final String CACHE_NAME = "Token";

    public static final long LIFETIME = 60*60*24*30; //30 Days in Seconds

    @Indexed
    private String clientId;

    private String clientSecret;

    /**
     * The token key is the Mongo document id, while getId returns the client id.
     */
    @Id 
    private String tokenKey;

    /**
     * -1 marks a value never set; the constructors fill issuedAt in epoch seconds.
     */
    private long issuedAt = -1;

    private long expiresIn = -1;

    /**
     * Both dates default to construction time, so a new token's expiry clock starts when it is
     * created.
     */
    private Date createdOn = new Date();
    private Date lastUpdatedOn = new Date();
    /**
     * Kept only in memory: it is not saved to Mongo and not written to JSON or XML.
     */
    @Transient
    @JsonIgnore
    @XmlTransient
    private String lastUpdateUser;


    public Token(){
        super();
    }

    public Token(String clientId, String clientSecret, String tokenId){
        this(clientId, clientSecret, tokenId, LIFETIME, System.currentTimeMillis()/1000);
    }

    public Token(String clientId, String clientSecret, String tokenId, long expiresIn, long issuedAt){
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.tokenKey = tokenId;
        this.expiresIn = expiresIn;
        this.issuedAt = issuedAt;
    }

    /**
     * A null token leaves every field at its default: null strings and -1 for both numbers. A
     * token without a client leaves clientId and clientSecret null.
     */
    public Token(ServerAccessToken token){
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

    public String getLastUpdateUser() {
        return lastUpdateUser;
    }

    @Override
    public Token setLastUpdateUser(String user) {
        this.lastUpdateUser = user;
        return this;
    }

    /**
     * Returns the client id rather than tokenKey, so tokens of the same client share this value.
     */
    public String getId() {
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

    public Date getCreatedOn() {
        return createdOn;
    }

    @Override
    public Token setCreatedOn(Date value) {
        this.createdOn = value;
        return this;
    }

    public Date getLastUpdatedOn() {
        return lastUpdatedOn;
    }

    @Override
    public Token setLastUpdatedOn(Date value) {
        this.lastUpdatedOn = value;
        return this;
    }

    public void onBeforeSave(){
        
    }

    public boolean isExpired(){
        // With lastUpdatedOn at T and expiresIn 2592000, the token counts as expired once now is
        // past T plus 30 days; the default -1 puts expiry one second before lastUpdatedOn.
        // expiresIn is cast to int, so values above Integer.MAX_VALUE wrap.
        return new DateTime(lastUpdatedOn).plusSeconds((int) expiresIn).toDate().before(new Date());
    }

    /**
     * Non-static inner class, so each instance keeps a reference to the Token that built it; it
     * reports a fixed expiry flag instead of computing one.
     */
    public class BearerAccessTokenWithExpiration extends BearerAccessToken implements HasExpiration {
        private boolean isExpired;

        public BearerAccessTokenWithExpiration(Client client, String tokenKey, long lifetime, long issuedAt, boolean isExpired) {
            super(client, tokenKey, lifetime, issuedAt);
            this.isExpired = isExpired;
        }
        
        @Override
        public boolean isExpired() {
            return isExpired;
        }
        
        
    }

    /**
     * Exposes an expiry check on the tokens that toServerAccessToken returns.
     */
    public static interface HasExpiration {
        boolean isExpired();
    }
    
    public ServerAccessToken toServerAccessToken(){
        Client client = new Client(this.getClientId(), this.getClientSecret(), true);
        // The expiry flag is read now, so the returned token keeps giving that answer even after
        // time passes.
        return new BearerAccessTokenWithExpiration(client, tokenKey, expiresIn, issuedAt, isExpired());
    }

}
