package de.mellalor.search_service;

/**
 * The credentials a search service configuration gives; the directory search service needs none, so this holds
 * nothing.
 */
public final class Credentials
{
}
