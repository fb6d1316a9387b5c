/*
 * Enumerates the access conditions an authorization can grant, each constant carrying a
 * human-readable label. The constant name is what identifies a condition: with no per-constant XML
 * value annotation, JAXB writes name() to XML, and the Authorization JSON deserializer looks
 * stored names up through valueOf and drops any it cannot resolve. The label is returned only from
 * toString, so string conversion shows the label while round-tripping needs name(). Declaration
 * order is the natural ordering, which decides iteration order when conditions sit in a sorted set
 * such as the TreeSet that Authorization creates lazily.
 */
package com.garrifen.vinz.common.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * USE CAUTION!!! These names are persisted in the database!
 */
@XmlType(name="AccessCondition", namespace = "http://www.garrifen.com/schemas/vinz/1")
@XmlEnum()
public enum AccessCondition {

  /**
   * Constants are grouped by name prefix and mostly come in read/manage pairs. Inserting a
   * constant anywhere shifts the ordinal of every constant declared after it, which changes the
   * order of sorted sets but leaves stored names untouched.
   */
  METAMORE_ASSET_TEMPLATE_READ("Asset Template - read"),
  METAMORE_ASSET_TEMPLATE_MANAGE("Asset Template - create/edit/delete"),
  METAMORE_CCMS_READ("CCMS - read"),
  METAMORE_CCMS_MANAGE("CCMS - create/edit/delete"),
  METAMORE_INBOUND_NOTIFICATION_READ("Inbound Notification - read"),
  METAMORE_INBOUND_NOTIFICATION_MANAGE("Inbound Notification - create/edit/delete"),
  METAMORE_NETWORK_FEED_READ("Network Feed - read"),
  METAMORE_NETWORK_FEED_MANAGE("Network Feed - create/edit/delete"),
  METAMORE_OUTBOUND_NOTIFICATION_READ("Outbound Notifications - read"),
  METAMORE_OUTBOUND_NOTIFICATION_MANAGE("Outbound Notifications - create/edit/delete"),
  METAMORE_QUERY_READ("Query - read"),
  METAMORE_QUERY_MANAGE("Query - create/edit/delete"),
  /**
   * Report constants have no read/manage split; each one gates a single report on its own.
   */
  METAMORE_REPORT_BILLING_ID("Report - Billing ID"),
  METAMORE_REPORT_DISTRIBUTION_HISTORY("Report - Distribution History"),
  METAMORE_REPORT_FILE_NAME("Report - File Name"),
  METAMORE_REPORT_MONTHLY_ASSET_COUNT("Report - Monthly Asset Count"),
  METAMORE_REPORT_ASSET_STATUS("Report - Asset Status"),
  METAMORE_SEASON_TEMPLATE_READ("Season Template - read"),
  METAMORE_SEASON_TEMPLATE_MANAGE("Season Template - create/edit/delete"),
  METAMORE_STRATA_READ("Strata - read"),
  METAMORE_STRATA_MANAGE("Strata - create/edit/delete"),
  METAMORE_LINEAR_ASSET_READ("Linear Asset - read"),
  METAMORE_LINEAR_ASSET_MANAGE("Linear Asset - create/edit/delete"),
  METAMORE_VOD_ASSET_READ("VOD Asset - read"),
  METAMORE_VOD_ASSET_MANAGE("VOD Asset - create/edit/delete"),
  METAMORE_CIS_ISSUE("CIS - issue"),
  METAMORE_EMAIL_READ("Email - read"),
  METAMORE_EMAIL_MANAGE("Email - create/edit/delete"),
  METAMORE_ISA_READ("ISA - read"),
  METAMORE_ISA_MANAGE("ISA - create/edit/delete"),
  METAMORE_SIGNAL_READ("Signal - read"),
  METAMORE_SIGNAL_MANAGE("Signal - create/edit/delete"),
  METAMORE_EDL_READ("EDL - read"),
  METAMORE_EDL_MANAGE("EDL - create/edit/delete"),
  METAMORE_CURSOR_READ("Cursor - read"),
  METAMORE_CURSOR_MANAGE("Cursor - create/edit/delete"),
  METAMORE_SCHEDULELESS_READ("Scheduleless - read"),
  METAMORE_SCHEDULELESS_MANAGE("Scheduleless - create/edit/delete"),
  METAMORE_DISTRIBUTION_TARGET_READ("Distribution target - read"),
  METAMORE_DISTRIBUTION_TARGET_MANAGE("Distribution target - create/edit/delete"),
  METAMORE_DISTRIBUTION_HISTORY_DOWNLOAD("Distribution History Download"),
  METAMORE_DISTRIBUTION_REPORT_CONFIG_READ("Distribution Report configuration - read"),
  METAMORE_DISTRIBUTION_REPORT_CONFIG_MANAGE("Distribution Report configuration - create/edit/delete"),
  /**
   * Each download constant gates one export format independently, so granting one format does not
   * imply any other.
   */
  METAMORE_ASSET_DESKTOP_DOWNLOAD("Download Asset to Desktop"),
  METAMORE_ASSET_TVNPLANNER_DOWNLOAD("TVN Planner"),
  METAMORE_BREAKINFOCSV_DOWNLOAD("Break Info CSV"),
  METAMORE_ASSETADI11METADATA_DOWNLOAD("ADI 1.1 metadata"),
  METAMORE_ASSETADI11COMCASTMETADATA_DOWNLOAD("ADI 1.1 (Comcast) metadata"),
  METAMORE_ASSET30METADATA_DOWNLOAD("ADI 3.0 metadata"),
  METAMORE_AD_REPORT_INGEST("Asset Status Report - Ad Report"),
  METAMORE_ENTERTAINMENT_REPORT_INGEST("Asset Status Report - Entertainment Report"),

