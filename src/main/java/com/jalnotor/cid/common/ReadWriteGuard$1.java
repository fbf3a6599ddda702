/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jalnotor.cid.common;

class ReadWriteGuard$1
{
}
