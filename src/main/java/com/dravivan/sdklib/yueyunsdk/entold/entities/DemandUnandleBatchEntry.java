package com.dravivan.sdklib.yueyunsdk.entold.entities;

// The same entity as the new service's ent.entities.DemandUnandleBatchEntry.
public class DemandUnandleBatchEntry extends com.dravivan.sdklib.yueyunsdk.ent.entities.DemandUnandleBatchEntry {}
