package com.pelrolia.quarante2tv.model;

/** Appareil connecté au compte. */
public final class DeviceSession {

    /**
     * Identifier of this device session as sent by the server.
     */
    @le.b_2("id")
    public String id;

    @le.b_2("device")
    public String device;

    @le.b_2("last_used_at")
    public long lastUsedAt;

    /**
     * True for the session of the device making the request.
     */
    @le.b_2("is_current")
    public boolean current;
}
