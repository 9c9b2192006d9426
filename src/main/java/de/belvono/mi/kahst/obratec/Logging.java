/*
 * Prints an object's toString to standard output; null throws.
 */
package de.belvono.mi.kahst.obratec;

public class Logging {

    public static void p(Object msg) {
        System.out.println(msg.toString());
    }
}
