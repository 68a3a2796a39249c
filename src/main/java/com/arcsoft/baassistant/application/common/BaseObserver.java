/*
 * Declares an empty interface with no methods, usable only as a type.
 */
package com.arcsoft.baassistant.application.common;

public interface BaseObserver {
}
