/*
 * Declares a stored model's id, created and updated dates and updating user; setters return T so
 * calls can chain.
 */
package com.garrifen.common.mongo.model;

import java.io.Serializable;
import java.util.Date;

public interface MongoPersistent<T extends MongoPersistent> extends Serializable {

    String getId();

    T setCreatedOn(Date createdOn);

    Date getCreatedOn();

    T setLastUpdatedOn(Date lastUpdatedOn);

    Date getLastUpdatedOn();

    T setLastUpdateUser(String user);

    void onBeforeSave();
}
