/*
 * init_from_string returns nothing, so an implementing object fills its own state from the string
 * in place.
 */
package de.mellalor.search_service;

/**
 * An interface to declare that a class can be initialized from a String. Contains an initialization method
 * that should be implemented by a class that will call this methods when needed.
 */
public interface IInitializableFromString
{
    void init_from_string(String value);
}
