package com.dravivan.sdklib.yueyunsdk.entold.entities;

// The same entity as the new service's ent.entities.DemandPushEntry.
public class DemandPushEntry extends com.dravivan.sdklib.yueyunsdk.ent.entities.DemandPushEntry {}
