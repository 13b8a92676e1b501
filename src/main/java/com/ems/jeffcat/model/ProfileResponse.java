package com.ems.jeffcat.model;

/**
 * A signed-in user's profile.
 */
public class ProfileResponse {
}
