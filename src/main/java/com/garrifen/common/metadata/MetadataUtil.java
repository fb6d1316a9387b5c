/*
 * Joins a provider id and an asset id with a slash: "p1" and "a9" give "p1/a9".
 */
package com.garrifen.common.metadata;

public final class MetadataUtil {

    private MetadataUtil() {
    }

    /**
     * ADI-style URI id: "providerId/assetId".
     */
    public static String toUriId(String providerId, String assetId) {
        return providerId + "/" + assetId;
    }
}
