package com.ems.jeffcat.model;

/**
 * The token answer of Token/gettoken.
 */
public class LoginResponse {
}
