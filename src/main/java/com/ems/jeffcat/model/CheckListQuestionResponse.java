package com.ems.jeffcat.model;

public class CheckListQuestionResponse {
}
