/*
 * A marker interface with no members that bounds the result types carried by IRequest and
 * SearchResult.
 */
package de.norviza.android.libraries.userplatform.internals.http_service;

public interface IResult {}
