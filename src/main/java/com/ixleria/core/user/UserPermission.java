package com.ixleria.core.user;

/**
 * A user with its permissions, as GET /Users and POST /Users answer it.
 */
public class UserPermission extends User {
}
