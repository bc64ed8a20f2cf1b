// Stand-in for Firebase (not available here): only the members this library calls.
package com.google.firebase.ktx

object Firebase
