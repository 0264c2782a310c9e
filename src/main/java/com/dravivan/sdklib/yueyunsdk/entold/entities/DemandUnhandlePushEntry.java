package com.dravivan.sdklib.yueyunsdk.entold.entities;

// The same entity as the new service's ent.entities.DemandUnhandlePushEntry.
public class DemandUnhandlePushEntry extends com.dravivan.sdklib.yueyunsdk.ent.entities.DemandUnhandlePushEntry {}
