/*
 * Checked IOException subtype that is always built with a message string.
 */
package com.dradebex.base64;

import java.io.IOException;

public
class CEFormatException extends IOException {
  public CEFormatException(String s) {
    super(s);
  }
}
