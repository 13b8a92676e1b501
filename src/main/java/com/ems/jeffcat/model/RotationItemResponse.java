package com.ems.jeffcat.model;

public class RotationItemResponse {
}
