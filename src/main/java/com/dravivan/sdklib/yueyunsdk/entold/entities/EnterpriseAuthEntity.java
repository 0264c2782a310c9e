package com.dravivan.sdklib.yueyunsdk.entold.entities;

// The same entity as the new service's ent.entities.EnterpriseAuthEntity.
public class EnterpriseAuthEntity extends com.dravivan.sdklib.yueyunsdk.ent.entities.EnterpriseAuthEntity {}