  /**
   * The labels in this group repeat wording used by other groups, such as "Report - network" next
   * to the earlier "Report - Billing ID", so a label alone does not show which product group a
   * condition belongs to.
   */
  ACS_ACQUISITION_SYSTEM_PROFILE_READ("Acquisition System Profile - read"),
  ACS_DASHBOARD("Decision - dashboard"),
  ACS_DECISION_NETWORK("Decision - network"),
  ACS_DECISION_SIGNAL("Decision - signal"),
  ACS_EVENT_MANAGE("Event - create/edit/delete"),
  ACS_EVENT_READ("Event - read"),
  ACS_EVENT_TEMPLATE_MANAGE("Event Template - create/edit/delete"),
  ACS_EVENT_TEMPLATE_READ("Event Template - read"),
  ACS_NETWORK_READ("Network - read"),
  ACS_NETWORK_MANAGE("Network - create/edit/delete"),
  ACS_PROFILE_READ("Profile - read"),
  ACS_PROFILE_MANAGE("Profile - create/edit/delete"),
  /**
   * Deprecated constants stay declared so that names already stored still resolve through valueOf;
   * deleting one would make the Authorization deserializer silently drop it from any authorization
   * that still lists it.
   */
  @Deprecated
  ACS_REGION_READ("Region - read"),
  @Deprecated
  ACS_REGION_MANAGE("Region - create/edit/delete"),
  ACS_REPORT_NETWORK("Report - network"),
  ACS_REPORT_SUMMARY("Report - organization"),
  ACS_SCHEDULE_MANAGE("Schedule - create/edit/delete"),
  ACS_SCHEDULE_READ("Schedule - read"),
  ACS_SOURCE_FEED_READ("Source Feed - read"),
  ACS_SOURCE_FEED_MANAGE("Source Feed - create/edit/delete"),
  ACS_STATUS_NETWORK("Status - network"),
  ACS_STATUS_SUMMARY("Status - organization"),
  @Deprecated
  ACS_ZONE_READ("Zone - read"),
  @Deprecated
  ACS_ZONE_MANAGE("Zone - create/edit/delete"),
  /**
   * Its label equals that of EMP_GLOBAL_REGION_MANAGE, and ACS_GLOBAL_ZONE_MANAGE shares its label
   * with EMP_GLOBAL_ZONE_MANAGE, so a label cannot be mapped back to a single constant.
   */
  @Deprecated
  ACS_GLOBAL_REGION_MANAGE("Global Region - create/edit/delete"),
  @Deprecated
  ACS_GLOBAL_ZONE_MANAGE("Global Zone - create/edit/delete"),
  ACS_INBAND_PROTECTION_ENABLE("In-band Protection - enable"),
  ACS_DEVICE_PROFILE_READ("Device Profile - read"),
  ACS_DEVICE_PROFILE_MANAGE("Device Profile - create/edit/delete"),
  ACS_GLOBAL_DEVICE_PROFILE_MANAGE("Global Device Profile - create/edit/delete"),
  ACS_EMP_REGION_UI("EMP UI - Show EMP Region UI"),
  ACS_EMP_ZONE_UI("EMP UI - Show EMP Zone UI"),

