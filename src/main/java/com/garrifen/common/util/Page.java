/*
 * Carries one page of results with its position, size, totals and sort keys, for both XML and
 * JSON. The paging numbers and flags are plain values that nothing here checks against each other,
 * so whoever fills a page keeps them consistent; only the list constructor sets them itself. In
 * XML the contents sit under a Contents wrapper with each entry as its own element, and in JSON
 * each entry names its class.
 */
package com.garrifen.common.util;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.codehaus.enunciate.json.JsonName;

/**
 * A simple Page class for the return of paged content. In XML each entry of the contents is
 * written as its own root element and read back as an object of a class the context knows.
 *
 * @param <T> the type of the paged content
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PageType", namespace = "http://www.vendor.example/schemas/common/1")
@XmlRootElement(name = "Page", namespace = "http://www.vendor.example/schemas/common/1")
public class Page<T extends Serializable> implements Serializable {
    private static final long serialVersionUID = 1L;

    private @XmlAttribute int pageIndex;
    private @XmlAttribute int pageSize;
    private @XmlAttribute long totalElements;
    private @XmlAttribute int totalPages;

    /**
     * These default to false, so a page from the no-argument constructor claims to be neither
     * first nor last until they are set.
     */
    private @XmlAttribute boolean isFirstPage;
    private @XmlAttribute boolean isLastPage;
    private @XmlAttribute boolean hasNextPage;
    private @XmlAttribute boolean hasPreviousPage;

    /**
     * With lax = true, reading turns an entry into an object only when the JAXB context knows its
     * element; any other entry stays a DOM element, so the context must list the content classes.
     * In JSON each entry gets a "clazz" property with its class name, which Jackson needs in order
     * to read it back.
     */
    @XmlElementWrapper(name = "Contents", namespace = "http://www.vendor.example/schemas/common/1")
    @XmlAnyElement(lax = true)
    @JsonName("contents")
    @JsonProperty("contents")
    @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "clazz")
    private List<T> contents;

    @XmlElementWrapper(name = "Orders", namespace = "http://www.vendor.example/schemas/common/1")
    @XmlElement(name = "Order", namespace = "http://www.vendor.example/schemas/common/1")
    @JsonName("orders")
    @JsonProperty("orders")
    private List<Order> orders;

    public Page() {
    }

    /**
     * One page holding the whole list.
     */
    public Page(List<T> content) {
        // content must not be null, since its size is read first. A list of 3 gives pageSize 3,
        // totalElements 3, totalPages 1, pageIndex 0, first and last both true, and no next or
        // previous page.
        this.pageSize = content.size();
        this.totalElements = content.size();
        this.totalPages = 1;
        this.isFirstPage = true;
        this.isLastPage = true;
        // Copied, so later changes to the caller's list do not alter the page.
        this.contents = new ArrayList<T>(content);
    }

    public List<T> getContents() {
        // The field is null after the no-argument constructor or when no contents were read. The
        // new list is kept, so additions made through the returned list stay on the page.
        if (contents == null) {
            contents = new ArrayList<T>();
        }
        return contents;
    }

    public Page<T> setContents(List<T> value) {
        this.contents = value;
        return this;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public Page<T> setPageIndex(int value) {
        this.pageIndex = value;
        return this;
    }

    public int getPageSize() {
        return pageSize;
    }

    public Page<T> setPageSize(int value) {
        this.pageSize = value;
        return this;
    }

    public long getTotalElements() {
        return totalElements;
    }

    public Page<T> setTotalElements(long value) {
        this.totalElements = value;
        return this;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public Page<T> setTotalPages(int value) {
        this.totalPages = value;
        return this;
    }

    public List<Order> getOrders() {
        if (orders == null) {
            orders = new ArrayList<Order>();
        }
        return orders;
    }

    public Page<T> setOrders(List<Order> value) {
        this.orders = value;
        return this;
    }

    public boolean getIsFirstPage() {
        return isFirstPage;
    }

    public Page<T> setIsFirstPage(boolean value) {
        this.isFirstPage = value;
        return this;
    }

    public boolean getIsLastPage() {
        return isLastPage;
    }

    public Page<T> setIsLastPage(boolean value) {
        this.isLastPage = value;
        return this;
    }

    public boolean getHasNextPage() {
        return hasNextPage;
    }

    public Page<T> setHasNextPage(boolean value) {
        this.hasNextPage = value;
        return this;
    }

    public boolean getHasPreviousPage() {
        return hasPreviousPage;
    }

    public Page<T> setHasPreviousPage(boolean value) {
        this.hasPreviousPage = value;
        return this;
    }
}
