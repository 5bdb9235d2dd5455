// Stand-in for Fast Android Networking's Priority (no registry here serves that library).
package com.androidnetworking.common;

public enum Priority {
    /**
     * Only HIGH exists in this stub; the library also has LOW, MEDIUM and IMMEDIATE.
     */
    HIGH
}
