// Stand-in for Unity LevelPlay mediation (not available here): only the members this library calls.
package com.unity3d.mediation;

public class LevelPlayConfiguration {}
