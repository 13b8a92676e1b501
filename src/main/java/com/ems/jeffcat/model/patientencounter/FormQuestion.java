package com.ems.jeffcat.model.patientencounter;

public class FormQuestion {
}