  /**
   * Here "manage" is labelled as edit only, unlike the create/edit/delete wording in most other
   * groups.
   */
  OPLOG_LOGS_READ("Operational Logs - read"),
  OPLOG_CONFIG_READ("Configuration - read"),
  OPLOG_CONFIG_MANAGE("Configuration - edit"),

  VEX_LINEAR_CHANNEL_READ("Linear Channel - read"),
  VEX_LINEAR_CHANNEL_MANAGE("Linear Channel - edit"),
  VEX_CONFIG_READ("VEX Configuration - read"),
  VEX_CONFIG_MANAGE("VEX Configuration - edit"),
  VEX_VOD_READ("VEX VOD Configuration - read"),
  VEX_VOD_MANAGE("VEX VOD Configuration - edit"),
  VEX_CDVR_READ("VEX CDVR Configuration - read"),
  VEX_CDVR_MANAGE("VEX CDVR Configuration - edit"),
  VEX_ORIGIN_SERVER_READ("VEX Origin Server - read"),
  VEX_ORIGIN_SERVER_MANAGE("VEX Origin Server - edit"),
  VEX_ORIGIN_STATUS_READ("VEX Origin Status - read"),
  VEX_REPORT_CLIENT_VIEW("Client View - report"),

  /**
   * License constants share the enum with permission constants, so one Authorization set can hold
   * both kinds and hasAccessCondition checks them the same way.
   */
  VEX_LICENSE_ADS("License - AD Insert"),
  VEX_LICENSE_ACS("License - Alternate Content"),
  VEX_LICENSE_LINEAR("License - Linear"),
  VEX_LICENSE_T6LINEAR("License - Title 6 Linear"),
  VEX_LICENSE_TVELINEAR("License - TVE Linear"),
  VEX_LICENSE_VOD("License - VOD"),
  VEX_LICENSE_T6VOD("License - Title 6 VOD"),
  VEX_LICENSE_TVEVOD("License - TVE VOD"),
  VEX_LICENSE_CHANNELSTORE("License - ChannelStore VOD"),
  VEX_LICENSE_CDVR("License - cDVR"),
  VEX_LICENSE_T6CDVR("License - Title 6 cDVR"),
  VEX_LICENSE_HLS("License - HLS Format"),
  
