package com.ems.jeffcat.model;

public class SaveSubmitDataPojo {
}
