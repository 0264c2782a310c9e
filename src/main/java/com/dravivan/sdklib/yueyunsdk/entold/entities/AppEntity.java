package com.dravivan.sdklib.yueyunsdk.entold.entities;

// The same entity as the new service's ent.entities.AppEntity.
public class AppEntity extends com.dravivan.sdklib.yueyunsdk.ent.entities.AppEntity {}
