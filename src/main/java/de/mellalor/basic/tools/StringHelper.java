/*
 * Null-safe checks for whether a string holds at least one character.
 */
package de.mellalor.basic.tools;

public class StringHelper {

    public static boolean isEmpty(String string) {
        return !hasText(string);
    }

    public static boolean hasText(String string){
        if(string == null || string.length() <= 0)
            return false;
        return true;
    }
}
