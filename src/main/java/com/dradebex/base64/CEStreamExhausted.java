/*
 * Checked IOException subtype carrying no message, distinct from other IO failures.
 */
package com.dradebex.base64;

import java.io.IOException;

public
class CEStreamExhausted extends IOException {
}
