package com.dravivan.sdklib.yueyunsdk.entold.entities;

// The same entity as the new service's ent.entities.AttendanceHistoryEntry.
public class AttendanceHistoryEntry extends com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceHistoryEntry {}
