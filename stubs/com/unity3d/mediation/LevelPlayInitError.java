// Stand-in for Unity LevelPlay mediation (not available here): only the members this library calls.
package com.unity3d.mediation;

public class LevelPlayInitError {
    private final String errorMessage;
    public LevelPlayInitError(String errorMessage) { this.errorMessage = errorMessage; }
    public String getErrorMessage() { return errorMessage; }
}
