/*
 * Contract for the legacy persistent entities: read the id, read and fluently set both timestamps,
 * and run a hook before saving.
 */
package com.garrifen.vinz.common.model.legacy;

import java.io.Serializable;
import java.util.Date;

public interface MongoPersistent<T extends MongoPersistent> extends Serializable {
	public String getId();
	public T setCreatedOn(Date createdOn);
	public Date getCreatedOn();
	public T setLastUpdatedOn(Date lastUpdatedOn);
	public Date getLastUpdatedOn();
	public void onBeforeSave();
}
