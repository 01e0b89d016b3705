package com.tallenex.educationalfilm.model;

public class IntroMessage {
}
