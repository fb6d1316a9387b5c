/*
 * Holds an organization record stored in the Mongo collection Organization and bound to XML as
 * attributes, and issues asset URI ids. Fluent setters return the instance so calls can chain.
 * generateUniqueUriId draws from one static counter that every instance shares under a lock on the
 * class, then joins this organization's four-letter prefix to the number. Equality and hashing
 * rest on the inherited id alone, and toString shows only the id and the name.
 */
package com.garrifen.vinz.common.model;

import com.garrifen.common.metadata.MetadataUtil;
import com.garrifen.common.mongo.model.BaseMongoPersistent;
import com.garrifen.common.util.DateUtil;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.joda.time.DateTime;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Field access means JAXB reads and writes the fields directly, so setters that return this
 * instead of void do not affect binding.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrganizationType", namespace = "http://www.vendor.example/schemas/vinz/1")
@XmlRootElement(name = "Organization", namespace = "http://www.vendor.example/schemas/vinz/1")
@Document(collection = "Organization")
public class Organization extends BaseMongoPersistent<Organization> {
    private static final long serialVersionUID = 1L;

    public static final String CACHE_NAME = "Organization";

    /**
     * Last number handed out, shared by all instances and held only in memory, so after a restart
     * it starts again from the second-of-day seed.
     */
    private static Long LAST_ASSET_ID = null;

    public enum Type {Operator,Programmer}

    public static final String ABC_ID = "decaa640-8d6d-11e1-acab-404079905e46";
    public static final String COMCAST_ID = "c5a24d60-e49d-4c1d-abe7-edfa6ef57b94";
    public static final String NBC_UNIVERSAL_ID = "80c6d2b2-0b1e-4751-bf91-f41a7340487a";
    public static final String OPENTV_ID = "3b8e4954-4575-4bfe-9a30-efbd57352fa8";
    public static final String GARRIFEN_ID = "1ea15585-1075-4833-86c6-9321695b5ce4";
    public static final String TIME_WARNER_ID = "f0e74650-ec6b-11e1-8140-005056a20052";
    public static final String VERIZON_DDC_ID = "eaee9210-aa73-11e1-b7c7-000c29bd8925";

    /**
     * The unique index rejects a second document with the same name, and a missing name fails
     * validation through NotNull.
     */
    @Indexed(unique = true, name = "name")
    @NotNull
    @XmlAttribute
    private String name;

    @XmlAttribute
    private String address;

    @XmlAttribute
    private String contactName;

    @XmlAttribute
    private String contactPhone;

    @XmlAttribute
    private String contactEmail;

    /**
     * Sparse unique index: documents without a dmrId stay out of the index, so many may lack it,
     * but two equal values are rejected.
     */
    @Indexed(unique = true, sparse = true, name = "dmrId")
    @XmlAttribute
    private String dmrId;

    /**
     * Must be exactly four uppercase letters, such as ABCD, when validated; it becomes the leading
     * text of each generated asset id.
     */
    @Pattern (regexp = "[A-Z]{4}")
    @NotNull
    @XmlAttribute
    private String assetIdPrefix;

    @XmlAttribute
    private Type type;

    /**
     * No-argument constructor that JAXB and Mongo mapping need to create instances before they
     * fill the fields.
     */
    public Organization(){
        super();
    }

    /**
     * Sets only the id, name and prefix; the other fields stay null until set.
     */
    public Organization(String id, String name, String assetIdPrefix){
        super(id);
        this.name = name;
        this.assetIdPrefix = assetIdPrefix;
    }

    public String getName() {
        return name;
    }

    public Organization setName(String value) {
        this.name = value;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public Organization setAddress(String value) {
        this.address = value;
        return this;
    }

    public String getContactName() {
        return contactName;
    }

    public Organization setContactName(String value) {
        this.contactName = value;
        return this;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public Organization setContactPhone(String value) {
        this.contactPhone = value;
        return this;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public Organization setContactEmail(String value) {
        this.contactEmail = value;
        return this;
    }

    public String getDmrId() {
        return dmrId;
    }

    public Organization setDmrId(String value) {
        this.dmrId = value;
        return this;
    }

    public String getAssetIdPrefix() {
        return assetIdPrefix;
    }

    public Organization setAssetIdPrefix(String value) {
        this.assetIdPrefix = value;
        return this;
    }

    public Type getType() {
        return type;
    }

    public Organization setType(Type value) {
        this.type = value;
        return this;
    }

    /**
     * Builds a number of 16 digits from the day stamp D (yyyyMMdd). Padded alone, D gives
     * D00000000. The first call appends the second of day in five digits, so 3600 gives
     * D03600000. Later calls jump to D00000000 once that exceeds the last value, otherwise they
     * add one.
     */
    public String generateUniqueUriId(String providerId){
        // The lock covers both reading and writing the static counter, so two threads in this JVM
        // never get the same number.
        synchronized (Organization.class) {
            DateTime dateTime = new DateTime();
            String baseAssetId = DateUtil.print(dateTime.toDate(), "yyyyMMdd");
            // D rises each day, so this value beats any number left from an earlier day, since all
            // of those start with a smaller D.
            Long startAssetId = new Long (StringUtils.rightPad(baseAssetId, 16, "0"));
            if (LAST_ASSET_ID == null)
                LAST_ASSET_ID = new Long(StringUtils.rightPad(baseAssetId + StringUtils.leftPad(String.valueOf(dateTime.getSecondOfDay()), 5, "0"), 16, "0"));
            else if (startAssetId > LAST_ASSET_ID)
                LAST_ASSET_ID = startAssetId;
            else
                LAST_ASSET_ID++;

            // With prefix ABCD and counter D03600001, the text passed on is ABCD followed by those
            // 16 digits, and providerId is handed to MetadataUtil as given.
            return MetadataUtil.toUriId(providerId, assetIdPrefix + LAST_ASSET_ID);
        }
    }

    @Override
    public int hashCode() {
        // Only the id is hashed, matching equals, so changing other fields keeps a record in place
        // in hash sets.
        return new HashCodeBuilder()
                .append(getId())
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Organization)) return false;
        Organization that = (Organization)obj;
        // Two instances whose ids are both null compare equal, because EqualsBuilder treats two
        // nulls as equal.
        return new EqualsBuilder()
                .append(this.getId(), that.getId())
                .isEquals();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("id", getId())
                .append("name", name)
                .toString();
    }

}
