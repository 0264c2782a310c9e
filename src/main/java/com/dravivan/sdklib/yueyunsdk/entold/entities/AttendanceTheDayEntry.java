package com.dravivan.sdklib.yueyunsdk.entold.entities;

// The same entity as the new service's ent.entities.AttendanceTheDayEntry.
public class AttendanceTheDayEntry extends com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceTheDayEntry {}
