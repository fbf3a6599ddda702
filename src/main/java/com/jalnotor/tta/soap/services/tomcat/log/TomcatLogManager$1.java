/*
 * Declares an empty package-private class with no members.
 */
package com.jalnotor.tta.soap.services.tomcat.log;

class TomcatLogManager$1 {}
