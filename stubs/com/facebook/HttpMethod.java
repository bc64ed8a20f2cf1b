// Stand-in for the Facebook SDK (core, login, share) (not available here): only the members this library calls.
package com.facebook;

public enum HttpMethod { GET, POST, DELETE }
