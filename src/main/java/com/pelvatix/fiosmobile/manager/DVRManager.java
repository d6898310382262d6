package com.pelvatix.fiosmobile.manager;
public class DVRManager {}