  SPOTBUILDER_AD_UNIT_READ("Ad Unit - read"),
  /**
   * Several labels in this group use an en dash rather than the hyphen used elsewhere, so code
   * matching on label text must use the exact characters.
   */
  SPOTBUILDER_AD_UNIT_MANAGE("Ad Unit – create/update/delete"),
  SPOTBUILDER_AD_MAP_READ("Ad Map - read"),
  SPOTBUILDER_AD_MAP_MANAGE("Ad Map – create/update/delete"),
  SPOTBUILDER_CIS_CONFIG_READ("CIS Configuration - read"),
  SPOTBUILDER_CIS_CONFIG_MANAGE("CIS Configuration – create/update/delete"),
  SPOTBUILDER_CONTENT_FILTER_READ("Content Filter - read"),
  SPOTBUILDER_CONTENT_FILTER_MANAGE("Content Filter – create/update/delete"),
  SPOTBUILDER_DECISION_OWNER_READ("Decision Owner – read"),
  SPOTBUILDER_DECISION_OWNER_MANAGE("Decision Owner – create/update/delete"),
  SPOTBUILDER_FALLBACK_POOL_READ("Fallback Pool - read"),
  SPOTBUILDER_FALLBACK_POOL_MANAGE("Fallback Pool - create/update/delete"),
  SPOTBUILDER_NOTIFICATION_REGISTRATION_READ("Notification Registrations – read"),
  SPOTBUILDER_OPPORTUNITY_READ("Opportunity - read"),
  SPOTBUILDER_OPPORTUNITY_TEMPLATE_READ("Opportunity Template - read"),
  SPOTBUILDER_OPPORTUNITY_TEMPLATE_MANAGE("Opportunity Template – create/update/delete"),
  SPOTBUILDER_OPPORTUNITY_TEMPLATE_PUBLISH("Opportunity Template – publish"),
  SPOTBUILDER_OPPORTUNITY_TEMPLATE_UNPUBLISH("Opportunity Template – unpublish"),
  SPOTBUILDER_POIS("POIS Operations"),
  SPOTBUILDER_SPLIT_GROUP_READ("Split Group - read"),
  SPOTBUILDER_SPLIT_GROUP_MANAGE("Split Group- create/update/delete"),

  /**
   * This group uses view and manage wording instead of read and manage.
   */
  SPOTLINK_DASHBOARD("Dashboard - view"),
  SPOTLINK_POLICY_VIEW("Policy - view"),
  SPOTLINK_POLICY_MANAGER("Policy - manage"),
  SPOTLINK_DYNAMIC_SCHEDULER_READ("DynamicScheduler - read"),
  SPOTLINK_DYNAMIC_SCHEDULER_MANAGE("DynamicScheduler - manage"),


  VINZ_AUTHORIZATION_MANAGE("Authorizations - create/update/delete"),
  VINZ_IDENTITY_MANAGE("Identities - create/update/delete"),
  VINZ_ORGANIZATION_MANAGE("Organizations - create/update/delete"),
  VINZ_GLOBAL_IDENTITY_READ("Global Identities - read"),
  VINZ_GLOBAL_IDENTITY_MANAGE("Global Identities - create/update/delete"),
  VINZ_GLOBAL_ORGANIZATION_READ("Global Organizations - read"),
  VINZ_GLOBAL_ORGANIZATION_MANAGE("Global Organizations - create/update/delete"),
  VINZ_LICENSEKEY_READ("LicenseKey - read"),
  VINZ_LICENSEKEY_MANAGE("LicenseKey - create/delete/verify"),
  /**
   * Shares its label with KEYGEN_MODULE_VERSION_MANAGE; only the constant name tells the two
   * apart.
   */
  VINZ_MODULE_VERSION_MANAGE("Module Versions - create/update/delete"),

  KEYGEN_MANAGE("KeyGenerator - create/update/delete"),
  KEYGEN_FEATURE_READ("Features - read"),
  KEYGEN_FEATURE_MANAGE("Features - create/update/delete"),
  KEYGEN_PRODUCT_READ("Products - read"),
  KEYGEN_PRODUCT_MANAGE("Products - create/update/delete"),
  KEYGEN_MODULE_VERSION_READ("Module Versions - read"),
  KEYGEN_MODULE_VERSION_MANAGE("Module Versions - create/update/delete"),

