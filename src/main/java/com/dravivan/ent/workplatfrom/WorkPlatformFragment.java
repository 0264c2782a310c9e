package com.dravivan.ent.workplatfrom;

public class WorkPlatformFragment {
}
