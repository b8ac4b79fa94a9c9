package com.sybelia.model_lib.tools.permission;

/**
 * Answer to BaseActivity.requestMyPermission, posted on EventBus: eventId 0 when every permission
 * asked for is granted, 1 when one was refused; permission is the tag the screen gave.
 */
public class PermissionEvent {
    public static final int GRANTED = 0;
    public static final int DENIED = 1;

    private final int eventId;
    private final String permission;

    public PermissionEvent(int eventId, String permission) {
        this.eventId = eventId;
        this.permission = permission;
    }

    public int getEventId() {
        return eventId;
    }

    public String getPermission() {
        return permission;
    }
}
