package com.garrifen.vinz.common.model;

import java.io.Serializable;

import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A module of a product at one version. A service that gives it to VinzFilter has its callers
 * looked up as users of that module.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ModuleVersionType", namespace = "http://www.garrifen.com/schemas/vinz/1")
@XmlRootElement(name = "ModuleVersion", namespace = "http://www.garrifen.com/schemas/vinz/1")
public class ModuleVersion implements Serializable {
    private static final long serialVersionUID = 1L;

    @NotNull
    @XmlAttribute
    private String name;

    @NotNull
    @XmlAttribute
    private String version;

    public ModuleVersion() {
    }

    public ModuleVersion(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
