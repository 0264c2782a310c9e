package com.dravivan.sdklib.yueyunsdk.entold.entities;

// The same entity as the new service's ent.entities.NameIdPair.
public class NameIdPair extends com.dravivan.sdklib.yueyunsdk.ent.entities.NameIdPair {}
