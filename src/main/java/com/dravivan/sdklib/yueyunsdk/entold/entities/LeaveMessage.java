package com.dravivan.sdklib.yueyunsdk.entold.entities;

// The same entity as the new service's ent.entities.LeaveMessage.
public class LeaveMessage extends com.dravivan.sdklib.yueyunsdk.ent.entities.LeaveMessage {}
