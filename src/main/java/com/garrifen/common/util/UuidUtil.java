package com.garrifen.common.util;

import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.UUID;

public final class UuidUtil {

    private UuidUtil() {
    }

    /**
     * A random UUID's 16 bytes in URL-safe Base64 without padding: 22 characters, no spaces, so
     * the value fits in an Authorization header as it is.
     */
    public static String generateBase64String() {
        UUID uuid = UUID.randomUUID();
        ByteBuffer bytes = ByteBuffer.allocate(16);
        bytes.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes.array());
    }
}
