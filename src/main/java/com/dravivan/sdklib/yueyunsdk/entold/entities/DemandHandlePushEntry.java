package com.dravivan.sdklib.yueyunsdk.entold.entities;

// The same entity as the new service's ent.entities.DemandHandlePushEntry.
public class DemandHandlePushEntry extends com.dravivan.sdklib.yueyunsdk.ent.entities.DemandHandlePushEntry {}
