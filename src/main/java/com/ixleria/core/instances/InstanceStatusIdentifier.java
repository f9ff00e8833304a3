package com.ixleria.core.instances;

/**
 * State of an instance, sent as an int (InstanceStatus).
 */
public enum InstanceStatusIdentifier {
    UNKNOWN(0), OK(1), WARNING(2), CRITICAL(3);

    private final int value;

    InstanceStatusIdentifier(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for a value that names no state.
     */
    public static InstanceStatusIdentifier get(int value) {
        for (InstanceStatusIdentifier status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return null;
    }
}
