package com.pelvatix.fiosmobile.data;
public class DashBoardTwitterItem {}
