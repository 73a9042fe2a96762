/*
 * Three load states; the shoots view model starts at LOADING.
 */
package com.pelrolia.quarante2tv.ui.shoots;

public enum ShootStatus {
    LOADING,
    READY,
    ERROR
}
