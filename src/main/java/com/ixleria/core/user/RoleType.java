package com.ixleria.core.user;

/**
 * Kind of a role. COREADMIN is the administrator kind on any product, not only the dashboard.
 */
public enum RoleType {
    COREADMIN, GUEST, USER
}
