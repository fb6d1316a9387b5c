/*
 * Legacy organization record that is stored in MongoDB and serialized as XML attributes, and that
 * copies its fields to and from the non-legacy Organization model. Copying in either direction
 * runs the base class copy first and then each local field. generateUniqueUriId builds asset ids
 * from the four-letter assetIdPrefix and a 16-digit number drawn from one static counter, which
 * every instance shares under a class-level lock. Equality and hashing use only the id, so two
 * objects with the same id are interchangeable in sets and maps whatever their other fields hold.
 */
package com.garrifen.vinz.common.model.legacy;

import com.garrifen.common.metadata.MetadataUtil;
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

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrganizationType", namespace = "http://www.vendor.example/schemas/vinz/1")
@XmlRootElement(name = "Organization", namespace = "http://www.vendor.example/schemas/vinz/1")
@Document(collection = "Organization")
public class Organization extends BaseMongoPersistent<Organization> {

	private static final long serialVersionUID = 1L;
	public static final String CACHE_NAME = "Organization";
	
    // Last generated 16 digit asset id, shared by all organizations
    private static Long LAST_ASSET_ID = null;
    
    public static final String ABC_ID = "decaa640-8d6d-11e1-acab-404079905e46";
    public static final String COMCAST_ID = "c5a24d60-e49d-4c1d-abe7-edfa6ef57b94";
    public static final String NBC_UNIVERSAL_ID = "80c6d2b2-0b1e-4751-bf91-f41a7340487a";
    public static final String OPENTV_ID = "3b8e4954-4575-4bfe-9a30-efbd57352fa8";
    public static final String GARRIFEN_ID = "1ea15585-1075-4833-86c6-9321695b5ce4";
    public static final String TIME_WARNER_ID = "f0e74650-ec6b-11e1-8140-005056a20052";
    public static final String VERIZON_DDC_ID = "eaee9210-aa73-11e1-b7c7-000c29bd8925";
    
    // Client specific data:
	// Name of the organization
	@Indexed(unique=true, sparse=false, name="name")
	@NotNull
	private @XmlAttribute String name;
	// The organization address
	private @XmlAttribute String address;
	// name of a contact at the organization for asset management inquiries
	private @XmlAttribute String contactName;
	// phone of a contact at the organization for asset management inquiries
	private @XmlAttribute String contactPhone;
	// email address of a contact at the organization for asset management inquiries
	private @XmlAttribute String contactEmail;
	
	// Identifier for the organization
	@Indexed(unique=true, sparse=true, name="dmrId")
	private @XmlAttribute String dmrId;
	
	// 4 capital letter identifier for the client
	@Pattern(regexp = "[A-Z]{4}")
	@NotNull
	private @XmlAttribute String assetIdPrefix;

	public Organization() {
	}
	
	public Organization(com.garrifen.vinz.common.model.Organization that) {
		applyPropertiesFrom(that);
	}
	
	public Organization applyPropertiesFrom(com.garrifen.vinz.common.model.Organization that) {
		super.applyPropertiesFrom(that);
		setName(that.getName());
		setAddress(that.getAddress());
		setContactName(that.getContactName());
		setContactPhone(that.getContactPhone());
		setContactEmail(that.getContactEmail());
		setDmrId(that.getDmrId());
		setAssetIdPrefix(that.getAssetIdPrefix());
		return this;
	}

	/**
	 * Mirror of applyPropertiesFrom; it fills and returns the caller's object rather than creating
	 * a new one.
	 */
	public com.garrifen.vinz.common.model.Organization applyPropertiesTo(com.garrifen.vinz.common.model.Organization that) {
		super.applyPropertiesTo(that);
		that.setName(getName());
		that.setAddress(getAddress());
		that.setContactName(getContactName());
		that.setContactPhone(getContactPhone());
		that.setContactEmail(getContactEmail());
		that.setDmrId(getDmrId());
		that.setAssetIdPrefix(getAssetIdPrefix());
		return that;
	}
	
	/**
	 * Sets only the id, name and prefix; the address, contact fields and dmrId stay null.
	 */
	public Organization(String id, String name, String assetIdPrefix) {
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
	
	/**
	 * Generate a unique id for the asset that uses the client's <assetIdPrefix>
	 */
	public String generateUniqueUriId(String providerId) {
		// Locks on the class rather than the instance because LAST_ASSET_ID is static, so calls on
		// different organizations still never hand out the same number.
		synchronized (Organization.class) {
			DateTime dateTime = new DateTime();
			String baseAssetId = DateUtil.print(dateTime.toDate(), "yyyyMMdd");
			// Eight date digits padded with eight zeros, which is the lowest possible id for
			// today.
			Long startAssetId = new Long(StringUtils.rightPad(baseAssetId, 16, "0"));
			if (LAST_ASSET_ID == null) {
				// First call only: date digits, then the second of the day padded to five digits,
				// then three zeros. At second 3725 this gives the date followed by 03725000. Each
				// elapsed second thus reserves 1000 values, so a restart later in the day starts
				// above ids handed out earlier, as long as fewer than 1000 were issued per second.
				LAST_ASSET_ID = new Long(StringUtils.rightPad(baseAssetId + StringUtils.leftPad(String.valueOf(dateTime.getSecondOfDay()), 5, "0"), 16, "0"));
			} else {
				// True only once the date has moved past the date in the last id, which resets the
				// counter to the new day's 00000000 base. Otherwise the counter simply increments,
				// for example from ...03725000 to ...03725001.
				if (startAssetId > LAST_ASSET_ID) {
					LAST_ASSET_ID = startAssetId;
				} else {
					LAST_ASSET_ID++;
				}
			}
			// The prefix and number are joined without a separator, for example the prefix
			// followed by 16 digits, and then passed with providerId to build the URI id.
			return MetadataUtil.toUriId(providerId, assetIdPrefix + LAST_ASSET_ID);
		}
	}
	
	@Override
    public int hashCode() {
		// Uses only the id, so it stays consistent with equals.
		return new HashCodeBuilder().append(getId()).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Organization))
            return false;
        Organization that = (Organization) obj;
        // Only ids are compared, so two unsaved organizations whose ids are both null are treated
        // as equal by EqualsBuilder.
        return new EqualsBuilder().append(getId(), that.getId()).isEquals();      
    }
    
    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
        		.append("id", getId())
        		.append("name", name)
                .toString();
    }

}
