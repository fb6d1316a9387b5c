/*
 * Serializable page of results for XML and JSON output. It can be built from a Spring Data
 * Pageable plus a total count, from a complete list treated as the only page, or by copying the
 * shared utility Page. Sort orders are converted between Spring, utility and local Order types.
 * The boolean navigation flags are computed only by the Pageable and list constructors and are
 * otherwise plain stored values. getContents and getOrders lazily replace null with an empty list.
 */
package com.garrifen.vinz.common.model.legacy;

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
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

/**
 * A simple Page class for the return of paged content.
 *
 * @param <T> the type of the paged content
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PageType", namespace = "http://www.vendor.example/schemas/common/1")
@XmlRootElement(name = "Page", namespace = "http://www.vendor.example/schemas/common/1")
public class Page<T extends Serializable> implements Serializable {

	private @XmlAttribute int pageIndex;
	private @XmlAttribute int pageSize;
	private @XmlAttribute long totalElements;
	private @XmlAttribute int totalPages;
	
	/**
	 * These four flags are not recomputed by any setter, so callers using the setters must keep
	 * them consistent with pageIndex and totalPages themselves.
	 */
	private @XmlAttribute boolean isFirstPage;
	private @XmlAttribute boolean isLastPage;
	private @XmlAttribute boolean hasNextPage;
	private @XmlAttribute boolean hasPreviousPage;
	/**
	 * In JSON, each element carries its class name in a "clazz" property so mixed content types
	 * can be read back; in XML, elements are written as arbitrary content inside a Contents
	 * wrapper.
	 */
	@XmlElementWrapper(name = "Contents", namespace = "http://www.vendor.example/schemas/common/1")
	@XmlAnyElement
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
	 * The contents list is stored as given, not copied, unlike the Pageable and list constructors.
	 */
	public Page(com.garrifen.common.util.Page that, List<T> contents) {
		applyPropertiesFrom(that);
		setContents(contents);
	}
	
	public Page<T> applyPropertiesFrom(com.garrifen.common.util.Page<?> that) {
		setPageIndex(that.getPageIndex());
		setPageSize(that.getPageSize());
		setTotalElements(that.getTotalElements());
		setTotalPages(that.getTotalPages());
		setIsFirstPage(that.getIsFirstPage());
		setIsLastPage(that.getIsLastPage());
		setHasNextPage(that.getHasNextPage());
		setHasPreviousPage(that.getHasPreviousPage());
		// Each utility order is wrapped in a new local Order, and the result replaces any orders
		// already on this page.
		List<Order> orders = new ArrayList<Order>();
		for (com.garrifen.common.util.Order order : that.getOrders()) {
			orders.add(new Order(order));
		}
		setOrders(orders);
		return this;
	}

	public com.garrifen.common.util.Page<?> applyPropertiesTo(com.garrifen.common.util.Page<?> that) {
		that.setPageIndex(getPageIndex());
		that.setPageSize(getPageSize());
		that.setTotalElements(getTotalElements());
		that.setTotalPages(getTotalPages());
		that.setIsFirstPage(getIsFirstPage());
		that.setIsLastPage(getIsLastPage());
		that.setHasNextPage(getHasNextPage());
		that.setHasPreviousPage(getHasPreviousPage());
		List<com.garrifen.common.util.Order> orders = new ArrayList<com.garrifen.common.util.Order>();
		// getOrders never returns null here because it creates an empty list on demand.
		for (Order order : getOrders()) {
			orders.add(order.applyPropertiesTo(new com.garrifen.common.util.Order()));
		}
		that.setOrders(orders);
		return that;
	}

	public Page(List<T> content, Pageable pageable, long totalElements) {
		this.pageIndex = pageable.getPageNumber();
		this.pageSize = pageable.getPageSize();
		this.totalElements = totalElements;
		// The page count is rounded up: 45 elements in pages of 20 give ceil(2.25) = 3.
		this.totalPages = (int)Math.ceil((double)totalElements / this.pageSize);
		
		this.isFirstPage = this.pageIndex == 0;
		// The page is last when the elements covered through its end reach the total. Page 2 of
		// size 20 with 45 elements covers 60 >= 45, so it is last; page 1 covers 40 < 45, so it is
		// not.
		this.isLastPage = (this.pageIndex + 1) * this.pageSize >= totalElements;
		this.hasNextPage = !isLastPage;
		this.hasPreviousPage = !isFirstPage;
		
		// The content is copied, so later changes to the caller's list do not alter the page.
		this.contents = new ArrayList<T>(content);
		// Without a sort, orders stays null until getOrders creates an empty list.
		if (pageable.getSort() != null) {
			this.orders = new ArrayList<Order>();
			for (Sort.Order order : pageable.getSort()) {
				orders.add(new Order(order));
			}
		}
	}
	
	/**
	 * The whole list forms one page, so pageSize equals its size; an empty list gives pageSize 0
	 * yet totalPages 1.
	 */
	public Page(List<T> content) {
		this.pageIndex = 0;
		this.pageSize = content.size();
		this.totalElements = content.size();
		this.totalPages = 1;
		
		this.isFirstPage = true;
		this.isLastPage = true;
		this.hasNextPage = false;
		this.hasPreviousPage = false;
		
		this.contents = new ArrayList<T>(content);
	}

	public List<T> getContents() {
		if (contents == null) {
			contents = new ArrayList<T>();	
		}
		return contents;
	}
	public Page setContents(List<T> value) {
		this.contents = value;
		return this;
	}

	public int getPageIndex() {
		return pageIndex;
	}
	public Page setPageIndex(int value) {
		this.pageIndex = value;
		return this;
	}
	
	public int getPageSize() {
		return pageSize;
	}
	public Page setPageSize(int value) {
		this.pageSize = value;
		return this;
	}
	
	public long getTotalElements() {
		return totalElements;
	}
	public Page setTotalElements(long value) {
		this.totalElements = value;
		return this;
	}
	
	public int getTotalPages() {
		return totalPages;
	}
	public Page setTotalPages(int value) {
		this.totalPages = value;
		return this;
	}
	
	public List<Order> getOrders() {
		if (orders == null) {
			orders = new ArrayList<Order>();
		}
		return orders;
	}
	public Page setOrders(List<Order> value) {
		this.orders = value;
		return this;
	}
	
	public boolean getIsFirstPage() {
		return isFirstPage;
	}
	public Page setIsFirstPage(boolean value) {
		this.isFirstPage = value;
		return this;
	}
	
	public boolean getIsLastPage() {
		return isLastPage;
	}
	public Page setIsLastPage(boolean value) {
		this.isLastPage = value;
		return this;
	}
	
	public boolean getHasNextPage() {
		return hasNextPage;
	}
	public Page setHasNextPage(boolean value) {
		this.hasNextPage = value;
		return this;
	}
	
	public boolean getHasPreviousPage() {
		return hasPreviousPage;
	}
	public Page setHasPreviousPage(boolean value) {
		this.hasPreviousPage = value;
		return this;
	}
	
	@Override
	public String toString() {
		// The type is taken from the first element only. pageIndex is zero-based, so the first of
		// three pages of Asset prints "Page 0 of 3 of Asset".
		String contentType = "UNKNOWN";
		if (contents != null && contents.size() > 0) {
			contentType = contents.get(0).getClass().getSimpleName();
		}
		return String.format("Page %s of %d of %s", pageIndex, totalPages, contentType);
	}
}
