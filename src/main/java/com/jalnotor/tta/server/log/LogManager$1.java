/*
 * Declares an empty package-private class that has no fields or methods of its own.
 */
package com.jalnotor.tta.server.log;

class LogManager$1 {
}
