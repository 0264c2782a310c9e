package com.dravivan.sdklib.yueyunsdk.entold.entities;

// The same entity as the new service's ent.entities.DemandHandleEntry.
public class DemandHandleEntry extends com.dravivan.sdklib.yueyunsdk.ent.entities.DemandHandleEntry {}
