/*
 * Five logging level names kept as constants: DEBUG, ERROR, INFO, TRACE and FATAL.
 */
package org.calmebex.data.repository.annotaion.service;

public enum DebugType {
  DEBUG, ERROR, INFO, TRACE, FATAL
}
