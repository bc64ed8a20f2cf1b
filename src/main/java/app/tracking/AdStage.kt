package app.tracking

// Stages of an ad's life that are tracked; only SHOW_FAILED (ordinal 5) is reported by the ordinal checks
enum class AdStage {
    LOAD, LOADED, SHOW, CLOSE, COMPLETE, SHOW_FAILED, REWARD, REVENUE, ERROR, LOAD_ERROR, SHOW_FAIL, FAIL, FAILED,
    RESULT, APP_INIT, SPLASH_SKIPPED, SPLASH_NOT_READY, SPLASH_RESUMED, NATIVE_SHOW_FAIL
}
