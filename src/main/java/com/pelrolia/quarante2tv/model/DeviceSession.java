/*
 * Gson-filled record of one session on the account, with public fields for an id, a device label,
 * the last-use time and a flag that marks the current session.
 */
package com.pelrolia.quarante2tv.model;

import com.google.gson.annotations.SerializedName;

/** Appareil connecté au compte. */
public final class DeviceSession {

    @SerializedName("id")
    public String id;

    @SerializedName("device")
    public String device;

    @SerializedName("last_used_at")
    public long lastUsedAt;

    @SerializedName("is_current")
    public boolean current;
}