  ESP_CONFIG_READ("ESP Configuration - read"),
  ESP_CONFIG_MANAGE("ESP Configuration - manage"),
  ESP_TRANSFORM_READ("ESP Transform - read"),
  ESP_TRANSFORM_MANAGE("ESP Transform - manage"),

  ISP_CONFIG_READ("iSP Configuration - read"),
  ISP_CONFIG_MANAGE("iSP Configuration - manage"),
  ISP_TRANSFORM_MAPPING_READ("iSP Transform mapping - read"),
  ISP_NETWORK_READ("iSP Network - read"),
  ISP_NETWORK_MANAGE("iSP Network - manage"),
  ISP_SOURCEFEED_READ("iSP Sourcefeed - read"),
  ISP_SOURCEFEED_MANAGE("iSP Sourcefeed - manage"),
  ISP_TRANSFORM_READ("iSP Transform - read"),
  ISP_TRANSFORM_MANAGE("iSP Transform - manage"),
  ISP_SCTE35_TRANSFORM("iSP SCTE35 Transform - process"),

  /**
   * EMP_DATA_MANAGE has no read counterpart and stands alone for data ingest.
   */
  EMP_DATA_MANAGE("EMP Data Ingest"),
  EMP_LAYER_READ("EMP Layer - read"),
  EMP_LAYER_MANAGE("EMP Layer - create/edit/delete"),
  EMP_REGION_READ("EMP Region - read"),
  EMP_REGION_MANAGE("EMP Region - create/edit/delete"),
  EMP_SHAPE_READ("EMP Shape - read"),
  EMP_SHAPE_MANAGE("EMP Shape - create/edit/delete"),
  EMP_ZONE_READ("EMP Zone - read"),
  EMP_ZONE_MANAGE("EMP Zone - create/edit/delete"),
  EMP_GLOBAL_LAYER_MANAGE("Global Layer - create/edit/delete"),
  EMP_GLOBAL_REGION_MANAGE("Global Region - create/edit/delete"),
  EMP_GLOBAL_SHAPE_MANAGE("Global Shape - create/edit/delete"),
  EMP_GLOBAL_ZONE_MANAGE("Global Zone - create/edit/delete"),


  DBM_DASHBOARD_TECH_OPS("Dashboard - Technical Operations"),
  DBM_DASHBOARD_ACCOUNT_EXEC("Dashboard - Account Executive"),
  DBM_DASHBOARD_PROGRAMMER("Dashboard - Programmer"),
  DBM_QUALIFIER_READ("Qualifier - read"),
  DBM_QUALIFIER_MANAGE("Qualifier - create/edit/delete"),
  DBM_QUALIFIER_SET_READ("Qualifier Set - read"),
  DBM_QUALIFIER_SET_MANAGE("Qualifier Set - create/edit/delete"),
  DBM_QUALIFIER_PACKAGE_READ("Qualifier Package - read"),
  DBM_QUALIFIER_PACKAGE_MANAGE("Qualifier Package - create/edit/delete"),
  DBM_FLIGHTING_READ("Flighting - read"),
  DBM_FLIGHTING_MANAGE("Flighting - create/edit/delete"),

  @Deprecated
  VINZ_PRODUCT_NAV_SHOW_ALL("");

  /**
   * Label set once by the constructor and returned by toString; valueOf, XML output and the JSON
   * deserializer all work from name() instead.
   */
  private String text;

  /**
   * Enum constructors are implicitly private and run once per constant when the enum class is
   * initialised.
   */
  AccessCondition(String text) {
    this.text = text;
  }

  /**
   * Returns the label rather than the name, so logging or String.valueOf shows text such as "Query
   * - read", while AccessCondition.valueOf(METAMORE_QUERY_READ.toString()) throws
   * IllegalArgumentException; code that persists or parses conditions must use name().
   */
  @Override
  public String toString() {
    return text;
  }

}
