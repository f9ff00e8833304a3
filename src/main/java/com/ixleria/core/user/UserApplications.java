package com.ixleria.core.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The application claims of an authenticated user. Nothing reads inside them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserApplications {
}
