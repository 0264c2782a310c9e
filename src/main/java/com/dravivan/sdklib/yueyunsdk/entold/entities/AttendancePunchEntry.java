package com.dravivan.sdklib.yueyunsdk.entold.entities;

// The same entity as the new service's ent.entities.AttendancePunchEntry.
public class AttendancePunchEntry extends com.dravivan.sdklib.yueyunsdk.ent.entities.AttendancePunchEntry {}
