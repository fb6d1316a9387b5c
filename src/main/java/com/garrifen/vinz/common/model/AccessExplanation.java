/*
 * Holds the outcome for one access condition as two independent flags, whether it is authorized
 * and whether it is licensed, and exposes all three fields as XML attributes through direct field
 * access.
 */
package com.garrifen.vinz.common.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="AccessExplanationType", namespace = "http://www.garrifen.com/schemas/vinz/1")
@XmlRootElement(name="AccessExplanation", namespace = "http://www.garrifen.com/schemas/vinz/1")
public class AccessExplanation implements Serializable {

  /**
   * Written as an attribute holding the constant name, since AccessCondition declares no
   * per-constant XML values.
   */
  @XmlAttribute
  private AccessCondition accessCondition;
  @XmlAttribute
  private boolean authorized;
  @XmlAttribute
  private boolean licensed;

  /**
   * No-argument constructor used by JAXB when unmarshalling; fields then start as null and false
   * until set.
   */
  public AccessExplanation() {

  }

  public AccessExplanation(AccessCondition accessCondition, boolean authorized, boolean licensed) {
    this.accessCondition = accessCondition;
    this.authorized = authorized;
    this.licensed = licensed;
  }

  public AccessCondition getAccessCondition() {
    return accessCondition;
  }

  /**
   * Setters return this so they chain, e.g. new
   * AccessExplanation().setAccessCondition(c).setAuthorized(true).setLicensed(false).
   */
  public AccessExplanation setAccessCondition(AccessCondition accessCondition) {
    this.accessCondition = accessCondition;
    return this;
  }

  public boolean isAuthorized() {
    return authorized;
  }

  public AccessExplanation setAuthorized(boolean authorized) {
    this.authorized = authorized;
    return this;
  }

  public boolean isLicensed() {
    return licensed;
  }

  public AccessExplanation setLicensed(boolean licensed) {
    this.licensed = licensed;
    return this;
  }
}
