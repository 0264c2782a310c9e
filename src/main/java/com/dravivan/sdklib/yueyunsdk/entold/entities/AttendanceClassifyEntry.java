package com.dravivan.sdklib.yueyunsdk.entold.entities;

// The same entity as the new service's ent.entities.AttendanceClassifyEntry.
public class AttendanceClassifyEntry extends com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceClassifyEntry {}
