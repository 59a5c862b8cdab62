// Stand-in for the Fast Android Networking library (not served here): the request priority the app names.
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
