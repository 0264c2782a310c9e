package com.dravivan.sdklib.yueyunsdk.entold.entities;

// The same entity as the new service's ent.entities.AttendanceSummaryEntry.
public class AttendanceSummaryEntry extends com.dravivan.sdklib.yueyunsdk.ent.entities.AttendanceSummaryEntry {}
