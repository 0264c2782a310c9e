package com.dravivan.sdklib.yueyunsdk.entold.entities;

// The same entity as the new service's ent.entities.DemandEntry.
public class DemandEntry extends com.dravivan.sdklib.yueyunsdk.ent.entities.DemandEntry {}
