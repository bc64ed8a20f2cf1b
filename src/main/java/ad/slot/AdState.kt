/*
 * Lists the stages of an ad load; the timeout test expects LOADING to turn into TIMEOUT.
 */
package ad.slot

enum class AdState { IDLE, LOADING, READY, LOADED, FAILED, TIMEOUT }
