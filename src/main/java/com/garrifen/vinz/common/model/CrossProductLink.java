/*
 * Plain bean describing a link to another product, with display text, description, color and
 * target href; each setter returns the instance for chaining.
 */
package com.garrifen.vinz.common.model;

public class CrossProductLink {
    private String productName;
    private String text;
    private String description;
    private String color;
    private String href;
    private Boolean separatorBefore;

    public String getProductName() {
        return productName;
    }

    public CrossProductLink setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getText() {
        return text;
    }

    public CrossProductLink setText(String text) {
        this.text = text;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public CrossProductLink setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getColor() {
        return color;
    }

    public CrossProductLink setColor(String color) {
        this.color = color;
        return this;
    }

    public String getHref() {
        return href;
    }

    public CrossProductLink setHref(String href) {
        this.href = href;
        return this;
    }

    /**
     * A null field reads as false, so a link built without calling the setter has no separator.
     */
    public boolean getSeparatorBefore() {
        return separatorBefore != null && separatorBefore;
    }

    /**
     * False is stored as null rather than Boolean.FALSE, so the field only ever holds TRUE or
     * null; the getter folds null back to false.
     */
    public CrossProductLink setSeparatorBefore(boolean separatorBefore) {
        this.separatorBefore = separatorBefore ? Boolean.TRUE : null;
        return this;
    }
}
