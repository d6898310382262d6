package com.pelvatix.fiosmobile.data;
public class GenericResponse {}
